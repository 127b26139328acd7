/*
 * Stores and reads a map of per-app push switches under one key through SaveObjectUtils; clear
 * saves null under that key.
 */
package com.sytenia.mactive.utils;

import com.jalrarel.app.data.SaveObjectUtils;

import java.util.HashMap;

public class SharedPreferenceOtherApp {

    public static void save(HashMap<String,Boolean> pushEnableEntity) {
        SaveObjectUtils.setObject("PushEnable_otherApp", pushEnableEntity);
    }

    public static HashMap<String,Boolean> read() {
        return SaveObjectUtils.getObject("PushEnable_otherApp", HashMap.class);
    }

    public static void clear() {
        save(null);
    }
}
