/*
 * Shows a full-width, non-cancellable countdown that displays 3, 2, 1 and GO, then closes and
 * calls an end callback. onCreate sets num to 4, resets the static counters and starts the text
 * animation with a ReStartAnimationListener. That listener's onAnimationEnd advances the count and
 * replays the animation until the sequence ends. set_EndCB must be called before the countdown
 * finishes, because the end callback is invoked without a null check.
 */
package com.sytenia.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.evdeno.tjdL4.R;

public class Count_downDialog extends Dialog implements View.OnClickListener{
    private Activity context;
    public int num;     //倒计时计数
    private SharedPreferenceUtil sharedPreferenceUtil;

    private String title;
    private TextView tv_tick_cnt;

    /**
     * These are static, so every instance shares them; they are reset when a dialog is created
     * and when a countdown finishes.
     */
    static int end_flg = 1;     //完成倒计时标志
    static int tickIndex;       //显示临时记录
    //倒计时结束回调
    Itf_EndCB mItfCB;

    public Count_downDialog(Activity context,String title) {
        super(context,R.style.transparentFrameWindowStyle);
        this.title = title;
        this.context = context;
    }
    public Count_downDialog(Activity context) {
        super(context,R.style.transparentFrameWindowStyle);
        this.context = context;
    }
    public Count_downDialog(Activity context, String title,int type,int volume) {
        super(context,R.style.transparentFrameWindowStyle);
        this.context = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(context);
        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(com.micro.active.R.layout.vw_dlg_tickon, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
        tv_tick_cnt = (TextView) findViewById(com.micro.active.R.id.tv_tick_cnt);
        try{
            num = 4;
        }catch (NumberFormatException e){
            num = 4;
        }

        end_flg = 1;
        tickIndex = 0;
        // The first label is num - 1, so 3 when num is 4.
        tv_tick_cnt.setText(""+(num-1));

        Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),com.micro.active.R.anim.anim_set_tion);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        tv_tick_cnt.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new ReStartAnimationListener());

    }

    public interface Itf_EndCB {
        void endcbFunc(int iType);
    }

    //倒计时结束回调
    public void set_EndCB(Itf_EndCB mCB) {
        mItfCB = mCB;
    }

    @Override
    public void onClick(View v) {

    }
    public void show() {
        super.show();
        // Back presses and outside touches can no longer close the dialog, so it ends only through
        // the animation listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private class  ReStartAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {

            // tickIndex counts plays of the current label: the first end replays the animation,
            // and the second resets tickIndex and advances end_flg, so each label is shown for two
            // runs.
            tickIndex++;
            if(tickIndex>1){
                end_flg++;
                tickIndex = 0;
                // With num at 4, end_flg steps through 2, 3, 4 and 5: 2 and 3 show "2" and "1", 4
                // shows "GO", and 5 falls through to the closing branch.
                if(end_flg == num){
                    tv_tick_cnt.setText("GO");
                    animation.reset();
                    // A fresh listener is attached on each step; the progress lives in the static
                    // counters, not in the listener.
                    animation.setAnimationListener(new ReStartAnimationListener());
                    animation.start();
                }else{
                    if(end_flg<num+1){
                        tv_tick_cnt.setText(""+(num - end_flg));
                        animation.reset();
                        animation.setAnimationListener(new ReStartAnimationListener());
                        animation.start();
                    }else{
                        // The statics return to their start values and the callback receives 0
                        // only after the dialog has been dismissed.
                        dismiss();
                        animation.cancel();
                        end_flg = 1;
                        tickIndex = 0;
                        mItfCB.endcbFunc(0);
                    }
                }
            }else{
                animation.start();
            }

        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
