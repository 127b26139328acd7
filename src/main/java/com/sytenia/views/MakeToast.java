/*
 * Builds toasts from one custom layout with a text view and an optional icon, always using the
 * application context from Applct. Each static makeText overload builds a new toast, stores it in
 * the shared static field and returns it for the caller to show. The instance path builds a toast
 * in the constructor and lets setText, setDuration and show work on it. Because the field is
 * static, setDuration and show act on whichever toast either path created last.
 */
package com.sytenia.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.mactive.Applct;
import com.micro.active.R;

public class MakeToast {
    /**
     * Shared by every instance and by the static factories; each construction or makeText call
     * replaces it.
     */
    static Toast toast;
    /**
     * Taken from the application rather than an activity, so no activity is held by this class.
     */
    Context mContext = Applct.getInstance().getApplicationContext();
    /**
     * Text view of the layout inflated in the constructor; setText changes only this view.
     */
    TextView tv;


    public MakeToast() {
        this.toast = new Toast(mContext);
        toast.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 80);// 这里是Toast显示的位置
        toast.setDuration(2000);
        LayoutInflater inflate=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.vw_toast, null);
         tv=v.findViewById(R.id.tv);
        toast.setView(v);
    }

    /**
     * id is a string resource id, and the toast sits 80 pixels above the bottom edge, centred
     * horizontally.
     */
    public static Toast makeText(int id){
        toast = new Toast(Applct.getInstance().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 80);// 这里是Toast显示的位置
        LayoutInflater inflate=(LayoutInflater) Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.vw_toast, null);
        TextView     tv=v.findViewById(R.id.tv);
        tv.setText(id);
        toast.setView(v);
        toast.setDuration(1500);
        return toast;
    }
    /**
     * Same as the resource version but for a plain string, with an offset of 200 instead of 80, so
     * it shows higher up.
     */
    public static Toast makeText(String text){
        toast = new Toast(Applct.getInstance().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0,200);// 这里是Toast显示的位置
        LayoutInflater inflate=(LayoutInflater) Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.vw_toast, null);
        TextView    tv=v.findViewById(R.id.tv);
        tv.setText(text);
        toast.setView(v);
        toast.setDuration(1500);

        return toast;
    }
    /**
     * Besides the text resource, makes the icon view visible and sets ico as its drawable
     * resource.
     */
    public static Toast makeText (int id,int ico){
        toast = new Toast(Applct.getInstance().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 80);// 这里是Toast显示的位置
        LayoutInflater inflate=(LayoutInflater) Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.vw_toast, null);
        ImageView tvico=v.findViewById(R.id.iv);
        tvico.setVisibility(View.VISIBLE);
        tvico.setImageResource(ico);
        TextView     tv=v.findViewById(R.id.tv);
        tv.setText(id);
        toast.setView(v);
        toast.setDuration(1500);
        return toast;
    }

    /**
     * String counterpart of the icon version, keeping the 80-pixel offset.
     */
    public static Toast makeText (String text ,int ico){
        toast = new Toast(Applct.getInstance().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 80);// 这里是Toast显示的位置
        LayoutInflater inflate=(LayoutInflater) Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.vw_toast, null);
        ImageView tvico=v.findViewById(R.id.iv);
        tvico.setVisibility(View.VISIBLE);
        tvico.setImageResource(ico);
        TextView     tv=v.findViewById(R.id.tv);
        tv.setText(text);
        toast.setView(v);
        toast.setDuration(1500);
        return toast;
    }

    /**
     * Changes only the constructor's text view, not toasts returned by makeText.
     */
    public void setText(String text){
        tv.setText(text);
    }
    public void setText(int id){
        tv.setText(id);
    }

    public void setDuration(int milliseconds){
        toast.setDuration(milliseconds);
    }
    /**
     * Shows the toast currently held in the static field.
     */
    public void show(){
        toast.show();
    }



}
