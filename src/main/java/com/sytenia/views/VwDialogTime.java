/*
 * Lets the user pick one of five options from a radio group and returns the choice through
 * OnOKClickListener. position carries the choice, from 0 to 4, through the whole dialog: the
 * constructor seeds it, onCreate checks the matching radio button, the group's listener updates it
 * on every change, and the confirm button reads it. On confirm the listener gets the index and the
 * text of the matching radio button, and the dialog closes.
 */
package com.sytenia.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeno.tjdL4.R;

public class VwDialogTime extends Dialog  implements View.OnClickListener{
	private static final String TAG = "VwDialogTimePust";
	private Activity context;
	private String title;
	private TextView tv_title;//标题
	private Button btn_b;
    private ImageButton btn_left;
	private OnOKClickListener mOnOKClickListener;
    private RadioGroup rg_time_content;
	RadioButton rbtn_time_close,rbtn_time_date,rbtn_time_sleep,rbtn_time_heart,rbtn_time_bldprs;

	/**
	 * Index of the chosen option, 0 to 4 in the order of the radio buttons; the constructor always
	 * replaces the initial 1.
	 */
	private int position = 1;

	public VwDialogTime(Activity context, String title, int mSelectDateMode){
		super(context, R.style.transparentFrameWindowStyle);
		this.context=context;
		this.title=title;
		this.position = mSelectDateMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(com.micro.active.R.layout.vw_dialog_time, null),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(layoutParams);
		this.setCanceledOnTouchOutside(false);

		btn_b = (Button)findViewById(com.micro.active.R.id.btn_b);
		btn_b.setOnClickListener(this);

        tv_title = (TextView)findViewById(R.id.tv_title);

		if(!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}

        rg_time_content = (RadioGroup) findViewById(com.micro.active.R.id.rg_time_content);
        rg_time_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case com.micro.active.R.id.rbtn_time_close:
                    	position = 0;
                        break;
                    case com.micro.active.R.id.rbtn_time_date:
						position = 1;
                        break;
                    case com.micro.active.R.id.rbtn_time_sleep:
						position = 2;
                        break;
                    case com.micro.active.R.id.rbtn_time_heart:
						position = 3;
                        break;
                    case com.micro.active.R.id.rbtn_time_bldprs:
						position = 4;
                        break;
                    default:
                        break;
                }
            }
        });
		rbtn_time_close = (RadioButton) findViewById(com.micro.active.R.id.rbtn_time_close);
		rbtn_time_date = (RadioButton) findViewById(com.micro.active.R.id.rbtn_time_date);
		rbtn_time_sleep = (RadioButton) findViewById(com.micro.active.R.id.rbtn_time_sleep);
		rbtn_time_heart = (RadioButton) findViewById(com.micro.active.R.id.rbtn_time_heart);
		rbtn_time_bldprs = (RadioButton) findViewById(com.micro.active.R.id.rbtn_time_bldprs);

		// The group listener is already registered, so checking a button here also runs it and
		// sets position to the same value; a value outside 0 to 4 checks no button.
		if (position == 0) {
			rbtn_time_close.setChecked(true);
		}else if (position == 1) {
			rbtn_time_date.setChecked(true);
		}else if (position == 2) {
			rbtn_time_sleep.setChecked(true);
		}else if (position == 3) {
			rbtn_time_heart.setChecked(true);
		}else if (position == 4) {
			rbtn_time_bldprs.setChecked(true);
		}
	}

	public void setOnOKClickListener(OnOKClickListener listener) {
		this.mOnOKClickListener=listener;
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==com.micro.active.R.id.btn_b){
			if (mOnOKClickListener!=null) {
				// Stays empty when position is outside 0 to 4, and then the listener gets that
				// index with an empty label.
				String timing_sync_content_str = "";
				if (position == 0){
					timing_sync_content_str = rbtn_time_close.getText().toString();
				}else if (position == 1){
					timing_sync_content_str = rbtn_time_date.getText().toString();
				}else if (position == 2){
					timing_sync_content_str = rbtn_time_sleep.getText().toString();
				}else if (position == 3){
					timing_sync_content_str = rbtn_time_heart.getText().toString();
				}else if (position == 4){
					timing_sync_content_str = rbtn_time_bldprs.getText().toString();
				}
				mOnOKClickListener.click(position, timing_sync_content_str);
			}
			// The dialog closes on confirm whether or not a listener is set.
			dismiss();
		}
	}

public interface OnOKClickListener{
		void click(int position, String date);
	}
}
