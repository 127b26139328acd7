// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): base of the feature controllers that
// WearableManager holds. This app's watch is BLE, so no controller ever gets a classic link.
package com.mediatek.wearable;

public abstract class Controller {
    private final String mTag;

    protected Controller(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
