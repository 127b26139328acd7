package com.evdeno.comm.utils;

import android.os.CountDownTimer;

/** A countdown that tells its listener when the total time has run out. */
public class CDownTimer {

    public interface OnFinishListener {
        void OnEnd();
    }

    private final CountDownTimer timer;
    private OnFinishListener onFinishListener;

    public CDownTimer(long totalMs, long intervalMs) {
        timer = new CountDownTimer(totalMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (onFinishListener != null) {
                    onFinishListener.OnEnd();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
