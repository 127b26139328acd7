package com.evdeno.tjdmain.icentre;

/**
 * Page lock of the SDK: while a page holds the lock (a sport session recording on the phone),
 * the automatic sync after connecting is not started.
 */
public class ICCManager {
    private static String mLockPage = null;

    public static void init() {
        mLockPage = null;
    }

    public static void SetLockPage(String page) {
        mLockPage = page;
    }

    public static void ClearLockPage() {
        mLockPage = null;
    }

    public static boolean IsLocked() {
        return mLockPage != null;
    }
}
