// Stand-in for Google Play services' LocationServices: the fused location provider is a Play services
// host program, not served here; hands out a client that answers from Android's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
