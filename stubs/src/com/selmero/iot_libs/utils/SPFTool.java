// Stand-in for the FOTA vendor's client library: the agent's SharedPreferences store.
package com.selmero.iot_libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFTool {
    private static final String PREFS = "selmero_fota";
    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private static SharedPreferences prefs() {
        if (sContext == null) {
            throw new IllegalStateException("SPFTool.initContext was not called");
        }
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
