/*
 * Callback that delivers a status code together with an untyped message object.
 */
package com.obrivel.uptourism.listener;

/**
 * Handle application notification.
 */
public interface NotificationListener {
    public void receiveNotification(int status, Object message);
}
