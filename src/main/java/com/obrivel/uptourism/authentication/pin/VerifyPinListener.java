/*
 * Callback through which a PIN dialog reports its outcome to whoever opened it.
 */
package com.obrivel.uptourism.authentication.pin;

public interface VerifyPinListener {
    void onPinVerified(boolean isPinVerified);
}
