/*
 * The ad configuration. fetchAdConfig GETs it from the app's server as one JSON object, with a key
 * for each getter (the getter's name in snake case, e.g. is_load_adx), and keeps every value in
 * the ad_config preferences, so that the getters and the next start read it. On an error what was
 * kept stays. Before any fetch each getter returns a harmless default: no ads, numbers that
 * Integer.valueOf reads, and an empty video list.
 */
package app.ads.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.BaseApplication;

import com.rentara.formath.baseutil.RequestThread;
import com.rentara.formath.baseutil.ResponseCallback;
import com.rentara.formath.baseutil.TaskExecutor;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    private static final String CONFIG_URL = "http://api.example/app/app/adconfig";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * Must be called on a thread with a Looper: RequestThread reports back on the thread that
     * built it.
     */
    public static void fetchAdConfig(final Context context) {
        RequestThread thread = new RequestThread(CONFIG_URL, "", 1, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject config = new JSONObject(result);
                    SharedPreferences.Editor editor = prefs(context).edit();
                    Iterator<String> keys = config.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        editor.putString(key, config.getString(key));
                    }
                    editor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                Log.v("ad_config", "fetch failed: " + e);
            }
        });
        new TaskExecutor(1).execute(thread, "adconfig");
    }

    public static String getIsLoadAdx(Context context) {
        return get(context, "is_load_adx", "0");
    }

    public static String getInterOrder(Context context) {
        return get(context, "inter_order", "");
    }

    public static String getFirstBannerUnitId(Context context) {
        return get(context, "first_banner_unit_id", "");
    }

    public static String getSecondBannerUnitId(Context context) {
        return get(context, "second_banner_unit_id", "");
    }

    public static String getAdxInterMatchUnitId(Context context) {
        return get(context, "adx_inter_match_unit_id", "");
    }

    public static String getAdxInterEcpmUnitId(Context context) {
        return get(context, "adx_inter_ecpm_unit_id", "");
    }

    public static String getAdxNativeUnitId(Context context) {
        return get(context, "adx_native_unit_id", "");
    }

    public static String getFirstBannerCacheSize() {
        return get(BaseApplication.appContext, "first_banner_cache_size", "0");
    }

    public static String getSecondBannerCacheSize() {
        return get(BaseApplication.appContext, "second_banner_cache_size", "0");
    }

    public static String getAdxInterMatchCacheSize() {
        return get(BaseApplication.appContext, "adx_inter_match_cache_size", "0");
    }

    public static String getAdxInterEcpmCacheSize() {
        return get(BaseApplication.appContext, "adx_inter_ecpm_cache_size", "0");
    }

    public static String getAdxNativeCacheSize() {
        return get(BaseApplication.appContext, "adx_native_cache_size", "0");
    }

    public static String getShowFbInterTime() {
        return get(BaseApplication.appContext, "show_fb_inter_time", "0");
    }

    public static String getShowAdxInterTime() {
        return get(BaseApplication.appContext, "show_adx_inter_time", "0");
    }

    public static String getFbAInter() {
        return get(BaseApplication.appContext, "fb_a_inter", "0");
    }

    public static String getIsShowAllPnng() {
        return get(BaseApplication.appContext, "is_show_all_pnng", "");
    }
}
