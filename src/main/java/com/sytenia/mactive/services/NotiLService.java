/*
 * Watches posted and removed system notifications and forwards each accepted one to MsgPushHelper,
 * and also listens for phone-state and incoming-SMS broadcasts. onCreate registers the
 * cancel-command receiver and the phone/SMS receivers, builds the main-looper ServiceHandler and
 * the NotificationDataManager, then makes sure the listener is bound, either by rebinding or by
 * toggling the component. onNotificationPosted filters and deduplicates each notification, then
 * hands a MsgInfoBean to the push helper unless the static canPushMsg gate is cleared. Start
 * intents carrying a "msgid" extra go through ServiceHandler, which cancels the matching entry in
 * NotificationSyncList. Static fields hold the last removed notification, the parsed unread counts
 * and the push gate, so other classes can read or set them.
 */
package com.sytenia.mactive.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.MsgPushHelper;
import com.mediatek.ctrl.notification.NotificationData;
import com.jalrarel.app.notification.NotificationDataManager;
import com.jalrarel.app.notification.NotificationSyncList;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.cylalia.watch.utils.messagePush.MsgInfoBean;

import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

public class NotiLService extends NotificationListenerService {

    private static final String TAG_PRE = "[" + NotiLService.class.getSimpleName() + "] ";
    //  Broadcast action carrying the cancel commands handled by CancelNotificationReceiver.
    public final static String ACTION_NLS_CONTROL = "NotiLService";
    /**
     * Static snapshots: mPostedNotification is set only by PostNotification, and
     * mRemovedNotification is set in onNotificationRemoved when RemoteDeviceType is 1.
     */
    public static StatusBarNotification mPostedNotification;
    public static StatusBarNotification mRemovedNotification;
    /**
     * getCurrentNotifications reads element 0 of this list, and the cancel_last command uses
     * mCurrentNotificationsCounts minus one as the index into that array.
     */
    public static List<StatusBarNotification[]> mCurrentNotifications = new ArrayList<StatusBarNotification[]>();
    public static int mCurrentNotificationsCounts = 0;
    private static final int EVENT_UPDATE_CURRENT_NOS = 0;
    private static final String TAG = "NotiLService";
    /**
     * QQCounts and WeChatCounts hold the last unread count parsed by GetQQCount and
     * GetWeiXinCount, which fall back to 1 when no number is found.
     */
    public static int QQCounts = 0;
    public static int WeChatCounts = 0;
    private NotificationDataManager notificationDataManager = null;
    /**
     * lastMesage and lastTime drive the duplicate check in onNotificationPosted. lastMesage
     * changes only when a message is actually pushed.
     */
    private String lastMesage = null;
    private long lastTime = System.currentTimeMillis();
    /**
     * Static push gate. While it is false, posted notifications are logged and dropped, not queued
     * for later.
     */
    public static boolean canPushMsg = true;

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver();
    /**
     * The only message this handler handles, EVENT_UPDATE_CURRENT_NOS, falls through its case with
     * no work.
     */
    private Handler mMonitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_UPDATE_CURRENT_NOS:
                    break;
            }
        }
    };

    /**
     * Runs on the main looper, and each message carries the Intent that onStartCommand received.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            Intent intent = (Intent) msg.obj;
            // The id stays -1 when there is no intent or no "msgid" extra, so only a sync entry
            // whose message id is -1 could then match.
            int id = -1;
            if (intent != null) {
                id = intent.getIntExtra("msgid", -1);
                TJDLog.log("handleMessage,id = " + id);
            }

            try {
                // Only the first entry with a matching id is handled. The loop stops right after
                // that entry is removed from the sync list.
                List<NotificationData> list = NotificationSyncList.getInstance().getSyncList();
                for (NotificationData data : list) {
                    if (data.getMsgId() == id) {
                        TJDLog.log("handleMessage,cancel notificaiton : " + data);
                        // The entry is removed by its id as a string and the list is saved before
                        // the system notification is cancelled through its package, tag and id.
                        NotificationSyncList.getInstance().removeNotificationData(String.valueOf(id));
                        NotificationSyncList.getInstance().saveSyncList();
                        cancelNotification(data.getPackageName(), data.getTag(), data.getMsgId());
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception from the sync list or the cancel call is printed, and the message
                // still reaches the superclass handler.
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TJDLog.log("onCreate()---");
        // This filter accepts only the command action, and CancelNotificationReceiver checks the
        // action again before acting.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NLS_CONTROL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver export flag exists from API 33. RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out, so the cancel commands can only come from this app; below 33
            // a signature permission does that.
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Queues EVENT_UPDATE_CURRENT_NOS on the monitor handler, whose case does nothing.
        final Message updateMsg = mMonitorHandler
                .obtainMessage(EVENT_UPDATE_CURRENT_NOS);
        mMonitorHandler.sendMessage(updateMsg);
        // The phone and SMS receivers registered here are unregistered in onDestroy, so the two
        // calls must stay paired.
        Config_Reciever_PhCall_SMS();

        // ServiceHandler uses the main looper, so cancel work runs on the same thread as the
        // broadcast receivers.
        mServiceLooper = Looper.getMainLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        // Created here so that both notification callbacks have a manager to pass on or query.
        notificationDataManager = new NotificationDataManager(this);

        // ensureCollectorRunning may already request a rebind. The check below can request another
        // one, depending on whether the package appears in the enabled-listeners setting.
        ensureCollectorRunning();

        // With notification access granted, API 24+ asks the system to rebind and older versions
        // do nothing. Without access, the component is toggled instead.
        if (notificationListenerEnable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ComponentName componentName = new ComponentName(this, NotiLService.class);
                this.requestRebind(componentName);
            }
        } else {
            //启动并绑定服务
            toggleNotificationListenerService();
        }
    }

    /**
     * Builds an empty notification. On API 26+ it first creates a low-importance channel whose id
     * and name are the same string, and recreating an existing channel id does not add a second
     * channel.
     */
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId("Notification_20220113");

            NotificationChannel channel = new NotificationChannel("Notification_20220113", "Notification_20220113", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        return builder.build();
    }


    /**
     * Looks for this service component in the running-service list with a pid equal to this
     * process. A null list returns without any rebind. A match found under another pid does not
     * count, so a rebind or toggle follows.
     */
    private void ensureCollectorRunning() {
        ComponentName collectorComponent = new ComponentName(this, NotiLService.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean collectorRunning = false;
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName componentName = new ComponentName(this, NotiLService.class);
            this.requestRebind(componentName);
        } else {
            //启动并绑定服务
            toggleNotificationListenerService();
        }
    }

    /**
     * Disabling and then re-enabling the component makes the system drop and re-evaluate the
     * listener binding. DONT_KILL_APP keeps the process alive through both changes.
     */
    private void toggleNotificationListenerService() {
        ComponentName thisComponent = new ComponentName(this, NotiLService.class);

        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The secure setting holds the flattened component names of all enabled listeners. The check
     * looks for the package name anywhere in that string, and a missing setting counts as not
     * enabled.
     */
    private boolean notificationListenerEnable() {
        boolean enable = false;
        String packageName = getPackageName();
        final String flat = Settings.Secure.getString(this.getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            enable = flat.contains(packageName);
        }
        return enable;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            TJDLog.log("Notification Posted, ID: " + sbn.getId() + ", Package: " + sbn.getPackageName());
          TJDLog.log( "sdk version is " + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                TJDLog.log( "Android platform version is lower than 18.");
                return;
            }
            Notification notification = sbn.getNotification();

            if (notification == null) {
                TJDLog.log( "Notification is null, return");
                return;
            }
            // Bundle.getString returns null when the stored value is a CharSequence that is not a
            // String, so such notifications are dropped by the content check below.
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            String content = notification.extras.getString(Notification.EXTRA_TEXT);
            TJDLog.log( "Title = " + title + ", Content = " + content);

            String pkg_android = sbn.getPackageName();

            // A notification is dropped when its content is null or the literal text "null", when
            // its title contains "M Active", or when it comes from the system UI package.
            if (pkg_android != null && !TextUtils.isEmpty(pkg_android)) {
                if (content == null || content.equals("null")) {
                    return;
                }
                if (title != null && title.contains("M Active")) {
                    return;
                }
                if (pkg_android.equals("com.android.systemui")) {
                    return;
                }
                // Duplicate key. For example, if the same package, title and text arrive 40 ms
                // after lastTime, the post is dropped and lastTime moves forward. A burst of
                // identical posts, each under 100 ms apart, is therefore all dropped.
                String message = pkg_android + "_" + title + "_" + content;
                if (!TextUtils.isEmpty(lastMesage)) {
                    long now = System.currentTimeMillis();
                    if (message.equals(lastMesage) && now - lastTime < 100) {
                        lastTime = now;
                        return;
                    }
                    lastTime = now;
                }
                TJDLog.log("可以正常推送消息");
                // lastMesage is recorded only on an actual push, so a message dropped by the gate
                // is not used as the duplicate key.
                if (canPushMsg) {
                    lastMesage = message;
                    MsgInfoBean msgInfoBean = new MsgInfoBean(pkg_android, title, content);
                    // The helper receives the data manager, the raw notification and the bean
                    // built from package, title and content.
                    MsgPushHelper.getInstance().startPushMsg(notificationDataManager, sbn,  msgInfoBean);
                } else {
                    TJDLog.log("在表盘或者壁纸推送，暂不推送消息了");
                }

            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught here, so any other runtime exception propagates
            // out of the callback.
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // With RemoteDeviceType 1, the removed notification is only stored in the static field.
        // Any other type passes the notification, package, tag and id to the data manager.
        if (DevBt_Mgr.BT_STN.RemoteDeviceType == 1) {
            TJDLog.log("removed---");
            mRemovedNotification = sbn;
        } else {
            //---APP更新通知信息
            try {
                TJDLog.log( "Notification Removed, ID: "+ sbn.getId() +", Package: "+sbn.getPackageName());
                if (Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    TJDLog.log( "Android platform version is lower than 18.");
                    return;
                }
                Notification notification = sbn.getNotification();

                if (notification == null) {
                    TJDLog.log( "Notification is null, return");
                    return;
                }
                notificationDataManager.getNotificationData(notification,
                        sbn.getPackageName(), sbn.getTag(), sbn.getId());

                NotificationSyncList.getInstance().getSyncList();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TJDLog.log("onStartCommand()---");
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TJDLog.log("onUnbind()---");
        // Returning false means the system will not call onRebind for later binds.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on the registrations made in onCreate.
        unregisterReceiver(mReceiver);
        unConfig_Reciever_PhCall_SMS();
    }

    @Override
    public IBinder onBind(Intent intent) {
        TJDLog.log("onBind()---");
        return super.onBind(intent);
    }

    /**
     * Stores the notification in the static field and, for the two messenger packages matched by
     * exact name, parses their unread count into the matching static counter.
     */
    private void PostNotification(StatusBarNotification sbn){
        this.mPostedNotification = sbn;
        Bundle bundle = sbn.getNotification().extras;
        String NotiPackage = sbn.getPackageName();
        String Noti_Title = bundle.getString(Notification.EXTRA_TITLE);
        String Noti_Content = bundle.getString(Notification.EXTRA_TEXT);
        TJDLog.log("PostNotification " + Noti_Title + " & " + Noti_Content);
        if(sbn.getPackageName().equals("com.tencent.mobileqq"))
        {
            GetQQCount(bundle);
        }
        else if(sbn.getPackageName().equals("com.tencent.mm"))
        {
            GetWeiXinCount(bundle);
        }
    }

    /**
     * Reads the count from the title when it contains noti_key_a: the key plus ")" is stripped,
     * the rest is split on "(", and the second part is parsed. Otherwise the text is used, with
     * noti_key_a stripped and the rest split on noti_key_c. If neither holds, the count is 1.
     */
    String GetQQCount(Bundle bundle) {
        String mstr = "";
        String title = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TITLE));  //消息发送人
        if (title.contains(getString(R.string.noti_key_a))) {
            mstr = title.replace(getString(R.string.noti_key_a) + ")", "");
            String a[] = mstr.split("\\(");
            if (!TextUtils.isEmpty(a[1])) {
                QQCounts = Integer.valueOf(a[1]);
            } else {
                QQCounts = 1;
            }
        } else {
            String text = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TEXT));//消息
            if (text.contains(getString(R.string.noti_key_a))) {
                mstr = text.replace(getString(R.string.noti_key_a), "");
                String a[] = mstr.split(getString(R.string.noti_key_c));
                if (!TextUtils.isEmpty(a[1])) {
                    QQCounts = Integer.valueOf(a[1]);
                } else {
                    QQCounts = 1;
                }
            } else {
                QQCounts = 1;
            }
        }
        // Counts of 99 or more all return "63", the two-digit hex form of 99.
        if (QQCounts >= 99) {
            return "63";
        }
        // Lowercase hex, padded to two digits. For example, 12 gives "c" and then "0c", and 40
        // gives "28" unchanged.
        mstr = Integer.toHexString(QQCounts);
        if (mstr.length() == 1) {
            mstr = "0" + mstr;
        }
        return mstr;
    }

    /**
     * Parses the count from the text only. With noti_key_b present, it takes the part before the
     * first key and drops "[". Otherwise, for "[3]hello", splitting on "]" gives "[3", which
     * becomes "3" and then 3. It returns the same capped two-digit hex as GetQQCount, so 3 gives
     * "03".
     */
    String GetWeiXinCount(Bundle bundle) {
        String mstr = "";
        String text = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TEXT));
        if (text.contains(getString(R.string.noti_key_b))) {
            mstr = text.split(getString(R.string.noti_key_b))[0];
            mstr = mstr.replace("[", "");
            if (!TextUtils.isEmpty(mstr)) {
                WeChatCounts = Integer.valueOf(mstr);
            } else {
                WeChatCounts = 1;
            }
        } else if (text.contains("]")) {
            mstr = text.split("]")[0];
            mstr = mstr.replace("[", "");
            if (!TextUtils.isEmpty(mstr)) {
                WeChatCounts = Integer.valueOf(mstr);
            } else {
                WeChatCounts = 1;
            }
        } else {
            WeChatCounts = 1;
        }
        if (WeChatCounts >= 99) {
            return "63";
        }
        mstr = Integer.toHexString(WeChatCounts);
        if (mstr.length() == 1) {
            mstr = "0" + mstr;
        }
        return mstr;
    }

    /**
     * Returns the first stored array, or null when the list is empty, so callers must handle null.
     */
    public static StatusBarNotification[] getCurrentNotifications() {
        if (mCurrentNotifications.size() == 0) {
            logNLS("mCurrentNotifications size is ZERO!!");
            return null;
        } else {
            return mCurrentNotifications.get(0);
        }
    }

    //处理取消通知的命令
    class CancelNotificationReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the ACTION_NLS_CONTROL action, and the "command" extra picks the
            // action. Unknown commands are ignored.
            if(intent != null&&intent.getAction() != null&&intent.getAction().equals(ACTION_NLS_CONTROL)){
                String command = intent.getStringExtra("command");
                if(TextUtils.equals(command, "cancel_last")) {  //移除最后一条通知
                    // The count must be at least 1 before it is used as an index. For example, a
                    // count of 3 cancels the element at index 2 of the current array.
                    if(mCurrentNotifications != null && mCurrentNotificationsCounts >= 1) {
                        StatusBarNotification postedNotification = getCurrentNotifications()[mCurrentNotificationsCounts - 1];  //通知
                        cancelNotification(postedNotification.getPackageName(),postedNotification.getTag(), postedNotification.getId());  //移除该通知
                    }
                }
                else if(TextUtils.equals(command, "cancel_all")) {  //移除所有通知
                    // Asks the system to dismiss every clearable notification the listener can
                    // see.
                    cancelAllNotifications();
                }
            }

        }
    }

    /**
     * Prefixes each log line with "[NotiLService] " taken from the class's simple name.
     */
    private static void logNLS(Object object) {
        TJDLog.log(TAG_PRE + object);
    }

    /**
     * Handles phone-state changes only when RemoteDeviceType is 1. It looks up a contact for the
     * incoming number and logs the current call state.
     */
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {  //电话状态改变的广播
                if(DevBt_Mgr.BT_STN.RemoteDeviceType == 1) {

                    String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);  //来电号码
                    String contactName = "";
                    // A lookup that throws IllegalArgumentException leaves the name empty, and the
                    // number is used in its place below.
                    try {
                        contactName = getContactNameFromPhoneBook(phoneNumber);  //根据电话号码查询联系人
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(phoneNumber)) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // The call state is read from TelephonyManager when the broadcast arrives,
                        // not from the intent extras.
                        int callState = tm.getCallState();
                        // Converts the contact name when there is one. A null or empty name falls
                        // back to the phone number.
                        if(contactName == null)
                            Hex.SUcs2toHexStrUTF8(phoneNumber);
                        else if(contactName.equals(""))
                            Hex.SUcs2toHexStrUTF8(phoneNumber);
                        else
                            Hex.SUcs2toHexStrUTF8(contactName);
                        switch (callState) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                TJDLog.log("[Broadcast]电话挂断=" +phoneNumber);
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                TJDLog.log("[Broadcast]等待接电话=" +phoneNumber);
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                TJDLog.log("[Broadcast]通话中=" +phoneNumber);
                                break;
                        }
                    }
                }
            }

        }
    };

    /**
     * On incoming SMS with RemoteDeviceType 1, queries the unread count, and reads the newest
     * recent unread message only when the stored pushMsg_Sms setting equals 1.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            System.out.println("smsReceiver");
            if(action.equals("android.provider.Telephony.SMS_RECEIVED")) {
                if(DevBt_Mgr.BT_STN.RemoteDeviceType == 1) {
                    if (getNewSmsCount() < 99) {  //短信条数
                        Integer.toHexString(getNewSmsCount()).length();
                    }

                    if(ICC_APPData.GetInstance().getIntData("pushMsg_Sms") == 1) {
                        getSmsFromPhone();  //获取短信
                    }
                }
            }
        }
    };

    public void Config_Reciever_PhCall_SMS(){
        //监视来电内容
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);  //android.intent.action.PHONE_STATE电话状态发生改变的广播
        // A higher priority places this receiver earlier when the broadcast is delivered in order.
        phoneStateFilter.setPriority(Integer.MAX_VALUE);                  //最大优先级
        registerReceiver(phoneReceiver,phoneStateFilter); // 注册接受器

        //监视短信
        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");//接收短信广播
        smsFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver,smsFilter);
    }

    public void unConfig_Reciever_PhCall_SMS() {
        // Each call must follow one Config_Reciever_PhCall_SMS, because unregistering an
        // unregistered receiver throws.
        unregisterReceiver(phoneReceiver); // 解除注册
        unregisterReceiver(smsReceiver);
    }

    //根据来电号码查询姓名 -start
    public String getContactNameFromPhoneBook(String phoneNum){

        String contactName = "";
        // The number is appended to the PhoneLookup filter URI, which matches it against stored
        // numbers. The name stays empty when no row matches.
        Cursor cursor = getContentResolver().query(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNum).build(),
            null, null, null, null);
        // When several contacts share the number, the display name of the first row returned is
        // used.
        if (cursor.moveToFirst()) {
            contactName = cursor
                    .getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        cursor.close();
        return contactName;
    }

    /**
     * 始终返回空字符串
     */
    public String getDisplayNameByNumber(Context context,String phoneNumber){
        String disPlayName = "";
        try {
            context.getContentResolver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return disPlayName;
    }
    //根据来电号码查询姓名 -end

    //查询手机内的短信 -start
    public int getNewSmsCount() {
        int count=0;
        // Counts rows in the platform SMS provider with type 1, the inbox type, and read 0. A null
        // cursor gives 0.
        Cursor c = getContentResolver().query(Uri.parse("content://sms"), null,
                "type = 1 and read = 0", null, null);
        if(c != null){
            count = c.getCount();
            c.close();
        }
        return count;
    }
    //查询短信 -end

    //获取手机短信 -start
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "address", "person", "body" };
        // Dates in the provider are epoch milliseconds, so the bound is now minus 600000 ms.
        String where = " type = 1 AND read = 0 AND date >  "
            + (System.currentTimeMillis() - 10 * 60 * 1000);  //最近10分钟的未读短信

        Cursor cur = cr.query(Uri.parse("content://sms"),
                projection, where, null, "date desc");

        if (null == cur)
            return;
        // Sorted newest first, so only the most recent matching message is read.
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));
            String name = cur.getString(cur.getColumnIndex("person"));
            String body = cur.getString(cur.getColumnIndex("body"));

            // Keeps at most 8 characters. For example, "Hello world!" becomes "Hello wo", and "Hi"
            // stays "Hi".
            String MessageStr = body.substring(0, Math.min(8, body.length())); //取短信前8个字符
            String Message = Hex.SUcs2toHexStrUTF8(MessageStr);

        }
        // The cursor is closed whether or not a row was read.
        cur.close();

    }

}
