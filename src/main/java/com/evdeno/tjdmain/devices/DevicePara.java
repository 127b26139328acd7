package com.evdeno.tjdmain.devices;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;

/**
 * Parameters of the connected watch, taken from its GET_0 reply (see DeviceManager).
 */
public class DevicePara {
    /** Vendor/type code, at least 2 characters; "4D" marks a DFU watch. */
    static String mTypeCode = "00";
    static String mReserveCode = "";
    /** Protocol version; 0 (unknown, before GET_0) blocks heart rate and blood pressure measuring. */
    static int mRemoteVer = 0;

    public static String GetDev_TypeCode() {
        return mTypeCode;
    }

    public static String GetDev_DevTypeReserveCode() {
        return mReserveCode;
    }

    public static int GetRemoteVer() {
        return mRemoteVer;
    }

    /** The address of the watch while it is connected, otherwise null. */
    public static String GetConnectedAddr() {
        if (DevBt_Mgr.BT_STN.Connect_flag != 2)
            return null;
        return DevBt_Mgr.GetConnectedAddr();
    }
}
