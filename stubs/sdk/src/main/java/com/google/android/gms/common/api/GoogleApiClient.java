// Stand-in for Google Play services' GoogleApiClient: only used as a field type by the app; not served here.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
