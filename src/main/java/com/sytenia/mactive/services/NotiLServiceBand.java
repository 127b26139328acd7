/*
 * Forwards phone events to a Bluetooth device through SendPushUitls.sendNotify whenever BTManager
 * reports remote type 1. Three sources feed it: notification-listener callbacks for a fixed list
 * of package names, a phone-state receiver for incoming and missed calls, and an SMS receiver that
 * reads the newest unread message from the SMS provider. onCreate registers a control receiver
 * that cancels notifications on command, along with the call and SMS receivers. onDestroy
 * unregisters those same three receivers. Static fields hold the last posted and removed
 * notification and the last call state, so every instance in the process sees the same values. A
 * small handler loop can also push the strings in writeStrG to the device one at a time through
 * BTManager.OCmd.
 */
package com.sytenia.mactive.services;

import android.app.ActivityManager;
import android.app.Notification;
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
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sytenia.mactive.utils.SendPushUitls;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Runs as the system-bound notification listener. The system calls onNotificationPosted and
 * onNotificationRemoved on it, and everything else is driven by receivers and handlers set up in
 * onCreate.
 */
public class NotiLServiceBand extends NotificationListenerService
{

    /**
     * Used as the only action in the control receiver's filter, so a broadcast must carry exactly
     * this action and a "command" extra of "cancel_last" or "cancel_all" to have any effect.
     */
    public static final String ACTION_NLS_CONTROL = "com.tjdL4.tjdmain.services.NotiLService";
    private static final String TAG = "NotiLService";
    /**
     * Prefix used by logNLS, built from the simple name of NotiLService rather than from this
     * class.
     */
    private static final String TAG_PRE = "[" + NotiLService.class.getSimpleName() + "] ";
    /**
     * The only message code mMonitorHandler acts on; any other what value is ignored.
     */
    private static final int EVENT_UPDATE_CURRENT_NOS = 0;
    /**
     * Static, so the value survives across instances in the process. PostNotification sets
     * mPostedNotification on every forwarded post, and onNotificationRemoved sets
     * mRemovedNotification only when the remote type is 1.
     */
    public static StatusBarNotification mPostedNotification,mRemovedNotification;
    /**
     * getCurrentNotifications reads only element 0 of this list and returns null while the list is
     * empty.
     */
    public static List<StatusBarNotification[]> mCurrentNotifications =  new ArrayList<StatusBarNotification[]>();
    /**
     * Read by the "cancel_last" command as one past the index of the notification to cancel; a
     * value below 1 makes that command do nothing.
     */
    public static int mCurrentNotificationsCounts = 0;
    public static int QQCounts = 0;
    public static int WeChatCounts = 0;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private Handler mHandler = new Handler();
    private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver();
    /**
     * Created while the service is constructed, so it runs on the thread that built the service.
     * onCreate sends it one EVENT_UPDATE_CURRENT_NOS message right away.
     */
    private Handler mMonitorHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == EVENT_UPDATE_CURRENT_NOS)
            {
                updateCurrentNotifications();
            }
        }

        ;
    };

    /**
     * Receives each intent handed over by onStartCommand and logs its "msgid" extra, which reads
     * -1 when the extra is absent. onCreate binds it to the main looper.
     */
    private final class ServiceHandler extends Handler
    {
        public ServiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Intent intent = (Intent) msg.obj;
            if (intent != null)
            {
                Log.e("NotiLService", "handleMessage,id = " + intent.getIntExtra("msgid", -1));
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.e("NotiLService", "onCreate()--->");
        // The control filter holds only ACTION_NLS_CONTROL; CancelNotificationReceiver checks the
        // action again before acting.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NLS_CONTROL);
        // From API 33 a dynamic receiver takes an export flag. This action is the app's own, so
        // the receiver is registered as not exported; below 33 a signature permission does that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Queues one update pass right after creation; it runs on a later turn of the handler's
        // loop, not inside onCreate.
        mMonitorHandler.sendMessage(mMonitorHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));

        // The call and SMS receivers are registered here and released in onDestroy; unregistering
        // a receiver that was never registered throws IllegalArgumentException, so the two calls
        // must stay paired.
        Config_Reciever_PhCall_SMS();

        // mServiceHandler must exist before onStartCommand runs, which the service lifecycle
        // guarantees because onCreate always comes first.
        mServiceLooper = Looper.getMainLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    // Rebinds the listener if it is not running in this process
    private void ensureCollectorRunning()
    {
        // The service counts as running only when the running-services list has an entry with this
        // exact component and this process's pid; an entry in another process is treated as not
        // running.
        ComponentName collectorComponent = new ComponentName(this, NotiLServiceBand.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean collectorRunning = false;
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        // A null list ends the check with no rebind attempt.
        if (runningServices == null)
        {
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices)
        {
            if (service.service.equals(collectorComponent))
            {
                if (service.pid == android.os.Process.myPid())
                {
                    collectorRunning = true;
                    break;
                }
            }
        }
        if (collectorRunning)
        {
            return;
        }
        // From API 24 the static requestRebind asks the system to bind the listener again; older
        // versions fall back to toggling the component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            requestRebind(new ComponentName(this, NotiLServiceBand.class));
        } else
        {
            toggleNotificationListenerService();
        }
    }

    /**
     * Disabling and then re-enabling the component makes the system notice a change and bind the
     * listener again. DONT_KILL_APP keeps the process alive, and reversing the two calls would
     * leave the component disabled.
     */
    private void toggleNotificationListenerService()
    {
        ComponentName thisComponent = new ComponentName(this, NotiLServiceBand.class);

        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn)
    {
        // Only remote type 1 forwards anything. A NullPointerException from PostNotification, such
        // as one from a notification without extras, is caught here so the callback returns
        // normally.
        if (BTManager.Me().GetRemoteType() == 1)
        {
            updateCurrentNotifications();
            try
            {
                PostNotification(sbn);
            } catch (NullPointerException e)
            {
                e.printStackTrace();
                Log.e("NotiLService", "onNotificationPosted --------------- return");
            }
            return;
        }
        // For any other remote type the notification is only checked and its package, tag and id
        // logged.
        try
        {
            if (Build.VERSION.SDK_INT < 18)
            {
                Log.i("NotiLService", "Android platform version is lower than 18.");
                return;
            }
            final Notification extrasNoti = sbn.getNotification();
            if (extrasNoti == null)
            {
                Log.e("NotiLService", "Notification is null, return");
                return;
            } else
            {
                Log.i("NotiLService", "packagename = " + sbn.getPackageName() + "tag = " + sbn.getTag() + "Id = " + sbn.getId());
            }
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn)
    {
        // Under remote type 1 the removed notification is stored in the static field; otherwise it
        // is only logged.
        if (BTManager.Me().GetRemoteType() == 1)
        {
            updateCurrentNotifications();
            mRemovedNotification = sbn;
            return;
        }
        try
        {
            Log.i("NotiLService", "Notification Removed, ID: " + sbn.getId() + ", Package: " + sbn.getPackageName());
            if (Build.VERSION.SDK_INT < 18)
            {
                Log.i("NotiLService", "Android platform version is lower than 18.");
                return;
            }
            final Notification n = sbn.getNotification();
            if (n == null)
            {
                Log.e("NotiLService", "Notification is null, return");
                return;
            }
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e("NotiLService", "onStartCommand()--->");
        // Passes the intent and start id to mServiceHandler so they are handled on its looper,
        // then returns whatever the superclass returns for restart behaviour.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.e("NotiLService", "onUnbind()--->");
        // Returning false tells the system not to call onRebind when clients bind again later.
        return false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the control receiver first and then the call and SMS receivers, matching the
        // registrations made in onCreate.
        unregisterReceiver(mReceiver);
        unConfig_Reciever_PhCall_SMS();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.e("NotiLService", "onBind()--->");
        // The superclass binder is what lets the system connect to the listener, so the result of
        // super.onBind must be returned.
        return super.onBind(intent);
    }

    private static void logNLS(Object object)
    {
        Log.i(TAG, TAG_PRE + object);
    }

    private void updateCurrentNotifications()
    {
    }

    private void PostNotification(StatusBarNotification sbn)
    {
        // Stored before the extras are read, so the field is updated even if a later step throws.
        mPostedNotification = sbn;

        // Throws NullPointerException when the notification is null; onNotificationPosted catches
        // it.
        Bundle extras = sbn.getNotification().extras;
        String notificationPkg = sbn.getPackageName();
        TJDLog.log("notificationPkg <<" + notificationPkg);

        String notificationTitle = null; //通知标题，如提醒的人的名字
        String notificationText = null; //通知文字内容，如提醒的文字内容
        // Only the first two packages fill these shared variables. String.valueOf on a null
        // CharSequence yields the four-letter text "null", so a notification without a title sends
        // "null" rather than an empty value.
        if (notificationPkg.equals("com.tencent.mobileqq")
                || notificationPkg.equals("com.tencent.mm"))
        {
            notificationTitle = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            notificationText = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "PostNotification <<" + notificationTitle + " & " + notificationText);
        }

        // Each recognised package reads its own pushMsg_ key and sends title and text with its own
        // byte and int pair. The first two use distinct bytes with 0, the rest share 0x10 and
        // differ by an index from 1 to 9, and an unlisted package sends nothing.
        if (sbn.getPackageName().equals("com.tencent.mobileqq"))   //QQ
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_QQ");
            try
            {
                // An UnsupportedEncodingException from the send is only printed; the notification
                // is not retried.
                SendPushUitls.sendNotify(notificationTitle, notificationText, (byte) 0x04, 0);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

        } else if (sbn.getPackageName().equals("com.tencent.mm"))     //WeChat
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_Wx");
            try
            {
                SendPushUitls.sendNotify(notificationTitle, notificationText, (byte) 0x08, 0);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

        } else if (sbn.getPackageName().equals("com.ico_facebook.katana"))     //FaceBook
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_FaceBook");
            // The branches from here on read title and text themselves because the shared
            // variables above stay null for these packages.
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "FaceBook-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 1);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("com.twitter.android"))     //TwitTer
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_TwitTer");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "TwitTer-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 2);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("com.ico_linkedin.android"))     //LinkedIn
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_LinkedIn");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "LinkedIn-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 3);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("com.ico_whatsapp"))     //Whatsapp
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_WhatsApp");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "Whatsapp-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 4);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("jp.naver.line.android"))     //Line
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_Line");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "Line-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 5);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("com.kakao.talk"))     //Kakaotalk
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_KakaoTalk");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "KakaoTalk-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 6);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("com.ico_facebook.orca"))     //Messenger
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_FaceBook_Messenger");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "Messenger-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 7);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("com.instagram.android"))     //Instagram
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_Instagram");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "ico_instagram-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 8);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else if (sbn.getPackageName().equals("com.ico_whatsapp.w4b"))     //WhatsApp Business
        {
            ICC_APPData.GetInstance().getIntData("pushMsg_WhatsBusiness");
            String notificationTitle2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            String notificationText2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "ico_instagram-PostNotification <<" + notificationTitle2 + " & " + notificationText2);

            try
            {
                SendPushUitls.sendNotify(notificationTitle2, notificationText2, (byte) 0x10, 9);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null when nothing is stored, otherwise only the first stored array; callers must
     * check for null before indexing.
     */
    public static StatusBarNotification[] getCurrentNotifications()
    {
        if (mCurrentNotifications.size() == 0)
        {
            logNLS("mCurrentNotifications size is ZERO!!");
            return null;
        }
        return mCurrentNotifications.get(0);
    }


    /**
     * Handles the control broadcast by cancelling either one stored notification or all of them.
     */
    class CancelNotificationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast with no intent or no action is ignored.
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            if (action.equals(ACTION_NLS_CONTROL))
            {
                // TextUtils.equals accepts null, so a missing command matches neither branch and
                // nothing happens.
                String command = intent.getStringExtra("command");

                if (TextUtils.equals(command, "cancel_last"))
                {
                    if (mCurrentNotifications == null || mCurrentNotificationsCounts < 1)
                        return;
                    // With mCurrentNotificationsCounts at 3, this picks index 2 of the first
                    // stored array and cancels it by package, tag and id.
                    StatusBarNotification sbnn = getCurrentNotifications()[mCurrentNotificationsCounts - 1];
                    cancelNotification(sbnn.getPackageName(), sbnn.getTag(), sbnn.getId());
                } else if (TextUtils.equals(command, "cancel_all"))
                {
                    // Asks the system to clear all of the user's clearable notifications, not only
                    // those from the listed packages.
                    NotiLServiceBand.this.cancelAllNotifications();
                }
            }
        }
    }


    //---------------------------------------------------------
    String[] writeStrG = null;
    /**
     * Index of the next writeStrG entry to send. Message 0x00 resets it to 0, and sendLater
     * advances it.
     */
    int sendIndex = 0;
    /**
     * Both delays are in milliseconds and are used with postDelayed.
     */
    int timeOut = 50;
    int timing = 50;
    Handler handler_Send = new Handler();
    /**
     * Sends writeStrG in sequence. Message 0x00 sends entry 0 and sets the index to 1. Each 0x01
     * sends the entry at the index and schedules sendLater, which advances the index and schedules
     * checkTimeOut, which posts 0x01 again. With three entries it sends 0, 1, 2, then stops when
     * the index reaches 3. writeStrG must be set before 0x00 arrives.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0x00)//开始发送第一包数据
            {
                sendIndex = 0;
                BTManager.Me().OCmd(0, "", new String[]{writeStrG[sendIndex]}, 3000);
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            } else if (msg.what == 0x01)
            {
                // Check if send next block
                handler.removeCallbacksAndMessages(null);
                if (sendIndex < writeStrG.length)
                {
                    String strdata = writeStrG[sendIndex];
                    BTManager.Me().OCmd(0, "", new String[]{strdata}, 3000);
                    // sendLater is posted on handler_Send, so the removeCallbacksAndMessages call
                    // on handler above does not cancel it.
                    handler_Send.postDelayed(sendLater, timing); //50 msec
                }
            }
        }
    };

    /**
     * Posts 0x01 only while the index is between 1 and the array length, so it does nothing before
     * message 0x00 has been handled.
     */
    Runnable checkTimeOut = new Runnable()
    {
        @Override
        public void run()
        {
            // Time out
            if ((sendIndex > 0) && (sendIndex <= writeStrG.length))
                handler.sendEmptyMessage(0x01);
        }
    };
    /**
     * Advances the index only while entries remain, then queues the next timeout check after
     * timeOut milliseconds.
     */
    Runnable sendLater = new Runnable()
    {
        @Override
        public void run()
        {
            // Check if send next block
            if (sendIndex < writeStrG.length)
            {
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            }
        }
    };

    /**
     * On PHONE_STATE under remote type 1, resolves a display name for the caller, reads the
     * current call state and decides whether the device should be told. A NullPointerException
     * anywhere, for example from a missing action, is caught and logged.
     */
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = null;
            try
            {
                action = intent.getAction();
                Log.i(TAG, "phoneReceiver action=" + action.toString());
                if (action.equals("android.intent.action.PHONE_STATE"))
                {
                    if (BTManager.Me().GetRemoteType() == 1)
                    {
                        // Only a non-empty incoming number moves on to the state checks below; a
                        // broadcast without one is dropped.
                        String phoneNumber = intent.getStringExtra("incoming_number");
                        String Ringflg = intent.getStringExtra("state"); //判断电话的状态
                        Log.i(TAG, "phoneReceiver phoneNumber=" + phoneNumber
                                + " Ringflg=" + Ringflg);
                        String name = "";
                        try
                        {
                            // An IllegalArgumentException from the contact lookup is caught and
                            // the name stays "".
                            name = getContactNameFromPhoneBook(phoneNumber);
                        } catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(phoneNumber))
                        { //有来电
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            int state = tm.getCallState();

                            // Falls back to the number when no contact name exists. An unknown
                            // caller gets "" from the lookup, so the number itself is sent as the
                            // name.
                            if (name == null)
                            {
                                name = phoneNumber;
                                Hex.SUcs2toHexStrUTF8(name);
                            } else if (!name.equals(""))
                            {
                                Hex.SUcs2toHexStrUTF8(name);
                            } else if (name.equals(""))
                            {
                                name = phoneNumber;
                                Hex.SUcs2toHexStrUTF8(name);
                            }

                            // Only logs each state; what gets sent is decided by the comparisons
                            // that follow.
                            switch (state)
                            {
                                case TelephonyManager.CALL_STATE_RINGING:
                                    //等待接电话;
                                    Log.i(TAG, "[Broadcast]等待接电话=" + phoneNumber);

                                    break;
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                    //通话中
                                    Log.i(TAG, "[Broadcast]通话中=" + phoneNumber);
                                    break;
                                case TelephonyManager.CALL_STATE_IDLE:
                                    //电话挂断
                                    Log.i(TAG, "[Broadcast]电话挂断=" + phoneNumber);
                                    break;
                                default:
                                    break;
                            }

                            // Sends on every RINGING broadcast and on a RINGING-to-IDLE change,
                            // which is a missed call; a RINGING-to-OFFHOOK change, an answered
                            // call, sends nothing. An unanswered call therefore sends twice, once
                            // while ringing and once when it ends.
                            boolean needPj = false;

                            if (state == TelephonyManager.CALL_STATE_RINGING)
                            { //来电
                                Log.i(TAG, "phoneReceiver 有来电 phoneNumber=" + phoneNumber
                                        + " Ringflg=" + Ringflg);
                                needPj = true;
                            } else if ((lastCallState == TelephonyManager.CALL_STATE_RINGING) && (state == TelephonyManager.CALL_STATE_OFFHOOK))
                            { //接听
                                Log.i(TAG, "phoneReceiver 有来电 通话中 phoneNumber=" + phoneNumber
                                        + " Ringflg=" + Ringflg);
                            } else if ((lastCallState == TelephonyManager.CALL_STATE_RINGING) && (state == TelephonyManager.CALL_STATE_IDLE))
                            { //未接来电
                                Log.i(TAG, "phoneReceiver 有未接来电 phoneNumber=" + phoneNumber
                                        + " Ringflg=" + Ringflg);
                                needPj = true;
                            }

                            // Saved before the needPj check, so every broadcast that carries a
                            // number updates the last state, whether or not it sends.
                            lastCallState = state;  //保存通话状态

                            if (!needPj)
                                return;

                            // The call alert goes out only when the stored "pushMsg_call" setting
                            // equals 1.
                            int isOpen = ICC_APPData.GetInstance().getIntData("pushMsg_call");
                            if (isOpen == 1)
                            {
                                try
                                {
                                    // Sends a fixed label as the title and the caller's name or
                                    // number as the text, with type byte 0x01.
                                    SendPushUitls.sendNotify("电话", name, (byte) 0x01, 0);
                                } catch (UnsupportedEncodingException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e)
            {
                e.printStackTrace();
                Log.e("NotiLService", "phoneReceiver --------------- return");
            }
        }
    };


    /**
     * Registers the two dynamic receivers with the highest possible filter priority. Priority only
     * changes the delivery order of ordered broadcasts.
     */
    public void Config_Reciever_PhCall_SMS()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter2.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter2);
    }

    /**
     * Must be called only after Config_Reciever_PhCall_SMS, because unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    public void unConfig_Reciever_PhCall_SMS()
    {
        unregisterReceiver(phoneReceiver);
        unregisterReceiver(smsReceiver);
    }


    /**
     * Static and starting at IDLE, so the RINGING comparisons in phoneReceiver see the state left
     * by the previous broadcast, even across service restarts within the same process.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    //来电时获取联系人，需要 READ_CONTACTS 权限
    public String getContactNameFromPhoneBook(String phoneNum)
    {
        String name = "";
        // The number is appended to the filter URI, which matches it against stored numbers. The
        // first matching row gives the display name, and no match returns "".
        Cursor cursor = getContentResolver().query(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNum).build(), null,
                null, null, null);
        if (cursor.moveToFirst())
        {
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        cursor.close();
        return name;
    }


    /**
     * On SMS_RECEIVED under remote type 1, and only when "pushMsg_Sms" equals 1, it schedules
     * getSmsFromPhone for 2000 ms later instead of reading the message from the intent.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = null;
            action = intent.getAction();
            Log.e("NotiLService", "接收短信smsReceiver");
            try
            {
                if (action.equals("android.provider.Telephony.SMS_RECEIVED"))
                {
                    if (BTManager.Me().GetRemoteType() == 1)
                    {
                        int count = getNewSmsCount();
                        if (count < 99)
                        {
                            Integer.toHexString(getNewSmsCount()).length();
                        }
                        int isOpen = ICC_APPData.GetInstance().getIntData("pushMsg_Sms");
                        if (isOpen == 1)
                        {
                            mGetHandler.postDelayed(mGetRun, 2000);
                        }
                    }
                }
            } catch (NullPointerException e)
            {
                e.printStackTrace();
                Log.e("NotiLService", "smsReceiver --------------- return");
            }
        }
    };

    /**
     * Created at construction, so mGetRun runs on the thread that built the service.
     */
    private Handler mGetHandler = new Handler();
    private Runnable mGetRun = new Runnable()
    {
        @Override
        public void run()
        {
            getSmsFromPhone();
        }
    };

    /**
     * Counts inbox rows (type 1) that are still unread (read 0); a null cursor gives 0.
     */
    public int getNewSmsCount()
    {
        int count = 0;
        Uri SMS_INBOX = Uri.parse("content://sms");
        Cursor cursor = getContentResolver().query(SMS_INBOX, null,
                "type = 1 and read = 0", null, null);
        if (cursor != null)
        {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public void getSmsFromPhone()
    {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"address", "person", "body"};
        // The window is 1000 × 60 × 10 = 600000 ms, so only unread inbox messages from the last
        // ten minutes qualify.
        long beforeGetSmsTime = System.currentTimeMillis() - 1000 * 60 * 10;
        String where = " type = 1 AND read = 0 AND date >  " + beforeGetSmsTime;
        // Sorted newest first, so moveToFirst picks the most recent qualifying message; a null
        // cursor ends the method.
        Cursor cur = cr.query(Uri.parse("content://sms"), projection, where, null, "date desc");
        if (null == cur)
        {
            return;
        }
        if (cur.moveToFirst())
        {
            String messageContent = cur.getString(cur.getColumnIndex("body"));
            String address = cur.getString(cur.getColumnIndex("address"));
            // The sender address goes through the same contact lookup used for calls, so a sender
            // with no matching contact is sent as "".
            String name = getContactNameFromPhoneBook(address);
            Log.i("NotiLService", "getSmsFromPhone 1 address <<" + address);
            Log.i("NotiLService", "getSmsFromPhone 1 name <<" + name);
            Log.i("NotiLService", "getSmsFromPhone 1 person<<" + cur.getString(cur.getColumnIndex("person")));
            Log.i("NotiLService", "getSmsFromPhone 1<<" + cur.getString(cur.getColumnIndex("body")));
            try
            {
                // Sends only this one message with type byte 0x02, even when several unread
                // messages fall inside the window.
                SendPushUitls.sendNotify(name, messageContent, (byte) 0x02, 0);
            } catch (UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            }
        }
        // Closed on both paths, whether or not a row was found.
        cur.close();
    }


}
