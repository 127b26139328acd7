/*
 * Small logging helpers for the OTA flow and a check that the required device-information fields
 * are present.
 */
package com.sytenia.mactive.page.ota.utils;

import android.text.TextUtils;

import com.selmero.iot_libs.info.CustomDeviceInfo;
import com.selmero.trace.Trace;

public class Utils {

    public static final String singleLine = "----------------------------------------";

    /**
     * Unboxes value, so a null Boolean throws instead of returning "failed".
     */
    public static String boolean2String(Boolean value){
        if(value){
            return "success";
        }else {
            return "failed";
        }
    }

    public static String notFoundString(String type){
        return  "notFoundString: "+ type + " Please confirm that the peripheral device can read the field";
    }

    /**
     * Checks every required field rather than stopping at the first gap, so each empty one is
     * logged; mid, oem, models, platform and deviceType must be non-empty, and TextUtils.isEmpty
     * treats null and "" alike.
     */
    public static Boolean customDeviceInfoIsValid(String tag, CustomDeviceInfo customDeviceInfo) {
        Boolean isValid = true;

        if (TextUtils.isEmpty(customDeviceInfo.mid)) {
            isValid = false;
            Trace.d(tag, "isValid() mid" + " = null");
        }
        if (TextUtils.isEmpty(customDeviceInfo.oem)) {
            isValid = false;

            Trace.d(tag, "isValid() " + "oem" + " = null");
        }
        if (TextUtils.isEmpty(customDeviceInfo.models)) {
            isValid = false;

            Trace.d(tag, "isValid() " + "models" + " = null");
        }
        if (TextUtils.isEmpty(customDeviceInfo.platform)) {
            isValid = false;

            Trace.d(tag, "isValid() " + "platform" + " = null");
        }
        if (TextUtils.isEmpty(customDeviceInfo.deviceType)) {
            isValid = false;

            Trace.d(tag, "isValid() " + "deviceType" + " = null");
        }

        return isValid;
    }
}
