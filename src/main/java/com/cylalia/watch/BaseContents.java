/*
 * Holds app-wide static values: mutable flags and strings, vendor-code prefixes and fixed
 * unit-conversion factors that other classes read directly.
 */
package com.cylalia.watch;

public class BaseContents {


    public final static int SELECTDATE = 0;

    public static String dataStr_Today;
    public static String dataStr_StepCnt;
    public static String dataStr_Sleep;


    /**
     * Dev.isDFU compares this with the first two characters of the device type code.
     */
    public static String DEV_VendorCode_DFU = "4D";
    public static String DEV_VendorCode_QY1 = "01";
    public static String DEV_VendorCode_QY2 = "02";

    public static boolean mGetDeviceInfo = true;

    public static boolean mCamera = true;

    public final static double KM_TO_Mile=0.6213712;
    public final static double KM_TO_Miles=0.6214;
    public final static double FT_TO_MI=0.3048;
    public final static double MI_TO_FT=3.2808399;
}
