package com.sytenia.mactive.page.Act.bean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Names and icons of installed apps, and the list of apps a user can launch. */
public class ApkInfos {

    public interface OnLoadCallback {
        /** The package names found; the list may be changed by the receiver. */
        void onLoadFinish(List<String> pckList);
    }

    private final PackageManager packageManager;

    public ApkInfos(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /** The app's label, or the package name when it is not installed. */
    public String getAppName(String pkg) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
            return packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    /** The app's icon, or the system's default icon when it is not installed. */
    public Drawable getAppIconByPackageName(String pkg) {
        try {
            return packageManager.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    /**
     * Collects the packages of all launchable apps except this one, each once, and hands them to
     * the callback on the calling thread (callers run this off the UI thread).
     */
    public static void getAllInstalledApkInfo(Context context, OnLoadCallback callback) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(launcher, 0);
        List<String> packages = new ArrayList<>();
        String self = context.getPackageName();
        for (ResolveInfo info : activities) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(self) && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        callback.onLoadFinish(packages);
    }
}
