/*
 * Preloads native express ads into a process-wide list and sizes each view from the screen width.
 * preloadNativeAdx is throttled by a timestamp in the a_open preferences and bounded by a
 * configured cache size. Its listener appends each loaded view and then prunes entries older than
 * 30 minutes or flagged shown.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.ads.config.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerCache {

    /**
     * Video controller of the most recently created view, overwritten on each load.
     */
    private VideoController videoController;
    private static NativeBannerCache instance = null;
    public List<CachedNativeBanner> cache = new ArrayList<CachedNativeBanner>();
    /**
     * Loaded native views in arrival order; the field is public and replaced wholesale by pruning,
     * so callers must re-read it rather than hold on to the list.
     */
    public List<CachedNativeBanner> nativeCache = new ArrayList<CachedNativeBanner>();
    SharedPreferences prefs;

    public static NativeBannerCache getInstance() {
        if (instance == null) {
            instance = new NativeBannerCache();
        }
        return instance;
    }

    /**
     * Keeps entries loaded within 30 minutes (1,800,000 ms), as a new list, and destroys the
     * dropped views that were never shown; null or empty input is returned unchanged.
     */
    private List<CachedNativeBanner> removeExpired(List<CachedNativeBanner> in) {
        if (in != null && in.size() > 0) {
            List<CachedNativeBanner> re = new ArrayList<CachedNativeBanner>();
            for (CachedNativeBanner cachedNativeBanner : in) {
                long diff = Math.abs(System.currentTimeMillis() - cachedNativeBanner.getLoadTime());
                if (diff <= 30 * 60 * 1000) { // 30min
                    re.add(cachedNativeBanner);
                } else if (!cachedNativeBanner.isShown()) {
                    cachedNativeBanner.getAd().destroy();
                }
            }
            return re;
        }
        return in;
    }

    /**
     * Keeps entries not flagged shown, as a new list; null or empty input passes through
     * unchanged.
     */
    private List<CachedNativeBanner> removeShown(List<CachedNativeBanner> in) {
        if (in != null && in.size() > 0) {
            List<CachedNativeBanner> re = new ArrayList<CachedNativeBanner>();
            for (CachedNativeBanner cachedNativeBanner : in) {
                if (!cachedNativeBanner.isShown()) {
                    re.add(cachedNativeBanner);
                }
            }
            return re;
        }
        return in;
    }

    /**
     * The stored time is replaced with now before the check, so any call within 12 s of the
     * previous call returns early, whether or not anything loaded, and restarts the window.
     */
    public void preloadNativeAdx(final Context context) {
        prefs = context.getSharedPreferences("a_open", Context.MODE_PRIVATE);
        long loadAdTime = prefs.getLong("loadadtime_adxnative_ecpm", 0);
        prefs.edit().putLong("loadadtime_adxnative_ecpm", System.currentTimeMillis()).commit();
        if (System.currentTimeMillis() - loadAdTime < 12 * 1000L) {
            return;
        }
        String unitID = AdConfig.getAdxNativeUnitId(context);
        if (!TextUtils.isEmpty(unitID) && nativeCache.size() < Integer.valueOf(AdConfig.getAdxNativeCacheSize())) {

            final NativeExpressAdView adView = new NativeExpressAdView(context);


            Display defaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);

            // Screen width converted by AdUtils.pxToDp, less 40, then clamped to 280..1200; e.g.
            // 360 gives 320 and 300 is raised to 280.
            int adWidth = AdUtils.pxToDp(context, metrics.widthPixels, 0) - 40;
            adWidth = adWidth < 280 ? 280 : (Math.min(adWidth, 1200));

            // Height follows a 159:320 ratio minus 20, clamped to 250..1200. Example: width 320
            // gives 159 − 20 = 139, raised to 250; width 600 gives 298 − 20 = 278.
            int adHeight = 159 * adWidth / 320 - 20;
            adHeight = adHeight < 250 ? 250 : (Math.min(adHeight, 1200));
            AdSize adSize = new AdSize(adWidth, adHeight);
            AdRequest request = new AdRequest.Builder().build();
            adView.setAdUnitId(unitID);
            adView.setAdSize(adSize);
            // Video creatives start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            adView.setVideoOptions(videoOptions);
            videoController = adView.getVideoController();
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            Log.v("all_sdk", "adx原生广告start");
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                // Only success is handled; a failed load caches nothing, and the next attempt is
                // limited only by the throttle.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.v("ad_native_adx1_e", "adx原生缓存成功");
                    CachedNativeBanner cached = new CachedNativeBanner();
                    cached.setAd(adView);
                    cached.setShown(false);
                    cached.setLoadTime(System.currentTimeMillis());
                    nativeCache.add(cached);
                    nativeCache = removeExpired(nativeCache);
                    nativeCache = removeShown(nativeCache);
                }
            });

            adView.loadAd(request);
        }

    }

}
