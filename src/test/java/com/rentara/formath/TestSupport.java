package com.rentara.formath;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Shared by the tests: the looper, the stubs/ server, the kept ad configuration, the ad singletons. */
public class TestSupport {

    /** Ads on, one of each cached, no minimum gaps, and the order "3,2", whose position 0 passes on. */
    static final String[] ADS_ON = {"is_load_adx", "1", "inter_order", "3,2", "show_fb_inter_time", "0",
            "show_adx_inter_time", "0", "first_banner_unit_id", "banner-1", "second_banner_unit_id", "banner-2",
            "adx_inter_ecpm_unit_id", "ecpm", "adx_inter_match_unit_id", "match", "adx_native_unit_id", "native",
            "first_banner_cache_size", "1", "second_banner_cache_size", "1", "adx_inter_ecpm_cache_size", "1",
            "adx_inter_match_cache_size", "1", "adx_native_cache_size", "1", "fb_a_inter", "1"};

    private static int serverPort;

    /** Runs the main looper in steps, letting background requests finish, for about the given time. */
    static void runFor(long millis) throws InterruptedException {
        for (long ran = 0; ran < millis; ran += 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Starts the stubs/ server once per run, on a free port, and points the http proxy setting at it. */
    static void useServer() throws Exception {
        if (serverPort == 0) {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/AppServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            serverPort = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
        }
        proxyTo(serverPort);
    }

    /** Port 1 has no listener: every request fails as with the server stopped. */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Keeps configuration values as a fetch does. */
    static void config(String... keysAndValues) {
        SharedPreferences.Editor editor = prefs("ad_config").edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The ad singletons and throttles outlive a test in Robolectric's sandbox: start each test afresh. */
    static void resetAds() throws Exception {
        for (Class<?> c : new Class<?>[]{ads.EventTracker.class, ads.InterstitialCache.class,
                ads.BannerManager.class, ads.NativeBannerCache.class}) {
            set(c, null, "instance", null);
        }
        set(ads.BannerManager.class, null, "lastFirstLoadTime", null);
        set(ads.BannerManager.class, null, "lastSecondLoadTime", null);
        com.google.android.gms.ads.InterstitialAd.lastShown = null;
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static int size(Object target, String listName) throws Exception {
        return ((List<?>) get(target, listName)).size();
    }
}
