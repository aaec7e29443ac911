// Stand-in for Google Play services' FusedLocationProviderClient: Play services is not served here, so the
// last location is Android's LocationManager last known location (GPS, then network), or null when none is
// cached. Without location permission the task fails, as the real client's does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context mContext;

    public FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return new Task<>(true, location);
        } catch (SecurityException e) {
            return new Task<>(false, null);
        }
    }
}
