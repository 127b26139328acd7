// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the EPO (GPS assistance data) download controller. It needs a classic
// link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.ctrl.epo;

import com.mediatek.wearable.Controller;

public class EpoDownloadController extends Controller {
    private static EpoDownloadController sInstance;

    private EpoDownloadController() {
        super("EpoDownloadController");
    }

    public static synchronized EpoDownloadController getInstance() {
        if (sInstance == null) {
            sInstance = new EpoDownloadController();
        }
        return sInstance;
    }
}
