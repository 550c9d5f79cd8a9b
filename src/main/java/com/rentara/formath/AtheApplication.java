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
        SharedPreferences open_state = getSharedPreferences("a_open", 0);
        SharedPreferences.Editor edit = open_state.edit();
        edit.putLong("shij_current", System.currentTimeMillis());
        edit.apply();
    }
}
