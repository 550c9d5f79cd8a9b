/*
 * Walks the app's launch path and prints what it finds, asserting nothing. It builds the launch
 * intent's activity and waits for the next activity that activity starts. It then builds that
 * activity and selects each tab in turn. Each tab's page shows either a grid, whose cell count is
 * printed, or a version label, whose text is printed.
 */
package com.rentara.formath;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app with Robolectric as its Android host, as a device would: the manifest's
 * application, the launcher activity, and the main screen it opens. Prints what the screens show.
 * Run by start.sh (surefire's test patterns leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Resolves the intent's component to a class by its name; asSubclass throws ClassCastException
     * if that class is not an Activity.
     */
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + splash.getClass().getSimpleName());
        Intent next = null;
        // Polls in 100 ms steps, at most 200 times, so up to 20 s, until the splash has started
        // another activity.
        for (int i = 0; i < 200 && next == null; i++) {
            TestSupport.runFor(100);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Opened " + main.getClass().getSimpleName());
        // The waits here and after each tab selection give the pages time to load their lists
        // before any count is read.
        TestSupport.runFor(3000);
        TabLayout tabs = main.findViewById(R.id.tablt);
        ViewPager pager = main.findViewById(R.id.viewpg);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            TestSupport.runFor(1500);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            GridView grid = page.findViewById(R.id.video_list);
            TextView version = page.findViewById(R.id.version);
            // A page with no video_list grid is taken to be the one that shows the version text.
            System.out.println(grid != null ? "  grid cells: " + grid.getAdapter().getCount() : "  version: " + version.getText());
        }
    }
}
