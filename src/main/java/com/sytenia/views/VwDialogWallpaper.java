/*
 * A full-width dialog that shows a wallpaper bitmap and moves a CustomProgressBar between default
 * and downloading states while a push runs. The caller sets the bitmap and OnOKClickListener, then
 * shows the dialog. The start button and the bar both move the state to downloading and notify the
 * listener. The caller then feeds percentages to setProgress; at 100 the dialog dismisses itself.
 * The left button and customProgressBarDefault put the bar back to default and set
 * WallpaperPushManager.pushType to 1.
 */
package com.sytenia.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeno.tjdL4.R;
import com.cylalia.watch.ctrls.WallpaperPushManager;

public class VwDialogWallpaper extends Dialog implements View.OnClickListener {

    private static final String TAG = "VwDialogWallpaper";
    private static final int STATE_DEFAULT = 0x65;
    private static final int STATE_DOWNLOADING = 0x66;
    private static final int STATE_PAUSE = 0x67;
    private static final int STATE_DOWNLOAD_FINISH = 0x68;

    private Activity context;
    private TextView tv_title;
    private CustomProgressBar mCustomProgressBar;
    private TextView mTvSendSize;
    private ImageButton btn_left;
    private Button startBtn;

    /**
     * Holds one of the STATE_ codes. onClick branches on it, and every change is mirrored to the
     * bar through setState.
     */
    private int mStateType;
    private float mProgress;
    private Vw_MyImageView imageView;
    /**
     * Read only in onCreate, so setBitmap must come before the first show to take effect.
     */
    private  Bitmap bitmap=null;

    public VwDialogWallpaper(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(com.micro.active.R.layout.vw_dialog_wallpaper, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(layout, layoutParams);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
        this.setCanceledOnTouchOutside(false);


        tv_title=(TextView)findViewById(R.id.tv_title);

        btn_left = (ImageButton) findViewById(com.micro.active.R.id.btn_left);

        // Cancels from the user's side. It zeroes the progress, writes 1 to the static pushType
        // shared with WallpaperPushManager, and resets the bar before closing.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress=0.0f;
                WallpaperPushManager.pushType=1;
                mStateType = STATE_DEFAULT;
                mCustomProgressBar.setState(mStateType);
                dismiss();
            }
        });

        mTvSendSize = (TextView) findViewById(com.micro.active.R.id.tv_send_size);
        mCustomProgressBar = (CustomProgressBar) findViewById(com.micro.active.R.id.customProgress);
        mCustomProgressBar.setOnClickListener(this);
        // Each onCreate starts in the default state, whatever state an earlier showing ended in.
        mStateType = STATE_DEFAULT;
        mCustomProgressBar.setState(mStateType);

        imageView = (Vw_MyImageView)findViewById(com.micro.active.R.id.image_push);

        startBtn = (Button) findViewById(com.micro.active.R.id.btn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar switches to downloading before the listener runs. setClick only does
                // this when a listener is set. A tap while a push runs would start a second one.
                if (mStateType == STATE_DOWNLOADING) {
                    return;
                }
                setClick();
                if (mOnOKClickListener != null) {
                    mOnOKClickListener.click();
                }
            }
        });

        if(bitmap!=null){
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Moves to downloading only when a listener exists. With none, the state stays default and a
     * later bar tap still takes the default branch.
     */
    public void setClick(){
        if(mOnOKClickListener!=null){
            mStateType = STATE_DOWNLOADING;
            mCustomProgressBar.setState(mStateType);
        }
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap=bitmap;
    }

    /**
     * mTvSendSize is found in onCreate, so calling this before the dialog is created dereferences
     * null.
     */
    public void setmTvSendSize(String s){
        mTvSendSize.setText(s);
    }

    /**
     * Same reset as the left button, but it neither zeroes mProgress nor dismisses.
     */
    public void customProgressBarDefault(){
        WallpaperPushManager.pushType=1;
        mStateType = STATE_DEFAULT;
        mCustomProgressBar.setState(mStateType);
    }

    private OnOKClickListener mOnOKClickListener;

    public void setOnOKClickListener(OnOKClickListener mOnOKClickListener) {
        this.mOnOKClickListener = mOnOKClickListener;
    }

    /**
     * The bar is updated on the calling thread. Only the left button's visibility is posted to the
     * UI thread. Any value of 0 or more hides the left button, and a negative value shows it. A
     * value of 100 or more resets mProgress to 0 and dismisses. Because the posted runnable reads
     * the field later, it may see that 0, which still hides the button.
     */
    public void setProgress(float mProgress) {
        this.mProgress = mProgress;
        mCustomProgressBar.setProgress(mProgress);
        Log.w(TAG, "Progress--->:" + this.mProgress);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(VwDialogWallpaper.this.mProgress>=0.0f){
                    btn_left.setVisibility(View.GONE);
                }else{
                    btn_left.setVisibility(View.VISIBLE);
                }
            }
        });
        if (this.mProgress >= 100.0f) {
            this.mProgress = 0.0f;
            dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // Reached from taps on the progress bar. In the default state it notifies the listener and
        // then moves to downloading even without a listener, unlike the start button. Taps while
        // downloading or paused do nothing. The finish state resets and dismisses.
        switch (mStateType) {
            case STATE_DEFAULT:
                if (mOnOKClickListener != null) {
                    mOnOKClickListener.click();
                }
                mStateType = STATE_DOWNLOADING;
                mCustomProgressBar.setState(mStateType);
                break;
            case STATE_DOWNLOADING:

                break;
            case STATE_PAUSE:

                break;
            case STATE_DOWNLOAD_FINISH:
                mStateType = STATE_DEFAULT;
                mCustomProgressBar.setState(mStateType);
                dismiss();
                break;
        }
    }


    public static interface OnOKClickListener {
        public void click();
    }
}
