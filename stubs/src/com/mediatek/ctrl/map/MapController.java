// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the map controller. It needs a classic
// link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.ctrl.map;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class MapController extends Controller {
    private static MapController sInstance;

    private MapController() {
        super("MapController");
    }

    public static synchronized MapController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MapController();
        }
        return sInstance;
    }
}
