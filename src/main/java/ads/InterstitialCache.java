/*
 * Keeps two process-wide caches of loaded interstitials, filled by two preload methods that differ
 * only in ad unit, size setting and preference key, and shows one on demand. Each preload is
 * throttled by a timestamp in the a_open preferences and bounded by a configured size; the load
 * listener appends the result and prunes stale or shown entries. showCachedOrNext shows from the
 * ecpm cache first, then the match cache, and records the show time that EventTracker checks. When
 * both caches are empty it starts both preloads and hands the slot to EventTracker with the next
 * position.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.BaseApplication;
import app.ads.config.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class InterstitialCache {

    /**
     * Loaded ads in arrival order, so index 0 is the oldest and is shown first; the filter methods
     * replace both lists wholesale.
     */
    private List<CachedInterstitial> matchCache = new ArrayList<CachedInterstitial>();
    private List<CachedInterstitial> ecpmCache = new ArrayList<CachedInterstitial>();
    private static InterstitialCache instance = null;

    /**
     * Preferences handle opened by the last preload call, reassigned on every call.
     */
    SharedPreferences prefs;

    public static InterstitialCache getInstance() {
        if (instance == null) {
            instance = new InterstitialCache();
        }
        return instance;
    }

    /**
     * Keeps entries loaded within the last 30 minutes (1,800,000 ms), returning a new list; null
     * or empty input is returned unchanged.
     */
    private List<CachedInterstitial> removeExpired(List<CachedInterstitial> in) {
        if (in != null && in.size() > 0) {
            List<CachedInterstitial> re = new ArrayList<CachedInterstitial>();
            for (CachedInterstitial cachedAd : in) {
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
     * Keeps entries not flagged shown, as a new list; null or empty input is returned unchanged.
     */
    private List<CachedInterstitial> removeShown(List<CachedInterstitial> in) {
        if (in != null && in.size() > 0) {
            List<CachedInterstitial> re = new ArrayList<CachedInterstitial>();
            for (CachedInterstitial cachedAd : in) {
                if (!cachedAd.isShown()) {
                    re.add(cachedAd);
                }
            }
            return re;
        }
        return in;
    }

    /**
     * The loadadtime_adxinter_match time is overwritten with now before the check, so every call,
     * even a rejected one, restarts the 12 s window. Example: calls at 0 s, 10 s and 20 s load
     * only at 0 s, because each later gap is 10 s. commit writes synchronously so the next call
     * sees the new time.
     */
    public void preloadAdxByMatch(final Context context) {

        prefs = context.getSharedPreferences("a_open", Context.MODE_PRIVATE);
        long loadAdTime = prefs.getLong("loadadtime_adxinter_match", 0);
        prefs.edit().putLong("loadadtime_adxinter_match", System.currentTimeMillis()).commit();
        if (System.currentTimeMillis() - loadAdTime >= 12 * 1000L) {
            String unitID = AdConfig.getAdxInterMatchUnitId(context);
            // The size limit is parsed from a string, and only loads that have already completed
            // count toward it.
            if (!TextUtils.isEmpty(unitID) && matchCache.size() < Integer.valueOf(AdConfig.getAdxInterMatchCacheSize())) {
                Log.v("ad_inter_adx_1", "开始缓存adx 点击率高的插屏广告,已缓存的大小： " + matchCache.size());
                final InterstitialAd interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(unitID);
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        Log.v("ad_inter_adx_n", "缓存adx 点击率高的插屏广告成功"+System.currentTimeMillis());
                        // Stored only if the ad reports itself loaded; the entry is appended at
                        // the end of the list.
                        if (interstitial!= null&&interstitial.isLoaded()) {
                            CachedInterstitial cached = new CachedInterstitial();
                            cached.setLoadTime(System.currentTimeMillis());
                            cached.setShown(false);
                            cached.setAd(interstitial);
                            matchCache.add(cached);
                            matchCache = removeExpired(matchCache);
                            matchCache = removeShown(matchCache);
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.v("ad_inter_adx_n", "缓存adx 点击率高的插屏广告失败：" + i);
                    }
                });

                AdRequest request = new AdRequest.Builder().build();
                interstitial.loadAd(request);
            }
        }
    }

    /**
     * Same flow as preloadAdxByMatch for the ecpm unit, size setting and timestamp key, so the two
     * throttles run independently.
     */
    public void preloadAdxByEcpm(final Context context) {
        prefs = context.getSharedPreferences("a_open", Context.MODE_PRIVATE);
        long loadAdTime = prefs.getLong("loadadtime_adxinter_ecpm", 0);
        prefs.edit().putLong("loadadtime_adxinter_ecpm", System.currentTimeMillis()).commit();
        if (System.currentTimeMillis() - loadAdTime >= 12 * 1000L) {
            String unitID = AdConfig.getAdxInterEcpmUnitId(context);
            if (!TextUtils.isEmpty(unitID) && ecpmCache.size() < Integer.valueOf(AdConfig.getAdxInterEcpmCacheSize())) {
                Log.v("ad_inter_adx_e", "开始缓存adx ecpm高的插屏广告,已缓存的大小： " + ecpmCache.size());
                final InterstitialAd interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(unitID);
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (interstitial!= null && interstitial.isLoaded()) {

                            Log.v("ad_inter_adx_e", "缓存adx ecpm高的插屏广告成功"+System.currentTimeMillis());
                            CachedInterstitial cached = new CachedInterstitial();
                            cached.setLoadTime(System.currentTimeMillis());
                            cached.setShown(false);
                            cached.setAd(interstitial);
                            ecpmCache.add(cached);
                            ecpmCache = removeExpired(ecpmCache);
                            ecpmCache = removeShown(ecpmCache);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.v("ad_inter_adx_e", "缓存adx ecpm高的插屏广告失败：" + i);
                    }
                });

                AdRequest request = new AdRequest.Builder().build();
                interstitial.loadAd(request);
            }
        }


    }


    /**
     * Returns without effect when AdUtils.canShowAds is false. When the adx switch is "0" no
     * cached ad is used and the slot passes to the next configured source. Example: order "1,2" at
     * position 0 gives 0 < 1, so EventTracker is asked for position 1; at position 1 the chain
     * stops.
     */
    public void showCachedOrNext(final Context context, int position) {
        if (AdUtils.canShowAds(context)) {
            if ("0".equals(AdConfig.getIsLoadAdx(context))) {
                String[] array = AdConfig.getInterOrder(context).split(",");
                if (position < array.length - 1) {
                    EventTracker.getInstance().showInterstitial(context, position + 1);
                }
            } else {
                // Both caches are pruned before choosing, so an expired or already used ad is
                // never shown.
                ecpmCache = removeExpired(ecpmCache);
                ecpmCache = removeShown(ecpmCache);
                matchCache = removeExpired(matchCache);
                matchCache = removeShown(matchCache);
                if (ecpmCache != null && ecpmCache.size() > 0 && ecpmCache.get(0) != null) {
                    ecpmCache.get(0).getAd().show();
                    context.getSharedPreferences("a_open", Context.MODE_PRIVATE).getLong("shij_current", System.currentTimeMillis());

                    // Flag and remove the shown ad so it cannot be shown again, then store
                    // interstitialAd/show_time, which EventTracker reads for its minimum gap.
                    ecpmCache.get(0).setShown(true);
                    ecpmCache.remove(0);


                    SharedPreferences prefs = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("show_time", System.currentTimeMillis());
                    editor.apply();


                } else if (matchCache != null && matchCache.size() > 0 && matchCache.get(0) != null) {
                    matchCache.get(0).getAd().show();
                    context.getSharedPreferences("a_open", Context.MODE_PRIVATE);

                    matchCache.get(0).setShown(true);
                    matchCache.remove(0);

                    SharedPreferences prefs = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("show_time", System.currentTimeMillis());
                    editor.apply();

                } else {
                    //此处进行预加载
                    InterstitialCache.getInstance().preloadAdxByEcpm(BaseApplication.appContext);
                    InterstitialCache.getInstance().preloadAdxByMatch(BaseApplication.appContext);

                    // Both caches were empty: the preloads above only start loading, so this call
                    // shows nothing itself and passes the slot to the next source in the order.
                    String[] array = AdConfig.getInterOrder(context).split(",");
                    if (position < array.length - 1) {
                        EventTracker.getInstance().showInterstitial(context, position + 1);
                    }

                }
            }
        }
    }







}
