package com.obrivel.uptourism.util;

/**
 * Action strings for local broadcasts; sender and receiver must use the same constant for a match.
 */
public class LocalBroadcastConstants {

    //Geofence related constants.
    public static final String INTENT_FILTER_GEOFENCE_READY = "intent_filter_geofence_ready";

    //Location update related constants.
    public static final String INTENT_FILTER_LOCATION_UPDATED = "intent_filter_location_updated";

    //Update screen related constants.
    public static final String INTENT_FILTER_UPDATE_SCREEN = "intent_filter_update_screen";

}
