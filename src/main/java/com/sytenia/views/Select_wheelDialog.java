/*
 * Shows a dialog with a title and up to three radio options, and hides any option whose label is
 * empty. The constructor only stores the title, labels and preselection, and onCreate builds the
 * views from them. OK passes the checked radio button's view id, not an index, to
 * OnOKClickListener.click and then dismisses. Cancel only dismisses.
 */
package com.sytenia.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeno.tjdL4.R;

public class Select_wheelDialog extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    public Button btn_cancel;
    private Button btn_ok;
    private String title;
    private Context context;
    private OnOKClickListener mOnOKClickListener;
    private RadioGroup rg;
    private RadioButton rbtn_a, rbtn_b, rbtn_c;
    private int select;
    private String str_a, str_b, str_c;

    /**
     * selectid 1, 2 or 3 checks the first, second or third option at start, and any other value
     * checks none. All three labels must be non-null, because onCreate calls equals on each one.
     */
    public Select_wheelDialog(Context context, String title, int selectid, String strA, String strB, String strC) {
        super(context, R.style.transparentFrameWindowStyle);
        this.title = title;
        this.context = context;
        this.select = selectid;
        this.str_a = strA;
        this.str_b = strB;
        this.str_c = strC;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(com.micro.active.R.layout.vw_dialog_select_wheel, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        /** 设置window属性 */
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Forcing the window width to MATCH_PARENT makes the dialog span the screen width, while
        // its height wraps the content.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(attributes);
        setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(com.micro.active.R.id.btn_ok);
        rg = (RadioGroup) view.findViewById(com.micro.active.R.id.rg);
        rbtn_a = (RadioButton) view.findViewById(com.micro.active.R.id.rbtn_a);
        rbtn_b = (RadioButton) view.findViewById(com.micro.active.R.id.rbtn_b);
        rbtn_c = (RadioButton) view.findViewById(com.micro.active.R.id.rbtn_c);
        // An empty label hides its button with GONE. With strA "" and strB "x", only the second
        // and third options take space.
        if (str_a.equals("")) {
            rbtn_a.setVisibility(View.GONE);
        }
        if (str_b.equals("")) {
            rbtn_b.setVisibility(View.GONE);
        }
        if (str_c.equals("")) {
            rbtn_c.setVisibility(View.GONE);
        }

        tv_title.setText(title);
        // Preselection ignores visibility, so a hidden option can still be checked if selectid
        // points at it.
        switch (select) {
            case 1:
                rbtn_a.setChecked(true);
                break;
            case 2:
                rbtn_b.setChecked(true);
                break;
            case 3:
                rbtn_c.setChecked(true);
                break;
        }

        rbtn_a.setText(str_a);
        rbtn_b.setText(str_b);
        rbtn_c.setText(str_c);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
        this.mOnOKClickListener = onOKClickListener;
    }

    /**
     * The argument is RadioGroup.getCheckedRadioButtonId(), which is -1 when no button is checked.
     */
    public interface OnOKClickListener {
        void click(int str);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == com.micro.active.R.id.btn_ok) {
            // The checked id is read from the radio group before dismiss closes the dialog. When
            // no listener is set, OK just dismisses.
            if (mOnOKClickListener != null) {
                mOnOKClickListener.click(rg.getCheckedRadioButtonId());
            }
            dismiss();
        }
    }

}
