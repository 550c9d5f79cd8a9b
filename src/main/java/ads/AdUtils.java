/*
 * Helpers for the ad classes: whether ads may be loaded and shown, and pixel to dp conversion.
 */
package ads;

import android.content.Context;

import app.ads.util.NetworkUtil;

public class AdUtils {

    /**
     * Ads can be neither loaded nor shown offline, so this is true only with a connected network.
     */
    public static boolean canShowAds(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /**
     * Converts px less marginPx to dp with the display's density; e.g. 1080 px at density 3.0 is
     * 360 dp.
     */
    public static int pxToDp(Context context, int px, int marginPx) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((px - marginPx) / density + 0.5f);
    }
}
