package com.sytenia.mactive.page.ota.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    private static final String UPDATE_DIR = "fota";
    private static final String UPDATE_FILE = "update.zip";

    /**
     * Absolute path where the firmware update package is saved: in the app's external files dir,
     * or its internal one when no external storage is mounted. The directory is created.
     */
    public static String get_update_file_path(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, UPDATE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, UPDATE_FILE).getAbsolutePath();
    }
}
