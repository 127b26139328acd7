package com.jalrarel.ipc;

import com.jalrarel.app.thirdparty.EXCDController;
import com.jalrarel.app.thirdparty.MREEController;

/**
 * Creates the companion's data controllers once, before the wearable manager starts, so the
 * controllers exist when they are added to it.
 */
public class IPCControllerFactory {

    private static final IPCControllerFactory sInstance = new IPCControllerFactory();
    private boolean mInited = false;

    private IPCControllerFactory() {
    }

    public static IPCControllerFactory getInstance() {
        return sInstance;
    }

    /**
     * Later calls do nothing.
     */
    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        EXCDController.getInstance();
        MREEController.getInstance();
    }
}
