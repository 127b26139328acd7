/*
 * Shows a full-width two-button confirmation dialog with an optional title and message and
 * forwards the button presses to callbacks. The constructor only stores the texts. onCreate
 * inflates the layout, fills the title and message views and wires both buttons to onClick.
 * onClick calls the matching listener, if one has been set, and then dismisses the dialog.
 */
package com.sytenia.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evdeno.tjdL4.R;

import libs.tjd_module_base.log.core.TJDLog;

public class Confirm_Dialog extends Dialog implements View.OnClickListener{
    private Context context;
    private String contentStr = "";
    private String titleStr = "";
    private TextView tv_title,tv_content;
    public Button btn_cancel;
    private Button btn_ok;

    public Confirm_Dialog(Context context, String title, String content) {
        super(context,R.style.transparentFrameWindowStyle);
        this.contentStr = content;
        this.context = context;
        this.titleStr = title;
        TJDLog.log("title:"+titleStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(com.micro.active.R.layout.vw_dlg_confirm, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
        // Touching outside cancels the dialog without going through onClick, so the
        // OnCancelClickListener is not called then; only the cancel button triggers it.
        setCanceledOnTouchOutside(true);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(com.micro.active.R.id.btn_ok);

        // Null or empty text leaves the view with the text its layout defines.
        if(!TextUtils.isEmpty(contentStr)){
            tv_content.setText(contentStr);
        }
        if(!TextUtils.isEmpty(titleStr)){
            tv_title.setText(titleStr);
        }

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    public interface OnOKClickListener {
        void click();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }
    /**
     * Both listeners are optional; an unset one is skipped and the button still dismisses the
     * dialog.
     */
    private OnOKClickListener  mOnOKClickListener;
    private OnCancelClickListener  onCancelClickListener;

    public void  setOnOKClickListener(OnOKClickListener onOKClickListener) {
        mOnOKClickListener = onOKClickListener;
    }
    public void  setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The cancel callback runs before dismiss, while the dialog is still showing.
                if (onCancelClickListener != null) {

                    onCancelClickListener.onCancel();
                }
                dismiss();
                break;
            case com.micro.active.R.id.btn_ok:
                if (mOnOKClickListener != null) {
                    mOnOKClickListener.click();
                }
                dismiss();
                break;
        }
    }
}
