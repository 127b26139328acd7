// Stand-in for Play services location (play-services-location): the last location is the GPS provider's last
// known fix from Android's LocationManager (null when there is none), given as an already-complete Task.
// Without location permission LocationManager throws SecurityException, as the real client does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
