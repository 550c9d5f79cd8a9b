/*
 * Keeps two process-wide caches of loaded full-width banner views and places one into a caller's
 * container on request. loadFirstBanner and loadSecondBanner each start one request, throttled by
 * a static timestamp and bounded by a configured cache size, and their listeners push each loaded
 * view to the front of the matching list. showBanner prunes both lists of entries older than 30
 * minutes or already shown, displays the newest first-cache entry, falls back to the second cache,
 * and when both are empty triggers both loaders instead so that a later call finds something. Each
 * show time is recorded in preferences.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.ads.config.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class BannerManager {

    /**
     * Loaded banners, newest at index 0; the pruning helpers replace these fields with new lists
     * rather than editing them in place.
     */
    private List<CachedBanner> firstCache = new ArrayList<CachedBanner>();
    private List<CachedBanner> secondCache = new ArrayList<CachedBanner>();


    /**
     * Static start times of the last request for each cache, null until the first load; they space
     * requests at least 18 s (first) or 16 s (second) apart across all instances.
     */
    private static Long lastFirstLoadTime = null;
    private static Long lastSecondLoadTime = null;


    /**
     * Banner most recently attached to a container by showBanner.
     */
    private com.google.android.gms.ads.AdView currentBanner;

    private static BannerManager instance = null;

    /**
     * Lazily creates the shared instance on first call; no locking is used.
     */
    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    /**
     * Returns a new list holding only entries whose load time is within 30 minutes (1,800,000 ms)
     * of now, with abs so a clock set backward does not matter; null or empty input is returned as
     * is. Example: an entry loaded 31 min ago gives diff 1,860,000 > 1,800,000 and is dropped.
     */
    private List<CachedBanner> removeExpired(List<CachedBanner> in) {
        if (in != null && in.size() > 0) {
            List<CachedBanner> re = new ArrayList<CachedBanner>();
            for (CachedBanner cachedAd : in) {
                long diff = Math.abs(System.currentTimeMillis() - cachedAd.getLoadTime());
                if (diff <= 30 * 60 * 1000) { // 30min
                    re.add(cachedAd);
                }
            }
            return re;
        }
        return in;
    }

    /**
     * Returns a new list of entries not yet flagged shown; null or empty input comes back
     * unchanged.
     */
    private List<CachedBanner> removeShown(List<CachedBanner> in) {
        if (in != null && in.size() > 0) {
            List<CachedBanner> re = new ArrayList<CachedBanner>();
            for (CachedBanner cachedAd : in) {
                if (!cachedAd.isShown()) {
                    re.add(cachedAd);
                }
            }
            return re;
        }
        return in;
    }

    /**
     * Starts at most one banner request for the first cache. The throttle passes if no request has
     * run yet or more than 18,000 ms have passed since the last one, so a call 10 s after the
     * previous is ignored entirely. The timestamp is set before the request, so a failed request
     * still blocks retries for the whole window.
     */
    public void loadFirstBanner(final Context context) {
        long now = System.currentTimeMillis();
        if (lastFirstLoadTime == null || Math.abs(now - lastFirstLoadTime) > 18 * 1000L) {
        	lastFirstLoadTime = System.currentTimeMillis();
        	String unitId = AdConfig.getFirstBannerUnitId(context);
        	// The configured size is a string parsed here, so a non-numeric value throws
        	// NumberFormatException; the comparison counts only entries whose load has already
        	// finished.
        	if (!TextUtils.isEmpty(unitId) && (firstCache.size() < Integer.valueOf(AdConfig.getFirstBannerCacheSize()))) {
        		final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        		adView.setAdUnitId(unitId);
        		// Full-width banner, 60 dp tall.
        		adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 60));


        		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
        			@Override
        			public void onAdLoaded() {
        				CachedBanner cached = new CachedBanner();
        				cached.setAd(adView);
        				cached.setShown(false);
        				cached.setLoadTime(System.currentTimeMillis());
        				// The newest view goes to index 0 so showBanner serves the freshest one;
        				// the list is then re-filtered, which swaps the field for a new list.
        				firstCache.add(0, cached);
        				Log.v("xq_banner", "banner 1 succcess");
        				firstCache = removeExpired(firstCache);
        				firstCache = removeShown(firstCache);
        			}
        			@Override
        			public void onAdFailedToLoad(int errorCode) {
        				super.onAdFailedToLoad(errorCode);
        				Log.v("xq_banner", "banner 1 error" + errorCode);
        			}
        		});

        		AdRequest adRequest = new AdRequest.Builder().build();
        		adView.loadAd(adRequest);
        	}

        }

    }

    /**
     * Mirror of loadFirstBanner for the second cache, with a 16,000 ms throttle and the second
     * unit id and size settings.
     */
    public void loadSecondBanner(final Context context) {
        long now = System.currentTimeMillis();
        if (lastSecondLoadTime == null || Math.abs(now - lastSecondLoadTime) > 16 * 1000L) {
        	lastSecondLoadTime = System.currentTimeMillis();
        	String unitId = AdConfig.getSecondBannerUnitId(context);
        	if (!TextUtils.isEmpty(unitId) && (secondCache.size() < Integer.valueOf(AdConfig.getSecondBannerCacheSize()))) {
        		final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        		adView.setAdUnitId(unitId);
        		adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 60));


        		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
        			@Override
        			public void onAdLoaded() {
        				Log.v("xq_banner", "banner 2 succcess");
        				CachedBanner cached = new CachedBanner();
        				cached.setAd(adView);
        				cached.setShown(false);
        				cached.setLoadTime(System.currentTimeMillis());
        				secondCache.add(0, cached);
        				secondCache = removeExpired(secondCache);
        				secondCache = removeShown(secondCache);
        			}
        			@Override
        			public void onAdFailedToLoad(int errorCode) {
        				super.onAdFailedToLoad(errorCode);
        				Log.v("xq_banner", "banner 2 error" + errorCode);
        			}
        		});

        		AdRequest adRequest = new AdRequest.Builder().build();
        		adView.loadAd(adRequest);
        	}

        }
    }
    /**
     * Returns without effect when AdUtils.canShowAds is false or no container is given.
     */
    public void showBanner(final Context context, RelativeLayout bannerContainer) {
        if (AdUtils.canShowAds(context)) {
            if (bannerContainer == null) {
                return;
            }
            firstCache = removeExpired(firstCache);
            firstCache = removeShown(firstCache);
            secondCache = removeExpired(secondCache);
            secondCache = removeShown(secondCache);

            // Hidden first so the container stays gone when neither cache has an ad to show.
            bannerContainer.setVisibility(View.GONE);
            bannerContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            Log.v("xq_banner", "num:::::::" + firstCache.size() + "::::" + secondCache.size());
            if (firstCache != null && firstCache.size() > 0) {
            	bannerContainer.setVisibility(View.VISIBLE);
            	Log.v("xq_banner", "banner_ad show11");

            	currentBanner = firstCache.get(0).getAd();

            	// A cached view may still be attached to an earlier container, and addView throws
            	// if the child already has a parent, so the old parent is emptied first.
            	ViewParent oldParent = currentBanner.getParent();
            	if (oldParent != null) {
            		((ViewGroup) oldParent).removeAllViews();
            	}
            	bannerContainer.removeAllViews();
            	bannerContainer.addView(currentBanner);

            		// Flag, then drop the entry so the same view is never served twice from the
            		// cache.
            		firstCache.get(0).setShown(true);
            		firstCache.remove(0);
            	// Records the show time under banner_ad/show_banner_ad_time; apply writes
            	// asynchronously.
            	SharedPreferences prefs = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
            	SharedPreferences.Editor editor = prefs.edit();
            	editor.putLong("show_banner_ad_time", System.currentTimeMillis());
            	editor.apply();


            } else if (secondCache != null && secondCache.size() > 0) {
            	bannerContainer.setVisibility(View.VISIBLE);
            	Log.v("xq_banner", "banner_ad show22");
            	currentBanner = secondCache.get(0).getAd();

            	ViewParent oldParent = currentBanner.getParent();
            	if (oldParent != null) {
            		((ViewGroup) oldParent).removeAllViews();
            	}
            	bannerContainer.removeAllViews();
            	bannerContainer.addView(currentBanner);

            		secondCache.get(0).setShown(true);
            		secondCache.remove(0);
            	SharedPreferences prefs = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
            	SharedPreferences.Editor editor = prefs.edit();
            	editor.putLong("show_banner_ad_time", System.currentTimeMillis());
            	editor.apply();

            } else {
            	// Nothing cached: this call shows nothing and starts both loaders so a later call
            	// can show a banner.
            	Log.v("xq_banner", "go");
            	loadFirstBanner(context);
            	loadSecondBanner(context);
            }
        }
    }


}
