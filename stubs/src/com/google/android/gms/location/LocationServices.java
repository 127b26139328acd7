// Stand-in for Play services location (play-services-location): Play services can't run here, so the fused
// provider is the device's GPS through Android's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
