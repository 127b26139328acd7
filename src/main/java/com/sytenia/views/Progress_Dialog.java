/*
 * Keeps at most one progress dialog at a time in a static field, shown by Start and closed by Stop
 * or by a CDownTimer countdown that begins when the dialog is created. Start builds the dialog
 * through createDialog, which sets the layout, centres the window and starts the timer. The
 * timer's end callback dismisses the dialog and then passes control to the optional end listener.
 * The overridden dismiss cancels the timer, so any path that closes the dialog also stops the
 * countdown.
 */
package com.sytenia.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.micro.active.R;
import com.evdeno.comm.utils.CDownTimer;

public class Progress_Dialog extends Dialog {
    private static Progress_Dialog mProgressDialog = null;
    private static CDownTimer CDTimer = null;
    private static CDownTimer.OnFinishListener  mProgressEndListener = null;
    private Context context;
    private String  ProgressMsgStr = "";

    public Progress_Dialog(Context context, int theme) {
        super(context, theme);
    }

    public static Progress_Dialog createDialog(Context context,int overtime) {
        mProgressDialog = new Progress_Dialog(context, com.evdeno.tjdL4.R.style.transparentFrameWindowStyle);
        mProgressDialog.setContentView(R.layout.vw_dlg_progress);
        mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        initCount(overtime);
        CDTimer.start();
        return mProgressDialog;
    }
    private static void initCount(int overtime){
        // The timer counts down from overtime in steps of 1000. Its finish callback and Stop are
        // the only places that clear the static dialog, which lets the next Start build a new one.
        CDTimer = new CDownTimer(overtime,1000L);
        CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {
            @Override
            public void OnEnd() {
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // The listener is read and the field cleared before it is called, so a listener
                // that calls Start again with a new end listener does not have that new one wiped
                // afterwards.
                CDownTimer.OnFinishListener endListener = mProgressEndListener;
                mProgressEndListener = null;
                if(endListener!= null){
                 endListener.OnEnd();
                }
            }
        });
    }
    private void setEndListener(CDownTimer.OnFinishListener  listener){
        mProgressEndListener = listener;
    }
    public static void Start(Context context, String MsgStr,int overtime) {
        try {
            // When a dialog already exists, the call only shows it again: the new message,
            // overtime and listener are ignored, and the running timer keeps its remaining time.
            if(mProgressDialog == null){
                mProgressDialog = createDialog(context,overtime);
                mProgressDialog.setMessage(MsgStr);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            // A BadTokenException means the window could not be added, so Stop drops the
            // half-built dialog and the next Start creates a fresh one.
            Stop(context, MsgStr);
        }
    }
    public static void Start(Context context, String MsgStr,int overtime,CDownTimer.OnFinishListener  listener) {
        try {
            if(mProgressDialog == null){
                mProgressDialog = createDialog(context,overtime);
                mProgressDialog.setMessage(MsgStr);
                mProgressDialog.setEndListener(listener);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Stop(context, MsgStr);
        }
    }
    public static void Stop(Context context, String MsgStr){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
            mProgressEndListener = null;
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both focus gain and focus loss and starts the frame animation of the progress
        // image's background each time. It returns early once the static dialog has been cleared.
        if(mProgressDialog == null) return;
        ImageView imageView = (ImageView) mProgressDialog.findViewById(R.id.iv_dlg_progress);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    public void setProgressMsg(String MsgStr) {
       this.ProgressMsgStr = MsgStr;
    }

    public Progress_Dialog setMessage(String message) {
        // Looks up the text view on the static instance rather than on this; the two are the same
        // object when called from Start right after createDialog. A null message falls back to the
        // default progress string.
        TextView tv = (TextView) mProgressDialog.findViewById(R.id.tv_dlg_progress);
        if (tv != null) {
            if (message != null)
                tv.setText(message);
            else
                tv.setText(R.string.Vw_ProgressStr_Id);
        }
        return mProgressDialog;
    }
    @Override
    public void dismiss() {
        //先调用系统的方法进行。
        super.dismiss();
        //取消倒计时
        if (CDTimer != null) {
            CDTimer.cancel();
        }
    }
}
