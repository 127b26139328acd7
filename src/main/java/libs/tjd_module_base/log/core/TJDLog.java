package libs.tjd_module_base.log.core;

import android.util.Log;

/**
 * App-wide logger: writes to logcat while logging is enabled.
 */
public class TJDLog {
    private static final String TAG = "TJDLog";
    private static boolean enableLog = true;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
