/*
 * Checks the layers the ad module rests on: AdConfig's defaults and kept values, how RequestThread
 * replies through ResponseCallback, and TaskExecutor skipping a tag still running. It also checks
 * CryptoUtils decoding, and that g.a gives an activity a single fragment through which its
 * LifecycleRegistry follows the activity. Tests that talk to the server call useServer first and
 * let replies arrive with runFor.
 */
package com.rentara.formath;

import static com.rentara.formath.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.g;
import android.os.Looper;

import app.ads.config.AdConfig;
import app.ads.config.CryptoUtils;
import com.rentara.formath.baseutil.RequestThread;
import com.rentara.formath.baseutil.ResponseCallback;
import com.rentara.formath.baseutil.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ad configuration, HTTP requests, crypto utilities and the lifecycle report fragment. */
@RunWith(RobolectricTestRunner.class)
public class NetAndUtilsTest {

    @Test
    public void configDefaultsBeforeFetchThenServerValuesKeptThroughErrors() throws Exception {
        // Before any fetch the getters return their defaults: the numeric ones parse as 0 and the
        // list is not null.
        assertEquals("0", AdConfig.getIsLoadAdx(RuntimeEnvironment.getApplication()));
        assertEquals(0, (int) Integer.valueOf(AdConfig.getAdxInterEcpmCacheSize()));
        assertEquals(0, (int) Integer.valueOf(AdConfig.getFbAInter()));
        assertNotNull(AdConfig.getIsShowAllPnng());

        useServer();
        AdConfig.fetchAdConfig(RuntimeEnvironment.getApplication());
        // Each value of the fetched object is stored under its key and read back by the matching
        // getter.
        runFor(1000);
        assertEquals("1", AdConfig.getIsLoadAdx(RuntimeEnvironment.getApplication()));
        assertEquals("stub-inter-ecpm", AdConfig.getAdxInterEcpmUnitId(RuntimeEnvironment.getApplication()));
        assertEquals("30", AdConfig.getShowAdxInterTime());

        // A second fetch after proxyTo(1) leaves the kept order in place.
        proxyTo(1);
        AdConfig.fetchAdConfig(RuntimeEnvironment.getApplication());
        runFor(500);
        assertEquals("1,2", AdConfig.getInterOrder(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void requestThreadGetsPostsAndRoutesDashRepliesToOnErrorOnItsOwnThread() throws Exception {
        useServer();
        final List<String> replies = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // RequestThread reports on the thread that built it, here the one with the main
                // looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                replies.add("ok " + result);
            }

            @Override
            public void onError(String e) {
                replies.add("error " + e);
            }
        };
        TaskExecutor executor = new TaskExecutor(1);
        // Method 1 is a GET and method 2 a POST, and each request has its own tag so none is
        // skipped.
        executor.execute(new RequestThread("http://api.example/app/app/", "adconfig", 1, callback), "get");
        executor.execute(new RequestThread("http://api.example/app/app/videolist", "", 2, callback), "post");
        // A path the server lacks gives onError a message ending with the status 404.
        executor.execute(new RequestThread("http://api.example/app/app/missing", "", 1, callback), "missing");
        runFor(1000);
        // All three replies arrive, and the checks expect them in the order the requests were
        // queued.
        assertEquals(3, replies.size());
        assertTrue(replies.get(0), replies.get(0).startsWith("ok {") && replies.get(0).contains("inter_order"));
        assertTrue(replies.get(1), replies.get(1).startsWith("ok {\"status\":true") && replies.get(1).contains(".webp"));
        assertTrue(replies.get(2), replies.get(2).startsWith("error ") && replies.get(2).endsWith("404"));
    }

    @Test
    public void taskExecutorSkipsATagStillRunningAndRunsItAgainOnceDone() throws Exception {
        // The latch keeps the first run open, so the second execute finds the tag still busy.
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger runs = new AtomicInteger();
        Thread work = new Thread() {
            @Override
            public void run() {
                runs.incrementAndGet();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
        };
        TaskExecutor executor = new TaskExecutor(2);
        executor.execute(work, "list");
        executor.execute(work, "list");
        // Once released the run ends; the 200 ms sleep gives it time to finish before the count is
        // read.
        release.countDown();
        Thread.sleep(200);
        assertEquals(1, runs.get());
        // With the tag free again, the same task runs a second time.
        executor.execute(work, "list");
        Thread.sleep(200);
        assertEquals(2, runs.get());
    }

    @Test
    public void cryptoDecryptsDesHexAndBase64AndGivesEmptyOnBadInput() throws Exception {
        // Builds lowercase hex DES ciphertext under an 8-byte key, the input form decryptString
        // takes.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("secret12".getBytes(), "DES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal("hello ads".getBytes())) {
            hex.append(String.format("%02x", b));
        }
        assertEquals("hello ads", CryptoUtils.decryptString("secret12", hex.toString()));
        // A different key, or text that is not hex, gives an empty string rather than an
        // exception.
        assertEquals("", CryptoUtils.decryptString("other key", hex.toString()));
        assertEquals("", CryptoUtils.decryptString("secret12", "zz1"));
        assertEquals("hello", CryptoUtils.decodeBase64("aGVsbG8="));
        assertNull(CryptoUtils.decodeBase64(""));
    }

    /**
     * A plain Activity that is its own LifecycleOwner, with the registry left package-visible so
     * the test can read its state.
     */
    public static class OwnerActivity extends Activity implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void reportFragmentAddedOnceForwardsLifecycleEvents() {
        ActivityController<OwnerActivity> controller = Robolectric.buildActivity(OwnerActivity.class).create();
        OwnerActivity activity = controller.get();
        // Calling it twice still adds only one fragment, so events are not delivered twice.
        g.a(activity);
        g.a(activity);
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertEquals(Lifecycle.State.CREATED, activity.registry.getCurrentState());
        // The registry state follows the activity: RESUMED after resume, CREATED again after stop,
        // DESTROYED after destroy.
        controller.start().resume();
        assertEquals(Lifecycle.State.RESUMED, activity.registry.getCurrentState());
        controller.pause().stop();
        assertEquals(Lifecycle.State.CREATED, activity.registry.getCurrentState());
        controller.destroy();
        assertEquals(Lifecycle.State.DESTROYED, activity.registry.getCurrentState());
    }
}
