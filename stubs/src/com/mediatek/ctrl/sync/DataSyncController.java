// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the data sync controller. It needs a classic
// link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.ctrl.sync;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class DataSyncController extends Controller {
    private static DataSyncController sInstance;

    private DataSyncController() {
        super("DataSyncController");
    }

    public static synchronized DataSyncController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataSyncController();
        }
        return sInstance;
    }
}
