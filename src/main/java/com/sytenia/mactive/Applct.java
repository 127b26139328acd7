/*
 * Sets up shared helpers, storage paths and device-connection helpers when the process starts, and
 * keeps itself as a static singleton. It also wires two listeners that act on push settings saved
 * in preferences. onCreate runs SpUtil.init and ICC_Contents.initAppContext before meInstance is
 * assigned, and then Init_data, so getInstance() and getMe() return null until those steps finish.
 * The call and SMS callbacks forward an event only when the stored PushEnable flag for that event
 * type and the push-BLE preference are both on. The block-list listener clears the per-app flag
 * for known package names, or stores false for that package in a separate map, and then saves.
 */
package com.sytenia.mactive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.selmero.iot_libs.utils.SPFTool;
import com.sytenia.mactive.ctrls.BtMtkctrs;
import com.sytenia.mactive.ctrls.IMainctrs;
import com.sytenia.mactive.page.ota.utils.StorageUtils;
import com.sytenia.mactive.utils.PushEnable;
import com.sytenia.mactive.utils.SharedPreferenceOtherApp;
import com.sytenia.mactive.utils.SharedPreferencePush;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.SpUtil;
import com.lht.easybtpair.EasyBtPair;
import com.jalrarel.app.data.SaveObjectUtils;
import com.jalrarel.fix.CallSmsHelper;
import com.jalrarel.fix.MsgPushBlockListHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.ctrls.DialPushManager;
import com.cylalia.watch.utils.FileUtils;
import com.cylalia.watch.utils.messagePush.MsgInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class Applct extends Application {

    private static final String TAG = "Applct";
    public static boolean isFirmwareUpgrade = false;
    public static boolean isRlWallPush = false;

    /**
     * Null until onCreate assigns it, and set once per process, since Android creates a single
     * Application instance.
     */
    static private Applct meInstance;
    private boolean isShow;
    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same instance as getMe(), and null if called before onCreate reaches that
     * assignment.
     */
    static public Applct getInstance() {
        return meInstance;
    }

    static public Applct getMe() {
        return meInstance;
    }

    /**
     * Filled by Init_data from StorageUtils.get_update_file_path during onCreate, so it is null
     * before then.
     */
    public static String s_update_package_absolute_path;//固件保存路径

    @Override
    public void onCreate() {
        super.onCreate();

        SpUtil.init(this);
        ICC_Contents.initAppContext(this);
        // Assigned after the two init calls above, so any code in those calls that uses
        // getInstance() would get null.
        meInstance = this;
        context = this;
        // Runs before DialPushManager.context is set and before the BT proxy is initialised, so
        // those later steps can rely on the helpers set up here.
        Init_data();
        DialPushManager.context = this;
        //注册监听
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        BtMtkctrs.getMe().initBTProxy(this);

        TJDLog.setEnableLog(false);

        //Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Each callback reads the saved settings again, so a changed switch takes effect on the
        // next event without a restart.
        CallSmsHelper.getInstance().setCallSmsHelperCallback(new CallSmsHelper.CallSmsHelperCallback() {
            @Override
            public void onCallStateChanged(int state, String number) {
                SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(Applct.getInstance());
                PushEnable pushEnable = SharedPreferencePush.read();
                // When nothing has been saved, the defaults of a fresh PushEnable decide whether
                // the event is forwarded.
                pushEnable = pushEnable == null ? new PushEnable() : pushEnable;
                boolean b = pushEnable.call;

                TJDLog.log("是否允许推送消息:" + b);
                if (!b) {
                    return;
                }

                // Both gates must pass: a null sp or a false push-BLE preference drops the event
                // silently, even when the call flag is on.
                if (sp != null && sp.getPushBle()) {
                    TJDLog.log("本条消息推送走4.0");
                    MsgInfoBean info = new MsgInfoBean(1, number, "来电");
                    // The no-argument Handler binds to the calling thread's Looper, so this
                    // callback has to run on a thread that has one.
                    L4Comm.SendPushContentFix(info, new Handler());
                }
            }

            @Override
            public void onSmsReceive(String address, String body) {
                SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(Applct.getInstance());

                PushEnable pushEnable = SharedPreferencePush.read();
                pushEnable = pushEnable == null ? new PushEnable() : pushEnable;
                boolean b = pushEnable.sms;
                TJDLog.log("是否允许推送消息:" + b);
                if (!b) {
                    return;
                }

                if (sp != null && sp.getPushBle()) {
                    TJDLog.log("本条消息推送走4.0");
                    // Same gating as the call path, but message type 2 carries the sender address
                    // and the full SMS body instead of a fixed label.
                    MsgInfoBean info = new MsgInfoBean(2, address, body);
                    L4Comm.SendPushContentFix(info, new Handler());
                }
            }
        });

        // For every blocked package, this reads the whole PushEnable, changes at most one flag,
        // and writes the whole object back.
        MsgPushBlockListHelper.getInstance().registerListener((packageName) -> {
            PushEnable b = SharedPreferencePush.read();
            b = b == null ? new PushEnable() : b;
            switch (packageName) {
                case "com.tencent.mm":
                    b.wechat = false;
                    break;
                case "jp.naver.line.android":
                    b.line = false;
                    break;
                case "com.facebook.katana":
                    b.facebook = false;
                    break;
                case "com.facebook.orca":
                    b.messenger = false;
                    break;
                case "com.twitter.android":
                    b.twitter = false;
                    break;
                case "com.whatsapp":
                    b.whatsapp = false;
                    break;
                case "com.instagram.android":
                    b.instagram = false;
                    break;
                case "com.tencent.mobileqq":
                    b.qq = false;
                    break;
                case "com.skype.raider": {
                    b.skype = false;
                    break;
                }
                // Both Skype package names map onto the same skype flag.
                case "com.skype.rover": {
                    b.skype = false;
                    break;
                }
                case "com.viber.voip": {
                    b.viber = false;
                    break;
                }
                case "com.snapchat.android": {
                    b.snapchat = false;
                    break;
                }
                case "com.sina.weibo": {
                    b.weibo = false;
                    break;
                }
                case "com.linkedin.android": {
                    b.linkedin = false;
                    break;
                }
                case "com.zing.zalo": {
                    b.zalo = false;
                    break;
                }
                case "org.telegram.messenger": {
                    b.telegram = false;
                    break;
                }
                case "com.microsoft.office.outlook": {
                    b.outlook = false;
                    break;
                }
                // Unknown packages go into a separate map keyed by package name, and a repeated
                // name just overwrites its existing false entry.
                default: {//其他应用
                    //读取之前存储的应用开关
                    HashMap<String, Boolean> pushBtArray = SharedPreferenceOtherApp.read();
                    if (pushBtArray == null) {
                        pushBtArray = new HashMap<>();
                    }
                    pushBtArray.put(packageName, false);
                    SharedPreferenceOtherApp.save(pushBtArray);
                    break;
                }
            }
            // Saved on every path, including the default branch where b is unchanged. For example,
            // an unknown package arriving with nothing stored still persists a fresh PushEnable
            // alongside the map entry.
            SharedPreferencePush.save(b);
        });
    }

    /**
     * Each helper receives the Application context. The firmware path is computed here, once, at
     * startup.
     */
    private void Init_data() {
        SaveObjectUtils.init(this);
        L4M.Init_data(this);
        FileUtils.init(this);
        EasyBtPair.getMe().Init(this);
        IMainctrs.getMe().SetApplication(this);
        s_update_package_absolute_path = StorageUtils.get_update_file_path(this);
        SPFTool.initContext(this);
    }


    /**
     * Only the start, pause and stop events do anything, and that is just logging. The callbacks
     * are registered in onCreate and apply to every activity in the process.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.e(TAG, "onActivityStarted---->");
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e(TAG, "onActivityPaused---->");

        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e(TAG, "onActivityStopped---->");

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Filled only by callers of addActivity and removeActivity. Duplicates are kept, and remove
     * drops only the first equal entry.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * 添加activity
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移除activity
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    /**
     * Plain flag with no other effect, false until a caller sets it.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isShow() {
        return isShow;
    }

    // 全局状态管理类UI Manager UIMGR
    public class UIMGR {
        /**
         * Starts at 0. As a non-static inner class, UIMGR needs an Applct instance, and UiMgr
         * below gives one per application object.
         */
        public int UiInitFlg = 0;
    }

    public UIMGR UiMgr = new UIMGR();
}
