/*
 * Static helper that reports whether the device has any location provider switched on.
 */
package com.sytenia.mactive;

import android.content.Context;
import android.location.LocationManager;

public final class FunctionUtils {
   /**
    * Private constructor, so the class cannot be instantiated from outside.
    */
   private FunctionUtils(){}
   /**
    * Returns true when either the GPS provider or the network provider is enabled. Both are
    * queried, so a device with only network location still counts as on.
    */
   public final static boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        return (gps || network);
    }
}
