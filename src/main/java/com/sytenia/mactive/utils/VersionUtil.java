/*
 * Static helpers that report the app's version name from PackageManager and the device model and
 * brand from android.os.Build.
 */
package com.sytenia.mactive.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtil {

    public static String PKG_NAME = "com.micro.active";

    /**
     * 获取应用当前版本名称
     */
    public static String getVerName(Context context)
    {
        // Stays empty when the package lookup throws NameNotFoundException, so callers get ""
        // instead of an exception.
        String verName = "";
        try {
            verName = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return verName;
    }


    /**
     * 获取当前手机型号
     *
     * @return 手机型号
     */
    public static String getSystemModel()
    {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand(){
        return Build.BRAND;
    }
}
