// Stand-in for the MediaTek wearable SDK (Bluetooth-classic watches): told when the find-me status changes.
package com.mediatek.leprofiles;

public interface PxpFmStatusChangeListener {
    void onStatusChange();
}
