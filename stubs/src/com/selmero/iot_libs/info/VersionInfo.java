// Stand-in for the FOTA vendor's client library: the update the firmware server offers for the committed device
// (delta package id and its MD5 sum); empty until the server has answered.
package com.selmero.iot_libs.info;

public class VersionInfo {
    private static final VersionInfo sInstance = new VersionInfo();

    public volatile String deltaID = "";
    public volatile String md5sum = "";

    public static VersionInfo getInstance() {
        return sInstance;
    }
}
