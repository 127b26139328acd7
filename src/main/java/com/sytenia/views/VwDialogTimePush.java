/*
 * A full-width dialog that lets the user pick one of two radio options, kept in position as 0 for
 * the top button and 1 for the bottom one. The constructor sets the starting choice, onCreate
 * checks the matching button, and each later radio change rewrites position. The confirm button
 * sends the position and the checked button's label to the registered listener, then closes the
 * dialog.
 */
package com.sytenia.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdeno.tjdL4.R;

public class VwDialogTimePush extends Dialog implements View.OnClickListener {
    private static final String TAG = "VwDialogTimePust";

    private Activity context;
    private Button btn_b;

    private ImageButton btn_left;

    private RadioGroup rg_time_push;
    RadioButton rbtn_time_top;
    RadioButton rbtn_time_bottom;

    /**
     * Only 0 and 1 mean anything. Any other value leaves both buttons unchecked and sends an empty
     * label on confirm.
     */
    private int position = 0;

    public VwDialogTimePush(Activity context,int position) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.position = position;
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(com.micro.active.R.layout.vw_dialog_time_push, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(layout, layoutParams);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
        // Taps outside the dialog do not close it, so the confirm button becomes the way to finish
        // the choice.
        this.setCanceledOnTouchOutside(false);

        btn_b = (Button) findViewById(com.micro.active.R.id.btn_b);
        btn_b.setOnClickListener(this);

        rg_time_push = (RadioGroup) findViewById(com.micro.active.R.id.rg_time_push);
        // This listener is registered before the initial setChecked below. That call fires it, and
        // it writes back the same position it was given.
        rg_time_push.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == com.micro.active.R.id.rbtn_time_bottom) {
                    position = 1;
                } else if (checkedId == com.micro.active.R.id.rbtn_time_top) {
                    position = 0;
                }
            }
        });

        rbtn_time_top = (RadioButton) findViewById(com.micro.active.R.id.rbtn_time_top);
        rbtn_time_bottom = (RadioButton) findViewById(com.micro.active.R.id.rbtn_time_bottom);
        // The views exist only after setContentView, so the first selection can be applied only
        // here.
        if (position == 0) {
            rbtn_time_top.setChecked(true);
        } else if (position == 1) {
            rbtn_time_bottom.setChecked(true);
        }
    }

    private OnOKClickListener mOnOKClickListener;

    public void setOnOKClickListener(OnOKClickListener mOnOKClickListener) {
        this.mOnOKClickListener = mOnOKClickListener;
    }


    @Override
    public void onClick(View view) {
        // The dialog closes even with no listener set, and in that case the choice is dropped.
        if (view.getId() == com.micro.active.R.id.btn_b) {
            if (mOnOKClickListener != null) {
                String time = "";
                // The label comes from the button matching position. For example, position 1 sends
                // the bottom button's text.
                if (position == 0) {
                    time = rbtn_time_top.getText().toString();
                } else if (position == 1) {
                    time = rbtn_time_bottom.getText().toString();
                }
                mOnOKClickListener.click(position,time);
            }
            dismiss();
        }
    }



    public static interface OnOKClickListener {
        /**
         * The second argument carries the chosen button's label, not a formatted date.
         */
        public void click(int position, String date);
    }
}
