package com.sytenia.mactive.utils;

import java.util.Locale;

public class LanguageUtils {
    /** The default locale in Locale.toString() form, e.g. "ru_RU" or "en_US". */
    public static String getLanguage() {
        return Locale.getDefault().toString();
    }
}
