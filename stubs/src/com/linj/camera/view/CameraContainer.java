// Stand-in for the linj camera view: the camera screen's container. takePicture takes a frame from the
// CameraView, saves it as JPEG under <app files>/<root path>/image/, and then calls the listener on the main
// thread: onTakePictureEnd, onAnimtionEnd(bm, isVertical), onAnimtionEnd(bm, isVertical, file). There is no
// video encoder: stopRecord saves the recording's thumbnail frame under .../video/ and calls the same
// onAnimtionEnd callbacks.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraContainer extends FrameLayout {
    private static final String TAG = "CameraContainer";

    public interface TakePictureListener {
        void onTakePictureEnd(Bitmap bm);

        void onAnimtionEnd(Bitmap bm, boolean isVertical);

        void onAnimtionEnd(Bitmap bm, boolean isVertical, File file);
    }

    private final CameraView mCameraView;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mRootPath = "";
    private boolean mRecording;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraView = new CameraView(context);
        addView(mCameraView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRootPath(String rootPath) {
        mRootPath = rootPath == null ? "" : rootPath;
    }

    public void setFlashMode(CameraView.FlashMode mode) {
        mCameraView.setFlashMode(mode);
    }

    public CameraView.FlashMode getFlashMode() {
        return mCameraView.getFlashMode();
    }

    public void switchCamera() {
        mCameraView.switchCamera();
    }

    public void takePicture(final TakePictureListener listener) {
        final Bitmap bm = mCameraView.takeFrame();
        final File file = save(bm, "image");
        final boolean vertical = bm.getHeight() >= bm.getWidth();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onTakePictureEnd(bm);
                listener.onAnimtionEnd(bm, vertical);
                listener.onAnimtionEnd(bm, vertical, file);
            }
        });
    }

    public boolean startRecord() {
        if (mRecording) return false;
        mRecording = true;
        return true;
    }

    public void stopRecord(final TakePictureListener listener) {
        if (!mRecording) return;
        mRecording = false;
        final Bitmap bm = mCameraView.takeFrame();
        final File file = save(bm, "video");
        final boolean vertical = bm.getHeight() >= bm.getWidth();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onAnimtionEnd(bm, vertical);
                listener.onAnimtionEnd(bm, vertical, file);
            }
        });
    }

    private File save(Bitmap bm, String kind) {
        File base = getContext().getExternalFilesDir(null);
        if (base == null) base = getContext().getFilesDir();
        File dir = new File(new File(base, mRootPath), kind);
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            Log.e(TAG, "saving " + file + " failed", e);
            return null;
        }
        return file;
    }
}
