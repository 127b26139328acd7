package com.sytenia.mactive.page.Act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.mactive.utils.VersionUtil;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("V" + VersionUtil.getVerName(this));
    }
}
