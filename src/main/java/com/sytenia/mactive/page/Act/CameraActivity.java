/*
 * Runs a full-screen camera screen whose shutter can be pressed on screen or triggered from the
 * watch. The watch path goes through openCameraListener, which is registered with BtPPEx_Ctr in
 * onCreate and again on each onResume and cleared in onPause, so remote shots only arrive while
 * the screen is in front. The isCamera flag blocks a second remote shot until the two-argument
 * onAnimtionEnd clears it. The static isCameraClick check spaces out taps on the on-screen shutter
 * and record buttons. A StopCamera request from the watch sets BaseContents.mCamera and closes the
 * screen.
 */
package com.sytenia.mactive.page.Act;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sytenia.mactive.R;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;
import com.cylalia.watch.BaseContents;
import com.cylalia.watch.L4M;
import com.cylalia.watch.ctrls.BtPPEx_Ctr;

import java.io.File;

import libs.tjd_module_base.log.core.TJDLog;

public class CameraActivity extends FragmentActivity implements View.OnClickListener,
        CameraContainer.TakePictureListener {

    public static final String TAG = "CameraActivity";

    private ImageButton mCameraShutterButton;
    private CameraContainer mContainer;
    private String mSaveRoot;
    private ImageView mFlashView;
    private ImageView mSwitchCameraView;
    private ImageButton mRecordShutterButton;
    private Drawable mRecordIdleBackground;
    /**
     * Holds the result of startRecord, so it stays false when recording failed to start.
     */
    private boolean isRecording = false;
    /**
     * Set when a remote shot starts and cleared in onAnimtionEnd; while it is true, further remote
     * triggers are only logged.
     */
    private boolean isCamera;
    private static final int MIN_DELAY_TIME_Camera = 5000;  // 5秒
    /**
     * Static, so the debounce spans every CameraActivity instance; its starting value of zero lets
     * the first tap through.
     */
    private static long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        mContainer = (CameraContainer) findViewById(R.id.container);
        mCameraShutterButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
        mRecordShutterButton = (ImageButton) findViewById(R.id.btn_shutter_record);
        // Saved so stopRecord can restore the idle look after the background is swapped during
        // recording.
        mRecordIdleBackground = mRecordShutterButton.getBackground();
        mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);
        mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
        mCameraShutterButton.setOnClickListener(this);
        mRecordShutterButton.setOnClickListener(this);
        mFlashView.setOnClickListener(this);
        mSwitchCameraView.setOnClickListener(this);
        mSaveRoot = "";
        mContainer.setRootPath(mSaveRoot);
        mContainer.setFlashMode(CameraView.FlashMode.OFF);
        initCamera();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flash_mode:
                // Each press steps the flash mode through the cycle ON, OFF, AUTO, TORCH and back
                // to ON. The icon shows "on" for AUTO and ON and "off" for OFF and TORCH.
                if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    mContainer.setFlashMode(CameraView.FlashMode.OFF);
                    mFlashView.setImageResource(R.drawable.btn_flash_off);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    mFlashView.setImageResource(R.drawable.btn_flash_on);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    mContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    mFlashView.setImageResource(R.drawable.btn_flash_off);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    mContainer.setFlashMode(CameraView.FlashMode.ON);
                    mFlashView.setImageResource(R.drawable.btn_flash_on);
                }
                break;
            case R.id.btn_shutter_camera:
                if (!isCameraClick()){
                    // Stays disabled until onTakePictureEnd turns it back on, so a second capture
                    // cannot start while one is running.
                    mCameraShutterButton.setClickable(false);
                    mContainer.takePicture(this);
                }
                break;
            case R.id.btn_shutter_record:
                if (!isCameraClick()){
                    if (!isRecording) {
                        // The button switches to the shutter drawable only if startRecord reports
                        // success. Stopping passes through the same debounce, so a stop tap less
                        // than five seconds after the start tap is ignored.
                        isRecording = mContainer.startRecord();
                        if (isRecording) {
                            mRecordShutterButton.setBackgroundResource(R.drawable.btn_shutter_camera);
                        }
                    } else {
                        stopRecord();
                    }
                }
                break;
            case R.id.btn_switch_camera:
                mContainer.switchCamera();
                break;
            default:
                break;
        }
    }

    private void stopRecord() {
        mContainer.stopRecord(this);
        isRecording = false;
        mRecordShutterButton.setBackground(mRecordIdleBackground);
    }


    @Override
    public void onTakePictureEnd(Bitmap bm) {
        mCameraShutterButton.setClickable(true);
    }

    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVertical) {
        isCamera = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCamera();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops watch shutter events from reaching the screen while it is in the background;
        // onResume registers the listener again.
        BtPPEx_Ctr.SetCameraListener(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TJDLog.log("取消相机的监听器");
        // Through uninit_camera_BtDev this also sets BaseContents.mCamera.
        uninit_camera_BtDev();
    }



    BtPPEx_Ctr.OpenCameraListener openCameraListener = new BtPPEx_Ctr.OpenCameraListener() {
        @Override
        public void OpenCamera() {
        }

        @Override
        public void StartCamera() {
            //拍照
            if (!isCamera) {
                mCameraShutterButton.setClickable(false);
                mContainer.takePicture(CameraActivity.this);
                isCamera = true;
            }
            Log.i(TAG,"正在拍照--->");
        }
        
        @Override
        public void StopCamera() {
            // Unregisters first so no more watch events reach this screen while it closes.
            BtPPEx_Ctr.SetCameraListener(null);
            uninit_camera_BtDev();
        }
    };

    void init_camera_BtDev() {
        // An ERROR/TIMEOUT result is dropped on the calling thread. Every other result moves to
        // the UI thread, because it touches views and the container. StartCamera/OK shoots just as
        // StartCamera above does, and StopCamera/OK closes the screen.
        L4M.SetResultListener(new L4M.BTResultListenr() {
            @Override
            public void On_Result(final String typeInfo, final String strData, Object btParam) {
                if (typeInfo.equals("ERROR") && strData.equals("TIMEOUT"))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (typeInfo.equals("StartCamera") && strData.equals("OK")) {
                            if (!isCamera) {
                                mCameraShutterButton.setClickable(false);
                                mContainer.takePicture(CameraActivity.this);
                                isCamera = true;
                            }
                            Log.i(TAG,"正在拍照--->");
                        } else if (typeInfo.equals("StopCamera") && strData.equals("OK")) {
                            Log.i(TAG,"结束拍照--->");
                            uninit_camera_BtDev();
                        }
                    }
                });
            }
        });
    }

    void uninit_camera_BtDev() {
        // Each exit route goes through here (watch StopCamera, the L4M stop result and onDestroy),
        // so the flag is set before the screen finishes.
        BaseContents.mCamera = true;
        finish();
    }

    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVertical, File file) {

    }

    public static boolean isCameraClick(){  //防止点击过快
        long currentTime = System.currentTimeMillis();
        // Every call stores its time, even a blocked one. Taps at 10000 ms and 13000 ms are 3000
        // ms apart, under 5000, so the second is blocked; a tap at 16000 ms is also blocked
        // because it is only 3000 ms after the last stored time.
        boolean flag = currentTime - lastClickTime < MIN_DELAY_TIME_Camera;
        lastClickTime = currentTime;
        return flag;
    }

    private void initCamera() {
        // Called from both onCreate and onResume, pairing with the clear in onPause.
        BtPPEx_Ctr.SetCameraListener(openCameraListener);
    }


}
