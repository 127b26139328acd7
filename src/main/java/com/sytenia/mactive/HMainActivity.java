/*
 * Runs the app's main screen: each bottom-tab click builds a new page fragment and swaps it into
 * the single R.id.frag container, with the today page shown at start. On creation it asks a remote
 * endpoint for the latest app version and, depending on locale and on whether the device counts as
 * a Google ROM, offers either a store update or a direct download. It then requests SMS
 * permissions, whose answer attaches or removes MapController on WearableManager, and Bluetooth
 * permissions, which on success start the MTK controller setup. Back-key presses and activity
 * results are routed to the sport and mine fragments.
 */
package com.sytenia.mactive;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.sytenia.mactive.ctrls.BtMtkctrs;
import com.sytenia.mactive.ctrls.IMainctrs;
import com.sytenia.mactive.net.AppUpdateUtils;
import com.sytenia.mactive.page.Act.BaseActivity;
import com.sytenia.mactive.page.Frag.DevicePageFragment;
import com.sytenia.mactive.page.Frag.MinePageFragment;
import com.sytenia.mactive.page.Frag.SportFragment;
import com.sytenia.mactive.page.Frag.TodayPageFragment;
import com.sytenia.mactive.utils.PermissionUtil;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.Confirm_Dialog;
import com.sytenia.views.TabBottomItem;
import com.google.gson.Gson;
import com.mediatek.ctrl.map.MapController;
import com.mediatek.wearable.WearableManager;
import com.jalrarel.main.MainService;
import com.squareup.okhttp.Request;
import com.utils.okhttp.OkHttpClientManager;
import com.cylalia.watch.Dev;
import com.cylalia.watch.ctrls.BtPPEx_Ctr;
import com.cylalia.watch.permissions.PermissionGroup;

import java.util.HashMap;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * Main screen with four bottom tabs. All tabs share the single container R.id.frag, and only one
 * page fragment is attached at a time.
 */
public class HMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab views whose highlighted state is set together by changeState.
     */
    private TabBottomItem Tab_Home, Tab_Device, Tab_Sport, Tab_Mine;
    public static final String TAG = HMainActivity.class.getSimpleName();
    private    Activity              mActivity;
    /**
     * These hold the most recently created fragment of each kind; every tab click replaces the
     * reference with a new instance, so earlier instances are never reused.
     */
    private    TodayPageFragment     mTodayFragment;
    private    SportFragment         mSportFragment;
    private    DevicePageFragment    mDeviceFragment;
    private    MinePageFragment      mMineFragment;
    /**
     * Kept so a later showUpdate call can cancel the dialog already on screen before creating
     * another.
     */
    Confirm_Dialog                   appUpdateDialog = null;
    private SharedPreferenceUtil     sharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_h);
        init_View();
        TJDLog.log("Locale.getDefault().toString():" + Locale.getDefault().toString());
        // The version check is asynchronous, and onError is empty, so a failed request simply
        // shows no dialog.
        AppUpdateUtils.getAppLastVersion(Applct.getMe(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                TJDLog.log("响应response:" + response);
                final HashMap<String, String> map = AppUpdateUtils.handResponse(response);
                TJDLog.log("map:" + new Gson().toJson(map));
                // A default locale such as "zh_CN" contains "zh_" and takes the direct-download
                // branch, as does any device that is not a Google ROM; "en_US" on a Google ROM
                // takes the store branch.
                boolean isChinese = Locale.getDefault().toString().contains("zh_");
                // The dialog is built inside runOnUiThread so that it is created on the main
                // thread, whichever thread delivered the response.
                runOnUiThread(() -> {
                    if (isChinese || !AppUpdateUtils.isGoogleRom(Applct.getMe())) {
                        if (AppUpdateUtils.isyhCanUpdate(map)) {
                            final String yhUrl = map.get("yh");
                            // Only the text before the first "___" separator is used as the
                            // download URL; for example "a___b" yields "a".
                            final String apkUrl = yhUrl.split("___")[0];
                            // Passing false makes the OK button open apkUrl in a browser.
                            showUpdate(AppUpdateUtils.getyhVersion(map), false, apkUrl);
                        }
                    } else {
                        if (AppUpdateUtils.isPlayCanUpdate(map)) {
                            // The store branch passes no URL, because OK opens the market listing
                            // instead.
                            showUpdate(AppUpdateUtils.getPlayVersion(map), true, null);
                        }
                    }
                });
            }
        });
        // SMS permission is requested before Bluetooth permission; each request first stores its
        // own prompt details on the shared basePermissionService.
        showsMs();
        showBle();
    }

    private void showBle(){
        String ms = getString(R.string.localtion_permission_for_scan);
        TJDPermissionInfo bleDetaile = createPermissionStencilInfo();  // 弹框
        bleDetaile.setMessage(ms);
        // The prompt shows the location-for-scan message together with the BLE permission group.
        bleDetaile.setPermissionGroup(PermissionGroup.BLE_PERMISSIONS);
        basePermissionService.setTjdPermissionInfo(bleDetaile);
        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean success) {
                // MTK setup runs only when permission is granted and a WearableManager instance
                // exists; otherwise nothing is initialised.
                if(WearableManager.getInstance() != null && success) {
                    // The activity is registered first, then MTK_Init receives the application
                    // object.
                    BtMtkctrs.getMe().MTK_ApplistActivity(HMainActivity.this);
                    BtMtkctrs.getMe().MTK_Init(getApplication());
                }
            }

            @Override
            public void onDisagree() {

            }
        });
    }

    private void showsMs(){
        String ms = getString(R.string.permission_sync_sms_call);
        TJDPermissionInfo bleDetaile = createPermissionStencilInfo();  // 弹框
        bleDetaile.setMessage(ms);
        bleDetaile.setPermissionGroup(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        basePermissionService.setTjdPermissionInfo(bleDetaile);
        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean success) {
                // Granting attaches MapController and refusing removes it; onDisagree also removes
                // it, so the controller follows the latest answer.
                WearableManager thInstance = WearableManager.getInstance();
                if (thInstance != null) {
                    if(success){
                        thInstance.addController(MapController.getInstance(Applct.getMe()));
                    }else{
                        thInstance.removeController(MapController.getInstance(Applct.getMe()));
                    }
                }
            }

            @Override
            public void onDisagree() {
                WearableManager thInstance = WearableManager.getInstance();
                if (thInstance != null){
                    thInstance.removeController(MapController.getInstance(Applct.getMe()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the Bluetooth notification permission check repeats each
        // time the screen returns to the foreground.
        BtMtkctrs.getMe().Mtk_onResume_Ask_BTNotiPermission(this);
        // After a tab switch this still points to the last today page that was created.
        if (mTodayFragment != null) {
            mTodayFragment.reRegisterCB();
        }
        // Called on every resume; starting a service that is already running delivers another
        // start request rather than creating a second instance.
        startService(new Intent(HMainActivity.this, MainService.class));
    }

    public void init_View() {
        mActivity = HMainActivity.this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_header);
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
        BtPPEx_Ctr.Init(mActivity);
        Dev.InitDataIgnore();
        Tab_Home = (TabBottomItem) findViewById(R.id.Tab_Home);
        Tab_Sport = (TabBottomItem) findViewById(R.id.Tab_Sport);
        Tab_Device = (TabBottomItem) findViewById(R.id.Tab_Device);
        Tab_Mine = (TabBottomItem) findViewById(R.id.Tab_Mine);

        Tab_Home.setOnClickListener(this);
        Tab_Sport.setOnClickListener(this);
        Tab_Device.setOnClickListener(this);
        Tab_Mine.setOnClickListener(this);
        // Below API 23 there are no runtime permission prompts, so app-list registration, the
        // permission check, the privacy prompt (shown only when not yet accepted) and
        // search-service setup run directly here.
        if (Build.VERSION.SDK_INT < 23) {
            BtMtkctrs.getMe().MTK_ApplistActivity(HMainActivity.this);
            PermissionUtil.checkPermissions(this);
            if (!sharedPreferenceUtil.getPrivacyEnable()) {
                PermissionUtil.onResume_Privacy(this);
            }
            IMainctrs.getMe().ISearchService_Init();
        }
        // The today page is the initial content; replace leaves only one fragment in the
        // container.
        mTodayFragment = new TodayPageFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag, mTodayFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Each branch highlights its tab and then replaces the container with a brand-new
        // fragment, so the page being left loses its state.
        switch (v.getId()) {
            case R.id.Tab_Home:
                changeState(0);
                mTodayFragment = new TodayPageFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frag, mTodayFragment);
                transaction.commit();
                break;
            case R.id.Tab_Sport:
                changeState(1);
                mSportFragment = new SportFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frag, mSportFragment);
                ft.commit();
                break;
            case R.id.Tab_Device:
                changeState(2);
                mDeviceFragment = new DevicePageFragment();
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.frag,mDeviceFragment);
                tx.commit();
                break;
            case R.id.Tab_Mine:
                changeState(3);
                mMineFragment = new MinePageFragment();
                FragmentTransaction f = getSupportFragmentManager().beginTransaction();
                f.replace(R.id.frag, mMineFragment);
                f.commit();
                break;
        }
    }

    /**
     * Positions 0 to 3 map to home, sport, device and mine; any of those values selects exactly
     * one tab, and any other value selects none.
     */
    private void changeState(int position) {
        Tab_Home.isSelectState(position == 0);
        Tab_Sport.isSelectState(1 == position);
        Tab_Device.isSelectState(2 == position);
        Tab_Mine.isSelectState(3 == position);
    }

    /**
     * isPlay chooses between store and browser, and url is read only when isPlay is false.
     */
    private void showUpdate(String version, final boolean isPlay, final String url) {
        if (appUpdateDialog != null) {
            appUpdateDialog.cancel();
        }
        appUpdateDialog = new Confirm_Dialog(HMainActivity.this, getResources().getString(R.string.find_new_version),
                version);
        appUpdateDialog.setOnOKClickListener(new Confirm_Dialog.OnOKClickListener() {

            @Override
            public void click() {
                if (isPlay) {
                    AppUpdateUtils.showMarket(HMainActivity.this);
                } else {
                    AppUpdateUtils.showBrowser(HMainActivity.this, url);
                }
            }
        });
        appUpdateDialog.setOnCancelClickListener(new Confirm_Dialog.OnCancelClickListener() {
            @Override
            public void onCancel() {

            }
        });
        appUpdateDialog.show();
        // After show, back presses and outside taps cannot dismiss the dialog, so it closes only
        // through its buttons.
        appUpdateDialog.setCancelable(false);
        appUpdateDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The sport fragment gets the back press first; if it returns true, the activity does
            // not handle it.
            if(mSportFragment != null && mSportFragment.onKeyDownBack()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the last created mine page; the other fragments do not
        // receive them here.
        if (mMineFragment != null) {
            mMineFragment.onActivityResultFromMainActivity(requestCode, resultCode, data);
        }
    }
}
