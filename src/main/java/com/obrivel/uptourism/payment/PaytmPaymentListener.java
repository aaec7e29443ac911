/*
 * Callback for PaymentManager results: onPaymentResponse receives the gateway bundle, its JSON
 * summary with a status field, and a success flag.
 */
package com.obrivel.uptourism.payment;

import android.os.Bundle;

import org.json.JSONObject;

public interface PaytmPaymentListener {

    int REQUEST_TRANSACTION = 18522;

    void onPaymentResponse(Bundle bundle, JSONObject jsonObject, boolean isSuccess);

    void onPaymentFailure(String errorMessage);


}
