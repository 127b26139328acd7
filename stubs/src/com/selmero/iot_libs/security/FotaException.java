// Stand-in for the FOTA vendor's client library: raised when the agent cannot be set up.
package com.selmero.iot_libs.security;

public class FotaException extends Exception {

    public FotaException(String message) {
        super(message);
    }
}
