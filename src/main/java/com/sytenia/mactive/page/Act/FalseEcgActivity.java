/*
 * Runs an ECG measurement screen: a tap on the start area asks the watch library to begin ECG.
 * Once the device reports it opened, samples loaded from a local file are fed one at a time into
 * an EcgSurfaceView while a one-second timer counts down from 38. handler, handlerSend and the
 * Runnables checkTimeOut and sendLater form the sample loop, and mHandlerUi shows the countdown.
 * unconfigure_View resets both and runs on stop, destroy, countdown end and device close. While a
 * run is active, back navigation is refused with a toast.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.IOUtils;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.MakeToast;
import com.sytenia.views.ecg.EcgSurfaceView;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.utils.DateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FalseEcgActivity extends BaseActivity  implements View.OnClickListener {
    public static final String TAG = "FalseEcgActivity";
    private Activity mActivity;
    private ImageButton btn_right;
    private TextView tv_date,tv_start,tv_num;
    private RelativeLayout rl_start,rl_ecg;
    /**
     * 0 while a run feeds samples, 1 otherwise; message 1 of handler draws only when it is 0, so
     * setting 1 halts drawing.
     */
    private int mEcgFlag = 1;
    private EcgSurfaceView mSurfaceView;

    private int mCountdown = 0;
    /**
     * Samples read in init_View; it stays null if reading fails, and the sample loop reads its
     * length.
     */
    private int mPolyData[];
    private int run_current = 38;
    private int allCurrent = 38;
    private long lastClickTime;
    private Timer timer;
    private TimerTask task;
    /**
     * Only while true does a start tap send the start command; it is cleared when the device
     * confirms ECG opened.
     */
    boolean isStart = true;
    /**
     * False during a run; the back key and left button finish the activity only when it is true.
     */
    private boolean isEcg = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_false_ecg);
        init_View();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unconfigure_View();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unconfigure_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    public void init_View(){
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_yellow_ecg);
        findViewById(R.id.btn_left).setOnClickListener(this);
        btn_right = (ImageButton)findViewById(R.id.btn_right);
        tv_date = (TextView)findViewById(R.id.tv_datezh);
        tv_date.setText(DateUtils.getDateto01());
        tv_start = (TextView)findViewById(R.id.tv_start);
        tv_num = (TextView)findViewById(R.id.tv_num);
        mSurfaceView = (EcgSurfaceView)findViewById(R.id.surface_view_ecg);
        rl_start = (RelativeLayout)findViewById(R.id.rl_start);
        rl_ecg = (RelativeLayout)findViewById(R.id.rl_ecg);
        rl_start.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        try {
            mPolyData = IOUtils.intFileTOData(mActivity);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds a daemon Timer whose task posts message 1 to mHandlerUi every period ms, so countdown
     * ticks reach the main thread. It does nothing when a timer already exists, so repeated calls
     * don't add ticks.
     */
    private void startTimer(long delay, long period) {
        if (timer == null) {
            timer = new Timer(true);
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Log.e(TAG, "msgnum---"+" 0");
                        mHandlerUi.sendEmptyMessage(1);

                    }
                };
                timer.schedule(task, delay, period);
            }
        }
    }

    /**
     * Guarded by task, which startTimer creates together with timer; both are nulled so the next
     * startTimer builds fresh ones.
     */
    private void stopTimer(){
        if(task != null){
            task.cancel();
            task = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * sendIndex is the next sample position; timing (0 ms) delays sendLater and timeOut (10 ms)
     * delays the next check, so roughly one sample is drawn per 10 ms.
     */
    int sendIndex = 0;
    int timeOut = 10;
    int timing = 0;

    Handler handlerSend = new Handler();
    /**
     * Message 0 starts the loop at index 1, so mPolyData[0] is never drawn. Message 1 drops
     * pending work on this handler, draws mPolyData[sendIndex] and posts sendLater, which posts
     * checkTimeOut, which sends message 1 again. With 500 samples it draws 1 through 499;
     * sendLater then raises sendIndex to 500, checkTimeOut still passes (500 <= 500), and message
     * 1 fails its bounds test and stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                sendIndex = 0;
                sendIndex++;
                handler.postDelayed(checkTimeOut, timing);
            } else if (msg.what == 1) {
                handler.removeCallbacksAndMessages(null);
                if(sendIndex < mPolyData.length && mEcgFlag == 0) {
                    mSurfaceView.setData(mPolyData[sendIndex]);
                    handlerSend.postDelayed(sendLater, timing);
                }
            }
        }
    };
    /**
     * Once Stop_Ecg_Data resets sendIndex to 0, this test fails and the chain ends.
     */
    Runnable checkTimeOut = new Runnable() {
        @Override
        public void run() {
            if(sendIndex > 0 && sendIndex <= mPolyData.length) {
                handler.sendEmptyMessage(1);
            }
        }
    };
    Runnable sendLater = new Runnable() {
        @Override
        public void run() {
            if (sendIndex < mPolyData.length) {
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            }
        }
    };

    /**
     * ecg_test_st goes from 0 to 1 here and back to 0 only when the run is reset, so a repeated
     * device confirmation during a run is ignored. It locks back navigation, then starts the
     * drawing thread, the sample loop and a countdown whose first tick is immediate.
     */
    private void Start_Ecg_Data(){
        if(ecg_test_st != 0){
            return;
        }

        if(0 == ecg_test_st ){
            isEcg = false;
            mEcgFlag = 0;
            ecg_test_st = 1;
            handler.sendEmptyMessage(0);
            mSurfaceView.startThread();
            startTimer(0, 1000);
        }
    }

    /**
     * Clears queued work on all three handlers so no loop step or tick runs later; the timer
     * itself is stopped by unconfigure_View.
     */
    private void Stop_Ecg_Data(){
        mEcgFlag = 1;
        sendIndex = 0;
        mSurfaceView.stopThread();
        isEcg = true;

        handlerSend.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        mHandlerUi.removeCallbacksAndMessages(null);
    }

    /**
     * Each step also works when no run is active: stopTimer checks for a task, and clearing empty
     * handler queues does nothing.
     */
    public void unconfigure_View(){
        tv_start.setText(getResources().getString(R.string.strId_start_survey));
        ecg_test_st = 0;
        TestTimer.cancel();
        timeCount = 0;
        stopTimer();
        run_current = allCurrent;
        Stop_Ecg_Data();
    }

    int ecg_test_st = 0;
    int timeCount = 0;
    Timer TestTimer = new Timer();
    /**
     * Each tick formats run_current as zero-padded minutes and seconds, for example 38 gives
     * "00:38s" and 75 gives m=1, s=15, "01:15s", then decrements it. From 38 the display runs down
     * to 0 over 39 ticks; the next tick resets the text and calls unconfigure_View.
     */
    private Handler mHandlerUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(run_current>=0){
                        String msgnum="";
                        int s =run_current%60;
                        int m = (run_current/60);
                        if(m > 9) {
                            msgnum = m + ":";
                        } else {
                            msgnum = "0" + m + ":";
                        }
                        if(s > 9) {
                            msgnum += s;
                        } else {
                            msgnum += "0" + s;
                        }
                        tv_num.setText(msgnum+"s");
                        --run_current;
                        tv_start.setText(getResources().getString(R.string.strId_measuring));
                    }else {
                        ecg_test_st = 0;
                        tv_start.setText(getResources().getString(R.string.strId_start_survey));
                        run_current = allCurrent;
                        tv_num.setText(run_current+"s");
                        unconfigure_View();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The screen finishes after launching, so it leaves the back stack.
     */
    private void intentEcgHis(){
        Intent intent = new Intent();
        intent.putExtra("Type","Ecg");
        intent.setClass(mActivity,FalseEcgPulseActivity.class);
        startActivity(intent);
        mActivity.finish();
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.btn_left) {
            if(isEcg){
                mActivity.finish();
            }else {
                MakeToast.makeText(getResources().getString(R.string.strId_ecg_line)).show();
            }
        } else if (id == R.id.btn_right) {
            intent.setClass(mActivity, FalseEcgHisActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_start){
            if(isCameraClick()){
                return;
            }
            if(isStart) {
                String ret = L4Comm.StartEcg();
                L4M.SetResultListener(mBTResultListenr);
                Log.e(TAG, "ret--- "+ret);
            }
        }
    }

    /**
     * lastClickTime is updated even on rejected taps, so taps at 0, 1500 and 3000 ms are accepted,
     * rejected, rejected, because each gap is 1500 ms.
     */
    private boolean isCameraClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < MIN_DELAY_TIME_Camera) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
    private final int MIN_DELAY_TIME_Camera = 2000;

    /**
     * Device replies are moved to the main thread before touching views. Only data "OK" with type
     * "OpenEcgOkaPP" (start a run) or "CloseEcgOkDev" (restore layout, reset, open the pulse
     * screen) is acted on.
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(final String tTypeInfo, final String tStrDat, Object tObject) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if(tTypeInfo.equals("OpenEcgOkaPP") && tStrDat.equals("OK")){
                        btn_right.setVisibility(View.GONE);
                        rl_ecg.setVisibility(View.VISIBLE);
                        isStart = false;
                        Start_Ecg_Data();
                        Log.e(TAG,"OpenEcgOk App");
                    }else if(tTypeInfo.equals("CloseEcgOkDev") && tStrDat.equals("OK")){

                        btn_right.setVisibility(View.VISIBLE);
                        rl_ecg.setVisibility(View.GONE);
                        isStart = true;
                        unconfigure_View();
                        intentEcgHis();
                        Log.e(TAG,"CloseEcgOk Dev");
                    }
                }
            });

        }
};

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(isEcg){
                        mActivity.finish();
                    }else {
                        MakeToast.makeText(getResources().getString(R.string.strId_ecg_line)).show();
                    }
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);
    }



}
