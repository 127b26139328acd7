package com.cylalia.watch.utils;

import android.content.Context;

/**
 * Translates a short text (a city name for the weather push). No translation service is
 * available to the app, so the text is handed back unchanged; the caller keeps its default name
 * when there is no text.
 */
public class TranslateUtil {

    public interface TranslateCallback {
        void onTranslateDone(String result);
    }

    public void translate(Context context, String from, String to, String text, TranslateCallback callback) {
        if (text == null || text.trim().isEmpty() || callback == null) {
            return;
        }
        callback.onTranslateDone(text);
    }
}
