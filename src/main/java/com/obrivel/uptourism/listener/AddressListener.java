package com.obrivel.uptourism.listener;

import com.obrivel.uptourism.data.GBTAddress;

/**
 * Listener class to get address update.
 */
public interface AddressListener {
    /**
     * Receives the address once it has been resolved.
     */
    public void updateAddressInfo(GBTAddress address);
}
