/*
 * Lets the user pick a high and a low blood-pressure value on two scale rulers, shows each pick in
 * a text view, and on confirm sends the pair to the watch through L4Comm.BldPrsCalibr. The confirm
 * button reads the values from the text views, not from the rulers, so every listener that writes
 * those views decides what gets sent. A calibration that succeeds is saved in
 * SharedPreferenceUtil, and onResume reads the saved pair back to preset the rulers the next time
 * the screen opens.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.BaseScaleView;
import com.sytenia.views.HorizontalScaleScrollView;
import com.sytenia.views.MakeToast;
import com.sytenia.views.ScaleRulerView;
import com.cylalia.watch.contrs.L4Comm;

/**
 * 校准血压
 */
public class CalibrateActivity extends BaseActivity implements View.OnClickListener {
    
    public static final String TAG = "CalibrateActivity";

    private Activity mActivity;
    private ScaleRulerView mScaleRulerViewHeight;
    private ScaleRulerView mScaleRulerViewLow;
    private TextView tv_min;
    private TextView tv_max;

    /**
     * Starting value and bounds for the high ruler, used until a saved value replaces the current
     * one in onResume.
     */
    private float mGaoCurrent = 130;
    private float mGaoMax = 200;
    private float mGaoMin = 80;
    
    /**
     * The same for the low ruler; each group is passed to initViewParam in the order current, max,
     * min.
     */
    private float mDiCurrent = 80;
    private float mDiMax = 150;
    private float mDiMin = 40;
    private SharedPreferenceUtil sharedPreferenceUtil;


    private HorizontalScaleScrollView scaleScrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calbrate);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Hpress
        String gaoya = sharedPreferenceUtil.GetHPress();
        if (!TextUtils.isEmpty(gaoya)){
            mGaoCurrent = Integer.valueOf(gaoya);
            tv_max.setText(gaoya);
            mScaleRulerViewHeight.initViewParam(mGaoCurrent, mGaoMax, mGaoMin);
        }
        //Lpress
        String diya = sharedPreferenceUtil.GetLPress();
        if (!TextUtils.isEmpty(diya)){
            mDiCurrent = Integer.valueOf(diya);
            tv_min.setText(diya);
            mScaleRulerViewLow.initViewParam(mDiCurrent, mDiMax, mDiMin);
        }
    }

    public  void init_View() {
        mActivity = this;
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_yellow_bldprs);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_target).setOnClickListener(this);
        tv_max = (TextView) findViewById(R.id.tv_max);
        tv_min = (TextView) findViewById(R.id.tv_min);

        mScaleRulerViewHeight = (ScaleRulerView) findViewById(R.id.scaleWheelView_height);
        mScaleRulerViewHeight.initViewParam(mGaoCurrent, mGaoMax, mGaoMin);
        mScaleRulerViewHeight.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The cast drops the fraction, so 129.7 shows as "129"; this keeps the text a
                // whole number for parseInt in onClick.
                tv_max.setText(""+(int)value);
            }
        });

        mScaleRulerViewLow = (ScaleRulerView) findViewById(R.id.scaleWheelView_low);
        mScaleRulerViewLow.initViewParam(mDiCurrent, mDiMax, mDiMin);
        mScaleRulerViewLow.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                tv_min.setText(""+(int)value);
            }
        });

        // This horizontal scale also writes tv_min, so whichever of it and the low ruler moved
        // last sets the low value sent on confirm; it starts at scale 50.
        scaleScrollView=findViewById(R.id.horizontalScale);
        scaleScrollView.scrollToScale(50);
        scaleScrollView.setOnScrollListener(new BaseScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(int scale) {
                tv_min.setText(scale+"");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_target:
                String maxBld = tv_max.getText().toString();
                String minBld = tv_min.getText().toString();
                // The low value must be strictly below the high one: 120 over 80 goes on to
                // calibration, while 80 over 80 only shows the strId_toast_bldprs message.
                if (Integer.parseInt(minBld)<Integer.parseInt(maxBld)){
                    String result = L4Comm.BldPrsCalibr(maxBld, minBld);
                    // Only an "OK" reply saves both values and closes the screen; any other reply
                    // shows the failure toast and leaves the screen open for another try.
                    if (result.equals("OK")) {
                        MakeToast.makeText(getResources().getString(R.string.strId_toast_succ)).show();
                        sharedPreferenceUtil.SaveHPress(maxBld);
                        sharedPreferenceUtil.SaveLPress(minBld);
                        mActivity.finish();
                    } else {
                        MakeToast.makeText(getResources().getString(R.string.strId_toast_fail)).show();
                    }
                }else {
                    MakeToast.makeText(getResources().getString(R.string.strId_toast_bldprs)).show();
                }
                break;
        }
    }
}
