// Stand-in for Google Play services' Places Place: a chosen place as the place picker returns it; the
// picker is not served here.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final CharSequence mName;
    private final CharSequence mAddress;
    private final LatLng mLatLng;
    private final CharSequence mAttributions;

    public Place(CharSequence name, CharSequence address, LatLng latLng, CharSequence attributions) {
        mName = name;
        mAddress = address;
        mLatLng = latLng;
        mAttributions = attributions;
    }

    public CharSequence getName() {
        return mName;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public CharSequence getAttributions() {
        return mAttributions;
    }
}
