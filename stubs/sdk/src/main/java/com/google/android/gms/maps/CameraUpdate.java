// Stand-in for Google Play services' Maps CameraUpdate: a camera move (new target and/or zoom); the Maps
// renderer is not served here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng mTarget;
    final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
