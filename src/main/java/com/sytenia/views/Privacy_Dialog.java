/*
 * Shows a privacy consent dialog whose two buttons report the user's choice to optional callbacks
 * and save it through SharedPreferenceUtil. Its two text links open PrivacyActivity with the
 * document kind and title. The constructor gets the preference helper, onCreate loads the layout
 * and sends every tap to onClick, and callers register listeners through the two setters before a
 * tap arrives.
 */
package com.sytenia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.PrivacyActivity;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.evdeno.tjdL4.R;

public class Privacy_Dialog extends Dialog implements View.OnClickListener {

    /**button a tap定义*/
   public  Button  btn_a;
    private Button  btn_b;
   private OnOKClickListener mOnOKClickListener;
    private OnCancelClickListener mOnCancelClickListener;

    private TextView tv_agreement,tv_protection;
    private Context context;

 private  SharedPreferenceUtil sharedPreferenceUtil;


    public Privacy_Dialog(Context context_) {
        super(context_, R.style.transparentFrameWindowStyle);
        this.context = context_;
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and make the setOnClickListener calls fail.
        setContentView(com.micro.active.R.layout.vw_dlg_privacy);
        setCanceledOnTouchOutside(true);
        /**两个TextView*/
        tv_protection = (TextView) findViewById(com.micro.active.R.id.tv_protection);
        tv_agreement = (TextView) findViewById(com.micro.active.R.id.tv_agreement);
        /**button*/
        btn_a = (Button) findViewById(com.micro.active.R.id.btn_a);
        btn_b = (Button) findViewById(com.micro.active.R.id.btn_b);
        /**设置点击事件*/
        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);
        tv_protection.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

    }



    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent intent =new Intent();
         switch(v.getId()){
             // Decline path: the preference is written false only when a cancel listener is
             // registered, so with none set the tap does nothing; dismiss is not called here, so
             // the dialog stays open either way.
             case com.micro.active.R.id.btn_a:
                 if (null != mOnCancelClickListener) {
                     mOnCancelClickListener.cancel();
                     //退出界面设置
                     sharedPreferenceUtil.setPrivacyEnable(false);
                 }
                 break;

             // Accept path: the OK callback runs before the preference is set true and the dialog
             // is closed, and all three steps are skipped when no OK listener is registered.
             case com.micro.active.R.id.btn_b:
                 //同意界面设置
                 if (null != mOnOKClickListener) {
                     mOnOKClickListener.click();
                     sharedPreferenceUtil.setPrivacyEnable(true);
                     dismiss();

                 }
                 break;

             // Both links build the same kind of Intent and differ only in the MActive extra
             // ("Agreement" or "Policy") and the Title string resource. Each starts
             // PrivacyActivity from the constructor's context without closing the dialog.
             case com.micro.active.R.id.tv_agreement:
                 intent.putExtra("MActive","Agreement");
                 intent.putExtra("Title",getContext().getResources().getString(com.micro.active.R.string.strId_user_agree));
                 intent.setClass(context, PrivacyActivity.class);
                 context.startActivity(intent);
                 break;

             case com.micro.active.R.id.tv_protection:
                 intent.putExtra("MActive","Policy");
                 intent.putExtra("Title",getContext().getResources().getString(com.micro.active.R.string.strId_privacy));
                 intent.setClass(context, PrivacyActivity.class);
                 context.startActivity(intent);

                 break;

         }
    }

    public interface OnOKClickListener {
        void click();
    }

    public interface OnCancelClickListener {
        void cancel();
    }
}
