/*
 * Plain holder for PaymentManager.makePayment: a float price and an untyped extra object, which
 * the transaction step casts to PaymentEoPayload to read the booking id, email and phone.
 */
package com.obrivel.uptourism.payment;

public class PaymentDetails {
    float price;

    Object extraObject;

    public PaymentDetails(float price, Object extraObject) {
        this.price = price;
        this.extraObject = extraObject;
    }

    public PaymentDetails() {
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }
}
