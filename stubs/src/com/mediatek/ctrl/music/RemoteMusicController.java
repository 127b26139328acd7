// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the remote music controller. It needs a classic
// link, which this app's BLE watch never makes, so it only takes part in WearableManager's controller list.
package com.mediatek.ctrl.music;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class RemoteMusicController extends Controller {
    private static RemoteMusicController sInstance;

    private RemoteMusicController() {
        super("RemoteMusicController");
    }

    public static synchronized RemoteMusicController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RemoteMusicController();
        }
        return sInstance;
    }
}
