/*
 * Runs request threads on a fixed-size pool, skipping any tag already held in tags; a tag is held
 * from execute until its thread's run returns. The Thread is used as a Runnable, so its run method
 * executes on a pool worker rather than on a thread of its own.
 */
package com.rentara.formath.baseutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理器
 */

public class TaskExecutor {
    private int poolSize = 5;

    private List<String> tags;

    private ExecutorService pool;

    public TaskExecutor(int size) {
        this.poolSize = size;
        tags = Collections.synchronizedList(new ArrayList<String>());
        pool = Executors.newFixedThreadPool(poolSize);
    }

    public void execute(final Thread thread, final String tag) {
        if (tags.contains(tag))
            return;
        tags.add(tag);

        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    thread.run();
                } finally {
                    tags.remove(tag);
                }
            }
        });
    }
}
