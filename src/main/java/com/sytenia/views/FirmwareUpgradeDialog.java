/*
 * Shows a dialog with a title and a progress bar that a touch outside cannot dismiss. Title and
 * percent may be set before the dialog is created: they are kept in fields and applied in onCreate
 * once the views exist, and go straight to the views after that.
 */
package com.sytenia.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.micro.active.R;

public class FirmwareUpgradeDialog extends Dialog {
    private String title = "";

    private Context mContext;

    private ProgressBar progress;
    private TextView tv_title;
    private int percent = 0;

    public FirmwareUpgradeDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle2);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.dialog_firmware_upgrade, null);
        setContentView(root, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        // Width is 65% of the screen width, truncated, so a 1080-pixel-wide display gives 702
        // pixels.
        dialogParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.65f);
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Passes the edited attributes back to the window.
        onWindowAttributesChanged(dialogParams);
        setCanceledOnTouchOutside(false);

        progress = findViewById(com.evdeno.tjdL4.R.id.progress);
        tv_title = findViewById(com.evdeno.tjdL4.R.id.tv_title);
        progress.setProgress(percent);
        tv_title.setText(title);

    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreate tv_title is still null, so the title is only stored and onCreate shows
        // it later.
        if(title != null && tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void setTextColor(int color) {
        // color is a color resource id, resolved to a color value through the context.
        if (tv_title!=null) tv_title.setTextColor(ContextCompat.getColor(mContext, color));
    }

    public void setPercent(int percent) {
        this.percent = percent;
        if( progress != null ) {
            progress.setProgress(percent);
        }
        // A value of exactly 100 hides the bar, and nothing in this class shows it again if a
        // lower value follows.
        if (percent == 100 && progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
