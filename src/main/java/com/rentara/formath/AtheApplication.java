/*
 * At application start, begins ad loading with the "app" tag and stores the current epoch
 * milliseconds under "shij_current" in the private "a_open" preferences, written asynchronously by
 * apply().
 */
package com.rentara.formath;

import app.BaseApplication;
import ads.AppBootstrap;

import android.content.SharedPreferences;

public class AtheApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppBootstrap.loadAds(this, "app");
        //save timestamp.
        SharedPreferences openPrefs = getSharedPreferences("a_open", MODE_PRIVATE);
        SharedPreferences.Editor edit = openPrefs.edit();
        edit.putLong("shij_current", System.currentTimeMillis());
        edit.apply();
    }
}
