package com.jalrarel.app.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.cylalia.watch.contrs.L4Comm;
import com.cylalia.watch.utils.messagePush.MsgType;
import com.jalrarel.fix.MsgPushBlockListHelper;
import com.jalrarel.main.MTKContext;
import com.mediatek.ctrl.notification.NotificationData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Turns phone notifications into NotificationData and sends them to a text-protocol watch (one
 * without the binary push capability) as the command
 * "X1,BTNoti,&lt;type&gt;|&lt;title&gt;|&lt;id&gt;|&lt;text&gt;|&lt;yyyyMMddHHmmss&gt;", where type is the MsgType of the
 * app (4 QQ, 8 WeChat, 16 any other). Sent notifications are kept in NotificationSyncList until
 * the watch dismisses them.
 */
public class NotificationDataManager {

    private final Context mContext;

    public NotificationDataManager(Context context) {
        mContext = context.getApplicationContext();
        if (MTKContext.getContext() == null) {
            MTKContext.initContext(mContext);
        }
    }

    public NotificationData getNotificationData(Notification notification, String packageName, String tag, int id) {
        NotificationData data = new NotificationData();
        data.setMsgId(id);
        data.setPackageName(packageName);
        data.setTag(tag);
        Bundle extras = notification.extras;
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            data.setTitle(title == null ? "" : title.toString());
            data.setContent(text == null ? "" : text.toString());
        }
        data.setWhen(notification.when);
        return data;
    }

    public void sendNotificationData(NotificationData data) {
        if (data == null || data.getPackageName() == null) {
            return;
        }
        long when = data.getWhen() > 0 ? data.getWhen() : System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(when));
        String result = L4Comm.SendPushContent(String.valueOf(MsgType.getMsgType(data.getPackageName())),
                field(data.getTitle()), String.valueOf(data.getMsgId()), field(data.getContent()), time);
        TJDLog.log("sendNotificationData " + data + " -> " + result);
        NotificationSyncList.getInstance().addNotificationData(data);
        NotificationSyncList.getInstance().saveSyncList();
    }

    /**
     * The watch asked to block the app of a notification it was sent (by message id): the app's
     * push switch is turned off through MsgPushBlockListHelper's listeners.
     */
    public void blockNotification(String id) {
        NotificationData data = NotificationSyncList.getInstance().getNotificationData(id);
        if (data != null && data.getPackageName() != null) {
            MsgPushBlockListHelper.getInstance().onBlockChange(data.getPackageName());
        }
    }

    /**
     * '|' separates the fields and '#' ends the frame, so neither may appear inside a field.
     */
    private static String field(String text) {
        return text == null ? "" : text.replace('|', ' ').replace('#', ' ');
    }
}
