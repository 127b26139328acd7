package com.sytenia.mactive.page.Act;

import com.sytenia.mactive.page.Act.base.CheckPermissionActivity;
import com.sytenia.views.Progress_Dialog;

/**
 * Base of the app's screens: the permission handling of CheckPermissionActivity plus a loading
 * dialog.
 */
public class BaseActivity extends CheckPermissionActivity {
    /** The loading dialog closes itself after this long if nobody cancels it. */
    private static final int DIALOG_OVERTIME_MS = 60 * 1000;
    private boolean dialogShown = false;

    public void showDialog() {
        dialogShown = true;
        Progress_Dialog.Start(this, null, DIALOG_OVERTIME_MS);
    }

    public void cancelDialog() {
        if (dialogShown) {
            dialogShown = false;
            Progress_Dialog.Stop(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        cancelDialog();
        super.onDestroy();
    }
}
