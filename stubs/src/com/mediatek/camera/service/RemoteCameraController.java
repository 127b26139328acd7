// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the remote camera controller. It needs a classic
// link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.camera.service;

import com.mediatek.wearable.Controller;

public class RemoteCameraController extends Controller {
    private static RemoteCameraController sInstance;

    private RemoteCameraController() {
        super("RemoteCameraController");
    }

    public static synchronized RemoteCameraController getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteCameraController();
        }
        return sInstance;
    }
}
