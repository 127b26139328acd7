package com.evdeno.tjdmain;

import android.util.Log;

/**
 * Logging switch of the SDK.
 */
public class L0M {
    public static boolean mLogEnable = false;

    public static void LLog_ENABLE(boolean en) {
        mLogEnable = en;
    }

    public static void d(String tag, String msg) {
        if (mLogEnable)
            Log.d(tag, msg);
    }
}
