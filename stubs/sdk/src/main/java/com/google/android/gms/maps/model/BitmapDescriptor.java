// Stand-in for Google Play services' Maps BitmapDescriptor: a marker icon, here only its hue; the Maps
// renderer is not served here.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private final float mHue;

    BitmapDescriptor(float hue) {
        mHue = hue;
    }

    public float getHue() {
        return mHue;
    }
}
