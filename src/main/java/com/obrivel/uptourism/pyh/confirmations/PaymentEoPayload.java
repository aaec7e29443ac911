package com.obrivel.uptourism.pyh.confirmations;

import java.io.Serializable;

/**
 * Reply to a payment request (payment_status "0" = to be paid, with the gateway checksum; "1" =
 * already paid), plus the payer's email and phone that the booking screen adds. Serializable: it
 * travels in the parser's Bundle under "payment_payload".
 */
public class PaymentEoPayload implements Serializable {

    private String paymentStatus;
    private String bookingId;
    private String msg;
    private String userRequestId;
    private String hotelReqId;
    /**
     * Empty, not null, when the reply has none (payment_status other than "0"): the booking
     * screens log it before they check the status.
     */
    private String checksum = "";
    private String transactionAmount;
    private String email;
    private String phoneNumber;

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserRequestId() {
        return userRequestId;
    }

    public void setUserRequestId(String userRequestId) {
        this.userRequestId = userRequestId;
    }

    public void setHotelReqId(String hotelReqId) {
        this.hotelReqId = hotelReqId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
