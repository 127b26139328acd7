/*
 * Shows and edits the user's profile for a linked watch: name, gender, unit system, 12/24-hour
 * clock, birthday, height and weight. initView binds the views and calls update_View, which loads
 * the values from SharedPreferenceUtil and L4M, writes locale-based defaults when any value is
 * blank, and fills the text views. Each row's click opens a dialog whose OK callback updates the
 * view, the matching field and the stored value. Height and weight changes then call UserParaSet,
 * which converts them to centimetres and kilograms and sends them with the step target through
 * L4Comm. The stored height and weight text carries its unit suffix, which every parser strips
 * again.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Handles every row click itself through onClick, so each new row needs both a listener in
 * initView and a case there.
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MineInfoActivity";
    //用户信息保存
    public String nameStr;
    /**
     * "0" means male; any other value is shown as female.
     */
    public String genderStr;
    public String unitStr;
    public String timeStr;
    public String birthdayStr;
    /**
     * Metric form is a number plus "CM" or "см", such as "170CM"; imperial form is feet'inches
     * plus "\"ft-in", such as "5'7\"ft-in".
     */
    public String heightStr;
    /**
     * Metric form is a whole number plus "KG" or "кг"; imperial form is a whole number plus "LB".
     * The parsers use Integer.valueOf, so a decimal value would throw.
     */
    public String weightStr;
    private Activity mActivity;
    private RelativeLayout rl_Name, rl_gender, rl_unit, rl_time, rl_height,rl_weight, rl_birthday;
    private TextView tv_Name, tv_gender, tv_unit, tv_time, tv_height, tv_weight, tv_birthday;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Stays null until DialogTime first flips the mode. After that it keeps the last mode chosen,
     * so a later pick of the current mode saves that same value again.
     */
    private String TimexStr;
    //单位装换公式
    double KG_TO_LBS = 2.2046226;//1KG = 2.2046226LBS
    double LBS_TO_KG = 0.4535924;//1LBS = 0.4535924KG
    double CM_TO_IN = 0.394;//1CM = 0.3937IN;
    double IN_TO_CM = 2.54;//1IN = 2.54CM
    /**
     * FT_TO_MI multiplied by 100 gives 30.48 centimetres per foot, which is how the height
     * conversions below use it.
     */
    double MI_TO_FT = 3.2808399;//1m = 3.2808399ft
    double FT_TO_MI = 0.3048;//1ft = 0.3048m
    double tmpHeightCM = 0;
    double tmpWeightKG = 0;
    /**
     * 1 means "CM KG", 0 means "IN LB". It picks which dialog form and which conversion run. It is
     * passed as mUnit + 1 to the selection dialog, whose options list "IN LB" before "CM KG".
     */
    private int mUnit = 1;
    /**
     * 0 means 12-hour, 1 means 24-hour, in the same order as the time dialog's options.
     */
    private int mTime = 1;
    /**
     * The current gender dialog, kept so that a dialog still open is cancelled before a new one is
     * built.
     */
    Dialog dialog;
    String SexStr = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        // initView must run after setContentView, because it looks up views in that layout.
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
    //初始化所有View
    public void initView() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);
        //配置默认用户信息记录
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
        findViewById(R.id.btn_left).setOnClickListener(this);
        rl_Name = findViewById(R.id.rl_Name);
        rl_gender = findViewById(R.id.rl_gender);
        rl_unit = findViewById(R.id.rl_unit);
        rl_time = findViewById(R.id.rl_time);
        rl_height = findViewById(R.id.rl_height);
        rl_weight = findViewById(R.id.rl_weight);
        rl_birthday = findViewById(R.id.rl_birthday);
        rl_Name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        tv_Name = findViewById(R.id.tv_Name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_unit = findViewById(R.id.tv_unit);
        tv_time = findViewById(R.id.tv_time);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        tv_birthday = findViewById(R.id.tv_birthday);
        //更新 View
        update_View();
    }
    //用户信息更新显示View
    public void update_View() {
        nameStr = sharedPreferenceUtil.GetUserName();
        genderStr = sharedPreferenceUtil.GetGender();
        unitStr = L4M.GetUserUnit();
        timeStr = sharedPreferenceUtil.GetTime();
        birthdayStr = sharedPreferenceUtil.GetBirthday();
        heightStr = sharedPreferenceUtil.GetHeight();
        weightStr = sharedPreferenceUtil.GetWeight();
        TJDLog.log( "heightStr:" + heightStr);
        TJDLog.log( "weightStr:" + weightStr);

        //默认用户信息
        if (nameStr.equals("") || genderStr.equals("") || unitStr.equals("") || timeStr.equals("") || birthdayStr.equals("") || heightStr.equals("") || weightStr.equals("")) {
            // China gets metric defaults; every other country gets imperial ones. 170CM and 5'7"
            // match each other through the conversions in DialogUnit, and so do 59KG and 130LB.
            if (DateUtils.get_LocalCountryStr(mActivity).equals("CN")) {
                mUnit = 1;
                nameStr = "user";
                genderStr = "0";
                unitStr = "CM KG";
                timeStr = "24";
                heightStr = "170CM";
                weightStr = "59KG";
            } else {
                mUnit = 0;
                nameStr = "user";
                genderStr = "0";
                unitStr = "IN LB";
                timeStr = "12";
                heightStr = "5'7\"ft-in";
                weightStr = "130LB";
            }
            // The default birthday comes from DateUtils.getDateto01. The check further down shows
            // "1990-1-1" in its place while the stored value stays the same.
            birthdayStr = DateUtils.getDateto01();
            sharedPreferenceUtil.SaveUserName(nameStr);
            sharedPreferenceUtil.SaveGender(genderStr);
            L4M.SaveUserUnit(unitStr);
            sharedPreferenceUtil.SaveTime(timeStr);
            sharedPreferenceUtil.SaveBirthday(birthdayStr);
            sharedPreferenceUtil.SaveHeight(heightStr);
            sharedPreferenceUtil.SaveWeight(weightStr);
        }

        // Any unit string other than exactly "CM KG" is treated as imperial.
        if (unitStr.equals("CM KG")) {
            mUnit = 1;
        } else {
            mUnit = 0;
        }
        // Any value other than "12" is treated as 24-hour.
        if (timeStr.equals("12")) {
            tv_time.setText(getResources().getString(R.string.strId_time12));
            mTime = 0;
        } else {
            tv_time.setText(getResources().getString(R.string.strId_time24));
            mTime = 1;
        }

        tv_Name.setText(nameStr);
        if (genderStr.equals("0")) {
            tv_gender.setText(getResources().getString(R.string.strId_male));
        } else {
            tv_gender.setText(getResources().getString(R.string.strId_female));
        }

        tv_unit.setText(unitStr);
        TJDLog.log("身高:" + heightStr);
        TJDLog.log("体重:" + weightStr);
        if (mUnit == 1) {
            // In a Russian locale the stored Latin suffixes are shown in Cyrillic. Otherwise
            // Cyrillic suffixes are shown in Latin, so the shown text can differ from the stored
            // string.
            if (LanguageUtils.getLanguage().startsWith("ru_")){
                //俄语处理
                tv_height.setText(heightStr.replace("CM", "см"));
                tv_weight.setText(weightStr.replace("KG", "кг"));
            }else{
                tv_height.setText(heightStr.replace("см", "CM"));
                tv_weight.setText(weightStr.replace("кг", "KG"));
            }
            // Strips either suffix from the shown height; "170см" becomes 170.0. Double.valueOf
            // throws NumberFormatException if the stored height is not a plain number after
            // stripping.
            tmpHeightCM = Double.valueOf(tv_height.getText().toString().replace("CM", "").replace("см", "").replace("\"ft-in", ""));
        } else {
            tv_height.setText(heightStr.replace("см", "CM"));
            tv_weight.setText(weightStr.replace("кг", "KG"));
        }

        tv_birthday.setText(birthdayStr);
        // Matching the default date means the user never set a birthday, so a fixed placeholder is
        // shown. The dialog is still seeded with this shown text.
        if (birthdayStr.equals(DateUtils.getDateto01())) {
            tv_birthday.setText("1990-1-1");
        } else {
            tv_birthday.setText(birthdayStr);
        }
    }
    //点击响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.rl_Name:
                InputNameDialog();
                break;
            case R.id.rl_gender:
                GenderDialog();
                break;
            case R.id.rl_unit:
                DialogUnit();
                break;
            case R.id.rl_time:
                DialogTime();
                break;
            case R.id.rl_height:
                DialogHeight();
                break;
            case R.id.rl_weight:
                DialogWeight();
                break;
            case R.id.rl_birthday:
                DialogBirthday();
                break;
            default:
                break;
        }
    }
    //用户生日设置对话框
    private void DialogBirthday() {
        String st = tv_birthday.getText().toString();
        // The birthday is only saved locally; UserParaSet sends only the step target, height and
        // weight.
        Birthday_Dialog mDialog = new Birthday_Dialog(mActivity, st);
        mDialog.setOnOKClickListener(new Birthday_Dialog.OnOKClickListener() {
            @Override
            public void click(String s) {
                tv_birthday.setText(s);
                sharedPreferenceUtil.SaveBirthday(s);
            }
        });
        mDialog.show();
    }

    //用户体重设置对话框
    private void DialogWeight() {
        DialogTwo mDialog;
        int p;
        if (mUnit == 0) {
            // Strips any suffix before parsing, so "130LB" gives 130. The wheel gets p - 44 as its
            // starting offset, which is 86 for 130LB.
            p = Integer.valueOf(tv_weight.getText().toString().replace("KG", "").replace("кг", "").replace("LB", ""));
            mDialog = new DialogTwo(this, getResources().getString(R.string.strId_weight), -1, 44, 562, 0, 0, p - 44, 0, new String[]{"LB"});
        } else {
            // The same parse serves metric weights. The offset is taken from 20, so 59KG gives 39.
            p = Integer.valueOf(tv_weight.getText().toString().replace("KG", "").replace("кг", "").replace("LB", ""));
            String unit = "KG";
            if (LanguageUtils.getLanguage().startsWith("ru_")){
                //俄语伪装
                unit = "кг";
            }
            mDialog = new DialogTwo(this, getResources().getString(R.string.strId_weight), -1, 20, 255, 0, 0, p - 20, 0, new String[]{unit});
        }

        // ch is the picked weight. It is stored with the suffix for the current unit, and in
        // metric the suffix follows the locale.
        mDialog.setOnOKClickListener(new DialogTwo.OnOKClickListener() {
            @Override
            public void click(int ch, String st) {
                if (mUnit == 0) {
                    tv_weight.setText(ch + "LB");
                } else {
                    tv_weight.setText(ch + "KG");
                    if (LanguageUtils.getLanguage().startsWith("ru_")){
                        //俄语伪装
                        tv_weight.setText(ch + "кг");
                    }
                }

                // weightStr must follow the new value, because DialogUnit converts weightStr and
                // not the stored preference.
                weightStr = tv_weight.getText().toString().trim();
                sharedPreferenceUtil.SaveWeight(tv_weight.getText().toString());
                // Runs after SaveWeight, because UserParaSet reads the weight back from storage.
                UserParaSet();

            }
        });
        mDialog.show();
    }

    //用户身高设置对话框
    private void DialogHeight() {
        DialogTwo mDialog;
        if (mUnit == 0) {
            // Imperial heights use a three-column picker. "5'7\"ft-in" is stripped to "5'7" and
            // split on the apostrophe into feet 5 and inches 7. Text without an apostrophe would
            // leave tmp_height[1] out of range.
            DialogThree mDialog1 = new DialogThree(this, getResources().getString(R.string.strId_height));
            String[] tmp_height = tv_height.getText().toString().replace("CM", "").replace("см", "").replace("\"ft-in", "").split("'");
            int ft = Integer.valueOf(tmp_height[0]);
            int in = Integer.valueOf(tmp_height[1]);
            mDialog1.SetCl0(0, 10, ft);
            mDialog1.SetCl1(0, 11, in);
            mDialog1.SetCl2_List(0, new String[]{"IN"});
            mDialog1.SetCl2_ListFt(0, new String[]{"FT"});
            mDialog1.setOnOKClickListener(new DialogThree.OnOKClickListener() {
                @Override
                public void click(int FT, int IN, int UNIT) {
                    // The new height is applied only when the third column reports 0, the single
                    // "IN" entry given to it.
                    if (UNIT == 0) {
                        tv_height.setText(FT + "'" + IN + "\"ft-in");
                        heightStr = tv_height.getText().toString().trim();
                        sharedPreferenceUtil.SaveHeight(tv_height.getText().toString());
                        UserParaSet();
                    }
                }
            });
            mDialog1.show();
        } else {
            // Metric height starts the wheel at height - 44, so 170CM gives offset 126. The "CM "
            // label has a trailing space, but the saved text uses "CM" with none.
            double height = Double.valueOf(tv_height.getText().toString().replace("CM", "").replace("см", "").replace("\"ft-in", ""));
            String unit="CM ";
            if (LanguageUtils.getLanguage().startsWith("ru_")){
                //俄语伪装
                unit="см";
            }
            mDialog = new DialogTwo(this, getResources().getString(R.string.strId_height), -1, 44, 250, 0, 0, (int) (height - 44), 0, new String[]{unit});
            mDialog.setOnOKClickListener(new DialogTwo.OnOKClickListener() {
                @Override
                public void click(int ch, String st) {
                    // The stored text uses the locale's suffix, which both update_View and
                    // UserParaSet can strip.
                    tv_height.setText(ch + "CM");
                    if (LanguageUtils.getLanguage().startsWith("ru_")){
                        //俄语伪装
                        tv_height.setText(ch + "см");
                    }
                    // Keeps heightStr in step for DialogUnit, which converts from heightStr.
                    heightStr = tv_height.getText().toString().trim();
                    sharedPreferenceUtil.SaveHeight(tv_height.getText().toString());
                    UserParaSet();
                }
            });
            mDialog.show();
        }
    }
    //用户时间格式设置对话框
    private void DialogTime() {
        // mTime + 1 preselects the current mode: 1 for 12-hour, 2 for 24-hour.
        Select_wheelDialog wdialog = new Select_wheelDialog(this,
                getResources().getString(R.string.strId_time_sys), mTime + 1, getResources().getString(R.string.strId_time12),
                getResources().getString(R.string.strId_time24), "");
        wdialog.setOnOKClickListener(new Select_wheelDialog.OnOKClickListener() {
            @Override
            public void click(int id) {
                // TimexStr changes only when the mode flips. Picking the current mode before any
                // change leaves the saved mode as it is.
                switch (id) {
                    // rbtn_a is 12-hour and rbtn_b is 24-hour. Each case tells the watch through
                    // L4Comm only when the mode actually changes.
                    case R.id.rbtn_a:
                        if (mTime == 1) {
                            mTime = 0;
                            tv_time.setText(getResources().getString(R.string.strId_time12));
                            TimexStr = "12";
                            //12/24时间模式设置
                            L4Comm.TimeSet12();
                        }
                        break;
                    case R.id.rbtn_b:
                        if (mTime == 0) {
                            mTime = 1;
                            tv_time.setText(getResources().getString(R.string.strId_time24));
                            TimexStr = "24";
                            //12/24时间模式设置
                            L4Comm.TimeSet24();
                        }
                        break;
                }
                // The value is saved after the switch, so both branches share one save.
                if (TimexStr != null)
                    sharedPreferenceUtil.SaveTime(TimexStr);
            }
        });
        wdialog.show();
    }
    //单位设置对话框
    private void DialogUnit() {
        // Work is done only when the pick differs from mUnit. Converting from heightStr and
        // weightStr requires both to already be in the old unit's form.
        Select_wheelDialog unit_dialog = new Select_wheelDialog(this, getResources().getString(R.string.strId_unit_sys), mUnit + 1, "IN LB", "CM KG", "");
        unit_dialog.setOnOKClickListener(new Select_wheelDialog.OnOKClickListener() {
            @Override
            public void click(int id) {
                switch (id) {
                    case R.id.rbtn_a:
                        if (mUnit == 1) {
                            mUnit = 0;
                            tv_unit.setText("IN LB");
                            // Metric to imperial rounds to whole inches. 170CM × 0.394 = 66.98 in,
                            // rounded to 67, giving 5 ft and 7 in, shown as 5'7"ft-in.
                            // Integer.valueOf requires the stripped height to be a whole number.
                            double tmp = Math.round(Integer.valueOf(heightStr.replace("CM", "").replace("см", "").replace("\"ft-in", "")) * CM_TO_IN);
                            // With tmp = 67, ft = 5 and in = 67 - 60 = 7.
                            int ft = (int) (tmp / 12);
                            int in = (int) (tmp - (ft * 12));
                            tv_height.setText(ft + "'" + in + "\"ft-in");
                            heightStr = tv_height.getText().toString();
                            // 59KG × 2.2046226 = 130.07, rounded to 130LB.
                            tmp = Integer.valueOf(weightStr.replace("KG", "").replace("кг", "").replace("LB", "")) * KG_TO_LBS;
                            tv_weight.setText(Math.round(tmp) + "LB");
                            weightStr = tv_weight.getText().toString();
                            // The unit is written both to SharedPreferenceUtil and to L4M, and
                            // update_View reads it from L4M. This path does not call UserParaSet;
                            // the watch is only told the new unit through L4Comm.
                            sharedPreferenceUtil.SaveUnit(tv_unit.getText().toString());
                            sharedPreferenceUtil.SaveHeight(tv_height.getText().toString());
                            sharedPreferenceUtil.SaveWeight(tv_weight.getText().toString());
                            L4M.SaveUserUnit(tv_unit.getText().toString());
                            //单位设置
                            L4Comm.UnitSetINLB();
                        }
                        break;
                    case R.id.rbtn_b:
                        if (mUnit == 0) {
                            mUnit = 1;
                            tv_unit.setText("CM KG");
                            // Expects imperial text such as "5'7\"ft-in", which is stripped and
                            // split into ["5", "7"].
                            String[] tmp_height = heightStr.replace("CM", "").replace("см", "").replace("\"ft-in", "").split("'");
                            int ft = Integer.valueOf(tmp_height[0]);
                            int in = Integer.valueOf(tmp_height[1]);
                            // Imperial to metric also rounds. 5'7" gives 170.18, shown as
                            // 170CM, matching the rounded value UserParaSet
                            // sends.
                            int cm_Data = (int) Math.round(ft * FT_TO_MI * 100 + in * IN_TO_CM);
                            tv_height.setText(cm_Data + "CM");
                            if (LanguageUtils.getLanguage().startsWith("ru_")){
                                //俄语伪装
                                tv_height.setText(cm_Data + "см");
                            }
                            heightStr = tv_height.getText().toString();
                            // 130LB × 0.4535924 = 58.97, rounded here to 59KG, as UserParaSet
                            // rounds the same pounds to 59.
                            double tmp = Integer.valueOf(weightStr.replace("KG", "").replace("кг", "").replace("LB", "")) * LBS_TO_KG;
                            tv_weight.setText(Math.round(tmp) + "KG");
                            if (LanguageUtils.getLanguage().startsWith("ru_")){
                                //俄语伪装
                                tv_weight.setText(Math.round(tmp) + "кг");
                            }
                            weightStr = tv_weight.getText().toString();
                            sharedPreferenceUtil.SaveUnit(tv_unit.getText().toString());
                            sharedPreferenceUtil.SaveHeight(tv_height.getText().toString());
                            sharedPreferenceUtil.SaveWeight(tv_weight.getText().toString());
                            L4M.SaveUserUnit(tv_unit.getText().toString());
                            //单位设置
                            L4Comm.UnitSetCMKG();
                        }
                        break;
                }
            }
        });
        unit_dialog.show();
    }

    //用户名设置对话框
    private void InputNameDialog() {
        // The dialog is seeded with the current name. A null or empty result leaves the name as it
        // is.
        InputBox_Dialog mDialog = new InputBox_Dialog(this, "", nameStr);
        mDialog.setOnOKClickListener(new InputBox_Dialog.OnOKClickListener() {
            @Override
            public void click(String st) {

                if (st == null) {
                    return;
                }
                if (st.isEmpty()) {
                    return;
                }
                tv_Name.setText(st);
                nameStr = st;
                sharedPreferenceUtil.SaveUserName(st);
            }
        });
        mDialog.show();
    }

    //用户性别设置对话框
    private void GenderDialog() {
        // Cancelling first keeps only one gender dialog open if the row is tapped again.
        if (dialog != null) {
            dialog.cancel();
        }
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.vw_dialog_gender, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // The dialog spans the full width and only its content height; the same sizes are applied
        // to the window attributes below.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg);
        // The initial check comes from storage, not from genderStr, so it reflects the last saved
        // choice.
        SexStr = sharedPreferenceUtil.GetGender();
        if (SexStr.equals("0")) {
            rg.check(R.id.rbtn_man);
        } else {
            rg.check(R.id.rbtn_woman);
        }
        // Picking either button saves the gender at once and closes the dialog; there is no
        // separate OK step.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
            }
        });
        // Applies the full-width, wrap-height attributes set above before the dialog is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Reads height, weight and unit back from storage, so callers must save first. It converts
     * them to whole centimetres and kilograms and sends them with the step target. If no unit is
     * stored, the locale default is used and saved.
     */
    private void UserParaSet() {
        String unit = L4M.GetUserUnit();
        String userH = sharedPreferenceUtil.GetHeight();
        String userW = sharedPreferenceUtil.GetWeight();
        if (TextUtils.isEmpty(unit)) {
            if (DateUtils.get_LocalCountryStr(mActivity).equals("CN")) {
                unit = "CM KG";
                L4M.SaveUserUnit(unit);
            } else {
                unit = "IN LB";
                L4M.SaveUserUnit(unit);
            }
        }
        // These defaults are sent when the stored height or weight is blank.
        int height = 170;
        int weight = 60;
        if (unit.equals("IN LB")) {
            if (!TextUtils.isEmpty(userH)) {
                // For "5'7\"ft-in" this gives 5 × 30.48 + 7 × 2.54 = 170.18, which rounds to 170.
                String[] tmp_height = userH.replace("\"ft-in", "").replace("CM", "").replace("см", "").split("'");
                int ft = Integer.valueOf(tmp_height[0]);
                int in = Integer.valueOf(tmp_height[1]);
                double temp = ft * FT_TO_MI * 100 + in * IN_TO_CM;
                TJDLog.log("temp:" + temp + "////" + Math.round(temp));
                height = (int) Math.round(temp);
            }

            if (!TextUtils.isEmpty(userW)) {
                // For 130LB this gives 130 × 0.4535924 = 58.97, which rounds to 59.
                double w = Integer.valueOf(userW.replace("LB", "").replace("KG", "").replace("кг", "")) * LBS_TO_KG;
                weight = (int) Math.round(w);
            }
        } else {
            if (!TextUtils.isEmpty(userH)) {
                // Metric text drops its last two characters, so "170CM" and "170см" both give 170.
                // This relies on every metric suffix being two characters long.
                height = Integer.parseInt(userH.substring(0, userH.length() - 2));
            }
            if (!TextUtils.isEmpty(userW)) {
                weight = Integer.parseInt(userW.substring(0, userW.length() - 2));
            }
        }
        // A missing step target defaults to 8000 and is saved before it is sent.
        String target_step = sharedPreferenceUtil.getTargetStep();
        if (TextUtils.isEmpty(target_step)) {
            target_step = "8000";
            sharedPreferenceUtil.setTargetStep(target_step);
        }
        //用户参数信息设置
        String result = L4Comm.TargetStepSet(target_step, String.valueOf(height), String.valueOf(weight));
        // The target is saved again and success is shown only when L4Comm reports "OK"; any other
        // result shows the failure toast.
        if (result.equals("OK")) {
            sharedPreferenceUtil.setTargetStep(target_step);
            MakeToast.makeText(getResources().getString(R.string.strId_toast_succ)).show();
        } else {
            MakeToast.makeText(getResources().getString(R.string.strId_toast_fail)).show();
        }
    }

    private void unit_listener() {
    }

}
