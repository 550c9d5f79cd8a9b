/*
 * Drives the screens as a user would under Robolectric, against the server set up by useServer,
 * with ads on. Each test builds an activity, clicks or presses keys, and lets time pass with
 * runFor. It then checks the intents started, the grid contents, toasts, dialogs and which
 * interstitial was shown. The Home list comes from the is_show_all_pnng configuration set in
 * setUp, while Funny asks the server first and falls back to that list. Interstitials are observed
 * through InterstitialAd.lastShown.
 */
package com.rentara.formath;

import static com.rentara.formath.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.InterstitialCache;
import app.ads.config.AdConfig;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rentara.formath.baseutil.LookVideoDetail;
import com.rentara.formath.baseutil.MainActivity;
import com.rentara.formath.baseutil.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens, as a user walks them: splash, main screen and its tabs, detail screen, exit. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Thumbnail and video paths alternate, so four entries make two Home cells, e.g. a.jpg paired
     * with a.mp4.
     */
    private static final String HOME_LIST = "{\"status\":true,\"data\":[\"h/a.jpg\",\"h/a.mp4\",\"h/b.jpg\",\"h/b.mp4\"]}";

    @Before
    public void setUp() throws Exception {
        resetAds();
        useServer();
        config(ADS_ON);
        config("is_show_all_pnng", HOME_LIST);
        // One cached interstitial: a show proves that an interstitial was asked for.
        InterstitialCache.getInstance().preloadAdxByEcpm(RuntimeEnvironment.getApplication());
        runFor(100);
    }

    /**
     * Selects the page, then takes its fragment's view from the adapter.
     */
    private static View page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewpg);
        pager.setCurrentItem(position);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * A click on a cell must open the detail screen with that cell's thumbnail under thum and its
     * video under video, and must also show an interstitial.
     */
    private static void assertOpensDetailOf(MainActivity main, GridView grid, int position) {
        VideoItem item = (VideoItem) grid.getAdapter().getItem(position);
        grid.performItemClick(null, position, position);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LookVideoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(item.getThumbUrl(), detail.getStringExtra("thum"));
        assertEquals(item.getVideoUrl(), detail.getStringExtra("video"));
        assertNotNull(InterstitialAd.lastShown);
    }

    @Test
    public void firstLaunchAnimatesThenOpensMainAndAsksForInterstitial() throws Exception {
        proxyTo(1);
        DataLoadingAty splash = Robolectric.buildActivity(DataLoadingAty.class).setup().get();
        // A first launch animates the header image and shows the loading status.
        assertFalse(shadowOf((View) splash.findViewById(R.id.header_img)).getAnimations().isEmpty());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.load_statue).getVisibility());
        // After 1.5 s the splash opens main in main mode, finishes itself, and shows the ecpm ad
        // that setUp cached.
        runFor(1500);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("main", main.getStringExtra("launch_mode"));
        assertTrue(splash.isFinishing());
        assertEquals("ecpm", InterstitialAd.lastShown.getAdUnitId());
    }

    @Test
    public void laterLaunchFetchesConfigAndOpensMainAfter345ms() throws Exception {
        // Clearing isFirst takes the short path: no loading status, and main opens after more than
        // 300 ms but within 400 ms.
        prefs("a_open").edit().putBoolean("isFirst", false).commit();
        DataLoadingAty splash = Robolectric.buildActivity(DataLoadingAty.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.load_statue).getVisibility());
        runFor(300);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runFor(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(InterstitialAd.lastShown);
        // The server's configuration is kept: its order and its Home list.
        assertEquals("1,2", AdConfig.getInterOrder(splash));
        assertTrue(AdConfig.getIsShowAllPnng().contains("home1.jpg"));
    }

    @Test
    public void mainScreenTabsHomeGridFromConfigAndFunnyGridFromServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablt);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Funny", tabs.getTabAt(1).getText());
        assertEquals("About", tabs.getTabAt(2).getText());

        // Home's two cells come from HOME_LIST without a request.
        GridView home = page(main, 0).findViewById(R.id.video_list);
        assertEquals(2, home.getAdapter().getCount());
        assertOpensDetailOf(main, home, 1);

        // Funny waits for the server list; each cell's video address is its thumbnail address with
        // .webp turned into .mp4.
        runFor(1000);
        GridView funny = page(main, 1).findViewById(R.id.video_list);
        assertEquals(3, funny.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            VideoItem item = (VideoItem) funny.getAdapter().getItem(i);
            assertEquals(item.getThumbUrl().replace(".webp", ".mp4"), item.getVideoUrl());
        }
        // The first click used the one cached ecpm ad, so a match ad is cached for the second
        // click.
        InterstitialAd.lastShown = null;
        InterstitialCache.getInstance().preloadAdxByMatch(main);
        runFor(100);
        assertOpensDetailOf(main, funny, 2);
    }

    @Test
    public void funnyFallsBackToConfigListElseNetError() throws Exception {
        proxyTo(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(500);
        GridView funny = page(main, 1).findViewById(R.id.video_list);
        // When the server list cannot be had, Funny falls back to the configured list: two cells
        // with .jpg thumbnails.
        assertEquals(2, funny.getAdapter().getCount());
        assertTrue(((VideoItem) funny.getAdapter().getItem(0)).getThumbUrl().endsWith(".jpg"));

        // With no configured list either, Funny stays empty and a net error toast shows.
        config("is_show_all_pnng", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(500);
        assertEquals(0, ((GridView) page(main, 1).findViewById(R.id.video_list)).getAdapter().getCount());
        assertEquals("net error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsNetErrorOnBadJson() {
        // A reply with a status but no data array leaves Home empty and shows the same toast.
        config("is_show_all_pnng", "{\"status\":true}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((GridView) page(main, 0).findViewById(R.id.video_list)).getAdapter().getCount());
        assertEquals("net error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailPlaysVideoShowsBannerReleasesOnPauseAndAsksOnBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookVideoDetail.class)
                .putExtra("thum", "http://api.example/media/home1.jpg").putExtra("video", "http://api.example/media/home1.mp4");
        // This first detail screen finds the banner caches empty and starts the loaders, so the
        // second screen, built after the wait, finds banner-1 cached.
        Robolectric.buildActivity(LookVideoDetail.class, intent).setup();
        runFor(1000);
        ActivityController<LookVideoDetail> detail = Robolectric.buildActivity(LookVideoDetail.class, intent).setup();
        JZVideoPlayerStandard player = detail.get().findViewById(R.id.show_video);
        assertEquals("http://api.example/media/home1.mp4", player.getCurrentUrl());
        // The player registers itself as the current one while it plays.
        assertSame(player, JZVideoPlayerManager.getCurrentJzvd());
        runFor(1000);
        assertNotNull(player.thumbImageView.getDrawable());
        RelativeLayout banner = detail.get().findViewById(R.id.show_adver);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("banner-1", ((AdView) banner.getChildAt(0)).getAdUnitId());

        // Pausing releases the player, and leaving with back asks for an interstitial.
        detail.pause();
        assertNull(JZVideoPlayerManager.getCurrentJzvd());
        InterstitialAd.lastShown = null;
        detail.get().onBackPressed();
        assertTrue(detail.get().isFinishing());
        assertNotNull(InterstitialAd.lastShown);
    }

    @Test
    public void aboutShowsVersionOpensPrivacyAndSharesStoreLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View about = page(main, 2);
        // About shows the version and opens the privacy page in a viewer. Its share action sends
        // the store link inside a chooser intent, under EXTRA_INTENT.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.pravicy).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://maker.example/info/", privacy.getDataString());
        about.findViewById(R.id.share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.rentara.formath", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static Dialog pressBack(MainActivity main) throws Exception {
        // Sends back as a key event, then waits 1.5 s so the dialog's rating animation can run.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runFor(1500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstBackShowsAnimatedRatingDialogCancelClosesLaterBacksClose() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back opens the rating dialog instead of finishing, with its stars already
        // animated above zero.
        Dialog dialog = pressBack(main);
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(((RatingBar) dialog.findViewById(R.id.xing)).getRating() > 0);
        // Cancel dismisses the dialog and closes the screen.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Later backs open no new dialog, so the latest one is still the old dialog, and the
        // screen closes at once.
        assertSame(dialog, pressBack(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingClosesSendsEmailOrOpensStore() throws Exception {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers a store launcher so that a top rating has a store app to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), store);
        // Indexed by rating: 1 starts nothing and closes the screen, 2 and 4 open a mail draft,
        // and 5 opens the store page; indexes 0 and 3 are never used.
        String[] expected = {null, null, "mailto:feedback%40mail.example", "mailto:feedback%40mail.example",
                "mailto:feedback%40mail.example", "market://details?id=com.rentara.formath"};
        for (int rating : new int[]{1, 2, 4, 5}) {
            // Setting first again before each pass brings the dialog back on the next back press.
            prefs("a_open").edit().putBoolean("first", true).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog dialog = pressBack(main);
            ((RatingBar) dialog.findViewById(R.id.xing)).setRating(rating);
            dialog.findViewById(R.id.confirm).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[rating], next == null ? null : next.getDataString());
            assertEquals(rating <= 1, main.isFinishing());
        }
    }
}
