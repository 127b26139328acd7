package com.sytenia.mactive.ctrls;

/**
 * Addresses of the watch-face catalogue server. Not final, so a setting (or a test) can point
 * them at another server. The defaults are placeholders: the real server address is not known.
 */
public class Constants {
    /** Prefix of the server-relative dial file and preview paths the catalogue page hands back. */
    public static String EXTRANET = "http://dial.example.com/";
    /** The catalogue page, loaded with a POST of the watch's type and versions. */
    public static String USER_DIAL_PUSH2 = "http://dial.example.com/dial/list";
}
