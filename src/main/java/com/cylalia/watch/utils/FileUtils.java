package com.cylalia.watch.utils;

import android.content.Context;

import java.io.File;

/**
 * App directories. init(Context) must run first (Applct does it at start-up).
 */
public class FileUtils {
    /** Internal files dir. */
    public static final int TYPE_FILES = 0;
    /** Internal cache dir. */
    public static final int TYPE_CACHE = 1;
    /** App-specific external cache dir. */
    public static final int TYPE_EXT_CACHE = 2;
    /** App-specific external files dir (no storage permission needed). */
    public static final int TYPE_EXT_FILES = 3;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The directory dirName (and subDir inside it, when not null) under the base directory of the
     * given type, created if needed. External types fall back to internal storage when no external
     * storage is mounted.
     */
    public static String GetPath(int type, String dirName, String subDir) {
        File base;
        switch (type) {
            case TYPE_CACHE:
                base = sContext.getCacheDir();
                break;
            case TYPE_EXT_CACHE:
                base = sContext.getExternalCacheDir();
                if (base == null) base = sContext.getCacheDir();
                break;
            case TYPE_EXT_FILES:
                base = sContext.getExternalFilesDir(null);
                if (base == null) base = sContext.getFilesDir();
                break;
            default:
                base = sContext.getFilesDir();
                break;
        }
        File dir = dirName == null ? base : new File(base, dirName);
        if (subDir != null) {
            dir = new File(dir, subDir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
