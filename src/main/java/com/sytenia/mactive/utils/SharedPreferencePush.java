/*
 * Stores and reads the PushEnable settings object under one key through SaveObjectUtils; clear
 * saves null under that key.
 */
package com.sytenia.mactive.utils;

import com.jalrarel.app.data.SaveObjectUtils;

public class SharedPreferencePush {

    public static void save(PushEnable pushEnable) {
        SaveObjectUtils.setObject("PushEnable", pushEnable);
    }

    public static PushEnable read() {
        return SaveObjectUtils.getObject("PushEnable", PushEnable.class);
    }

    public static void clear() {
        save(null);
    }
}
