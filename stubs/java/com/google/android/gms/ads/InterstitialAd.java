/*
 * Stand-in for the mobile ads SDK (an ad service, not rebuilt here): a full-screen ad. A load
 * reports onAdLoaded afterwards on the main looper; show() only marks the ad shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The ad that show() was last called on, where a run can see it. */
    public static InterstitialAd lastShown;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.reportLoaded(listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        lastShown = this;
    }
}
