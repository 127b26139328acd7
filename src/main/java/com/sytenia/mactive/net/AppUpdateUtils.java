package com.sytenia.mactive.net;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sytenia.mactive.Applct;
import com.sytenia.mactive.utils.VersionUtil;
import com.utils.okhttp.OkHttpClientManager;

import java.util.HashMap;

/**
 * Asks the update server for the newest app versions. The server answers plain text, one
 * "key=value" per line:
 * <pre>
 * yh=https://host/path/app.apk___1.2.0    (direct download: APK URL, "___", version name)
 * play=1.2.0                               (version name published on the store)
 * </pre>
 * Unknown keys and lines without '=' are ignored.
 */
public class AppUpdateUtils {

    /**
     * The request is UPDATE_URL?pkg=&lt;package&gt;&amp;version=&lt;current version name&gt;.
     */
    public static String UPDATE_URL = "http://update.example.com/app/version";

    public static final String KEY_YH = "yh";
    public static final String KEY_PLAY = "play";
    private static final String YH_SEPARATOR = "___";

    public static void getAppLastVersion(Context context, OkHttpClientManager.ResultCallback<String> callback) {
        String url = UPDATE_URL + "?pkg=" + Uri.encode(context.getPackageName())
                + "&version=" + Uri.encode(VersionUtil.getVerName(context));
        OkHttpClientManager.getAsyn(url, callback);
    }

    public static HashMap<String, String> handResponse(String response) {
        HashMap<String, String> map = new HashMap<>();
        if (response == null) {
            return map;
        }
        for (String line : response.split("\\r?\\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return map;
    }

    /**
     * A Google ROM is one with the Play Store installed.
     */
    public static boolean isGoogleRom(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isyhCanUpdate(HashMap<String, String> map) {
        String yh = map.get(KEY_YH);
        if (yh == null || yh.split(YH_SEPARATOR)[0].isEmpty()) {
            return false;
        }
        return isNewer(getyhVersion(map));
    }

    /**
     * The part after "___", or null when there is none.
     */
    public static String getyhVersion(HashMap<String, String> map) {
        String yh = map.get(KEY_YH);
        if (yh == null) {
            return null;
        }
        String[] parts = yh.split(YH_SEPARATOR);
        return parts.length > 1 ? parts[1] : null;
    }

    public static boolean isPlayCanUpdate(HashMap<String, String> map) {
        return isNewer(getPlayVersion(map));
    }

    public static String getPlayVersion(HashMap<String, String> map) {
        return map.get(KEY_PLAY);
    }

    public static void showMarket(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store page opens in the browser.
            showBrowser(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    public static void showBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * True when the version is newer than the installed version name.
     */
    private static boolean isNewer(String version) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        return compareVersion(version, VersionUtil.getVerName(Applct.getInstance())) > 0;
    }

    /**
     * Compares dot-separated version names number by number: "1.2.10" is newer than "1.2.9", and a
     * missing part counts as 0. The leading digits of each part are used ("2b" counts as 2).
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? leadingNumber(pa[i]) : 0;
            long nb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (na != nb) {
                return na > nb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        part = part.trim();
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
