package com.cylalia.watch.permissions;

import android.Manifest;
import android.os.Build;

import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

/** Permission groups requested together. */
public class PermissionGroup {
    /** Scan and connect the watch: BLUETOOTH_SCAN, BLUETOOTH_CONNECT and fine location on 31+, location below. */
    public static final String[] BLE_PERMISSIONS = TJDPermissionUtils.getBlePsStrs();

    /** Read the user's pictures: READ_MEDIA_IMAGES on 33+, external storage below. */
    public static final String[] FILE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Take a photo and keep it. */
    public static final String[] CAMERA_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.CAMERA}
            : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
