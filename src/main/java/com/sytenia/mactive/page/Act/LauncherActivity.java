/*
 * Shows a launch screen that either forwards to HMainActivity or closes, and stores the choice in
 * the launcher-tips flag of SharedPreferenceUtil. initView wires both buttons first and then
 * checks the flag, so once the flag is true, later launches skip straight to the main screen.
 */
package com.sytenia.mactive.page.Act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytenia.mactive.HMainActivity;
import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

public class LauncherActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCbSelectBtn;
    private Button mBtnDone;
    private SharedPreferenceUtil sharedPreferenceUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanuch);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(this);
        mCbSelectBtn = findViewById(R.id.cbSelectBtn);
        mBtnDone = findViewById(R.id.btnDone);

        mBtnDone.setOnClickListener(this);
        mCbSelectBtn.setOnClickListener(this);

        // A stored true can only come from the Done button here; it bypasses this screen, and
        // finish removes it from the back stack.
        if(sharedPreferenceUtil.getLauncherTips()){
            startActivity(new Intent(LauncherActivity.this,HMainActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cbSelectBtn:
                // Declining stores false, so the screen shows again on the next launch, and it
                // closes without opening the main screen.
                sharedPreferenceUtil.setLauncherTips(false);
                finish();
                break;
            case R.id.btnDone:
                sharedPreferenceUtil.setLauncherTips(true);
                startActivity(new Intent(LauncherActivity.this, HMainActivity.class));
                finish();
                break;
        }
    }
}
