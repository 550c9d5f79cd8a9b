/*
 * Shows the Funny tab: a grid of video thumbnails that opens the detail screen on tap.
 * onActivityCreated calls initData, which creates the shared lists and adapter, wires the views,
 * then starts a background POST for the list. The success callback parses the reply with
 * parseWebpList. On failure the fragment falls back to a JSON string from the ad configuration,
 * parsed by parseJpgList, or shows a toast if that string is empty. Both parsers split entries
 * into thumbnails and videos, pair them by index and insert the pairs in random order into items,
 * which the adapter displays.
 */
package com.rentara.formath.baseutil;

import ads.EventTracker;
import app.ads.config.AdConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentara.formath.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  用于显示视频缩略图 （Funny）
 */

public class NewFrag extends Fragment {
    Context context;
    View rootView;

    private RelativeLayout adContainer;

    private GridView gridView;
    private ProgressBar progressBar;
    private VideoGridAdapter adapter;
    /**
     * The same list object is given to the adapter and appended to by the parsers, so the grid and
     * the click handler see identical positions.
     */
    private List<VideoItem> items;

    // 获取的视频资源列表
    private List<String> thumbUrls;
    private List<String> videoUrls;

    private TaskExecutor executor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_mian_video_list, container,
                false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        if (context == null) {
            // Resolved once; the field is reused by the adapter, the toasts and the click handler.
            context = getContext();
        }
        thumbUrls = new ArrayList<>();
        videoUrls = new ArrayList<>();
        items = new ArrayList<>();
        // Built with the still-empty items list; cells appear only after a parser fills it and
        // notifies.
        adapter = new VideoGridAdapter(items, context);

        AdConfig.getIsShowAllPnng();

        initViews();
        loadVideoList();
    }

    // 初始化组件
    private void initViews() {
        adContainer = rootView.findViewById(R.id.show_adver);
        gridView = rootView.findViewById(R.id.video_list);
        progressBar = rootView.findViewById(R.id.progress_bar);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LookVideoDetail.class);
                // position indexes items in the order the adapter shows, so the tapped thumbnail
                // and its video stay together.
                intent.putExtra("thum", items.get(position).getThumbUrl());
                intent.putExtra("video", items.get(position).getVideoUrl());
                startActivityForResult(intent, 100);
                EventTracker.getInstance().showInterstitial(context, 1);
            }
        });
    }

    // 获取视频缩略图预览地址列表
    public void loadVideoList() {
        // A new single-thread executor is created on every call, so each load runs on its own
        // one-thread pool.
        executor = new TaskExecutor(1);
        // Mode 2 makes RequestThread POST an empty body. The callbacks run on the thread that
        // built the RequestThread, here the main thread, which is why they can touch views.
        RequestThread thread = new RequestThread("http://api.example/app/app/videolist", "", 2, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseWebpList(response);
            }

            @Override
            public void onError(String e) {
                progressBar.setVisibility(View.GONE);

                // Fallback data must have the same shape as the server reply, a status flag plus a
                // data array, but with .jpg thumbnails.
                String fallbackJson = AdConfig.getIsShowAllPnng();
                if (!TextUtils.isEmpty(fallbackJson)){
                    parseJpgList(fallbackJson);
                }else {
                    Toast.makeText(context, "net error", Toast.LENGTH_SHORT).show();
                }
            }
        });
        executor.execute(thread, "lessTag");
    }

    public void parseWebpList(String json) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONObject object = new JSONObject(json);
            boolean status = object.getBoolean("status");
            if (status) {
                // optJSONArray returns null when data is missing, so length() then throws and the
                // catch shows the net error toast.
                JSONArray data = object.optJSONArray("data");
                int length = data.length();
                thumbUrls = new ArrayList<String>();
                videoUrls = new ArrayList<String>();

                // Every entry containing .webp is a thumbnail and every other entry a video; e.g.
                // [a.webp, a.mp4, b.webp, b.mp4] gives thumbnails [a.webp, b.webp] and videos
                // [a.mp4, b.mp4].
                for (int i = 0; i < length; i++) {
                    if (data.optString(i).contains(".webp"))
                        thumbUrls.add(data.optString(i));
                    else
                        videoUrls.add(data.optString(i));
                }
                // do this for randomize item
                for (int i = 0; i < Math.min(thumbUrls.size(), videoUrls.size()); i++) {
                    // Inserting at a random index from 0 to i shuffles the list as it is built.
                    // With three pairs, the first goes to 0, the second before or after it, the
                    // third into any of three slots. Pairs match by index, and a thumbnail with no
                    // video at the same index is left out.
                    int pos = new Random().nextInt(i + 1);
                    items.add(pos, new VideoItem(thumbUrls.get(i),
                            videoUrls.get(i)));
                }
            }
            // Runs even when status is false, leaving the grid as it was.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "net error", Toast.LENGTH_SHORT).show();
        }
    }

    public void parseJpgList(String json) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONObject object = new JSONObject(json);
            boolean status = object.getBoolean("status");
            if (status) {
                JSONArray data = object.optJSONArray("data");
                int length = data.length();
                thumbUrls = new ArrayList<String>();
                videoUrls = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    if (data.optString(i).contains(".jpg"))
                        thumbUrls.add(data.optString(i));
                    else
                        videoUrls.add(data.optString(i));
                }
                // do this for randomize item
                for (int i = 0; i < Math.min(thumbUrls.size(), videoUrls.size()); i++) {
                    int pos = new Random().nextInt(i + 1);
                    items.add(pos, new VideoItem(thumbUrls.get(i),
                            videoUrls.get(i)));
                }
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "net error", Toast.LENGTH_SHORT).show();
        }
    }
}
