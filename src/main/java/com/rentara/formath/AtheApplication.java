package com.rentara.formath;

import app.ads.sdk.base.BaseApplication;
import app.ads.sdk.core.AppBootstrap;

import android.content.SharedPreferences;

public class AtheApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppBootstrap.init(this, "app");
        //save timestamp.
        SharedPreferences open_state = getSharedPreferences("a_open", 0);
        SharedPreferences.Editor edit = open_state.edit();
        edit.putLong("shij_current", System.currentTimeMillis());
        edit.apply();
    }
}
