/*
 * Lets the user choose a daily step target from a fixed list on a PickerView and sends it to the
 * watch together with height and weight. Each onResume runs initSelect, which loads the saved
 * target (storing 8000 when none exists) into stepNum and scrolls the picker to it. Later picks
 * overwrite stepNum through the picker listener. The confirm button then runs UserParaSet to store
 * the target and send it to the device.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.MakeToast;
import com.sytenia.views.PickerView;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class TargetActivity extends BaseActivity implements View.OnClickListener{
    private Activity mActivity;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private PickerView mTarget_pv;
    /**
     * Seventeen targets from 4000 to 20000 in steps of 1000; index 4 is 8000, the default target.
     */
    public static final int[] mTargetData = {
        4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000, 20000
    };
    //单位转换
    double KG_TO_LBS = 2.205;
    double LBS_TO_KG = 0.454;
    double CM_TO_IN = 0.394;
    double IN_TO_CM = 2.54;
    double MI_TO_FT = 3.2808399;
    double FT_TO_MI = 0.3048;
    double CM_TO_FT = 0.0328084;

    private String stepNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        init_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSelect();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A saved value that is not in mTargetData selects no picker row here, but it still becomes
     * stepNum and would be sent unchanged if confirmed.
     */
    private void initSelect(){
        String targetStep = sharedPreferenceUtil.getTargetStep();
        if (!TextUtils.isEmpty(targetStep)) {
            stepNum = targetStep;
        }else{
            stepNum = "8000";
            sharedPreferenceUtil.setTargetStep("8000");
        }
        if (!TextUtils.isEmpty(targetStep)) {
            if (!TextUtils.isEmpty(targetStep) ) {
                for (int i = 0; i < mTargetData.length; i++) {
                    int step = Integer.parseInt(targetStep);
                    if (step == mTargetData[i]) {
                        mTarget_pv.setSelected(i);
                    }
                }
            }
        }else{
            // Index 4 of mTargetData is 8000, matching the default just stored.
            mTarget_pv.setSelected(4);
        }
    }



    public void init_View() {
        mActivity=this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
        /**功能键*/
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_target).setOnClickListener(this);
        //set pickerview
        mTarget_pv = (PickerView) findViewById(R.id.pv_target);
        //设置步数
        Target_step_view();
    }


    /**
     * The picker works with strings, so each target is turned into text and the chosen text is
     * passed on to the device call as is.
     */
    public void Target_step_view() {
        List<String> mTargetStep_int = new ArrayList<>();
        for (int i = 0; i < mTargetData.length; i++) {
            mTargetStep_int.add(mTargetData[i]+"");
        }

        mTarget_pv.setData(mTargetStep_int);
        mTarget_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String content) {
                stepNum = content;
                TJDLog.log("设置目标:"+stepNum);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_left:
                //退出
                finish();
                break;
            case R.id.btn_target:
                UserParaSet();
                break;
        }
    }

    /**
     * If no unit has been saved yet, country "CN" gets "CM KG" and every other country gets "IN
     * LB".
     */
    private void UserParaSet(){
        String userUnit = L4M.GetUserUnit();
        if(TextUtils.isEmpty(userUnit)){
            String currentCountry = DateUtils.get_LocalCountryStr(mActivity);
            L4M.SaveUserUnit(currentCountry.equals("CN") ? "CM KG" : "IN LB");
        }

        // Height 170 cm and weight 59 kg are used unless stored values exist; stored values are
        // rounded, so "172.6" is sent as 173.
        double height = 170;//身高厘米
        double weight = 59;//体重公斤
        String mHeightCm= sharedPreferenceUtil.GetHeightCM();
        String mWeightKg = sharedPreferenceUtil.GetWeightKG();
        if(!TextUtils.isEmpty(mHeightCm))
            height = Double.valueOf(mHeightCm);
        if(!TextUtils.isEmpty(mWeightKg))
            weight = Double.valueOf(mWeightKg);
        int Tall = (int) Math.round(height);
        int Weight = (int) Math.round(weight);
        TJDLog.log("设置用户身高:" + Tall);
        TJDLog.log("设置用户体重:" + Weight);

        // The target is stored before the device call, so it stays saved even when the call
        // doesn't return "OK".
        sharedPreferenceUtil.setTargetStep(stepNum);
        TJDLog.log("stepNum:"+stepNum);
        // Only an exact "OK" reply counts as success and closes the page; any other reply shows
        // the failure toast and leaves the page open.
        if (L4Comm.TargetStepSet(stepNum, String.valueOf(Tall), String.valueOf(Weight)).equals("OK")) {
            sharedPreferenceUtil.setTargetStep(stepNum);
            MakeToast.makeText(getResources().getString(R.string.strId_toast_succ)).show();
            finish();
        } else{
            MakeToast.makeText(getResources().getString(R.string.strId_toast_fail)).show();
        }
    }
}
