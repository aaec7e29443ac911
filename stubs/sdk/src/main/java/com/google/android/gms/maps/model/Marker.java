// Stand-in for Google Play services' Maps Marker: a marker kept by the GoogleMap stand-in, with the options'
// values copied when it was added; the Maps renderer is not served here.
package com.google.android.gms.maps.model;

public class Marker {

    private final String mId;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final String mTitle;
    private Object mTag;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void showInfoWindow() {
    }
}
