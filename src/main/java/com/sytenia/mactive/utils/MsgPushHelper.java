package com.sytenia.mactive.utils;

import android.os.Handler;
import android.service.notification.StatusBarNotification;

import com.sytenia.mactive.Applct;
import com.jalrarel.app.notification.NotificationDataManager;
import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.utils.messagePush.MsgInfoBean;

import java.util.HashMap;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Singleton that decides whether a posted notification is forwarded to the watch, and over which
 * of two channels.
 */
public class MsgPushHelper {

    private static final MsgPushHelper ourInstance = new MsgPushHelper();

    public static MsgPushHelper getInstance() {
        return ourInstance;
    }

    private MsgPushHelper() {
    }

    /**
     * The per-app switch is checked first. When the push-BLE preference is set, the parsed bean
     * goes out through L4Comm. Otherwise, including when the preference instance is null, the
     * notification data is rebuilt from the raw StatusBarNotification.
     */
    public void startPushMsg(NotificationDataManager notificationDM, StatusBarNotification sbn, MsgInfoBean msgInfoBean) {
        SharedPreferenceUtil preferenceUtil = SharedPreferenceUtil.getInstance(Applct.getInstance());
        //判断此条消息是否能推送
        boolean canPushMsg = canPush(msgInfoBean.getPackName());
        TJDLog.log("是否允许推送消息:" + canPushMsg);
        if (!canPushMsg) return;
        if (preferenceUtil != null && preferenceUtil.getPushBle()) {
            TJDLog.log("本条消息推送走4.0");
            // A new Handler is created for each push, so this must run on a thread that has a
            // Looper.
            L4Comm.SendPushContentFix(msgInfoBean,new Handler());
        } else {
            TJDLog.log("本条消息推送走3.0");
            notificationDM.sendNotificationData(notificationDM.getNotificationData(sbn.getNotification(), sbn.getPackageName(), sbn.getTag(), sbn.getId()));
        }
    }

    /**
     * Maps a package name to its switch. Listed apps read a PushEnable field, and a missing stored
     * object falls back to all-true defaults. Any other package is enabled only when the other-app
     * map holds true for it. A null map or a missing key gives false.
     */
    private boolean canPush(String packName) {
        boolean isEnable = false;
        PushEnable pushEnable = SharedPreferencePush.read();
        if (pushEnable == null) pushEnable = new PushEnable();
        TJDLog.log("packName:" + packName);
        // Switching on a String calls hashCode, so a null package name throws here.
        switch (packName) {
            case "com.tencent.mm":
                isEnable = pushEnable.wechat;
                break;
            case "com.tencent.mobileqq":
                isEnable = pushEnable.qq;
                break;
            case "com.facebook.katana":
                isEnable = pushEnable.facebook;
                break;
            case "com.sina.weibo":
                isEnable = pushEnable.weibo;
                break;
            case "com.twitter.android":
                isEnable = pushEnable.twitter;
                break;
            case "com.whatsapp":
                isEnable = pushEnable.whatsapp;
                break;
            case "com.snapchat.android":
                isEnable = pushEnable.snapchat;
                break;
            case "com.instagram.android":
                isEnable = pushEnable.instagram;
                break;
            case "com.facebook.orca":
                isEnable = pushEnable.messenger;
                break;
            case "com.linkedin.android":
                isEnable = pushEnable.linkedin;
                break;
            // Both package names share the one skype switch.
            case "com.skype.raider":
            case "com.skype.rover":
                isEnable = pushEnable.skype;
                break;
            case "com.viber.voip":
                isEnable = pushEnable.viber;
                break;
            case "jp.naver.line.android":
                isEnable = pushEnable.line;
                break;
            case "com.microsoft.office.outlook":
                isEnable = pushEnable.outlook;
                break;
            case "org.telegram.messenger":
                isEnable = pushEnable.telegram;
                break;
            case "com.zing.zalo":
                isEnable = pushEnable.zalo;
                break;
            default:
                HashMap<String, Boolean> pushStatusMap = SharedPreferenceOtherApp.read();
                if (pushStatusMap != null && pushStatusMap.containsKey(packName)) {
                    isEnable = pushStatusMap.get(packName);
                }
                break;
        }
        return isEnable;
    }
}
