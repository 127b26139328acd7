/*
 * Handles "find my phone" alerts and periodic weather sync. Listeners registered with L4M in
 * onCreate react to results. "StartFindAPP" OK starts an 11-second timer, a looping alarm tone
 * with vibration, and an overlay dialog. "StopFindAPP", the timer, the dialog's button or an
 * incoming call ends it, and any dismissal stops the sound through the dismiss listener.
 * loopWeather posts a Syncweather refresh to the main-thread handler at once and then every three
 * hours from a worker thread. Callers bind through MyServiceBinder to reach the instance.
 */
package com.sytenia.mactive.services;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.ctrls.Syncweather;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;

import java.io.IOException;

import libs.tjd_module_base.log.core.TJDLog;

public class IMainService extends Service {

    private static final String TAG = "IMainService";

    private MyServiceBinder mBinder = new MyServiceBinder();
    private Intent intent = new Intent();
    /**
     * Doubles as the worker loop's stop signal; volatile makes the null written by
     * loopWeather(false) visible to that thread.
     */
    private volatile Thread weatherThread;
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String type, String result, Object data) {

        }
    };
    L4M.ResultListenerCallBack mBTResultListenrCallBack = new L4M.ResultListenerCallBack() {
        @Override
        public void onResultCallBack(String type, String result, Object data) {

            // An ERROR/TIMEOUT result hits an empty statement, so it does nothing and skips the
            // other branches.
            if (type.equals("ERROR") && result.equals("TIMEOUT")) ;
            else if (type.equals("StartFindAPP") && result.equals("OK")) {
                Log.i(TAG, "找手机开始CallBack--->");
                update_AlertDialog(true);
            } else if (type.equals("ConnExce") && result.equals("OK")) {

                // 连接功耗异常
                TJDLog.log("连接功耗异常");
                L4Comm.ConnExce();

            } else if (type.equals("StopFindAPP") && result.equals("OK")) {
                Log.i(TAG, "找手机结束CallBack--->");
                update_AlertDialog(false);
            }
        }
    };
    /**
     * Created on the service's main thread with no Looper argument, so its messages run there.
     * Each message with what == 0 builds a new Syncweather and turns it on.
     */
    Handler weatherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Syncweather syncweather = new Syncweather(mContext);
                syncweather.turnON(true);
            }
        }
    };
    // 接收广播，用于更新 界面状态
    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String data = intent.getStringExtra(ICC_Contents.ToUi_D1);
                if (null == data)
                    return;

                if (data != null && data.contains("FindPhone_Ring"))
                {
                    update_AlertDialog(true);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private TelephonyManager mTM = null;
    private MediaPlayer mMediaPlayer = null;
    private Vibrator mVibrator = null;
    private AssetFileDescriptor mRingtoneDescriptor = null;
    /**
     * Loss, whether permanent or transient, only pauses. Gain resumes playback and starts a fresh
     * vibration. A transient gain or failed-request code stops and releases everything.
     */
    AudioManager.OnAudioFocusChangeListener mAudioListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pauseRingAndVib();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    replayRingAndVib();
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    stopRingAndVib();
                    break;
            }
        }
    };
    private static final String RINGTONE_NAME = "music/Alarm_Beep_03.ogg";
    /**
     * An absolute index for STREAM_ALARM passed to setStreamVolume, not a percentage.
     */
    private static final int RING_TONE_VOLUMN = 10;
    /**
     * Used with repeat index 0, so 500 ms off and 500 ms on loops until the vibrator is cancelled.
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};// OFF/ON,
    // OFF/ON,...
    private static IMainService mContext;
    private TextView mDeviceNameView = null;
    private TextView mDeviceStatusView = null;
    /**
     * Stops the alert from the first tick with under 1000 ms left (1500 ms gives 1, 800 ms gives
     * 0), about 10 s into the 11 s window; onFinish also stops it, in case that tick is skipped.
     */
    CountDownTimer timer = new CountDownTimer(11000, 1000) {
        @Override
        public void onTick(long l) {
            if (((int) (l / 1000)) == 0)
                stopFind();
        }

        @Override
        public void onFinish() {
            stopFind();
        }
    };
    private static boolean mIsMServiceActive = false;
    private View mContentView = null;
    /**
     * An incoming ring dismisses the find dialog, and the dismiss listener then stops the alarm
     * tone and vibration.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i(TAG, "PhoneStateListener, new state=" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    break;
            }
        }
    };
    private AlertDialog mAlertDialog = null;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate()---");
        // Must come before init_Alerts, which opens the asset through mContext.
        mContext = this;
        mIsMServiceActive = true;
        init_Alerts();
        // The dialog is built once here; update_AlertDialog dereferences it without a null check,
        // so this must run first.
        init_AlertDialog();
        L4M.SetResultListener(mBTResultListenr);
        L4M.SetResultListenerCallBack(mBTResultListenrCallBack);
        mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()---");
        // Clearing both L4M listeners stops result callbacks from reaching a destroyed service.
        L4M.SetResultListener(null);
        L4M.SetResultListenerCallBack(null);
        if (mTM != null) {
            mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        loopWeather(false);
        // Closes the asset descriptor opened by init_Alerts; it is nulled so a later close is not
        // attempted.
        if (mRingtoneDescriptor != null) {
            try {
                mRingtoneDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRingtoneDescriptor = null;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    /**
     * With enable, one refresh is posted immediately and a worker then sleeps three hours between
     * posts. With disable, the field is nulled first and the thread interrupted, which wakes its
     * sleep so the loop re-checks the field and exits.
     */
    public void loopWeather(boolean enable) {
        if (enable) {
            Message message = new Message();
            message.what = 0;
            if (weatherHandler != null) {
                weatherHandler.sendMessage(message);
            }

            weatherThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (weatherThread != null) {
                        try {
                            Thread.sleep(3 * 60 * 60 * 1000);// 3 hours
                            Message message = new Message();
                            message.what = 0;
                            if (weatherHandler != null) {
                                weatherHandler.sendMessage(message);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            weatherThread.start();
        } else {
            // Copies the thread before nulling the field so the right thread is interrupted after
            // the stop signal is visible.
            Thread thread = weatherThread;
            weatherThread = null;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    private void initReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(ICC_Contents.ToUi);
        // 广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(DataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DataReceiver, filter);
        }
    }

    private void unReceiver() {
        try {
            // unregisterReceiver throws if the receiver was never registered; that exception is
            // swallowed.
            unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }

    void init_Alerts() {
        AssetManager assetMgr = mContext.getAssets();
        try {
            // If the asset cannot be opened, the descriptor stays null and startRingAndVib has no
            // source to play.
            mRingtoneDescriptor = assetMgr.openFd(RINGTONE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly. Both fields are nulled, so a second call does nothing, and audio
     * focus is abandoned only when a player existed.
     */
    private void stopRingAndVib() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(mAudioListener);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * Keeps the prepared player so replay can resume it, but drops the vibrator, so replay must
     * fetch a new one.
     */
    private void pauseRingAndVib() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * Vibration restarts even when no player exists, because it is independent of the mMediaPlayer
     * check.
     */
    private void replayRingAndVib() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_PATTERN, 0);
    }

    private void startRingAndVib() {
        // Releases any earlier player and vibration first, so a second start does not leave an old
        // player looping.
        stopRingAndVib();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mRingtoneDescriptor.getFileDescriptor(), mRingtoneDescriptor.getStartOffset(),
                    mRingtoneDescriptor.getLength());
            mMediaPlayer.setLooping(true);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, RING_TONE_VOLUMN, 0);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopRingAndVib();
                    return false;
                }
            });

            // Synchronous prepare; the player must be prepared before start, and focus is
            // requested only once it is ready.
            mMediaPlayer.prepare();

            // Requests transient focus on the alarm stream; later focus changes go to
            // mAudioListener.
            audioManager.requestAudioFocus(mAudioListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Media Player IllegalStateException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "Media Player IOException");
            e.printStackTrace();
        }
        // Outside the try, so vibration starts even when audio setup threw.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_PATTERN, 0);
    }

    private void init_AlertDialog() {
        mContentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_view, null);

        mDeviceNameView = (TextView) mContentView.findViewById(R.id.device_name);
        mDeviceStatusView = (TextView) mContentView.findViewById(R.id.device_status);

        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopFind();
            }
        };

        // Not cancelable, so Back does not close it; only the negative button, the timer, a stop
        // result or an incoming call do.
        mAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.strId_Find_Alert).setCancelable(false).setView(mContentView)
                .setNegativeButton(R.string.strId_Find_End, cancelButtonListener).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopRingAndVib();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes volume-down and volume-up, so the user cannot
                        // lower the alarm from the dialog.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                            return true;
                        }

                        return false;
                    }
                }).create();

        // A service has no activity window, so the dialog needs an overlay window type. Android O
        // and later require TYPE_APPLICATION_OVERLAY; both types need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        else
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);

        // Wakes the screen and shows the dialog over the lock screen while the alert runs.
        mAlertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    /**
     * Returns is_finding. Starting begins the timer before sound and the dialog. Stopping silences
     * the sound first; the dismiss listener's second stopRingAndVib then finds nothing to release.
     */
    private boolean update_AlertDialog(boolean is_finding) {
        if (is_finding) {
            timer.start();
            startRingAndVib();
            mAlertDialog.show();
        } else {
            stopRingAndVib();
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            return false;
        }

        return true;
    }

    /**
     * Shared by the timer and the Cancel button; the dismiss listener also stops sound, so this
     * works whether or not the dialog is showing.
     */
    private void stopFind() {
        stopRingAndVib();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Hands bound clients the running instance directly, so they must run in the same process.
     */
    public class MyServiceBinder extends Binder {
        public IMainService getService() {
            return IMainService.this;
        }
    }
}
