package com.sytenia.mactive.adapter;

/** Declared by PermissionSettingsActivity but never used there. */
public class SettingAdapter {
}
