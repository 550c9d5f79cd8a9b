/*
 * Starts the interstitial preloads and, unless type is "app", the native preload, at most once per
 * minute and only when the adx switch is "1" and ads may be shown.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.BaseApplication;
import app.ads.config.AdConfig;

public class AppBootstrap  {
	
	/**
	 * The load_ad timestamp is written only when more than 60 s have passed since the last one, so
	 * calls in between change nothing, and the preload methods add their own 12 s throttles.
	 * Exceptions are printed and swallowed.
	 */
	public static void loadAds(Context context, String type) {
        try {
        	SharedPreferences prefs = context.getSharedPreferences("load_ad_file", Context.MODE_PRIVATE);
            Long loadAdTime = prefs.getLong("load_ad", 0);
            Log.v("fb_a_inter", "load ads");
	        if (Math.abs(System.currentTimeMillis() - loadAdTime) > 60000) {
                prefs.edit().putLong("load_ad", System.currentTimeMillis()).commit();
	    	    if ("1".equals(AdConfig.getIsLoadAdx(context)) && AdUtils.canShowAds(context)) {
	    			InterstitialCache.getInstance().preloadAdxByEcpm(BaseApplication.appContext);
	    			InterstitialCache.getInstance().preloadAdxByMatch(BaseApplication.appContext);
                    if (!"app".equals(type)) {
                        NativeBannerCache.getInstance().preloadNativeAdx(BaseApplication.appContext);
                    }
	    		}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
