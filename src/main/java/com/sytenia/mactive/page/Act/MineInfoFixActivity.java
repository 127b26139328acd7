/*
 * Shows and edits the user's profile (name, gender, unit system, time format, height, weight and
 * birthday) and passes some of these settings to a connected watch. update_View reads the values
 * from SharedPreferenceUtil and L4M, fills and saves defaults when needed, then renders every row.
 * Tapping a row opens a dialog, and that dialog's OK callback updates the row's text and saves the
 * value. Height and weight are held in centimetres and kilograms whatever unit is shown; they are
 * converted only for display and for dialog ranges. Each confirmed height or weight change calls
 * UserParaSet to push the step target, height and weight through L4Comm.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.LanguageUtils;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.Birthday_Dialog;
import com.sytenia.views.InputBox_Dialog;
import com.sytenia.views.MakeToast;
import com.sytenia.views.Select_wheelDialog;
import com.sytenia.views.wheel.DialogThree;
import com.sytenia.views.wheel.DialogTwo;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.utils.DateUtils;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class MineInfoFixActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MineInfoActivity";

    private Activity mActivity;

    /**
     * The gender dialog currently open, kept so that GenderDialog can cancel the previous one
     * before building a new one.
     */
    Dialog dialog;

    private TextView tv_Name, tv_gender, tv_unit, tv_height, tv_weight, tv_birthday, tv_time;
    private RelativeLayout rl_Name, rl_gender, rl_unit, rl_height, rl_weight, rl_birthday, rl_time;

    private SharedPreferenceUtil sharedPreferenceUtil;

    /**
     * Filled by update_View. After that, only nameStr is refreshed by an edit; the other dialogs
     * save their values directly without updating these fields.
     */
    public String nameStr, genderStr, unitStr, timeStr, birthdayStr;

    /**
     * CM_TO_IN is rounded to 0.394, so a round trip is not exact: 170 cm becomes 66.98 in, then 67
     * in, and converting back gives 67 / 0.394 = 170.05 cm.
     */
    double LBS_TO_KG = 0.4535924;
    double KG_TO_LBS = 2.2046226;
    double CM_TO_IN = 0.394;
    /**
     * The stored values are always kept in cm and kg, even in IN LB mode; only showHeightWithUnit,
     * showWeightWithUnit and the dialogs convert them.
     */
    double tmpHeightCM = 0.0;
    double tmpWeightKG = 0.0;

    /**
     * mUnit is 1 for "CM KG" and 0 for "IN LB"; mTime is 1 for 24-hour and 0 for 12-hour time.
     * Both are passed as value + 1 to the selection dialogs.
     */
    private int mUnit = 1, mTime = 1;
    /**
     * Gender code used by GenderDialog: "0" is male and "1" is female, matching the values stored
     * through SharedPreferenceUtil.
     */
    String SexStr = null;

    /**
     * Stays null until DialogTime actually changes the format, so confirming without a change
     * before then saves nothing.
     */
    private String TimexStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        initView();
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

        unit_listener();
    }

    /**
     * All views must be bound here before update_View runs, because update_View writes into every
     * TextView.
     */
    public void initView() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);

        findViewById(R.id.btn_left).setOnClickListener(this);

        // 绑定监听布局器们
        rl_Name = findViewById(R.id.rl_Name);
        rl_gender = findViewById(R.id.rl_gender);
        rl_unit = findViewById(R.id.rl_unit);
        rl_time = findViewById(R.id.rl_time);
        rl_height = findViewById(R.id.rl_height);
        rl_weight = findViewById(R.id.rl_weight);
        rl_birthday = findViewById(R.id.rl_birthday);

        // 为布局器绑设置事件监听
        rl_Name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);

        // 绑定文本控件们
        tv_Name = findViewById(R.id.tv_Name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_unit = findViewById(R.id.tv_unit);
        tv_time = findViewById(R.id.tv_time);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        tv_birthday = findViewById(R.id.tv_birthday);

        update_View();
    }

    public void update_View() {
        nameStr = sharedPreferenceUtil.GetUserName();
        genderStr = sharedPreferenceUtil.GetGender();
        unitStr = L4M.GetUserUnit();
        timeStr = sharedPreferenceUtil.GetTime();
        birthdayStr = sharedPreferenceUtil.GetBirthday();
        //shenggao/tizhong
        String shenggao = sharedPreferenceUtil.GetHeightCM();
        // A missing height defaults to 170 cm and a missing weight to 59 kg before parsing;
        // Double.valueOf throws NumberFormatException if the saved text is not numeric.
        if (TextUtils.isEmpty(shenggao)) {
            shenggao = "170";
        }
        tmpHeightCM = Double.valueOf(shenggao);
        String tizhong = sharedPreferenceUtil.GetWeightKG();
        if (TextUtils.isEmpty(tizhong)) {
            tizhong = "59";
        }
        tmpWeightKG = Double.valueOf(tizhong);
        // If any single field is empty, every field is reset to the country defaults and saved,
        // including those that were already set. Height and weight keep the values read above.
        if (nameStr.equals("") || genderStr.equals("") || unitStr.equals("") ||
                timeStr.equals("") || birthdayStr.equals("") || shenggao.equals("") || tizhong.equals("")) {
            // Fill in defaults based on the device's country
            if (DateUtils.get_LocalCountryStr(mActivity).equals("CN")) {
                mUnit = 1;
                nameStr = "user";
                genderStr = "0";
                unitStr = "CM KG";
                timeStr = "24";
            } else {
                mUnit = 0;
                nameStr = "user";
                genderStr = "0";
                unitStr = "IN LB";
                timeStr = "12";
            }
            // This generated date is recognised again below and shown as "1990-1-1".
            birthdayStr = DateUtils.getDateto01();
            sharedPreferenceUtil.SaveUserName(nameStr);
            sharedPreferenceUtil.SaveGender(genderStr);
            L4M.SaveUserUnit(unitStr);
            sharedPreferenceUtil.SaveTime(timeStr);
            sharedPreferenceUtil.SaveBirthday(birthdayStr);
            sharedPreferenceUtil.SaveHeightCM(shenggao);
            sharedPreferenceUtil.SaveWeightKG(tizhong);
        }

        // The unit mode is recomputed from unitStr whether or not defaults were applied; any text
        // other than exactly "CM KG" selects imperial.
        if (unitStr.equals("CM KG"))
            mUnit = 1;
        else
            mUnit = 0;
        // Only "12" selects the 12-hour format; any other stored value is treated as 24-hour.
        if (timeStr.equals("12")) {
            tv_time.setText(getResources().getString(R.string.strId_time12));
            mTime = 0;
        } else {
            tv_time.setText(getResources().getString(R.string.strId_time24));
            mTime = 1;
        }

        tv_Name.setText(nameStr);
        if (genderStr.equals("0"))
            tv_gender.setText(getResources().getString(R.string.strId_male));
        else
            tv_gender.setText(getResources().getString(R.string.strId_female));

        tv_unit.setText(unitStr);
        TJDLog.log("身高:" + shenggao);
        TJDLog.log("体重:" + tizhong);
        tv_birthday.setText(birthdayStr);

        // This overrides the text set just above: the default date saved by the reset is displayed
        // as "1990-1-1", and any other birthday is shown as stored.
        if (birthdayStr.equals(DateUtils.getDateto01()))
            tv_birthday.setText("1990-1-1");
        else
            tv_birthday.setText(birthdayStr);
        showHeightWithUnit();
        showWeightWithUnit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 布局监听事件的实现
            case R.id.btn_left:
                MineInfoFixActivity.this.finish();
                break;
            case R.id.rl_Name:
                InputNameDialog();
                break;
            case R.id.rl_birthday:
                DialogBirthday();
                break;
            case R.id.rl_gender:
                GenderDialog();
                break;
            case R.id.rl_height:
                DialogHeight();
                break;
            case R.id.rl_time:
                DialogTime();
                break;
            case R.id.rl_unit:
                DialogUnit();
                break;
            case R.id.rl_weight:
                DialogWeight();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is seeded with the text currently shown, and the chosen date string is saved as
     * returned. Unlike height and weight, nothing is sent to the watch here.
     */
    private void DialogBirthday() {
        String str = tv_birthday.getText().toString();
        Birthday_Dialog birthdayDialog = new Birthday_Dialog(mActivity, str);
        birthdayDialog.setOnOKClickListener(new Birthday_Dialog.OnOKClickListener() {
            @Override
            public void click(String str) {
                tv_birthday.setText(str);
                sharedPreferenceUtil.SaveBirthday(str);
            }
        });
        birthdayDialog.show();
    }

    private void DialogWeight() {
        DialogTwo dialogTwo;
        // In pound mode the picker starts at 44 and the current value is passed as an offset from
        // it. For example, 59 kg × 2.2046226 = 130.07, which rounds to 130 lb, giving offset 86;
        // in kilogram mode 59 − 20 gives 39.
        if (mUnit == 0) {//LBS
            int weight1x = (int) Math.round(Double.valueOf(tmpWeightKG * KG_TO_LBS));
            dialogTwo = new DialogTwo(this, getResources().getString(R.string.strId_weight), -1, 44, 562, 0, 0, weight1x - 44, 0, new String[]{
                    "LB",});
        } else {//KG
            int cur = (int) Math.round(Double.valueOf(tmpWeightKG));
            dialogTwo = new DialogTwo(this, getResources().getString(R.string.strId_weight), -1, 20, 255, 0, 0, cur - 20, 0, new String[]{
                    LanguageUtils.getLanguage().startsWith("ru_") ? "кг" : "KG",});
        }
        dialogTwo.setOnOKClickListener(new DialogTwo.OnOKClickListener() {
            @Override
            public void click(int i0, String str0) {
                // The picked number is converted back to kilograms in pound mode, so 130 lb ×
                // 0.4535924 = 58.967 kg. The unrounded value is kept and saved, and the display
                // rounds it to 59.
                if (mUnit == 0) {
                    tmpWeightKG = i0 * LBS_TO_KG;
                } else {
                    tmpWeightKG = i0;
                }

                showWeightWithUnit();
                // The weight is saved as a decimal string through concatenation, which update_View
                // parses back with Double.valueOf.
                sharedPreferenceUtil.SaveWeightKG(tmpWeightKG + "");

                UserParaSet();
            }
        });
        dialogTwo.show();

    }

    private void DialogHeight() {
        if (mUnit == 0) {
            DialogThree dialogThree = new DialogThree(this, getResources().getString(R.string.strId_height));
            // The total inches are rounded, then split into feet and inches. For example, 170 cm *
            // 0.394 = 66.98 in, which rounds to 67 in, giving 5 ft 7 in.
            double heightIN = tmpHeightCM * CM_TO_IN;
            int totalIn = (int) Math.round(heightIN);
            int ft = totalIn / 12;
            int in = totalIn % 12;
            // The feet column is seeded with 0 and 10 and the inches column with 0 and 11, with
            // the values computed above preselected.
            dialogThree.SetCl0(0, 10, ft);
            dialogThree.SetCl1(0, 11, in);
            dialogThree.SetCl2_List(0, new String[]{"IN"});
            dialogThree.SetCl2_ListFt(0, new String[]{"FT"});
            dialogThree.setOnOKClickListener(new DialogThree.OnOKClickListener() {
                @Override
                public void click(int i0, int i1, int i2) {
                    TJDLog.log("result_select_i0:" + i0);
                    TJDLog.log("result_select_i1:" + i1);
                    TJDLog.log("result_select_i2:" + i2);
                    // The height is applied only when i2 is 0. Then feet and inches are recombined
                    // into inches and divided by CM_TO_IN: 5 ft 7 in = 67 in gives 170.05 cm.
                    if (i2 == 0) {
                        tmpHeightCM = (i0 * 12 + i1) / CM_TO_IN;
                        showHeightWithUnit();
                        sharedPreferenceUtil.SaveHeightCM(tmpHeightCM + "");

                        UserParaSet();
                    }
                }
            });
            dialogThree.show();
        } else {
            // The metric picker starts at 44, so a height of 170 cm is passed as offset 126.
            int cur = (int) Math.round(Double.valueOf(tmpHeightCM));
            final DialogTwo mTwo = new DialogTwo(this, getResources().getString(R.string.strId_height), -1, 44, 250, 0, 0, cur - 44, 0, new String[]{
                    LanguageUtils.getLanguage().startsWith("ru_") ? "см" : "CM ",});
            mTwo.setOnOKClickListener(new DialogTwo.OnOKClickListener() {
                @Override
                public void click(int i0, String str0) {
                    TJDLog.log("n:" + i0);

                    tmpHeightCM = i0;
                    showHeightWithUnit();
                    sharedPreferenceUtil.SaveHeightCM(tmpHeightCM + "");

                    UserParaSet();
                }
            });
            mTwo.show();
        }
    }

    private void DialogTime() {
        Select_wheelDialog mDialog = new Select_wheelDialog(this, getResources().getString(R.string.strId_time_sys),
                (mTime + 1),
                getResources().getString(R.string.strId_time12),
                getResources().getString(R.string.strId_time24),
                "");
        mDialog.setOnOKClickListener(new Select_wheelDialog.OnOKClickListener() {
            @Override
            public void click(int n) {
                // rbtn_a means 12-hour and rbtn_b means 24-hour. The watch command is sent and the
                // row updated only when the choice differs from mTime, so re-picking the current
                // format sends nothing.
                switch (n) {
                    case R.id.rbtn_a:
                        if (mTime == 1) {
                            mTime = 0;
                            tv_time.setText(getResources().getString(R.string.strId_time12));
                            TimexStr = "12";
                            L4Comm.TimeSet12();
                        }
                        break;
                    case R.id.rbtn_b:
                        if (mTime == 0) {
                            mTime = 1;
                            tv_time.setText(getResources().getString(R.string.strId_time24));
                            TimexStr = "24";
                            L4Comm.TimeSet24();
                        }
                        break;
                }
                if (TimexStr != null)
                    sharedPreferenceUtil.SaveTime(TimexStr);
            }
        });
        mDialog.show();

    }

    private void DialogUnit() {
        Select_wheelDialog mDialog = new Select_wheelDialog(this, getResources().getString(R.string.strId_unit_sys),
                (mUnit + 1),
                "IN LB",
                "CM KG",
                "");
        // Switching units changes only the display mode. The stored cm and kg values are
        // re-rendered, not converted. The new unit is written to SharedPreferenceUtil and to L4M,
        // which update_View reads from, and then sent to the watch.
        mDialog.setOnOKClickListener(n -> {
            switch (n) {
                case R.id.rbtn_a:
                    if (mUnit == 1) {
                        mUnit = 0;
                        tv_unit.setText("IN LB");

                        showHeightWithUnit();
                        showWeightWithUnit();

                        sharedPreferenceUtil.SaveUnit(tv_unit.getText().toString());
                        L4M.SaveUserUnit(tv_unit.getText().toString());

                        L4Comm.UnitSetINLB();
                    }
                    break;
                case R.id.rbtn_b:
                    if (mUnit == 0) {
                        mUnit = 1;
                        tv_unit.setText("CM KG");

                        showHeightWithUnit();
                        showWeightWithUnit();

                        sharedPreferenceUtil.SaveUnit(tv_unit.getText().toString());
                        L4M.SaveUserUnit(tv_unit.getText().toString());

                        L4Comm.UnitSetCMKG();
                    }
                    break;
            }
        });
        mDialog.show();
    }

    private void InputNameDialog() {
        InputBox_Dialog mDialog = new InputBox_Dialog(this, "", nameStr);
        // The lambda parameter shadows the field, so this.nameStr is needed to update the cached
        // name. Null or empty input leaves everything unchanged.
        mDialog.setOnOKClickListener(nameStr -> {
            if (nameStr == null)
                return;
            if (nameStr.isEmpty())
                return;
            tv_Name.setText(nameStr);
            this.nameStr = nameStr;
            sharedPreferenceUtil.SaveUserName(nameStr);
        });
        mDialog.show();
    }

    /**
     * The dialog is rebuilt on each call. Its window is widened to full width through the layout
     * params that are applied by onWindowAttributesChanged before show.
     */
    private void GenderDialog() {
        if (dialog != null) {
            dialog.cancel();
        }

        View contentView = getLayoutInflater().inflate(R.layout.vw_dialog_gender, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        RadioGroup radioGroup = contentView.findViewById(R.id.rg);
        // The preselection uses the saved gender rather than genderStr. It is applied before the
        // change listener is registered, so this initial check neither saves nor closes the
        // dialog.
        SexStr = sharedPreferenceUtil.GetGender();
        if (SexStr.equals("0")) {
            radioGroup.check(R.id.rbtn_man);
        } else {
            radioGroup.check(R.id.rbtn_woman);
        }
        // Any new selection saves at once and closes the dialog; there is no separate confirm
        // step.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbtn_man:
                    SexStr = "0";
                    tv_gender.setText(getResources().getString(R.string.strId_male));
                    break;
                case R.id.rbtn_woman:
                    SexStr = "1";
                    tv_gender.setText(getResources().getString(R.string.strId_female));
                    break;
            }
            sharedPreferenceUtil.SaveGender(SexStr);
            dialog.cancel();
        });
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends the step target, height and weight to the watch.
     */
    private void UserParaSet() {
        // Saves a country-based unit first if none is stored yet, using the same "CN" rule as
        // update_View.
        if (TextUtils.isEmpty(L4M.GetUserUnit())) {
            L4M.SaveUserUnit(DateUtils.get_LocalCountryStr(mActivity).equals("CN") ? "CM KG" : "IN LB");
        }
        // The watch receives whole numbers, so a stored 58.967 kg is sent as 59 and 170.05 cm as
        // 170.
        int userSenggao = (int) Math.round(tmpHeightCM);
        int userTizhong = (int) Math.round(tmpWeightKG);
        TJDLog.log("设置用户身高:" + userSenggao);
        TJDLog.log("设置用户体重:" + userTizhong);
        String step = sharedPreferenceUtil.getTargetStep();
        // If no step target is stored, 8000 is used and saved before sending.
        if (TextUtils.isEmpty(step)) {
            step = "8000";
            sharedPreferenceUtil.setTargetStep("8000");
        }
        // Only the exact reply "OK" counts as success. Height and weight are already saved locally
        // before this call, so a failure shows the failure toast but does not undo them.
        boolean BSet = L4Comm.TargetStepSet(step, String.valueOf(userSenggao), String.valueOf(userTizhong)).equals("OK");
        if (BSet) {
            sharedPreferenceUtil.setTargetStep(step);
            //Toast
            MakeToast.makeText(getResources().getString(R.string.strId_toast_succ)).show();
        } else {
            MakeToast.makeText(getResources().getString(R.string.strId_toast_fail)).show();
        }
    }

    /**
     * Metric shows rounded centimetres, with the suffix localised for "ru_" languages. Imperial
     * rounds the total inches before splitting: 170 cm gives 67 in, shown as 5'7"ft-in.
     */
    private void showHeightWithUnit() {
        if (mUnit == 1) {//CM
            int height_int = (int) Math.round(Double.valueOf(tmpHeightCM));
            String text = String.format("%d", height_int) + "CM";
            if (LanguageUtils.getLanguage().startsWith("ru_")) {
                text = text.replace("CM", "см");
            }
            tv_height.setText(text);
        } else {
            double heightIN = tmpHeightCM * CM_TO_IN;
            int totalIn = (int) Math.round(heightIN);
            int ft = totalIn / 12;
            int in = totalIn % 12;
            // Locale.US keeps the digits ASCII whatever the device locale.
            String text = String.format(Locale.US, "%d'%d\"ft-in", ft, in);
            tv_height.setText(text);
        }
    }

    /**
     * Kilograms are rounded and shown directly; pounds are converted from the stored kilograms, so
     * 59 kg is shown as 130LB.
     */
    private void showWeightWithUnit() {
        if (mUnit == 1) {
            int weight = (int) Math.round(Double.valueOf(tmpWeightKG));
            String text = String.format(Locale.US, "%d", weight) + "KG";
            if (LanguageUtils.getLanguage().startsWith("ru_")) {
                text = text.replace("KG", "кг");
            }
            tv_weight.setText(text);
        } else {
            int weight = (int) Math.round(Double.valueOf(tmpWeightKG * KG_TO_LBS));
            String text = String.format(Locale.US, "%d", weight) + "LB";
            tv_weight.setText(text);
        }
    }

    private void unit_listener() {
    }
}
