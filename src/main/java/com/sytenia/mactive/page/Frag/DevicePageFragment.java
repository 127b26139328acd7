/*
 * Shows the watch's Bluetooth connection state, name and battery on the device page, and turns row
 * taps into watch commands or new screens. initView runs from onCreateView: it binds the views,
 * registers the connection-state receiver and registers this fragment as the protocol listener.
 * After that, onResume and matching state broadcasts call isConnect to refresh the labels. Pro
 * parses the watch's feature reply into SharedPreferenceUtil and the static Applct flags, and
 * showUI reads those flags to show or hide the wallpaper and firmware rows. Find and weather taps
 * register mBTResultListenr for replies, and onDestroy removes the receiver and both listeners.
 */
package com.sytenia.mactive.page.Frag;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.mactive.Applct;
import com.sytenia.mactive.HMainActivity;
import com.sytenia.mactive.R;
import com.sytenia.mactive.ctrls.IMainctrs;
import com.sytenia.mactive.page.Act.CameraActivity;
import com.sytenia.mactive.page.Act.PushMsgAppListActivity;
import com.sytenia.mactive.page.Act.SearchActivity;
import com.sytenia.mactive.page.Act.WallDialActivity;
import com.sytenia.mactive.page.Act.base.CheckPermissionFragment;
import com.sytenia.mactive.page.ota.FirmwareUpgradeActivity;
import com.sytenia.mactive.utils.PermissionUtil;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.views.Confirm_Dialog;
import com.sytenia.views.LoadingDialog;
import com.sytenia.views.MakeToast;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.cylalia.watch.Dev;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.ctrls.BtPPEx_Ctr;
import com.cylalia.watch.permissions.PermissionGroup;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class DevicePageFragment extends CheckPermissionFragment implements View.OnClickListener, BtPP_CH.BTPP_Listener {
    public static final String TAG = "DevicePageFragment";
    private TextView tv_conn, tv_connNane;
    private ImageView iv_batvalue, iv_conn;
    /**
     * Set in initView from getActivity. It is the context for dialogs, intents, the receiver
     * registration and runOnUiThread.
     */
    public HMainActivity mMainActivity;
    private LoadingDialog dialog;
    private TextView tv_batvalue;
    private TextView tv_device;
    private RelativeLayout rl_connect_flag, rl_add_device, rl_syn_data, rl_weather, rl_find, rl_camera, rl_notify;
    private boolean isFirst = true;
    /**
     * Connected device name cached by isConnect. onClick uses it to choose between opening the
     * search screen and offering to disconnect.
     */
    private String tempName;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private RelativeLayout mRlWallPush;
    private RelativeLayout mFirmwareUpgrade;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pass the same activity that initReceiver used, since registration was made against
        // it.
        unReceiver();
        // A re-tapped Device tab registers its new fragment before this one reaches onDestroy.
        DevBt_Mgr.getMe().ClearPPListener2(this);
        DevBt_Mgr.getMe().ClearPPListener(mBTResultListenr);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_page, container, false);
        initView(view);
        return view;
    }


    /**
     * Runs for 10 s with 1 s ticks. onTick dismisses the loading dialog once the remaining time
     * truncates to 0 s (for example 900 ms / 1000 = 0); onFinish dismisses it too, as no tick may
     * read 0. A "StopFindDevice" OK result also dismisses it.
     */
    CountDownTimer mTimerFind = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int i = (int) (millisUntilFinished / 1000);
            if (i == 0) {
                stopFindDevice();
            }
        }

        @Override
        public void onFinish() {
            stopFindDevice();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isConnect();
    }

    private void initView(View view) {
        // The host activity must be an HMainActivity, otherwise this cast throws
        // ClassCastException.
        mMainActivity = (HMainActivity) getActivity();
        initReceiver();
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mMainActivity);
        tv_conn = view.findViewById(R.id.tv_conn);
        tv_connNane = view.findViewById(R.id.tv_connNane);
        tv_batvalue = view.findViewById(R.id.tv_batvalue);
        // The battery callback writes through post so the text is set on the view's UI thread,
        // e.g. a value of 80 shows "80%".
        BtPPEx_Ctr.SetResultBatValueListener(value -> tv_batvalue.post(() -> tv_batvalue.setText(value + "%")));
        iv_conn = view.findViewById(R.id.iv_conn);
        iv_batvalue = view.findViewById(R.id.iv_batvalue);
        tv_device = view.findViewById(R.id.tv_device);

        rl_connect_flag = view.findViewById(R.id.rl_connect_flag);
        rl_add_device = view.findViewById(R.id.rl_add_device);
        rl_syn_data = view.findViewById(R.id.rl_syn_data);
        rl_weather = view.findViewById(R.id.rl_weather);
        rl_notify = view.findViewById(R.id.rl_notify);
        rl_find = view.findViewById(R.id.rl_find);
        rl_camera = view.findViewById(R.id.rl_camera);
        mFirmwareUpgrade = view.findViewById(R.id.rl_firmware_upgrade);

        rl_connect_flag.setOnClickListener(this);
        rl_add_device.setOnClickListener(this);
        rl_syn_data.setOnClickListener(this);
        rl_notify.setOnClickListener(this);
        rl_find.setOnClickListener(this);
        rl_weather.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        mFirmwareUpgrade.setOnClickListener(this);

        mRlWallPush = view.findViewById(R.id.rl_wall_push);
        mRlWallPush.setOnClickListener(this);

        // Lets Pro receive protocol messages. onDestroy removes it with ClearPPListener2.
        DevBt_Mgr.getMe().SetPPListener2(this);

        // Applies Applct flags that an earlier Pro call or disconnect may already have set, so a
        // recreated view matches the known device features.
        showUI();
    }

    /**
     * 是否显示功能列表
     */
    private void showUI() {
        // The Applct flags are static, so they outlive this fragment. Pro sets them from the
        // watch's reply, and the disconnected branch of isConnect clears both.
        if (Applct.isRlWallPush) {
            mRlWallPush.setVisibility(View.VISIBLE);
        } else {
            mRlWallPush.setVisibility(View.GONE);
        }
        if (Applct.isFirmwareUpgrade) {
            mFirmwareUpgrade.setVisibility(View.VISIBLE);
        } else {
            mFirmwareUpgrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches. The camera permission callback captures it and
        // fills it only when permission is granted.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_connect_flag:

                // Tapping the connection row has no action.
                break;
            case R.id.rl_add_device:
                // A null or empty name means no device is remembered, so the tap opens the search
                // screen instead of the disconnect prompt.
                if (TextUtils.isEmpty(tempName)) {
                    intent.setClass(mMainActivity, SearchActivity.class);
                    startActivity(intent);
                } else {
                    Confirm_Dialog dialog = new Confirm_Dialog(mMainActivity, "", getResources().getString(R.string.strId_disconnect_device));
                    dialog.setOnOKClickListener(() -> {
                        // After closing the client, the status, cached battery and push flag are
                        // cleared. isConnect then refreshes the labels and tempName, so the next
                        // tap opens the search screen.
                        if (DevBt_Mgr.getMe().mBt_service != null)
                            DevBt_Mgr.getMe().mBt_service.close_Client();
                        Dev.ClearStatus();
                        sharedPreferenceUtil.SaveBatvalue("");
                        sharedPreferenceUtil.setPushBle(false);
                        isConnect();
                    });
                    dialog.show();
                }
                break;
            case R.id.rl_syn_data:
                // Runs only when the connect flag equals 2. Unlike the wallpaper, firmware,
                // weather and find rows, other states show no toast.
                if (L4M.Get_Connect_flag() == 2) {
                    Confirm_Dialog dialog1 = new Confirm_Dialog(mMainActivity, "", getResources().getString(R.string.strId_syning_data));
                    dialog1.setOnOKClickListener(() -> L4M.SynAllData());
                    dialog1.show();
                }
                break;
            case R.id.rl_notify:
                intent.setClass(mMainActivity, PushMsgAppListActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_wall_push:
                if (L4M.Get_Connect_flag() == 2) {
                    startActivity(new Intent(mMainActivity, WallDialActivity.class));
                } else
                    MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                break;

            case R.id.rl_firmware_upgrade:
                if (L4M.Get_Connect_flag() == 2) {
                    startActivity(new Intent(mMainActivity, FirmwareUpgradeActivity.class));
                } else
                    MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();

                break;

            case R.id.rl_weather:
                if (L4M.Get_Connect_flag() == 2) {
                    // If the service is null, the tap does nothing.
                    if (IMainctrs.getMe().mIMainService != null) {
                        IMainctrs.getMe().mIMainService.loopWeather(true);
                        // The result listener is set after the request, and a WEATHER OK reply
                        // produces the sync toast.
                        L4M.SetResultListener(mBTResultListenr);
                    }
                } else
                    MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();


                break;
            case R.id.rl_find:
                if (L4M.Get_Connect_flag() == 2) {
                    // FindDevice returns a status string. Only "OK" starts the timer and loading
                    // dialog; any other value is only logged.
                    String find = L4Comm.FindDevice(1);
                    TJDLog.log("寻找手环:" + find);
                    if (find.equals("OK")) {
                        startFindDevice();
                        L4M.SetResultListener(mBTResultListenr);
                    }
                } else
                    MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                break;
            case R.id.rl_camera:
                // createPermissionStencilInfo and basePermissionService come from
                // CheckPermissionFragment. The camera screen opens only when the callback reports
                // true, and onDisagree does nothing.
                TJDPermissionInfo info = createPermissionStencilInfo();
                info.setMessage(getResources().getString(R.string.camera_storage_permission_for_camera));
                info.setPermissionGroup(PermissionGroup.CAMERA_PERMISSIONS);
                basePermissionService.setTjdPermissionInfo(info);
                FragmentPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                    @Override
                    public void onGetPermissionResult(boolean b) {
                        if (b) {
                            intent.setClass(mMainActivity, CameraActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onDisagree() {

                    }
                });
                break;
        }
    }

    private void startFindDevice() {
        // start() restarts the countdown, so a repeat tap gives a fresh 10 s window.
        mTimerFind.start();
        // The dialog is created once and reused. It is cancelable, so the user can close it before
        // the timer or the stop reply does.
        if (dialog == null) {
            dialog = new LoadingDialog(mMainActivity, "");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void stopFindDevice() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initReceiver() {
        L4M.registerBTStReceiver(mMainActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mMainActivity, DataReceiver);
    }

    /**
     * Connect flag 1 and flag 2 both show the device name with different status text; only flag 2
     * also queries the watch. Any other value counts as disconnected: it clears the Applct feature
     * flags and hides their rows, then shows the remembered name or dashes.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) {
            tv_conn.setText(getResources().getString(R.string.strId_is_conn));
            tv_connNane.setText(L4M.GetConnecteddName());
        } else if (L4M.Get_Connect_flag() == 2) {
            tv_conn.setText(getResources().getString(R.string.strId_bnormal));
            tv_connNane.setText(L4M.GetConnecteddName());
            // Device info and battery are requested every time this branch runs, for example on
            // every onResume while the flag is 2.
            L4Comm.getDeviceInfo();
            L4Comm.GetBatvalue();
        } else {
            // A remembered MAC with no live connection keeps the name shown under the
            // not-connected status. An empty MAC resets the labels and the battery icon.
            String connectedmac = L4M.GetConnectedMAC();
            Applct.isRlWallPush = false;
            Applct.isFirmwareUpgrade = false;
            showUI();
            if (!TextUtils.isEmpty(connectedmac)) {
                tv_conn.setText(getResources().getString(R.string.strId_not_conn));
                tv_connNane.setText(L4M.GetConnecteddName());
            } else {
                tv_conn.setText("--");
                tv_connNane.setText("--");
                tv_batvalue.setText("--");
                iv_batvalue.setImageResource(R.drawable.icon_batvalue);
                isFirst = true;
            }
        }
        // Read in every branch, so tempName always matches what the add/unbind row now offers.
        tempName = L4M.GetConnecteddName();
        if (!TextUtils.isEmpty(tempName)) {
            tv_device.setText(getResources().getString(R.string.strId_un_band));
        } else {
            tv_device.setText(getResources().getString(R.string.strId_add_device));
        }
    }

    /**
     * 蓝牙连接状态变化
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String s, String s1) {
            if (s1.contains("Connecting")) {
                isConnect();
                PermissionUtil.Notification(getActivity());
            } else if (s1.contains("BT_BLE_Connected")) {
                PermissionUtil.Notification(getActivity());
                TJDLog.log("刷新状态！！！");
                isConnect();
            } else if (s1.contains("close")) {
                PermissionUtil.Notification(getActivity());
                isConnect();
            } else if (s1.contains("Disconn")) {
                PermissionUtil.Notification(getActivity());
                isConnect();
            }
        }
    };
    /**
     * 同步结果返回
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String source, String result, Object arg2) {
            // Work is moved to the UI thread because the branches show toasts and dismiss the
            // dialog. Only OK results act: StartFindDevice is only logged, and StopFindDevice
            // closes the loading dialog before the timer does.
            mMainActivity.runOnUiThread(() -> {
                if (source.equals("WEATHER") && result.equals("OK")) {
                    MakeToast.makeText(getResources().getString(R.string.strId_tongbu_weather)).show();
                } else if (source.equals("StartFindDevice") && result.equals("OK")) {
                    Log.e(TAG, "Start Find Device OK");
                } else if (source.equals("StopFindDevice") && result.equals("OK")) {
                    Log.e(TAG, "Stop Find Device OK");
                    stopFindDevice();
                }
            });
        }
    };


    @Override
    public void Pro(int type, int subType, String msg) {
        TJDLog.log("pro:" + type + "//" + subType + "//" + msg);
        if (msg.contains("GET,0")) {
            String[] our = msg.split(",");
            // The whole raw reply is stored before any field is inspected.
            sharedPreferenceUtil.setPullWatchString(msg);
            //是否支持壁纸
            if (our[3].contains("D")) {
                Applct.isRlWallPush = true;
                // Takes the text between the last comma and the last '#', split on '@'. For
                // example, "...,240@280@10@3@m@t@s@h#" gives width 240, height 280, size 10 and
                // dimen "type3-dpi240x280-size512". arr[4] to arr[7] are stored as manufacturer,
                // device type, software version and hardware version. At least eight parts are
                // needed, and the first three must parse as integers after trim.
                String substring = msg.substring(msg.lastIndexOf(",") + 1, msg.lastIndexOf("#"));
                String[] arr = substring.split("@");
                sharedPreferenceUtil.setPullWatchDimen("type" + arr[3] + "-dpi" + arr[0] + "x" + arr[1] + "-size512");
                sharedPreferenceUtil.setPullWatchSize(Integer.parseInt(arr[2].trim()));
                sharedPreferenceUtil.setPullWatchWidth(Integer.parseInt(arr[0].trim()));
                sharedPreferenceUtil.setPullWatchHeight(Integer.parseInt(arr[1].trim()));
                sharedPreferenceUtil.setPullWatchDeviceManufacturer(arr[4]);
                sharedPreferenceUtil.setPullWatchDeviceType(arr[5]);
                sharedPreferenceUtil.setPullWatchSoftwareVersion(arr[6]);
                sharedPreferenceUtil.setPullWatchHardwareVersion(arr[7]);
                // The view and the static flag are updated together, so this view and showUI in
                // later views agree.
                mRlWallPush.setVisibility(View.VISIBLE);
            } else {
                Applct.isRlWallPush = false;
                mRlWallPush.setVisibility(View.GONE);
            }
            //是否运动手环
            if (our[3].contains("2503")) {
                sharedPreferenceUtil.setSprot(true);
            } else {
                sharedPreferenceUtil.setSprot(false);
            }
            //是否支持心率
            if (our[3].contains("GH")) {
                sharedPreferenceUtil.setHearRate(true);
            } else {
                sharedPreferenceUtil.setHearRate(false);
            }
            //是否支持血压
            if (our[3].contains("P")) {
                sharedPreferenceUtil.setBloodPre(true);
            } else {
                sharedPreferenceUtil.setBloodPre(false);
            }
            //是否支持血氧
            if (our[3].contains("O")) {
                sharedPreferenceUtil.setBloodOxy(true);
            } else {
                sharedPreferenceUtil.setBloodOxy(false);
            }
            //是否支持心电
            if (our[3].contains("E")) {
                sharedPreferenceUtil.setEcg(true);
            } else {
                sharedPreferenceUtil.setEcg(false);
            }
            //是否支持体温
            if (our[3].contains("T")) {
                sharedPreferenceUtil.setTemp(true);
            } else {
                sharedPreferenceUtil.setTemp(false);
            }
            //是否支持本地OTA
            if (our[3].contains("F")) {
                sharedPreferenceUtil.setOta(true);
                // Keeps the firmware row visible across view recreation until a disconnect in
                // isConnect clears the flag.
                Applct.isFirmwareUpgrade = true;
                mFirmwareUpgrade.setVisibility(View.VISIBLE);
            } else {
                sharedPreferenceUtil.setOta(false);
                Applct.isFirmwareUpgrade = false;
                mFirmwareUpgrade.setVisibility(View.GONE);
            }
            //消息推送
            if (our[3].contains("M")) {
                // The disconnect confirmation in onClick also resets this push flag to false.
                sharedPreferenceUtil.setPushBle(true);
            } else {
                sharedPreferenceUtil.setPushBle(false);
            }
        }
    }
}
