package com.evdeno.nordic.scan;

/**
 * Scanner settings shared by the SDK's scan users.
 */
public class BleScanner {
    /** When true, scan results are logged. */
    public static boolean isShowScanLog = false;
}
