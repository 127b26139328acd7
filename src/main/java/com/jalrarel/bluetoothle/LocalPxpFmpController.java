package com.jalrarel.bluetoothle;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

/**
 * Find-me (Immediate Alert) control of the connected watch: the alert level is written to the
 * watch's Alert Level characteristic.
 */
public class LocalPxpFmpController {

    private static final String IMMEDIATE_ALERT_SERVICE = "00001802-0000-1000-8000-00805f9b34fb";
    private static final String ALERT_LEVEL_CHARACTERISTIC = "00002a06-0000-1000-8000-00805f9b34fb";

    private static Context sContext;

    public static void initPxpFmpFunctions(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * level is the Immediate Alert level: 0 no alert, 1 mild, 2 high. Nothing is sent when the
     * watch has no such characteristic.
     */
    public static void findTargetDevice(int level) {
        BluetoothGattCharacteristic chara = DevBt_Mgr.getMe().get_GattCharaFrommService(IMMEDIATE_ALERT_SERVICE, ALERT_LEVEL_CHARACTERISTIC);
        if (chara != null) {
            DevBt_Mgr.getMe().write_Chara(chara, new byte[]{(byte) level});
        }
    }
}
