/*
 * Shows a full-width date picker dialog seeded from a birthday string and reports the chosen date
 * to a registered callback. onCreate fills mYear, mMonth and mDay through initDatePicker, then
 * initialises the picker. The picker's change listener keeps mBirthday as a formatted string. The
 * OK button hands mBirthday to the OnOKClickListener before dismissing, or hands back the original
 * string if the date was never changed.
 */
package com.sytenia.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import com.evdeno.tjdL4.R;

import java.util.Calendar;

public class Birthday_Dialog extends DatePickerDialog implements android.view.View.OnClickListener {
    private Context context;

    public Button btn_cancel;
    private Button btn_ok;

    private DatePicker datePicker;

    final int DATE_DIALOG = 10;
    int mYear;
    int mMonth;
    int mDay;

    private String birthdayStr;

    public Birthday_Dialog(Context context, String birthday) {
        // The style is passed as the dialog theme; onCreate then replaces the content view, so the
        // inflated layout supplies the picker and both buttons.
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.birthdayStr = birthday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(com.micro.active.R.layout.vw_dlg_birthday, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(com.micro.active.R.id.btn_ok);

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // This must run before datePicker.init, which reads the year, month and day it fills.
        initDatePicker();
        datePicker = (DatePicker) findViewById(com.micro.active.R.id.datePicker);
        datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // Months arrive zero-based, so one is added; year 1990, monthOfYear 0, day 5 gives
                // "1990-01-05", the dash-separated form initDatePicker parses.
                String dataString =String.format("%02d-%02d-%02d",year,monthOfYear+1,dayOfMonth) ;
                mBirthday = dataString;
            }
        });

    }

    //初始化选择时间默认值
    public void initDatePicker(){
        // A non-empty string must hold at least three dash-separated integers, year first, and the
        // month is reduced by one for the zero-based picker, so "1990-03-07" gives 1990, 2, 7.
        if(birthdayStr.equals("")){
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR); //获取当前年份
            mMonth = c.get(Calendar.MONTH);//获取当前月份
            mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        }else{
            mYear = Integer.parseInt(birthdayStr.split("-")[0]);//生日年份
            mMonth = Integer.parseInt(birthdayStr.split("-")[1]) - 1;//生日月份
            mDay = Integer.parseInt(birthdayStr.split("-")[2]);//生日日期号码
        }

    }

    public interface OnOKClickListener {
        void click(String birthday);
    }

    private String mBirthday;

    private OnOKClickListener mOnOKClickListener;

    public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
        mOnOKClickListener = onOKClickListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case com.micro.active.R.id.btn_ok:
                if (mOnOKClickListener != null) {
                    // mBirthday is only set by the change listener, so pressing OK without moving
                    // the picker reports the string the dialog was opened with.
                    if(TextUtils.isEmpty(mBirthday)){
                        mBirthday = birthdayStr;
                    }
                    mOnOKClickListener.click(mBirthday);
                }
                dismiss();
                break;
        }
    }
}
