// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): the proximity/find-me profile status.
// It needs a classic link, which this app's BLE watch never makes, so the status stays 0 (find-me unavailable)
// and registered listeners are never called.
package com.mediatek.leprofiles;

import java.util.ArrayList;
import java.util.List;

public class PxpFmStatusRegister {
    public static final int FIND_ME_STATUS_DISABLED = 0;

    private static PxpFmStatusRegister sInstance;
    private final List<PxpFmStatusChangeListener> mListeners = new ArrayList<>();

    public static synchronized PxpFmStatusRegister getInstance() {
        if (sInstance == null) {
            sInstance = new PxpFmStatusRegister();
        }
        return sInstance;
    }

    public synchronized void registerFmListener(PxpFmStatusChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getFindMeStatus() {
        return FIND_ME_STATUS_DISABLED;
    }
}
