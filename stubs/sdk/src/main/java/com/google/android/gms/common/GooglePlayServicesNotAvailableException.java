// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: thrown when a Play services
// screen (e.g. the place picker) is not served here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
