/*
 * Presents a full-width dialog with a text field, optional preset text, and cancel and OK buttons.
 * The caller registers an OnOKClickListener, which is handed the field's text when OK is pressed.
 * Both buttons then dismiss the dialog, and the dialog handles their clicks itself through
 * onClick.
 */
package com.sytenia.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeno.tjdL4.R;

public class InputBox_Dialog extends Dialog implements View.OnClickListener {
    /**
     * Preset text for the field, applied in onCreate after the views are found.
     */
    private String contentStr = "";
    private TextView tv_title;



    private EditText content_input;
    private Button btn_ok;
    public Button btn_cancel;
    private Context context;

    private com.sytenia.views.InputBox_Dialog.OnOKClickListener mOnOKClickListener;


    public InputBox_Dialog(Context context, String DevName, String contentStr) {
        super(context, R.style.transparentFrameWindowStyle);
        this.contentStr = contentStr;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = getLayoutInflater().inflate(com.micro.active.R.layout.vw_dlg_inputbox, null);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams dialogWindowAttr = getWindow().getAttributes();
        dialogWindowAttr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindowAttr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(dialogWindowAttr);
        // Tapping outside closes the dialog like cancel does, without calling the listener.
        setCanceledOnTouchOutside(true);

        tv_title = (TextView) findViewById(R.id.tv_title);
        content_input = (EditText) findViewById(com.micro.active.R.id.edt_content_input);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(com.micro.active.R.id.btn_ok);


        // A null or empty preset leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(contentStr)) {
            content_input.setText(contentStr);
        }


        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    /**
     * May be set before or after the dialog is shown, because the listener is read only when OK is
     * clicked.
     */
    public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
        this.mOnOKClickListener = onOKClickListener;
    }

    public interface OnOKClickListener {
        public void click(String contentStr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel only dismisses; the listener is not told.
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == com.micro.active.R.id.btn_ok) {
            // Without a listener, OK still dismisses and the typed text is dropped.
            if (mOnOKClickListener != null) {

                // The text is read at click time, so edits made while the dialog was open are
                // included.
                mOnOKClickListener.click(content_input.getText().toString());
            }
            dismiss();
        }

    }
}
