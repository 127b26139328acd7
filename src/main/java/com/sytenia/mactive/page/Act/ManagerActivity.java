/*
 * Shows details of the connected device. onCreate inflates the layout and binds the text views.
 * Each onResume then gets the connected address, loads that address's record from mDevListInfoDO
 * into the shared BaseDataList slot, and fills in the name, address and type fields. The back
 * button closes the screen.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.evdeno.tjdmain.db.DevListInfoDO;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;

public class ManagerActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    private TextView  tv_devName;
    private TextView  tv_mac;
    private TextView  tv_Hw;
    private TextView  tv_Sw;

    private DevListInfoDO mDevListInfoDO = new DevListInfoDO();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger);
        init_View();
    }

    public static final String TAG = "ManagerActivity";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume, not onCreate, refreshes the fields each time the screen comes back
        // to the foreground.
        init_Data();
    }

    public void init_Data() {
        String addr = DevBt_Mgr.GetConnectedAddr();

        // With no connected address, the fields keep whatever text they showed before.
        if (addr != null) {
            // Stores the record in static BaseDataList.mAE_DevInfo, so other code that reads that
            // field sees this device.
            BaseDataList.mAE_DevInfo = mDevListInfoDO.get(addr);
            tv_devName.setText(BaseDataList.mAE_DevInfo.mAE_DevName);
            tv_mac.setText(addr);
            // A null type leaves the previous text in tv_Sw.
            if (BaseDataList.mAE_DevInfo.mDevType != null) {
                tv_Sw.setText(BaseDataList.mAE_DevInfo.mDevType);
            }
        }
    }


    /**
     * Must run after setContentView, since findViewById searches the layout that call inflated.
     */
    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_dark);

        findViewById(R.id.btn_left).setOnClickListener(this);

        tv_devName = (TextView) findViewById(R.id.tv_devName);
        tv_mac = (TextView) findViewById(R.id.tv_mac);

        tv_Hw = (TextView) findViewById(R.id.tv_Hw);
        tv_Sw = (TextView) findViewById(R.id.tv_Sw);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            mActivity.finish();
        }

    }

}
