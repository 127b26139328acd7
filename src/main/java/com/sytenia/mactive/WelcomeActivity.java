/*
 * Splash screen that, when privacy has not yet been accepted, shows the privacy dialog after 300
 * ms, and otherwise opens HMainActivity after 1200 ms. Accepting the dialog opens the main screen
 * and declining finishes the activity, while onDestroy cancels the dialog and clears pending
 * handler callbacks.
 */
package com.sytenia.mactive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sytenia.mactive.page.Act.BaseActivity;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.Privacy_Dialog;

public class WelcomeActivity extends BaseActivity {
    /**
     * Posts the delayed actions; it is emptied and nulled in onDestroy, so a pending jump cannot
     * fire after the activity is gone.
     */
    private Handler handler = new Handler();
    private Privacy_Dialog privacy_dialog = null;
    private SharedPreferenceUtil     sharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_white);
        setContentView(R.layout.activity_welcom);
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(WelcomeActivity.this);
        if(!sharedPreferenceUtil.getPrivacyEnable()){
            handler.postDelayed(() -> showPrivacy(), 300);
        }else{
            handler.postDelayed(() -> jumpToMain(), 1200);
        }
    }
    /**
     * Any dialog already showing is cancelled before a new one is built.
     */
    private void showPrivacy() {
        if (privacy_dialog != null) {
            privacy_dialog.cancel();
        }
        privacy_dialog = new Privacy_Dialog(this);
        privacy_dialog.setOnCancelClickListener(() -> finish());
        privacy_dialog.setOnOKClickListener(() -> jumpToMain()
        );
        privacy_dialog.show();
        // The user must press a button, because back presses and outside taps cannot close the
        // dialog.
        privacy_dialog.setCancelable(false);
        privacy_dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (privacy_dialog != null) {
            privacy_dialog.cancel();
            privacy_dialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void jumpToMain() {
        startActivity(new Intent(WelcomeActivity.this, HMainActivity.class));
        // Finishing removes the splash from the back stack, so going back from the main screen
        // does not return here.
        finish();
    }
}
