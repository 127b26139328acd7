package com.sytenia.mactive.page.ota.utils;

import java.util.UUID;

/**
 * Fields are public and non-final. GattManager matches incoming characteristics by comparing
 * string forms at write time.
 */
public class GattProfile {

    //Device information read service and devices (port address)
    public static UUID UUID_DEVICE_PERIPHERY = UUID.fromString("C6A22905-F821-18BF-9704-0266F20E80FD");
    /**
     * Copied once at class load. Reassigning UUID_DEVICE_PERIPHERY later does not change this
     * value.
     */
    public static UUID UUID_SERVICE_READ =UUID_DEVICE_PERIPHERY;

    //Device information characteristic
    public static UUID UUID_CHARACTERISTIC_DEVICE_INFO = UUID.fromString("C6A22916-F821-18BF-9704-0266F20E80FD");


    //Write service
    public static UUID UUID_SERVICE_WRITE = UUID.fromString("C6A2B98B-F821-18BF-9704-0266F20E80FD");

    //Write feature
    //File Size
    public static UUID UUID_CHARACTERISTIC_FILE_SIZE = UUID.fromString("C6A22920-F821-18BF-9704-0266F20E80FD");
    //Send file mark
    public static UUID UUID_CHARACTERISTIC_SEND_FILE_FLAG = UUID.fromString("C6A22922-F821-18BF-9704-0266F20E80FD");
    //File Data characteristic
    public static UUID UUID_CHARACTERISTIC_FILE_DATA = UUID.fromString("C6A22924-F821-18BF-9704-0266F20E80FD");
    //MD5
    public static UUID UUID_CHARACTERISTIC_MD5 = UUID.fromString("C6A22926-F821-18BF-9704-0266F20E80FD");

}
