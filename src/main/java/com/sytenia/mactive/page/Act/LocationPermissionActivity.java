/*
 * Explains why location access is needed and lets the user accept or decline. Accepting asks for
 * fine and coarse location through ActivityPermissionManager. A grant stores the launcher-tips
 * flag as true, returns RESULT_OK and closes the screen. A refusal, or a tap on the decline
 * control, goes through disAgree instead.
 */
package com.sytenia.mactive.page.Act;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.StatusBarUtils;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * 启动页
 */
public class LocationPermissionActivity extends BaseActivity  implements View.OnClickListener{

    private TextView mCbSelectBtn;
    private Button mBtnDone;
    private SharedPreferenceUtil sharedPreferenceUtil;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_white);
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
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cbSelectBtn) {
            disAgree();
        } else if (id == R.id.btnDone) {
            String message = getString(R.string.permission_start_sport);
            TJDPermissionInfo info = createPermissionStencilInfo();
            info.setMessage(message);
            info.setPermissionGroup(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            basePermissionService.setTjdPermissionInfo(info);
            // The callback reports both a denied request and an explicit disagreement, and both
            // end in disAgree.
            ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                @Override
                public void onGetPermissionResult(boolean success) {
                    if (success) {
                        sharedPreferenceUtil.setLauncherTips(true);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        disAgree();
                    }
                }

                @Override
                public void onDisagree() {
                    disAgree();
                }
            });
        }
    }


    /**
     * Stores the launcher-tips flag as false and returns result code 100 rather than
     * RESULT_CANCELED, so the caller can tell this outcome from a back press.
     */
    private void disAgree() {
        sharedPreferenceUtil.setLauncherTips(false);
        setResult(100);
        finish();
    }


}
