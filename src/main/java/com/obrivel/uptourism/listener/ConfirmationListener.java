package com.obrivel.uptourism.listener;

/**
 * Listener class to get client response.
 */
public interface ConfirmationListener {
    /**
     * Receives the client's answer as true or false.
     */
    public void onConfirmationSet(boolean result);
}
