/*
 * Full-screen launch screen that reads and clears a first-run flag in the "a_open" preferences and
 * requests ad configuration. It then opens MainActivity, asks EventTracker to show an interstitial
 * and finishes. On the first run it waits for an intro animation on the header image; on later
 * runs it waits 345 ms. Either way it finishes after starting MainActivity, so back navigation
 * does not return here.
 */
package com.rentara.formath;

import app.BaseApplication;
import app.ads.config.AdConfig;
import ads.EventTracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentara.formath.baseutil.MainActivity;

import java.util.Locale;

public class DataLoadingAty extends AppCompatActivity {


    private String launchSource;
    boolean isFirstLaunch = true;


    private ProgressBar loadingBar;
    private ImageView headerImage;


    /**
     * Translation and scale share one set and one 1300 ms duration. A repeat count of 4 runs each
     * 5 times, reversing on every repeat, so the end callback fires after about 5 × 1300 = 6500
     * ms.
     */
    private void playIntroAnimation() {
        headerImage = findViewById(R.id.header_img);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -150);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        long duration = 1300L;
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(4);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatCount(4);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the first-run path adds the "launch_mode" extra with value "main"; the
                // later-run path starts MainActivity with no extra.
                Intent intent = new Intent(DataLoadingAty.this, MainActivity.class);
                intent.putExtra("launch_mode", "main");
                startActivity(intent);
                EventTracker.getInstance().showInterstitial(BaseApplication.appContext, 1);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headerImage.startAnimation(animationSet);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_data_loading_aty);
        SharedPreferences openPrefs = getSharedPreferences("a_open", MODE_PRIVATE);
        // The flag defaults to true when the key is absent. commit() writes false synchronously,
        // so every later launch takes the else branch.
        isFirstLaunch = openPrefs.getBoolean("isFirst", true);
        openPrefs.edit().putBoolean("isFirst", false).commit();
        AdConfig.fetchAdConfig(this);

        if (isFirstLaunch) {
            playIntroAnimation();
            Locale locale;
            // On API 24 and up the first entry of the user's locale list is used; older versions
            // fall back to the default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String country = locale.getLanguage() + "-" + locale.getCountry();
        } else {
            launchSource = getIntent().getStringExtra("appin");
            // The progress bar is found and hidden only on this later-run path.
            loadingBar = findViewById(R.id.load_statue);
            loadingBar.setVisibility(View.GONE);
            // The Handler is created in onCreate on the main thread, so the runnable runs on the
            // UI thread 345 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(DataLoadingAty.this, MainActivity.class);
                    startActivity(i);
                    EventTracker.getInstance().showInterstitial(BaseApplication.appContext, 1);
                    finish();
                }
            }, 345);
        }
    }
}
