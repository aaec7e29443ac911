/*
 * Receives a request's NetworkMessage together with the result of that request.
 */
package com.obrivel.uptourism.comm.network;

public interface NetworkListener {

    public void requestCompleted(NetworkMessage networkMessage, Object result);
    
}
