/*
 * Stand-in for the mobile ads SDK (an ad service, not rebuilt here): the callbacks of one load.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Reports a finished load afterwards on the main looper, as the SDK calls back; beforeReport may be null. */
    static void reportLoaded(final AdListener listener, final Runnable beforeReport) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (beforeReport != null) {
                    beforeReport.run();
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
