package com.obrivel.uptourism.listener;

import com.obrivel.uptourism.data.CityInfoMessage;

/**
 * Listener to get trip update.
 */
public interface TripListener {
    /**
     * The code reports the status of the trip update carried in message.
     */
    public void tripUpdates(int code, CityInfoMessage message);
}
