/*
 * Drives the ad module under Robolectric. Each test starts from resetAds and the ADS_ON
 * configuration, calls a public entry point (app start, AppBootstrap.loadAds, BannerManager,
 * EventTracker or one of the two caches), lets time pass with runFor, then checks cache sizes,
 * kept times and the ad shown. Throttles are tested by writing a past time into the preference or
 * static field the code reads. Cache bounds are tested by changing a size key with config.
 * InterstitialAd.lastShown holds the last interstitial shown, so clearing it before a step tells
 * whether that step showed one.
 */
package com.rentara.formath;

import static com.rentara.formath.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import ads.AppBootstrap;
import ads.BannerManager;
import ads.EventTracker;
import ads.InterstitialCache;
import ads.NativeBannerCache;
import app.BaseApplication;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rentara.formath.baseutil.LookVideoDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad module: start-up preloads, banners, interstitials, native ads, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The application Robolectric built from the manifest; its onCreate has already run once
     * before each test, which is what set the start-up times checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from cleared ad state and the configuration that turns ads on, so no cache
     * or kept time from another test carries over.
     */
    @Before
    public void setUp() throws Exception {
        resetAds();
        config(ADS_ON);
    }

    /**
     * Epoch millis the given span before now; stored as a load or show time, it makes the code see
     * that much time as passed, e.g. ago(61000) clears a one-minute gate.
     */
    private static long ago(long millis) {
        return System.currentTimeMillis() - millis;
    }

    /**
     * Counts the entries of InterstitialCache's ecpmCache field, read by its name.
     */
    private static int ecpm() throws Exception {
        return size(InterstitialCache.getInstance(), "ecpmCache");
    }

    /**
     * Counts the entries of InterstitialCache's matchCache field, read by its name.
     */
    private static int match() throws Exception {
        return size(InterstitialCache.getInstance(), "matchCache");
    }

    private static int natives() throws Exception {
        return NativeBannerCache.getInstance().nativeCache.size();
    }

    @Test
    public void appStartPublishesContextKeepsOpenTimeAndPreloadsInterstitialsOncePerMinute() throws Exception {
        // Start-up publishes the application as BaseApplication.appContext, which AdConfig's
        // getters without a context read, and keeps the open time under a_open.
        assertSame(app, BaseApplication.appContext);
        assertTrue(prefs("a_open").getLong("shij_current", 0) > 0);
        // The start that built this app ran within the minute: a second one loads nothing.
        app.onCreate();
        runFor(100);
        assertEquals(0, ecpm() + match());
        // Moving load_ad 61 s back opens the once-a-minute gate, so the next start preloads one
        // interstitial into each cache and no native ad.
        prefs("load_ad_file").edit().putLong("load_ad", ago(61000)).commit();
        app.onCreate();
        runFor(100);
        assertEquals(1, ecpm());
        assertEquals(1, match());
        assertEquals(0, natives());
    }

    @Test
    public void bannerShowsFirstCacheThenSecondElseStartsLoaders() throws Exception {
        RelativeLayout box = new RelativeLayout(app);
        BannerManager banners = BannerManager.getInstance();
        // With both caches empty, the box is hidden and the two banner loaders start.
        banners.showBanner(app, box);
        assertEquals(View.GONE, box.getVisibility());
        runFor(100);
        // After the loads the first cache serves: the box shows banner-1 and the show time is
        // kept.
        banners.showBanner(app, box);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("banner-1", ((AdView) box.getChildAt(0)).getAdUnitId());
        assertTrue(prefs("banner_ad").getLong("show_banner_ad_time", 0) > 0);
        // The next call takes from the second cache and replaces the old view, so the box still
        // has a single child.
        banners.showBanner(app, box);
        assertEquals("banner-2", ((AdView) box.getChildAt(0)).getAdUnitId());
        assertEquals(1, box.getChildCount());
        // Both shown and the loaders throttled: nothing to show.
        banners.showBanner(app, box);
        runFor(100);
        banners.showBanner(app, box);
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void bannerLoadersThrottled18And16SecondsBoundedAndExpiredPruned() throws Exception {
        BannerManager banners = BannerManager.getInstance();
        set(BannerManager.class, null, "lastFirstLoadTime", ago(17000));
        set(BannerManager.class, null, "lastSecondLoadTime", ago(17000));
        // Both loaders last started 17 s ago. That is within the first's 18 s throttle, so it
        // loads nothing, and past the second's 16 s, so it loads one.
        banners.loadFirstBanner(app);
        banners.loadSecondBanner(app);
        runFor(100);
        assertEquals(0, size(banners, "firstCache"));
        assertEquals(1, size(banners, "secondCache"));
        set(BannerManager.class, null, "lastSecondLoadTime", ago(17000));
        // Past 16 s again, but the second cache already holds as many as its size allows, so it
        // stays at one.
        banners.loadSecondBanner(app);
        runFor(100);
        assertEquals(1, size(banners, "secondCache"));

        // An entry loaded 31 minutes ago is dropped, so nothing is shown and the loaders start.
        set(ads.CachedBanner.class, ((java.util.List<?>) get(banners, "secondCache")).get(0), "loadTime", ago(31 * 60000));
        set(BannerManager.class, null, "lastFirstLoadTime", ago(19000));
        RelativeLayout box = new RelativeLayout(app);
        // Showing drops the expired entry. The first loader, 19 s after its last start, is past
        // its 18 s throttle and loads one, while the second cache ends empty.
        banners.showBanner(app, box);
        assertEquals(View.GONE, box.getVisibility());
        runFor(100);
        assertEquals(1, size(banners, "firstCache"));
        assertEquals(0, size(banners, "secondCache"));
    }

    @Test
    public void interstitialShowsEcpmThenMatchElsePreloadsAndPassesOn() throws Exception {
        // With order "1,2", position 0 is source 1, so the 30 s fb gap applies between shows.
        config("inter_order", "1,2", "show_fb_inter_time", "30");
        // Empty caches: position 0 preloads both and passes on to position 1, which finds them empty too.
        EventTracker.getInstance().showInterstitial(app, 0);
        assertNull(InterstitialAd.lastShown);
        runFor(100);
        assertEquals(1, ecpm());
        assertEquals(1, match());
        // The ecpm cache is tried before the match cache, and a show keeps its time under
        // interstitialAd.
        EventTracker.getInstance().showInterstitial(app, 0);
        assertEquals("ecpm", InterstitialAd.lastShown.getAdUnitId());
        long shown = prefs("interstitialAd").getLong("show_time", 0);
        assertTrue(shown > 0);
        // Within the 30 s gap nothing is shown; past it the match cache serves.
        InterstitialAd.lastShown = null;
        EventTracker.getInstance().showInterstitial(app, 0);
        assertNull(InterstitialAd.lastShown);
        prefs("interstitialAd").edit().putLong("show_time", ago(31000)).commit();
        EventTracker.getInstance().showInterstitial(app, 0);
        assertEquals("match", InterstitialAd.lastShown.getAdUnitId());
    }

    @Test
    public void interstitialOrderWalkGapsPerSourceAndAdxSwitch() throws Exception {
        // One ad goes into each cache, under the order that ADS_ON sets.
        InterstitialCache.getInstance().preloadAdxByEcpm(app);
        InterstitialCache.getInstance().preloadAdxByMatch(app);
        runFor(100);
        // "3" has no ads of its own: position 0 of "3,2" passes on to "2", which shows.
        EventTracker.getInstance().showInterstitial(app, 0);
        assertEquals("ecpm", InterstitialAd.lastShown.getAdUnitId());
        InterstitialAd.lastShown = null;
        // Source "1" uses the fb gap, source "2" the adx gap.
        config("inter_order", "1,2", "show_fb_inter_time", "3600", "show_adx_inter_time", "30");
        prefs("interstitialAd").edit().putLong("show_time", ago(60000)).commit();
        // The last show was 60 s ago. Position 0 (source 1) needs 3600 s and shows nothing, while
        // position 1 (source 2) needs 30 s and shows.
        EventTracker.getInstance().showInterstitial(app, 0);
        assertNull(InterstitialAd.lastShown);
        EventTracker.getInstance().showInterstitial(app, 1);
        assertNotNull(InterstitialAd.lastShown);
        // adx switch "0": a cached ad is never shown, the slot passes on.
        InterstitialAd.lastShown = null;
        // A zero load time lets this ecpm preload pass its 12 s throttle.
        prefs("a_open").edit().putLong("loadadtime_adxinter_ecpm", 0).commit();
        InterstitialCache.getInstance().preloadAdxByEcpm(app);
        runFor(100);
        config("is_load_adx", "0", "show_fb_inter_time", "0");
        EventTracker.getInstance().showInterstitial(app, 0);
        assertNull(InterstitialAd.lastShown);
        // The ad that was not shown stays cached.
        assertEquals(1, ecpm());
    }

    @Test
    public void interstitialPreloadsThrottled12SecondsAndBoundedBySize() throws Exception {
        InterstitialCache cache = InterstitialCache.getInstance();
        cache.preloadAdxByEcpm(app);
        // The second call falls within 12 s of the first and is throttled.
        cache.preloadAdxByEcpm(app);
        runFor(100);
        assertEquals(1, ecpm());
        // The throttle is passed, but the cache already holds its configured size, so the count
        // stays at one.
        prefs("a_open").edit().putLong("loadadtime_adxinter_ecpm", ago(13000)).commit();
        cache.preloadAdxByEcpm(app);
        runFor(100);
        assertEquals(1, ecpm());
        // A size of two lets the next unthrottled preload add a second ad.
        config("adx_inter_ecpm_cache_size", "2");
        prefs("a_open").edit().putLong("loadadtime_adxinter_ecpm", ago(13000)).commit();
        cache.preloadAdxByEcpm(app);
        runFor(100);
        assertEquals(2, ecpm());
    }

    /**
     * The qualifiers give an 800 dp wide screen at xxhdpi density 3.0, i.e. 2400 px, which the
     * native size is derived from.
     */
    @Test
    @Config(qualifiers = "w800dp-xxhdpi")
    public void nativePreloadSizedFromScreenWidthThrottledAndBounded() throws Exception {
        // Like app start, loadAds sits behind the load_ad minute gate, and the start before this
        // test has just closed that gate.
        AppBootstrap.loadAds(app, "native");
        runFor(100);
        assertEquals(0, natives());
        prefs("load_ad_file").edit().putLong("load_ad", ago(61000)).commit();
        AppBootstrap.loadAds(app, "native");
        runFor(100);
        assertEquals(1, natives());
        // 2400 px at density 3 is 800 dp: 760 wide, 159 * 760 / 320 - 20 = 357 high.
        AdSize adSize = ((NativeExpressAdView) get(NativeBannerCache.getInstance().nativeCache.get(0), "ad")).getAdSize();
        assertEquals(760, adSize.getWidth());
        assertEquals(357, adSize.getHeight());
        // Room for two, but within 12 s: throttled.
        config("adx_native_cache_size", "2");
        NativeBannerCache.getInstance().preloadNativeAdx(app);
        runFor(100);
        assertEquals(1, natives());
        // Past 12 s, but the cache is full.
        config("adx_native_cache_size", "1");
        prefs("a_open").edit().putLong("loadadtime_adxnative_ecpm", ago(13000)).commit();
        NativeBannerCache.getInstance().preloadNativeAdx(app);
        runFor(100);
        assertEquals(1, natives());
    }

    @Test
    public void offlineNoAdIsLoadedOrShown() throws Exception {
        // With no active network, NetworkUtil.isConnected is false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The minute gate is open here, so only the network check can stop the loads.
        prefs("load_ad_file").edit().putLong("load_ad", 0).commit();
        AppBootstrap.loadAds(app, "native");
        RelativeLayout box = new RelativeLayout(app);
        BannerManager.getInstance().showBanner(app, box);
        // The detail screen's banner slot must stay empty too.
        LookVideoDetail detail = Robolectric.buildActivity(LookVideoDetail.class, new Intent()).setup().get();
        EventTracker.getInstance().showInterstitial(app, 1);
        runFor(100);
        assertEquals(0, ecpm() + match() + natives());
        assertEquals(0, size(BannerManager.getInstance(), "firstCache") + size(BannerManager.getInstance(), "secondCache"));
        assertEquals(0, ((RelativeLayout) detail.findViewById(R.id.show_adver)).getChildCount());
    }
}
