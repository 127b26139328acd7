package com.evdeno.tjdmain.icentre;

import android.content.Context;

/**
 * Broadcast names of the SDK. Action ToUi carries either ToUi_D0 (connection state: "Connecting",
 * "BT_BLE_Connected", "close", "Disconn") or ToUi_D1 (data events).
 */
public class ICC_Contents {
    public static final String ToUi = "com.evdeno.tjdmain.ToUi";
    public static final String ToUi_D0 = "ToUi_D0";
    public static final String ToUi_D1 = "ToUi_D1";

    public static void initAppContext(Context c) {
        ICC.initContext(c);
    }
}
