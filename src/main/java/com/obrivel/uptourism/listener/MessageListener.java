package com.obrivel.uptourism.listener;

import com.obrivel.uptourism.data.ApplicationMessage;

/**
 * Listener for application message updates.
 */
public interface MessageListener {
    /**
     * The object carries whatever payload accompanies the message.
     */
    public void updateMessage(ApplicationMessage message, Object object);
}
