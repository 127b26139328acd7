/*
 * Static facade that an app uses to drive a Bluetooth watch through DevBt_Mgr and the ICC info
 * centre. Init_data sets up logging, the Bluetooth manager, the database, the extended controller
 * and the info centre, in that order, and ends by asking the manager to recover a connection. Most
 * other methods forward one call to DevBt_Mgr, ICCManager or IC_Sport, and the user-profile
 * getters and setters store plain strings in ICC_APPData under fixed "myInfo_" keys.
 * BTResultListenr turns raw command strings from the device layer into the named result constants
 * below. BTStReceiver passes the payload of the ToUi broadcast to app code.
 */
package com.cylalia.watch;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.evdeno.tjdmain.L0M;
import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.ICC;
import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.ctrls.BtPPEx_Ctr;

/**
 * Facade to access device bt interface!
 */
public class L4M {
    /**
     * Log tag used when a connection power exception is reported in BTResultListenr.Pro.
     */
    public static final String TAG = "L4M";

    /**
     * 返回位置信息
     */
    public static final String GetGPS0Data = "GetGPS0Data";
    /**
     * 返回位置信息
     */
    public static final String GetGPS1Data = "GetGPS1Data";

    /**
     * 设备ECG测试模式开启
     */
    public static final String OpenEcgOkDev = "OpenEcgOkDev";
    /**
     * 设备ECG测试打开返回
     */
    public static final String OpenEcgOkApp = "OpenEcgOkaPP";
    /**
     * 设备ECG测试模式关闭或数据返回
     */
    public static final String CloseEcgOkDev = "CloseEcgOkDev";
    //设备打开摄像头
    public static final String OpenCamera = "OpenCamera";
    //APP打开摄像头
    public static final String StartCamera = "StartCamera";
    //APP关闭摄像头
    public static final String StopCamera = "StopCamera";
    /**
     * Has the same value as CMDRLT_OK, so either constant compares equal to the "OK" a listener
     * receives.
     */
    public static final String OK = "OK";
    public static final String ERROR = "ERROR";
    //天气命令返回
    public static final String WEATHER = "WEATHER";
    //返回今日步数
    public static final String GetStepTotal = "GetStepTotal";
    //返回设备信息
    public static final String GetDeviceInfo = "GetDeviceInfo";
    //连接异常
    public static final String ConnExce = "ConnExce";
    //返回目标数
    public static final String RETGoal = "RETGoal";
    // 设置语言命令和返回
    public static final String SetLanguage = "SetLanguage";
    // 设置时间命令和返回
    public static final String SetDateTime = "SetDateTime";
    public static final String HealthData = "HealthData";
    // 错误：超时
    public static final String TIMEOUT = "TIMEOUT";
    // 设置12小时制
    public static final String SetTFmt12 = "SetTFmt12";
    // 设置24小时制
    public static final String SetTFmt24 = "SetTFmt24";
    // 查找设备
    public static final String StartFindDevice = "StartFindDevice";
    // 停止查找设备
    public static final String StopFindDevice = "StopFindDevice";
    // 查找手机
    public static final String StartFindAPP = "StartFindAPP";
    // 停止查找手机
    public static final String StopFindAPP = "StopFindAPP";
    // 常规连接
    public static final String NormalConnection = "NormalConnection";
    //获取睡眠数据
    public static final String GetSleepDetail = "GetSleep";
    //获取运动步数详情
    public static final String GetStepDetial = "GetStepDetial";

    /* 最终校验结果 */
    public static final String CMDRLT_OK = "OK";
    /**
     * The CMDRLT_ values are the strings that ChangeSendResult returns for send return codes.
     */
    public static final String CMDRLT_AreSync = "AreSynchronized";  //   同步中……
    public static final String CMDRLT_TryAgain = "TryAgainLater";   //   重试
    public static final String CMDRLT_CNTUnnor = "ConnectionUnnormal";//连接异常
    public static final String CMDRLT_NULL = "NULL";


    /**
     * Single static slot for an extra callback, replaced on each SetResultListenerCallBack call.
     * Pro calls it only for StartFindAPP and StopFindAPP, after On_Result, and skips it while it
     * is null.
     */
    static ResultListenerCallBack listenerCallBack;

    public interface ResultListenerCallBack {
        void onResultCallBack(String result, String result2, Object o2);
    }

    /**
     * 设置是否自动同步
     * @param val 1开启，0关闭
     */
    public static void SetEnabledSync(final int val) {
        // Passed straight through; Init_data also sets this to 1, so a call made before Init_data
        // is overwritten.
        DevBt_Mgr.Set_Enable_AutoSync(val);
    }

    /**
     * Meant to be called once with the Application, which is used as the context for ICC, the
     * receiver, the database helper and BtPPEx_Ctr.
     */
    public static void Init_data(Application A) {
        //打开日志
        L0M.LLog_ENABLE(true);
        ICC.initApplct(A);
        ICC.initContext(A);

        //UUID初始化
        DevBt_Mgr.Set_DevType0_UUID("18E0", "2E01");
        DevBt_Mgr.Set_EnableReConnect(true);//是否重连
        DevBt_Mgr.Set_Send_Rec_Mode(0, 0);
        // Auto sync starts on; SetEnabledSync can switch it off afterwards.
        DevBt_Mgr.Set_Enable_AutoSync(1);//默认自动同步
        //专属初始化
        DevBt_Mgr.getInstance().initReceiver(A);
        DevBt_Mgr.getInstance().en_EGI();

        //初始化连接数据库
        DbOpenHelper.getInstance(A);

        // The instance is requested before the static Init call that receives the Application.
        BtPPEx_Ctr.getInstance();
        BtPPEx_Ctr.Init(A);

        ICCManager.init();
        //连接恢复
        DevBt_Mgr.getMe().Connection_Recovery_null();
    }


    /**
     * 设置结果回调
     */
    public static void SetResultListenerCallBack(ResultListenerCallBack callBack) { listenerCallBack = callBack;}

    /**
     * 设置蓝牙命令结果监听
     */
    public static void SetResultListener(BTResultListenr listenr) {
        DevBt_Mgr.getMe().SetPPListener(listenr);
    }


    /**
     * 接收广播
     */
    public static void registerBTStReceiver(Context c, BTStReceiver receiver) {
        // Only the ICC_Contents.ToUi action is matched, so the receiver sees nothing else.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ICC_Contents.ToUi);
        // From API 33 the flagged overload is used and the receiver is marked not exported, so
        // broadcasts from other apps do not reach it. Older versions lack that flag and use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            c.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            c.registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregisterBTStReceiver(Context c, BTStReceiver receiver)  {
        // Any exception is swallowed, for example when the receiver was never registered or was
        // already removed, so calling this twice does no harm.
        try{ c.unregisterReceiver(receiver);} catch (Exception e) {};
    }

    /**
     * 判断是否运动中
     */
    public static String InTrack(){
        // Returns whatever track ID IC_Sport reports for the current session; the caller must
        // interpret the string.
        return IC_Sport.GetTrackID_now();
    }

    /**
     * 设置BT_UI锁
     */
    public static void BTSetLockPage(final String message){
        ICCManager.SetLockPage(message);
    }

    /**
     * 清理全部lock
     */
    public static void BTClearLockPage(){
        ICCManager.ClearLockPage();
    }

    //用户信息
    public static void SaveUserName(String userName) {
        // Each profile value is stored as a raw string under its own "myInfo_" key with no parsing
        // or validation, and the matching getter reads back the same key.
        ICC_APPData.GetInstance().setStringData("myInfo_name", userName);
    }

    public static String GetUserName() {
        return ICC_APPData.GetInstance().getStringData("myInfo_name");
    }

    public static void SaveUserUnit(String userUnit) {
        ICC_APPData.GetInstance().setStringData("myInfo_unit", userUnit);
    }

    public static String GetUserUnit() {
        return ICC_APPData.GetInstance().getStringData("myInfo_unit");
    }

    public static void SaveUserHeight(String userHeight) {
        ICC_APPData.GetInstance().setStringData("myInfo_height", userHeight);
    }

    public static String GetUserHeight() {
        return ICC_APPData.GetInstance().getStringData("myInfo_height");
    }

    public static void SaveUserWeight(String userWeight) {
        ICC_APPData.GetInstance().setStringData("myInfo_weight", userWeight);
    }

    public static String GetUserWeight() {
        return ICC_APPData.GetInstance().getStringData("myInfo_weight");
    }

    public static void SaveUserBirthday(String userBirthday) {
        ICC_APPData.GetInstance().setStringData("myInfo_birthday", userBirthday);
    }

    public static String GetUserBirthday() {
        return ICC_APPData.GetInstance().getStringData("myInfo_birthday");
    }

    public static void SaveUserGender(String userGender)
    {
        ICC_APPData.GetInstance().setStringData("myInfo_gender", userGender);
    }

    public static String GetUserGender() {
        return ICC_APPData.GetInstance().getStringData("myInfo_gender");
    }

    public static void SaveTimeMode(String time) {
        ICC_APPData.GetInstance().setStringData("myInfo_time", time);
    }

    public static String GetTimeMode() {
        return ICC_APPData.GetInstance().getStringData("myInfo_time");
    }

    public static void SynAllData() {
        DevBt_Mgr.getMe().SysnALLData();
    }

    /**
     * Adapter that maps each raw command string from BtPP_CH to a (name, status) pair and delivers
     * it to On_Result.
     */
    public static abstract class BTResultListenr implements BtPP_CH.BTPP_Listener {
        @Override
        public void Pro(final int p0, final int p1, String cmd) {
            // Exact equality is checked for GET_0 and substring matching for GET_1 to GET_4.
            // Inside the branch only exact GET_0 or GET_1 yields a result; any other match returns
            // with no callback, e.g. a string that only contains CMD_X0_GET_3.
            if (cmd.equals(BtPP_CH.CMD_X0_GET_0)||
                    cmd.contains(BtPP_CH.CMD_X0_GET_1)||
                    cmd.contains(BtPP_CH.CMD_X0_GET_2)||
                    cmd.contains(BtPP_CH.CMD_X0_GET_3)||
                    cmd.contains(BtPP_CH.CMD_X0_GET_4)) {
                if (cmd.equals(BtPP_CH.CMD_X0_GET_0)) {
                    On_Result(GetDeviceInfo, OK, null);
                } else if (cmd.equals(BtPP_CH.CMD_X0_GET_1)) {
                    On_Result(GetStepTotal, OK, null);
                }
                return;
            }

            // The branches are tested top to bottom and the first substring hit wins. A string
            // containing both "ConnExce#" and "X1,PRSEND,FindApp,0" is handled as a connection
            // exception, because that test comes first.
            if(cmd.equals(BtPP_CH.CMD_X1_PRSET_DATETIME)){//设置时间
                On_Result(SetDateTime, OK, null);
            }else if(cmd.equals(BtPP_CH.CMD_X1_PRSET_LANG)){//设置语言
                On_Result(SetLanguage, OK, null);
            }else if(cmd.contains("X0,WEATHER")){
                On_Result(WEATHER, OK, null);
            }else if(cmd.contains("X0,PS,RET")){
                On_Result(RETGoal, OK, null);
            }else if(cmd.contains("X1,PRSET,TFMT,12")){//设置12小时制
                On_Result(SetTFmt12, OK, null);
            }else if(cmd.contains("X1,PRSET,TFMT,24")){//设置24小时制
                On_Result(SetTFmt24, OK, null);
            }else if(cmd.contains("X1,PRRET,FindDevice")){//查找设备
                On_Result(StartFindDevice, OK, null);
            }else if(cmd.contains("X1,PRSEND,FDExit")){//停止查找设备
                On_Result(StopFindDevice, OK, null);
            }else if(cmd.contains("X1,PRSEND,FindApp,1")){//查找手机
                On_Result(StartFindAPP, OK, null);

                // The separate static callback is notified after the listener, with the same
                // arguments.
                if (listenerCallBack != null) {
                    listenerCallBack.onResultCallBack(StartFindAPP, OK, null);
                }
            }else if(cmd.contains("ConnExce#")){
                // This case never reaches On_Result; it only logs and calls L4Comm.ConnExce.
                Log.e(TAG,"接收到连接功耗异常");
                L4Comm.ConnExce();
            }else if(cmd.contains("X1,PRSEND,FindApp,0")){//停止查找手机
                On_Result(StopFindAPP, OK, null);

                if (listenerCallBack != null) {
                    listenerCallBack.onResultCallBack(StopFindAPP, OK, null);
                }
            }else if(cmd.contains("X1,SET,C14,2")){//app打开设备摄像头
                On_Result(StartCamera, OK, null);
            }else if(cmd.contains("X1,SET,C14,0")){//app关闭设备摄像头
                On_Result(StopCamera, OK, null);
            }else if(cmd.contains("X0,GET,5,TJD20200314")){//APP连接设备
                On_Result(NormalConnection, OK, null);
            }else if(cmd.contains("X1,GPS0")){//APP返回设备位置信息
                On_Result(GetGPS0Data, OK, null);
            }else if(cmd.contains("X1,GPS1")){//APP返回设备位置信息
                On_Result(GetGPS1Data, OK, null);
            }else if(cmd.contains("X1,RET,EcgPrOpen")){//APP返回设备ECG测试打开
                On_Result(OpenEcgOkApp, OK, null);
            }else if(cmd.contains("X1,RET,EcgPrOpen")){//APP返回设备ECG测试打开
                On_Result(OpenEcgOkApp, OK, null);
            }else if(cmd.contains("X1,SEND,Ecg,1")){//APP返回设备ECG测试
                On_Result(OpenEcgOkDev, OK, null);
            }else if(cmd.contains("X1,SEND,Ecg,0")){//APP返回设备ECG测试
                On_Result(CloseEcgOkDev, OK, null);
            }else if(cmd.contains("X1,RET,EcgPrDat")){//APP返回设备ECG测试
                On_Result(CloseEcgOkDev, OK, null);
            }else if(cmd.contains("TimerOut")){//超时
                On_Result(ERROR, TIMEOUT, null);
            }else {
                // Unrecognised commands are not dropped. t1 is empty and the raw command is passed
                // as t2, so listeners can parse it themselves.
                On_Result("", cmd, null);
            }
        }
        /**
         * 不管什么东西，都送到这里
         */
        public abstract void On_Result(final String t1, final String t2, Object o2);


    }

    /**
     * Subclasses implement OnRec. onReceive reads the ToUi_D0 string extra and forwards it with an
     * empty tag.
     */
    public static abstract class BTStReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
        /*内部数据获取*/
                String b_rea = intent.getStringExtra(ICC_Contents.ToUi_D0);
                // Intents without the extra are ignored silently.
                if (b_rea == null)/*无效*/ {
                    return;
                }

                // Exceptions thrown by OnRec are caught and printed below, so a failing subclass
                // does not propagate out of onReceive.
                OnRec("", b_rea);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 接收广播数据，必须实现
         */
        public abstract void OnRec(String t1, String v1);

    }

    /**
     * Empty subclass that lets apps extend IC_Sport through this facade.
     */
    public static abstract class BTIcc_Sport extends IC_Sport {
    }

    public static int GetRemoteType() {
        return DevBt_Mgr.getMe().GetRemoteType();
    }

    public static String GetConnectedMAC() {
        return DevBt_Mgr.GetConnectedAddr();
    }

    public static String GetConnecteddName() {
        return DevBt_Mgr.GetConnecteddName();
    }

    public static int GetRemoteVer() {
        return DevBt_Mgr.getMe().GetRemoteVer();
    }

    public static int Get_Connect_flag() {
        // Reads the static flag field directly rather than through a method call.
        return DevBt_Mgr.BT_STN.Connect_flag;
    }

    public static void SaveConnectedAddr(String addr) {
        DevBt_Mgr.SaveConnectedAddr(addr);
    }

    public static void SaveConnectedName(String name) {
        DevBt_Mgr.SaveConnectedName(name);
    }

    /**
     * 将发送返回码转换为结果字符串
     */
    public static String ChangeSendResult(int code) {
        // Maps the manager's send return codes to strings. For example, -1 gives "TryAgainLater",
        // 0 gives "OK", -2 gives "AreSynchronized", and both -3 and -4 give "ConnectionUnnormal".
        // Any other code, such as 1 or -5, falls to "NULL".
        switch (code) {
            case -1: return CMDRLT_TryAgain;
            case 0: return  CMDRLT_OK;
            case -2: return  CMDRLT_AreSync;
            case -3:
            case -4: return  CMDRLT_CNTUnnor;

            default: return CMDRLT_NULL;
        }
    }
}
