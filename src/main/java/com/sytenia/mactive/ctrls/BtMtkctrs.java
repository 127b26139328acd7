/*
 * Connects the app to a wearable-device Bluetooth stack through one shared BtMtkctrs object.
 * SetApplication hooks up the wearable listener, the EXCD receive callback and the pairing
 * callback. MTK_Init starts WearableManager and registers its controllers. initBTProxy asks for
 * the A2DP proxy, whose listener picks a connected device and hands it to WearableManager to
 * connect. Other methods check notification-listener and overlay access and ask for them with
 * dialogs, drive a find-device button from PxpFmStatusRegister status through a Handler, and turn
 * camera commands received over EXCD into remote-camera events. Static fields (mApp, context, the
 * prompt flags) are shared by every caller.
 */
package com.sytenia.mactive.ctrls;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.sytenia.mactive.Applct;
import com.sytenia.mactive.R;
import com.sytenia.mactive.services.NotiLService;
import com.sytenia.views.Confirm_Dialog;
import com.lht.easybtpair.EasyBtPair;
import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.ctrl.epo.EpoDownloadController;
import com.mediatek.ctrl.music.RemoteMusicController;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sos.SOSController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.leprofiles.PxpFmStatusChangeListener;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.VxpInstallController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.jalrarel.app.applist.ApplistActivity;
import com.jalrarel.app.thirdparty.EXCDController;
import com.jalrarel.app.thirdparty.MREEController;
import com.jalrarel.bluetoothle.AlertSettingPreference;
import com.jalrarel.bluetoothle.LocalPxpFmpController;
import com.jalrarel.ipc.IPCControllerFactory;
import com.jalrarel.main.MTKContext;
import com.jalrarel.main.MainService;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;
import com.cylalia.watch.utils.DateUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * One instance is kept in me_Ins and created on first use. Its Handler fields are built with the
 * constructor, so the first getInstance or getMe call must come from a thread that has a Looper.
 */
public class BtMtkctrs {
    private static final String TAG = "BtMtkctrs";
    /**
     * The only message code mFindMeHandler acts on. Every sender removes any pending copy before
     * posting a new one, so at most one refresh waits in the queue.
     */
    private static final int MESSAGE_UPDATE = 1;
    /**
     * Set only by SetApplication. unInit_mtk and SetNotiLisenner read it, so SetApplication must
     * run before them.
     */
    public static Application mApp;
    public static BtMtkctrs me_Ins;
    /**
     * Read by the BLUETOOTH_CONNECT permission checks in the A2DP proxy listener and in every
     * pairing callback.
     */
    public static Context context;
    /**
     * Holds the last isEnabled result taken in onResume_XFC_BTNotiPermission.
     */
    static boolean isEnabledXF = false;
    /**
     * Set to true once the overlay dialog has been shown. Because it is static, that dialog
     * appears at most once while the class stays loaded.
     */
    static boolean isEnabledXFC = false;
    /**
     * Holds the last isEnabled result taken in Mtk_onResume_Ask_BTNotiPermission.
     */
    boolean isEnabledNLS = false;
    /**
     * Intent action that opens the system screen where the user grants notification access.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS
            = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Settings.Secure key whose value lists enabled notification listeners as flattened component
     * names joined by ':'.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS
            = "enabled_notification_listeners";
    /**
     * Progress dialog shown by MTK_ApplistActivity while a background install runs; its timer task
     * dismisses it.
     */
    private ProgressDialog mInstallingDialog;

    /**
     * Passed to getProfileProxy for A2DP in initBTProxy. The proxy arrives here asynchronously.
     */
    private BluetoothProfile.ServiceListener mProxyListener =
            new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Any exception in the selection or connect steps is printed and ends the attempt. For
            // example, a connected device with a null name makes the name-matching step throw.
            try {
                TJDLog.log("连接上 服务:"+proxy);
                // Acts only when WearableManager's working mode is 0. MTK_Init calls switchMode
                // when it finds mode 1.
                if(proxy == null || WearableManager.getInstance().getWorkingMode()!=0){
                    return;
                }
                BluetoothDevice device = null;
                TJDLog.log("spp模式下");

                // Devices currently connected over A2DP. An empty or null list skips the connect
                // entirely.
                List<BluetoothDevice> l =  proxy.getConnectedDevices();
                if(l!=null && l.size()>0){
                    for(BluetoothDevice d :l){
                        // A denied BLUETOOTH_CONNECT makes the whole callback return, not just
                        // skip this device, so no connect happens. getName needs this permission
                        // on Android 12 and later.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        TJDLog.log("当前协议下，该服务绑定的设备:"+d.getName()+"/"+d.getAddress());
                    }
                    // The first connected device is the default target, so a connection is still
                    // tried when no name matches.
                    device = l.get(0);

                    // Prefer the device whose name matches the last connected device name
                    String key = DevBt_Mgr.GetConnecteddName();
                    // Names match by substring in either direction, and the first hit wins.
                    // Example: key "Watch5" with devices "Headset" then "Watch5-ABC": "Headset"
                    // fails both tests, "Watch5-ABC" contains the key, so it is chosen. An empty
                    // key keeps the first device.
                    if(!TextUtils.isEmpty(key)){
                        for(int i=0;i<l.size();i++){
                            BluetoothDevice tmp = l.get(i);
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            if(tmp.getName().contains(key) || key.contains(tmp.getName()) ){
                                device = tmp;
                                break;
                            }
                        }
                    }
                    if(device!=null){
                        if(WearableManager.getInstance()!=null){
                            // Scanning is stopped before the target is recorded with
                            // setRemoteDevice, and connect is called only after that, so connect
                            // works on the chosen device.
                            WearableManager.getInstance().scanDevice(false);
                            //记录连接目标设备
                            WearableManager.getInstance().setRemoteDevice(device);
                            WearableManager.getInstance().connect();
                            TJDLog.log("连接疑似的3.0");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A lost proxy is ignored; nothing here is torn down.
        @Override
        public void onServiceDisconnected(int profile) {
        }
    };


    /**
     * Set to true when the user cancels the notification-access dialog. After that,
     * Mtk_onResume_Ask_BTNotiPermission stops asking for as long as this instance lives.
     */
    private boolean isEnabledNLSF = false;



    /**
     * Callers obtain the object through getInstance or getMe, not this constructor.
     */
    BtMtkctrs() {
        Init_Default();
    }

    /**
     * Creates me_Ins on the first call and returns that same object on every later call.
     */
    public static BtMtkctrs getInstance() {
        if (me_Ins == null) {
            me_Ins = new BtMtkctrs();
        }
        return me_Ins;
    }

    /**
     * Same behaviour as getInstance: lazy creation, then the one shared object.
     */
    public static BtMtkctrs getMe() {
        if (me_Ins == null) {
            me_Ins = new BtMtkctrs();
        }

        return me_Ins;
    }

    /**
     * Order matters: mApp is stored first, then initReciever registers the WearableListener and
     * saves mcontext, then the EXCD callback and the EasyBtPair callback are installed.
     */
    public void SetApplication(Application iApp) {
        mApp = iApp;
        initReciever(iApp);
        EXCE_Init();
        EasyBtPair.getMe().SetEasyBtPairCallback(mEasyPairCB);
    }


    /**
     * MTKContext and the IPC factory are set up outside the try, so their exceptions reach the
     * caller. Inside the try, any exception prints and skips every later step: WearableManager
     * init, the mode switch, the listener rebind, controller registration and PxP/FMP setup.
     */
    public void MTK_Init(Application mApp_two) {
        MTKContext.initContext(mApp_two.getApplicationContext());
        IPCControllerFactory.getInstance().init();
        try {

            // Configured from R.xml.wearable_config with the application context, so it does not
            // hold an activity.
            boolean result = WearableManager.getInstance().init(true, mApp_two.getApplicationContext(), "we had", R.xml.wearable_config);
            TJDLog.log("WearableManager init " + result);
            Log.e("devtag", "Applct ---BtMtkctrs--- MTK_Init");
            // Working mode 1 triggers switchMode here. The A2DP proxy listener acts only when the
            // mode reads 0.
            if (WearableManager.getInstance().getWorkingMode() == 1) {
                WearableManager.getInstance().switchMode();
            }

            enableNotificationListener(mApp_two);

            WearableManager wm = WearableManager.getInstance();
            // Registers nine controllers in a fixed order, each from its own getInstance. Some of
            // these take the Application as an argument.
            wm.addController(RemoteCameraController.getInstance());
            wm.addController(NotificationController.getInstance(mApp_two));
            wm.addController(VxpInstallController.getInstance());
            wm.addController(DataSyncController.getInstance(mApp_two));
            wm.addController(EpoDownloadController.getInstance());
            wm.addController(RemoteMusicController.getInstance(mApp_two));
            wm.addController(MREEController.getInstance());
            wm.addController(EXCDController.getInstance());
            wm.addController(SOSController.getInstance());

            LocalPxpFmpController.initPxpFmpFunctions(mApp_two);

        } catch (Exception mExce) {
            mExce.printStackTrace();
        }
    }

    /**
     * Runs only when the enabled-listener setting already contains the NotiLService class name. A
     * null setting or no match does nothing.
     */
    public void enableNotificationListener(Application mApplication_two) {
        String strListener = Settings.Secure.getString(mApplication_two.getContentResolver(), "enabled_notification_listeners");
        TJDLog.log("strListener = " + strListener);

        // Matches on the class name alone. SetNotiLisenner matches the full "package/class" form
        // instead.
        String strAS = "com.sytenia.mactive.services.NotiLService";
        if (strListener != null && strListener.contains(strAS)) {
            ComponentName componentName = new ComponentName(mApplication_two, NotiLService.class);

            PackageManager pm = mApplication_two.getPackageManager();
            // Disabling and then re-enabling the component, both with DONT_KILL_APP, makes the
            // system drop and re-create its binding to the listener service without killing the
            // app process.
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            TJDLog.log(TAG, "setComponentEnabledSetting");
            DateUtils.getDateTimes();
        }
    }


    /**
     * Stops MainService using mApp's application context, so SetApplication must have run first.
     */
    public void unInit_mtk(Context iContext) {
        iContext.stopService(new Intent(mApp.getApplicationContext(), MainService.class));

    }

    /**
     * Does the same disable-then-enable rebind as enableNotificationListener, but uses mApp and
     * requires the "package/class" entry to be in the setting.
     */
    public void SetNotiLisenner() {
        String strListener = Settings.Secure.getString(mApp.getContentResolver(),
                "enabled_notification_listeners");

        Log.i(TAG, "strListener = " + strListener);

        String strAS = "com.sytenia.mactive/com.sytenia.mactive.services.NotiLService";
        if (strListener != null && strListener.contains(strAS)) {
            ComponentName componentName = new ComponentName(mApp, NotiLService.class);

            PackageManager pm = mApp.getPackageManager();
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.i(TAG, "setComponentEnabledSetting");
        }
    }

    /**
     * Needs a device with Bluetooth, because getDefaultAdapter returns null when there is none.
     * The proxy is delivered later to mProxyListener.onServiceConnected.
     */
    public void initBTProxy(Application mApp_two){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothAdapter.getProfileProxy(mApp_two, mProxyListener, BluetoothProfile.A2DP);
    }
    /**
     * If notification access is missing and the user has not cancelled before, shows a dialog.
     * When access is present, rebinds the listener through the Applct instance. When access is
     * missing and the user already cancelled, neither branch does anything.
     */
    public void Mtk_onResume_Ask_BTNotiPermission(Activity iActivity) {
        isEnabledNLS = isEnabled(iActivity);

        if (!isEnabledNLS && !isEnabledNLSF) {
            Confirm_Dialog moConfirmDialog = new Confirm_Dialog(iActivity,
                    "", iActivity.getResources().getString(R.string.strId_tongzhi));
            // OK opens the settings screen but leaves isEnabledNLSF false, so the dialog comes
            // back on the next resume if access is still missing.
            moConfirmDialog.setOnOKClickListener(() -> iActivity.startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS)));
            moConfirmDialog.setOnCancelClickListener(() -> {
                isEnabledNLSF = true;
            });
            moConfirmDialog.show();
            // Made non-cancellable after show, so the back key and outside taps cannot close it.
            // Only OK or cancel can.
            moConfirmDialog.setCancelable(false);
            moConfirmDialog.setCanceledOnTouchOutside(false);
        } else {
            if(isEnabledNLS){
                getMe().enableNotificationListener(Applct.getInstance());
            }
        }
    }

    /**
     * Shows the overlay dialog only when getAppOps returns false, isEnabled returns false, and
     * isEnabledXFC is still false.
     */
    public static void onResume_XFC_BTNotiPermission(Activity iActivity) {
        if (!getAppOps(iActivity)) {

            isEnabledXF = isEnabled(iActivity);
            if (!isEnabledXF && !isEnabledXFC) {
                Confirm_Dialog moConfirmDialog = new Confirm_Dialog(iActivity,
                        "", iActivity.getResources().getString(R.string.strId_xuanfu));
                moConfirmDialog.setOnOKClickListener(new Confirm_Dialog.OnOKClickListener() {
                    @Override
                    public void click() {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Below API 23 (M) the app-details screen opens; from M onward the
                        // overlay-permission screen opens. Both get a package: URI for this app.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        } else {
                            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        }
                        intent.setData(Uri.fromParts("package", iActivity.getPackageName(), null));
                        iActivity.startActivity(intent);
                    }
                });
                moConfirmDialog.show();
                // Set right after show, whatever the user picks, which is what limits this dialog
                // to one showing.
                isEnabledXFC = true;
            }
        }
    }

    /**
     * Splits the setting on ':' and unflattens each entry. Returns true if any entry belongs to
     * this app's package, whatever its class. Example: with package p, the setting "a/a.X:p/p.Y"
     * yields true on the second entry. A null or empty setting gives false, and entries that fail
     * to parse are skipped.
     */
    private static boolean isEnabled(Context iContext) {

        String pkgName = iContext.getPackageName();
        final String flat = Settings.Secure.getString(iContext.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses exactly the same package-match logic as isEnabled.
     */
    private static boolean isEnabledT(Context iContext) {
        String pkgName = iContext.getPackageName();
        final String flat = Settings.Secure.getString(iContext.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls checkOp(int, int, String) through reflection with op code 24, the calling uid and this
     * package. Returns true only when the call returns 0. Any failure (no service, reflection
     * error, security error, bad cast) yields false.
     */
    public static boolean getAppOps(Context context) {
        try {
            Object object = context.getSystemService("appops");
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            // getMethod throws NoSuchMethodException rather than returning null, so a missing
            // method lands in the catch and returns false.
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = Integer.valueOf(24);
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid.
            arrayOfObject[1] = Integer.valueOf(Binder.getCallingUid());
            arrayOfObject[2] = context.getPackageName();
            int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
            return m == 0;
        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * While ApplistActivity.mGetStautsState is non-zero, shows a non-cancellable progress dialog
     * and polls the state once a second. When the state reaches 0, stops polling and dismisses the
     * dialog unless the activity is finishing or destroyed.
     */
    public void MTK_ApplistActivity(Activity iActivity) {
        if (ApplistActivity.mGetStautsState != 0) {
            TJDLog.log(
                    "[wearable][MainActivity] vxp install background, show dialog after 1s, state = "
                            + ApplistActivity.mGetStautsState);
            mInstallingDialog = new ProgressDialog(iActivity);
            mInstallingDialog.setTitle(R.string.install_application);
            mInstallingDialog.setMessage(iActivity.getString(R.string.install_background));
            mInstallingDialog.setCancelable(false);
            mInstallingDialog.show();
            // A daemon timer, so the polling thread never keeps the process alive by itself.
            Timer timer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (ApplistActivity.mGetStautsState == 0) {
                        // The timer is cancelled before the activity check, so polling stops even
                        // when the dismiss is then skipped.
                        timer.cancel();
                        // isDestroyed exists only from API 17, so older versions check isFinishing
                        // alone.
                        if (Build.VERSION.SDK_INT >= 17) {
                            if (iActivity.isDestroyed() || iActivity.isFinishing()) {
                                return;
                            }
                        } else {
                            if (iActivity.isFinishing()) {
                                return;
                            }
                        }
                        if (mInstallingDialog != null && mInstallingDialog.isShowing()) {
                            mInstallingDialog.dismiss();
                        }
                    }
                }
            };
            // First check after 1000 ms, then every 1000 ms until the state reads 0.
            timer.schedule(task, 1000, 1000);
        }

    }

    public void MTK_startActivity_AlertSettingPreference(Activity iActivity) {
        iActivity.startActivity(new Intent(iActivity, AlertSettingPreference.class));
    }

    public void MTK_startActivity_ApplistActivity(Activity iActivity) {
        iActivity.startActivity(new Intent(iActivity, ApplistActivity.class));
    }

    /**
     * After this registration, every find-me status change posts a refresh to mFindMeHandler.
     */
    public void Init_FindeDevice_config() {
        PxpFmStatusRegister.getInstance().registerFmListener(mStatusListener);
    }

    //------------------------------FindDevice-------------------------------

    private Activity mActivity=null;


    /**
     * Bound by Init_FindeDevice_view. Until then, FindeDevice_updatePreference leaves the UI
     * alone.
     */
    private ImageView imgbtn_findD=null;
    /**
     * Icon used for status 0 and status 1.
     */
    private int imgId0=0;
    /**
     * Icon used for status 2.
     */
    private int imgId1=0;
    /**
     * The cast requires the activity to implement View.OnClickListener, so clicks go to the
     * activity rather than to this class. The icon is refreshed right away from the current
     * status.
     */
    public void Init_FindeDevice_view(Activity iActivity, int iBtnId,int iImgId0, int iImgId1) {
        mActivity=iActivity;

        imgId0 = iImgId0;
        imgId1 = iImgId1;
        imgbtn_findD = (ImageView) iActivity.findViewById(iBtnId);
        imgbtn_findD.setOnClickListener((View.OnClickListener) iActivity);
        FindeDevice_updatePreference();
    }


    private PxpFmStatusChangeListener mStatusListener = new PxpFmStatusChangeListener() {
        @Override
        public void onStatusChange() {
            // Removing the pending message first turns a burst of status changes into a single
            // refresh on the handler's thread.
            mFindMeHandler.removeMessages(MESSAGE_UPDATE);
            mFindMeHandler.obtainMessage(MESSAGE_UPDATE).sendToTarget();
        }
    };

    /**
     * Maps status to the button state: 0 disables it and shows imgId0; 1 enables it with imgId0; 2
     * enables it with imgId1. Any other non-zero status enables it and leaves the icon unchanged.
     */
    private void FindeDevice_updatePreference() {
        int status = PxpFmStatusRegister.getInstance().getFindMeStatus();
        TJDLog.log("FindeDevice_updatePreference, status: " + status);
        if(imgbtn_findD!=null){
            if (status == 0) {
                imgbtn_findD.setEnabled(false);
                imgbtn_findD.setImageResource(imgId0);
            } else {
                imgbtn_findD.setEnabled(true);
                imgbtn_findD.setClickable(true);
                if (status == 1) {
                    imgbtn_findD.setImageResource(imgId0);
                } else if (status == 2) {
                    imgbtn_findD.setImageResource(imgId1);
                }
            }
        }
    }

    /**
     * Needs Init_FindeDevice_view to have bound imgbtn_findD. Toggles the alert: status 2 sends 0,
     * any other status sends 2. The button stays unclickable until the refresh below, which makes
     * it clickable again only for a non-zero status.
     */
    public void FindeDevice_onClick(View iView) {
        imgbtn_findD.setClickable(false);
        int status = PxpFmStatusRegister.getInstance().getFindMeStatus();
        if (status == 2) {
            LocalPxpFmpController.findTargetDevice(0);
        } else {
            LocalPxpFmpController.findTargetDevice(2);
        }
        mFindMeHandler.removeMessages(MESSAGE_UPDATE);
        mFindMeHandler.obtainMessage(MESSAGE_UPDATE).sendToTarget();

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds BtMtkctrs, and
     * handleMessage runs on that thread.
     */
    private Handler mFindMeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TJDLog.log("mFindMeHandler handleMessage, msg.what = " + msg.what);
            if (msg.what == MESSAGE_UPDATE) {
                FindeDevice_updatePreference();
            }
        }
    };
    //-------end find device


    private Handler mMtkReConnectHandler=new Handler();

    /**
     * Saved by initReciever. bt_conn_toService uses it to unbind itself.
     */
    Context mcontext = null;
    /**
     * Every call registers another WearableListener, and each one only logs, so repeated calls
     * give duplicate log lines.
     */
    private void initReciever(Context iContext) {
        mcontext = iContext;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);



        WearableManager.getInstance().registerWearableListener(new WearableListener() {

            public void onModeSwitch(int mode) {
                TJDLog.log("WearableListener  onModeSwitch " + mode);
            }

            // Logs the classic remote device and the LE remote device separately, each only when
            // it is non-null.
            public void onConnectChange(int mode, int state) {
                TJDLog.log("WearableListener  onConnectChange " + mode + " " + state);
                BluetoothDevice mDevice = WearableManager.getInstance().getRemoteDevice();
                BluetoothDevice leDevice = WearableManager.getInstance().getLERemoteDevice();
                if (leDevice != null) {
                    TJDLog.log("WearableListener  onConnectChange ble--->" + leDevice.getAddress());
                }
                if (mDevice != null) {
                    TJDLog.log("WearableListener  onConnectChange remoteDevice--->" + mDevice.getAddress());
                }
            }

            public void onDeviceChange(BluetoothDevice device) {
                if (device == null) {
                    return;
                }

                TJDLog.log("WearableListener  onDeviceChange " + device.getAddress());
                BluetoothDevice leDevice = WearableManager.getInstance().getLERemoteDevice();
                {
                    if (leDevice != null) {
                        TJDLog.log("WearableListener  onDeviceChange--->" + leDevice.getAddress());
                    }
                }
            }

            public void onDeviceScan(BluetoothDevice device) {
                TJDLog.log("WearableListener  onDeviceScan " + device.getAddress());
            }
        });
    }


    public boolean isConn=false;
    /**
     * Chooses a branch by action string. Every branch only logs.
     */
    private final BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            TJDLog.log("Action ---> " + intent.getAction());

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    // A missing extra defaults to 0, which matches neither STATE_ON nor STATE_OFF,
                    // so nothing is logged.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (BluetoothAdapter.STATE_ON == state) {
                        //蓝牙已打开
                        TJDLog.log("STATE_ON：");
                    } else if (BluetoothAdapter.STATE_OFF == state) {
                        //蓝牙已关闭
                        TJDLog.log("STATE_OFF：");
                    }
                }
                break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED: {
                    BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A missing extra defaults to BluetoothDevice.ERROR, which matches no case and
                    // falls to default.
                    int connstate = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothDevice.ERROR);
                    switch (connstate) {
                        case BluetoothAdapter.STATE_CONNECTED:
                            TJDLog.log("STATE_CONNECTED：" + mDevice.getName() + " " + mDevice.getAddress());

                            break;
                        case BluetoothAdapter.STATE_DISCONNECTING:
                            TJDLog.log("STATE_DISCONNECTING：" + mDevice.getName() + " " + mDevice.getAddress());
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:
                            TJDLog.log("STATE_DISCONNECTED：" + mDevice.getName() + " " + mDevice.getAddress());


                            break;
                        default:
                    }
                }
                break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // getName needs BLUETOOTH_CONNECT on Android 12 and later. Without it,
                    // onReceive returns before logging.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    switch (mDevice.getBondState()) {
                        case BluetoothDevice.BOND_BONDING:
                            TJDLog.log("BOND_BONDING：" + mDevice.getName());
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            TJDLog.log("BOND_BONDED：" + mDevice.getName());

                            break;
                        case BluetoothDevice.BOND_NONE:
                            TJDLog.log("BOND_NONE：" + mDevice.getName());
                            break;
                        default:
                    }

                }
                break;
                default:
            }
        }
    };

    /**
     * On bind, takes DevBt_Service from its LocalBinder, which only works when the service runs in
     * the same process. Then it initializes data, calls en_connect(0) and connectBLE(null). The
     * address read from DevBt_Mgr is only printed.
     */
    private ServiceConnection bt_conn_toService = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {//链接成功
            DevBt_Service btservice = ((DevBt_Service.LocalBinder) service).getService();//蓝牙服务

            btservice.init_data_ex();
           String addressA= DevBt_Mgr.GetConnectedAddr();
            System.out.println("addressA:" + addressA);
            btservice.en_connect(0);
            TJDLog.log("856 line connectBLE");
            btservice.connectBLE(null);
            // Unbinds as soon as the connect is triggered, so each bind made with this connection
            // gives one connect attempt. mcontext must already be set by initReciever.
            mcontext.unbindService(bt_conn_toService);

        }

        public void onServiceDisconnected(ComponentName className) {


        }
    };

    /**
     * Acts only when MainService exists and rec contains "SET,14". It takes the text after the
     * first "SET,14,": "0" sends camera event 3, "1" sends 1, "2" sends 2. Example: "SET,14,1"
     * splits into ["", "1"] and sends event 1. "SET,14" without a comma gives one part, so nothing
     * is sent. "SET,14,1,x" gives "1,x", which matches nothing.
     */
    public EXCDController.EXCDControllercCB EXCD_OnRecCB = (cmmd, rec) -> {
        TJDLog.log("EXCD rec= "+rec);
        if(MainService.getInstance() != null && rec.contains("SET,14")){
            String[] lParts = rec.split("SET,14,");
            String lStepStr = lParts.length > 1 ? lParts[1] : null;
            if(lStepStr != null && lStepStr.equals("0")){
                MainService.getInstance().mRemoteCameraService.
                        notifyRemoteCameraEvent(3);
            }else if(lStepStr != null && lStepStr.equals("1")){
                MainService.getInstance().mRemoteCameraService.
                        notifyRemoteCameraEvent(1);
            }else if(lStepStr != null && lStepStr.equals("2")){
                MainService.getInstance().mRemoteCameraService.
                        notifyRemoteCameraEvent(2);
            }
        }
    };

    public void EXCE_Init() {
        // SendTest installs the same callback again before it sends.
        EXCDController.getInstance().SetCtrCb(EXCD_OnRecCB);
    }

    public void Send(String rec) {
        // The length field is rec.length() in UTF-16 units, while the payload is rec.getBytes() in
        // the platform charset. The two agree for ASCII text; for example, "GET,0" gives length 5
        // and 5 bytes.
        String head = "KCT_PEDOMETER kct_pedometer 0 0 " + rec.length() + " ";
        EXCDController.getInstance().send(head, rec.getBytes(), false, false, 0);
    }

    public void SendTest() {
        // Installs the receive callback first, so a reply to this request reaches EXCD_OnRecCB.
        EXCDController.getInstance().SetCtrCb(EXCD_OnRecCB);
        String msg = "GET,0";
        // The fixed length 5 equals the length of "GET,0". This header uses a different prefix
        // from the one in Send.
        String head = "TJD_PEDOMETER tjd_pedometer 0 0 " + 5 + " ";
        EXCDController.getInstance().send(head, msg.getBytes(), false, false, 0);
    }
//------------------------Easy Pair-------------------------------

    private EasyBtPair.EasyBtPairCallback mEasyPairCB = new EasyBtPair.EasyBtPairCallback() {
        @Override
        public void onConnected(BluetoothDevice device) {
            // Every pairing callback returns before logging when BLUETOOTH_CONNECT is not granted,
            // because getName needs it on Android 12 and later.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Log.e(TAG, "设备已经连接 " + device.getName() + "|" + device.getAddress() + "\n");
        }

        @Override
        public void onSendPair(BluetoothDevice device) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Log.e(TAG, "发送蓝牙配对请求 " + device.getName() + "|" + device.getAddress() + "\n");
        }

        @Override
        public int onPaired(BluetoothDevice device) {
            // Returns 0 without logging when the permission is missing, and 1 after logging
            // otherwise.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
            Log.e(TAG, "已经配对过 " + device.getName() + "|" + device.getAddress() + "\n");
            return 1;
        }

        @Override
        public int onRequestPair(BluetoothDevice device, int eventcode) {

            // Same return rule as onPaired: 0 without permission, otherwise 1, with eventcode
            // added to the log.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
            Log.e(TAG, "有配对请求 " + device.getName() + "|" + device.getAddress() + " eventcode=" + eventcode + "\n");
            return 1;
        }

        @Override
        public void onPairing(BluetoothDevice device) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Log.e(TAG, "正在配对 " + device.getName() + "|" + device.getAddress() + "\n");
        }

        @Override
        public void onPairCancel(BluetoothDevice device) {

            // The cancel, complete and error callbacks keep the same permission guard and only log
            // the device name and address.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Log.e(TAG, "取消配对 " + device.getName() + "|" + device.getAddress() + "\n");
        }

        @Override
        public void onPairComplete(BluetoothDevice device) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Log.e(TAG, "完成配对 " + device.getName() + "|" + device.getAddress() + "\n");
        }

        @Override
        public void onPairErr(BluetoothDevice device) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Log.e(TAG, "配对失败 " + device.getName() + "|" + device.getAddress() + "\n");
        }
    };

    //------------------------End Easy Pair-------------------------------

    private void Init_Default() {

    }

}
