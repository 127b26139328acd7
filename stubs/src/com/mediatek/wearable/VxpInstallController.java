// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the VXP app-install controller. It needs a
// classic link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.wearable;

public class VxpInstallController extends Controller {
    private static VxpInstallController sInstance;

    private VxpInstallController() {
        super("VxpInstallController");
    }

    public static synchronized VxpInstallController getInstance() {
        if (sInstance == null) {
            sInstance = new VxpInstallController();
        }
        return sInstance;
    }
}
