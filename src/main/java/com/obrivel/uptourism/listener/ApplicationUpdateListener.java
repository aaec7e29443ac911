package com.obrivel.uptourism.listener;

import com.obrivel.uptourism.data.ApplicationVersion;

/**
 * Listener class to get Application version.
 */
public interface ApplicationUpdateListener {
    /**
     * Receives a status code together with the related application version.
     */
    public void statusUpdates(int code, ApplicationVersion message);
}
