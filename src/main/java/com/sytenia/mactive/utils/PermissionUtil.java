package com.sytenia.mactive.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sytenia.mactive.HMainActivity;
import com.sytenia.mactive.R;
import com.sytenia.views.Privacy_Dialog;
import com.cylalia.watch.L4M;

import java.util.ArrayList;

public class PermissionUtil {

    public static final int MY_PERMISSIONS_REQUEST_CODE = 10;

    /**
     * Only the entries not yet granted are requested, in this order.
     */
    static String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.BLUETOOTH_CONNECT,
    };

    /**
     * Shared static list that each checkPermissions call clears and rebuilds.
     */
    static ArrayList<String> pms = new ArrayList<>();

    /**
     * Cancelling the privacy dialog finishes the Activity. The OK listener does nothing here.
     */
    public static void onResume_Privacy(Activity activity) {
        Privacy_Dialog privacy  = new Privacy_Dialog(activity);
        privacy.setOnCancelClickListener(new Privacy_Dialog.OnCancelClickListener() {
            @Override
            public void cancel() {
                activity.finish();
            }
        });
        privacy.setOnOKClickListener(new Privacy_Dialog.OnOKClickListener() {
            @Override
            public void click() {

            }
        });

        privacy.show();
    }

    /**
     * 检测权限
     */
    public static void checkPermissions(Activity activity) {
        // Below API 23 permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        pms.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.BLUETOOTH_CONNECT.equals(permissions[i]) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                pms.add(permissions[i]);
            }
        }
        // No request is made when everything is granted, so no result callback arrives in that
        // case.
        if (pms.size() > 0) {
            ActivityCompat.requestPermissions(activity, pms.toArray(new String[pms.size()]), MY_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 通讯记录
     */
    public static boolean checkCallRecords(Activity activity) {
        // True only if reading and writing the call log and the contacts are all granted.
        boolean bFlag = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        return bFlag;
    }

    /**
     * Posts the ongoing status notification. Connect flag 1 selects strId_is_conn, 2 selects
     * strId_bnormal, and any other value selects strId_not_conn.
     */
    public static void Notification(Context context) {
        String strDeviceStatus = "";

        if (L4M.Get_Connect_flag() == 1) {
            strDeviceStatus = context.getResources().getString(R.string.strId_is_conn);
        } else if (L4M.Get_Connect_flag() == 2) {
            strDeviceStatus = context.getResources().getString(R.string.strId_bnormal);
        } else {
            strDeviceStatus = context.getResources().getString(R.string.strId_not_conn);
        }

        String ApplctName = context.getResources().getString(R.string.app_name);

        String CHANNEL_ID = "MActive"; // 渠道ID
        String CHANNEL_NAME = ApplctName; // 渠道名字
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a channel is required. Creating a channel whose ID already exists does
            // nothing, so this can run on every update. Low importance keeps the notification
            // silent.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context).setChannelId(CHANNEL_ID)
                    .setContentText(strDeviceStatus)
                    .setContentTitle(ApplctName)
                    .setSmallIcon(R.mipmap.ic_launcher);

            mNotification = builder.build();
            // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            mNotification = new NotificationCompat.Builder(context)
                    .setContentTitle(ApplctName)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(strDeviceStatus)
                    .setContentTitle(ApplctName)
                    .setOngoing(true).build();
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
        }

        Intent mainActivityIntent = new Intent(context, HMainActivity.class);
        // FLAG_IMMUTABLE is required for apps targeting API 31 and later. FLAG_CANCEL_CURRENT
        // replaces any earlier intent with request code 100.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, mainActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotification.contentIntent = pendingIntent;
        // The fixed ID 0 makes each call replace the previous status notification instead of
        // adding another.
        notificationManager.notify(0, mNotification);

    }
}
