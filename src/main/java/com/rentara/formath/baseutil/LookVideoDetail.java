/*
 * Shows one video picked in the grid. It reads the thumbnail and video addresses from the
 * launching intent, loads the thumbnail into the player with Picasso and passes the video address
 * to the player. A banner is shown only when a network connection exists. Leaving with the back
 * key finishes normally first, then requests an interstitial whose argument comes from the ad
 * configuration.
 */
package com.rentara.formath.baseutil;

import ads.BannerManager;
import ads.EventTracker;
import app.ads.util.NetworkUtil;
import app.ads.config.AdConfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayerStandard;

import com.rentara.formath.R;
import com.squareup.picasso.Picasso;

/**
 * 详情界面
 */

public class LookVideoDetail extends AppCompatActivity {
    private String thumbUrl, videoUrl;
    private JZVideoPlayerStandard videoPlayer;
    private RelativeLayout adContainer;

    /** 读取传递过来的对象*/
    private void readIntentExtras() {
        Intent intent = getIntent();
        // The keys "thum" and "video" must match the ones NewFrag puts in the intent; a missing
        // extra leaves the field null.
        thumbUrl = intent.getStringExtra("thum");
        videoUrl = intent.getStringExtra("video");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The configured value must parse as a decimal integer, or Integer.valueOf throws here,
        // after the activity has already begun finishing.
        int position = Integer.valueOf(AdConfig.getFbAInter()).intValue();
        EventTracker.getInstance().showInterstitial(this, position);
    }

    /** 绑定布局*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉顶部标题栏

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_look_video_detail);

        //读取传递过来的参数
        readIntentExtras();

        //视图
        adContainer = findViewById(R.id.show_adver);
        videoPlayer = findViewById(R.id.show_video);
        Picasso.with(this).load(thumbUrl).into(videoPlayer.thumbImageView);
        videoPlayer.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, new Object[0]);
        videoPlayer.startVideo();

        //BannerAd
        if (NetworkUtil.isConnected(this)) {
            BannerManager.getInstance().showBanner(this, adContainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (JZVideoPlayerStandard.backPress()) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayerStandard.releaseAllVideos();
    }
}
