/*
 * Shows a picker dialog with a numeric wheel and a list wheel, configured through the full
 * constructor before onCreate builds them. The list wheel chooses the numeric wheel's range:
 * position 0 uses min..max and any other uses min_a..max_a, taken from m at creation and again on
 * every change. OK turns the numeric position into a value by adding the active range's minimum,
 * reports it with the selected list string, then dismisses.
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

public class DialogTwo extends Dialog implements View.OnClickListener {
    public Button btn_cancel, btn_ok;
    private TextView tv_title;
    private Context context;
    private String title;

    public WheelView wv_a, wv_b;
    /**
     * n is the numeric wheel's starting position, m the list wheel's starting position and range
     * selector, and suffix a string resource for the label.
     */
    private int min, max, min_a, max_a, n, m,suffix;
    private String[] strs;

    public DialogTwo(Context context, String title) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.context = context;
    }

    public DialogTwo(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
    }

    /**
     * Only this constructor sets the ranges, label and list; the others leave them at 0 and null.
     */
    public DialogTwo(Context context, String title,int suffix,int min, int max, int min_a, int max_a, int n, int m, String[] strs) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.title = title;
        this.suffix=suffix;
        this.min = min;
        this.max = max;
        this.min_a = min_a;
        this.max_a = max_a;
        this.n = n;
        this.m = m;
        this.strs = strs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.vw_dialog_wheel_two, null);

        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        tv_title = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        wv_a = (WheelView) view.findViewById(R.id.wv_a);
        NumericWheelAdapter numericWheelAdapter;
        // m is also the list wheel's starting position, so the starting range matches the list
        // entry shown.
        if (m == 0) {
            numericWheelAdapter = new NumericWheelAdapter(min, max);
        } else {
            numericWheelAdapter = new NumericWheelAdapter(min_a, max_a);
        }
        wv_a.setAdapter(numericWheelAdapter);
        // -1 means no label; any other value is looked up as a string resource.
        if (suffix != -1) {
            wv_a.setLabel(context.getString(suffix));
        }
        wv_a.setCyclic(true);
        wv_a.setCurrentItem(n);

        wv_b = (WheelView) view.findViewById(R.id.wv_b);
        ArrayWheelAdapter arrayWheelAdapter;
        arrayWheelAdapter = new ArrayWheelAdapter(strs);
        wv_b.setAdapter(arrayWheelAdapter);
        wv_b.setCyclic(false);
        wv_b.setCurrentItem(m);

        // Only the range changes when the list wheel moves; the numeric wheel's position is not
        // set here.
        wv_b.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue == 0) {
                    wv_a.setAdapter(new NumericWheelAdapter(min, max));
                } else {
                    wv_a.setAdapter(new NumericWheelAdapter(min_a, max_a));
                }
            }
        });
    }

    public interface OnOKClickListener {
        void click(int select_0, String select_1);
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
                    // Example: with min_a 50, list position 1 and numeric position 20, the
                    // listener gets 70 and strs[1].
                    mOnOKClickListener.click(wv_a.getCurrentItem() + (wv_b.getCurrentItem() == 0 ? min : min_a), strs[wv_b.getCurrentItem()]);
                }
                dismiss();
                break;
        }
    }
}
