/*
 * Offers static read, write and remove helpers over the private preference file "TJDBLESP". init
 * must run before any other call, because every helper uses the stored context to fetch the
 * preferences again each time. Reads take a caller default or a type default (empty string, false,
 * 0). Writes and removals use apply, so a read right afterwards sees the change before it reaches
 * disk.
 */
package com.sytenia.mactive.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final String APP_NAME = "TJDBLESP";
    /**
     * Set only by init; it stays null until init is called, and every read and write goes through
     * it.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static String readString(String key) {
        // Returns an empty string, not null, for a key that is absent.
        return getSharedPreferences().getString(key, "");
    }

    public static String readString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static void writeString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value).apply();
    }

    public static boolean readBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value).apply();
    }

    public static int readInt(String key) {
        // A key saved with a different type, such as a string, makes getInt throw
        // ClassCastException rather than return the default.
        return getSharedPreferences().getInt(key, 0);
    }

    public static int readInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public static void writeInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value).apply();
    }

    public static long readLong(String key) {
        return getSharedPreferences().getLong(key, 0);
    }

    public static float readFloat(String key) {
        // Passes 0 as the default to the two-argument overload.
        return readFloat(key, 0);
    }

    public static float readFloat(String key, float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    public static void writeLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value).apply();
    }

    public static void writeFloat(String key, float value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat(key, value).apply();
    }

    public static void remove(String key){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key).apply();
    }

    public static void removeAll(){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Clears every key in "TJDBLESP", but leaves other preference files untouched.
        editor.clear().apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
    }
}
