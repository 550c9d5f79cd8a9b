/*
 * Fills a grid of video entries from a JSON string held by AdConfig and opens a detail screen for
 * the tapped entry. onCreateView only inflates the layout; onActivityCreated runs initData.
 * initData builds the adapter over the shared videoItems list, binds the grid and then parses. The
 * click handler reads the same videoItems list by position, so it matches what the adapter shows.
 */
package com.rentara.formath;

import app.ads.config.AdConfig;
import ads.EventTracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentara.formath.baseutil.LookVideoDetail;
import com.rentara.formath.baseutil.VideoGridAdapter;
import com.rentara.formath.baseutil.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldFrag extends Fragment {
    private List<String> imageUrls, otherUrls;
    private GridView gridView;
    private RelativeLayout adContainer;
    private ProgressBar progressBar;
    private VideoGridAdapter adapter;
    private List<VideoItem> videoItems;

    View rootView;
    Context context;

    private void initData() {
        if (context == null) {
            context = getContext();
        }
        imageUrls = new ArrayList<>();
        otherUrls = new ArrayList<>();
        videoItems = new ArrayList<>();
        adapter = new VideoGridAdapter(videoItems, context);
        String jsonText = AdConfig.getIsShowAllPnng();
        Log.v("oooooo", jsonText);
        // Views must be bound before parsing, because parseVideoList hides progressBar first.
        initViews();
        parseVideoList(jsonText);
    }

    private void initViews() {
        adContainer = rootView.findViewById(R.id.show_adver);
        gridView = rootView.findViewById(R.id.video_list);
        progressBar = rootView.findViewById(R.id.progress_bar);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detail = new Intent(context, LookVideoDetail.class);
                detail.putExtra("thum", videoItems.get(position).getThumbUrl());
                detail.putExtra("video", videoItems.get(position).getVideoUrl());
                // Uses request code 100; the interstitial is requested after the detail screen has
                // been started.
                startActivityForResult(detail, 100);
                EventTracker.getInstance().showInterstitial(context, 1);
            }
        });
    }

    public void parseVideoList(String responseJson) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(responseJson);
            // A missing "status" key, a null or malformed string, or a missing "data" array
            // throws. The catch below then shows a "net error" toast.
            if (jsonObject.getBoolean("status")) {
                JSONArray array = jsonObject.optJSONArray("data");
                int length = array.length();
                imageUrls = new ArrayList<>();
                otherUrls = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // Any string containing ".jpg" anywhere counts as an image; every other string
                    // is treated as the paired video URL.
                    if (array.optString(i).contains(".jpg")) {
                        imageUrls.add(array.optString(i));
                    } else {
                        otherUrls.add(array.optString(i));
                    }
                }
                // Pairs images and others by index, and the longer list's extras are dropped. For
                // example, 3 images and 2 others give 2 items.
                for (int i = 0; i < Math.min(imageUrls.size(), otherUrls.size()); i++) {
                    Random random = new Random();
                    // The position is drawn from 0..i. The list already holds at least i items, so
                    // the insert stays in bounds. For example, i = 1 puts the second item before
                    // or after the first, which shuffles the order.
                    int position = random.nextInt(i + 1);
                    videoItems.add(position, new VideoItem(imageUrls.get(i), otherUrls.get(i)));
                }
            }
            // This runs even when status is false, so the grid is then refreshed with the
            // unchanged list.
            adapter.setItems(videoItems);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "net error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_mian_video_list, container, false);
        return rootView;
    }


}
