/*
 * Carries one hotel price request for the status list, with every value held as a String exactly
 * as received. It is Serializable so that CheckStatusAdapter can pass the whole item to
 * HotelListActivity as an Intent extra. The adapter parses several fields itself, so the text
 * formats noted below must hold.
 */
package com.obrivel.uptourism.pyh.hotel;

import java.io.Serializable;

public class CheckStatusDataItem implements Serializable {
    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    /**
     * Sent to the hotel list under the bundle key "hotelReqId". It is a separate field from
     * hotelReqId.
     */
    private String reqid;

    public String getStarRating() {
        return starRating;
    }

    public void setStarRating(String starRating) {
        this.starRating = starRating;
    }

    /**
     * The adapter maps "0", "1" and "2" to the non-star, star and mixed labels.
     */
    private String starRating;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Must parse as a float; the adapter drops the fraction when displaying it.
     */
    private String price;

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    private String rooms;

    public String getAdults() {
        return adults;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    private String adults;

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    private String child;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private String distance;

    public String getCheckindate() {
        return checkindate;
    }

    public void setCheckindate(String checkindate) {
        this.checkindate = checkindate;
    }

    /**
     * Parsed as "dd-MMM-yy" with English month abbreviations, as is checkout.
     */
    private String checkindate;

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    private String checkout;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Expected as "yyyy-MM-dd HH:mm:ss"; the adapter splits it at the space into date and time.
     */
    private String createdOn;

    public String getNights() {
        return nights;
    }

    public void setNights(String nights) {
        this.nights = nights;
    }

    private String nights;

    public String getDated() {
        return dated;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    private String dated;

    public String getEnablePay() {
        return enablePay;
    }

    public void setEnablePay(String enablePay) {
        this.enablePay = enablePay;
    }

    private String enablePay;

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    private String statusMsg;

    public String getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(String finalStatus) {
        this.finalStatus = finalStatus;
    }

    /**
     * One of PEN, UAN or COM. Paired with internalStatus, it picks the card's colour, buttons and
     * cancel icon; a null value matches no branch.
     */
    private String finalStatus;

    public String getInternalStatus() {
        return internalStatus;
    }

    public void setInternalStatus(String internalStatus) {
        this.internalStatus = internalStatus;
    }

    private String internalStatus;
    /**
     * Used for the offline lookup and as the booking preview's hotel_request_id.
     */
    private String hotelReqId;

    public void setHotelReqId(String hotelReqId) {
        this.hotelReqId = hotelReqId;
    }

    public String getHotelReqId() {
        return hotelReqId;
    }

    /**
     * Defaults to an empty string, so the city text is blank until a value is set.
     */
    private String cityName = "";

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
