/*
 * Picks which interstitial source to try for a slot from a configured comma-separated order and
 * asks InterstitialCache to show an ad once the minimum gap since the last interstitial has
 * passed. It and InterstitialCache.showCachedOrNext call each other: when nothing is shown, the
 * cache calls back here with position + 1, so one call walks the order list until an ad is shown
 * or the list ends.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.ads.config.AdConfig;

public class EventTracker {

    private final static String  TAG="show_ad_all";
    private static EventTracker instance = null;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * position indexes the order string; e.g. order "1, 2" with position 1 selects "2" after
     * trimming and uses the adx gap. The gap compares ms since interstitialAd/show_time (0 when
     * never shown) with the configured seconds times 1000; when it is too short nothing happens
     * and no next position is tried. Any exception, including a non-numeric setting, is swallowed.
     */
    public void showInterstitial(Context context, int position) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            Long showTime = prefs.getLong("show_time", 0);
            Log.v("ad_all_interstitial", "time: "+ Math.abs(System.currentTimeMillis() - showTime));
            String[] array = AdConfig.getInterOrder(context).split(",");
            if (position < array.length) {
                Log.v("ad_all_interstitial", "select item"+array[position]);

                String item = array[position].trim();

                int key = -1;
                switch (item) {
                    case "1":
                        key = 0;
                        break;
                    case "2":
                        key = 1;
                        break;
                    case "3":
                        key = 2;
                        break;
                }
                switch (key) {
                    case 0:
                        if (Math.abs(System.currentTimeMillis() - showTime) > Integer.valueOf(AdConfig.getShowFbInterTime()) * 1000) {
                            Log.v(TAG, "fb");
                            InterstitialCache.getInstance().showCachedOrNext(context, position);
                        }
                        break;
                    case 1:
                        if (Math.abs(System.currentTimeMillis() - showTime) > Integer.valueOf(AdConfig.getShowAdxInterTime()) * 1000) {
                            Log.v(TAG, "adx");
                            InterstitialCache.getInstance().showCachedOrNext(context, position);
                        }
                        break;
                    case 2:
                        showInterstitial(context, position + 1);
                        break;
                }
            }

        } catch (Exception e) {

        }




    }

}
