package com.sytenia.mactive.utils;

import androidx.fragment.app.FragmentActivity;

import libs.tjd_module_base.activity.TjdCheckPermissionActivity;

public class StatusBarUtils {
    /** Colours the window's status bar with the given colour resource. */
    public static void setWindowStatusBarColor(FragmentActivity activity, int colorRes) {
        TjdCheckPermissionActivity.setWindowStatusBarColor(activity, colorRes);
    }
}
