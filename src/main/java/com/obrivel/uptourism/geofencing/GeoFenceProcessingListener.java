package com.obrivel.uptourism.geofencing;

/**
 * Callback listener to fetch update that process completed or failed.
 */
public interface GeoFenceProcessingListener {

    /**
     * Method to return the complete status for processing of geo fence.
     */
    void onProcessingComplete();

    /**
     * Method to return the failure status for processing of geo fencing process.
     * @param errMsg message describing the failure
     */
    void onProcessingFailed(String errMsg);
}
