// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the SOS controller. It needs a classic
// link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.ctrl.sos;

import com.mediatek.wearable.Controller;

public class SOSController extends Controller {
    private static SOSController sInstance;

    private SOSController() {
        super("SOSController");
    }

    public static synchronized SOSController getInstance() {
        if (sInstance == null) {
            sInstance = new SOSController();
        }
        return sInstance;
    }
}
