// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the notification controller. It needs a classic
// link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class NotificationController extends Controller {
    private static NotificationController sInstance;

    private NotificationController() {
        super("NotificationController");
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController();
        }
        return sInstance;
    }
}
