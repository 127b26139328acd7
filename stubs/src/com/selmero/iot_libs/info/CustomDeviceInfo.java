// Stand-in for the FOTA vendor's client library: the identity of the device to update, as the watch reports it.
package com.selmero.iot_libs.info;

public class CustomDeviceInfo {
    public String mid;
    public String oem;
    public String models;
    public String platform;
    public String deviceType;
    public String version;
    public String productId;
    public String productSecret;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProduct_secret(String productSecret) {
        this.productSecret = productSecret;
    }
}
