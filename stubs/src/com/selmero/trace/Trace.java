// Stand-in for the FOTA vendor's logging helper: debug and error lines to android.util.Log.
package com.selmero.trace;

import android.util.Log;

public class Trace {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
