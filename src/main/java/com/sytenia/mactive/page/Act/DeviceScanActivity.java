/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.sytenia.mactive.page.Act;

public class DeviceScanActivity extends BaseActivity {
}
