/*
 * Shows a picker dialog of four wheels whose ranges, lists and starting positions come from the
 * Set methods. Those must run before the dialog is first shown, because onCreate reads them only
 * once. The last wheel acts as a mode switch: position 0 uses the configured first range and shows
 * the second numeric wheel, while any other position switches the first wheel to 50–230 and hides
 * the second. The switch is applied at creation and again on every change of that wheel. OK
 * reports three wheel positions to the registered listener and dismisses; Cancel only dismisses.
 */
package com.sytenia.views.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evdeno.tjdL4.R;

public class DialogThree extends Dialog implements View.OnClickListener {
    public Button btn_Cancel, btn_Ok;
    private TextView tv_title;
    private Context context;
    private String title;

    public WheelView wv_cl0, wv_cft, wv_cl1, wv_cl2;
    /**
     * select_ift2 is the starting position of the wv_cft list wheel, set by SetCl2_ListFt; the
     * other positions and bounds belong to the wheels named by their digit.
     */
    private int min_0, max_0, select_i0, select_ift0, min_1, max_1, select_i1, select_ift1;
    private int min_2, max_2, select_i2, select_ift2,DisMode = 0;
    private String[] listStr2, listStrft;

    public DialogThree(Context context, String title) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.context = context;
        min_0 = max_0 = select_i0 = select_ift0 = 0;
        min_1 = max_1 = select_i1 = select_ift1 = 0;
        min_2 = max_2 = select_i2 = select_ift2 = 0;
    }

    public DialogThree(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
    }

    public void SetCl0(int min_0, int max_0, int select_i0) {
        this.min_0 = min_0;
        this.max_0 = max_0;
        this.select_i0 = select_i0;
    }

    public void SetCl1(int min_1, int max_1, int select_i1) {
        this.min_1 = min_1;
        this.max_1 = max_1;
        this.select_i1 = select_i1;
    }

    public void SetCl2(int min_2, int max_2, int select_i2) {
        this.min_2 = min_2;
        this.max_2 = max_2;
        this.select_i2 = select_i2;
    }

    /**
     * The index given here also decides the first wheel's range when the dialog is created.
     */
    public void SetCl2_List(int select_i2, String[] listStr2) {
        this.select_i2 = select_i2;
        this.listStr2 = listStr2;
    }

    /**
     * This feeds the separate list wheel wv_cft, whose position is not passed to the OK listener.
     */
    public void SetCl2_ListFt(int select_ift2, String[] listStrft) {
        this.select_ift2 = select_ift2;
        this.listStrft = listStrft;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.vw_dialog_wheel_three, null);
        // Full width, with the height wrapping the wheels.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
        // Tapping outside cancels without calling the OK listener.
        setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // A null or empty title leaves the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        btn_Cancel = (Button) findViewById(R.id.btn_cancel);
        btn_Ok = (Button) findViewById(R.id.btn_ok);
        btn_Cancel.setOnClickListener(this);
        btn_Ok.setOnClickListener(this);

        wv_cl0 = (WheelView) view.findViewById(R.id.wv_col0);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(min_0, max_0);
        wv_cl0.setAdapter(numericWheelAdapter);
        // Numeric wheels wrap around; the list wheels below do not.
        wv_cl0.setCyclic(true);
        wv_cl0.setCurrentItem(select_i0);

        wv_cft = (WheelView) view.findViewById(R.id.wv_coft);
        ArrayWheelAdapter arrayWheelAdapterft = new ArrayWheelAdapter(listStrft);
        wv_cft.setAdapter(arrayWheelAdapterft);
        wv_cft.setCyclic(false);
        wv_cft.setCurrentItem(select_ift2);

        wv_cl1 = (WheelView) view.findViewById(R.id.wv_col1);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(min_1, max_1);
        wv_cl1.setAdapter(numericWheelAdapter1);
        wv_cl1.setCyclic(true);
        wv_cl1.setCurrentItem(select_i1);

        wv_cl2 = (WheelView) view.findViewById(R.id.wv_col2);
        ArrayWheelAdapter arrayWheelAdapter1 = new ArrayWheelAdapter(listStr2);
        wv_cl2.setAdapter(arrayWheelAdapter1);
        wv_cl2.setCyclic(false);
        wv_cl2.setCurrentItem(select_i2);

        // Rebuilds the adapters on every change of the mode wheel. The reset to position 5 tests
        // the configured select_i0, not the wheel's current position: with a select_i0 of 70,
        // choosing mode 0 moves the first wheel to 5, while with 8 no position is set.
        wv_cl2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue == 0) {
                    wv_cl0.setAdapter(new NumericWheelAdapter(min_0, max_0));
                    if (select_i0 > 10) {
                        wv_cl0.setCurrentItem(5);
                    }
                    wv_cl1.setAdapter(new NumericWheelAdapter(min_1, max_1));
                    wv_cl1.setVisibility(View.VISIBLE);
                } else {
                    // Other modes use a fixed range of 50–230 and restore the configured position.
                    wv_cl0.setAdapter(new NumericWheelAdapter(50, 230));
                    wv_cl0.setCurrentItem(select_i0);
                    wv_cl1.setAdapter(new NumericWheelAdapter(min_1, max_1));
                    wv_cl1.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Applies the mode chosen by select_i2 once at creation, replacing the adapter just set on
        // wv_cl0, with the same checks the listener makes.
        if (select_i2 == 0) {
            wv_cl0.setAdapter(new NumericWheelAdapter(min_0, max_0));
            wv_cl1.setAdapter(new NumericWheelAdapter(min_1, max_1));
            if (select_i0 > 10) {
                wv_cl0.setCurrentItem(5);
            }
            wv_cl1.setVisibility(View.VISIBLE);
        } else {
            wv_cl0.setAdapter(new NumericWheelAdapter(50, 230));
            wv_cl0.setCurrentItem(select_i0);
            wv_cl1.setAdapter(new NumericWheelAdapter(min_1, max_1));
            wv_cl1.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnOKClickListener {
        void click(int select_0, int select_1, int select_2);
    }

    private OnOKClickListener mOnOKClickListener;

    public void setOnOKClickListener(OnOKClickListener OnOKClickListener) {
        this.mOnOKClickListener = OnOKClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                if (mOnOKClickListener != null) {
                    // Passes each wheel's getCurrentItem unchanged, whereas DialogTwo adds its
                    // range minimum.
                    mOnOKClickListener.click(wv_cl0.getCurrentItem(), wv_cl1.getCurrentItem(), wv_cl2.getCurrentItem());
                }
                dismiss();
                break;
        }
    }
}
