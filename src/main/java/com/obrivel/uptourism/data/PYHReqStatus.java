/*
 * Holds one hotel request's details and its status text as plain strings. The long constructor
 * fills everything; the short one sets only the message. Every field can then be read or replaced
 * through a getter and setter pair, with no checks or parsing.
 */
package com.obrivel.uptourism.data;

public class PYHReqStatus {
    /**
     * These fields are package-private, so classes in this package can read them directly as well
     * as through the accessors. Every value, including counts, prices and dates, is kept as
     * unparsed text.
     */
    String req_id, star_rating, price, rooms,
            checkindate, nights, adults, child,
            distance, dated, enable_pay,status_message;

    /**
     * Sets all twelve fields from the arguments of the same names in order. Nothing is checked, so
     * any of them may be null.
     */
    public PYHReqStatus(String req_id, String star_rating, String price, String rooms,
                        String checkindate, String nights, String adults, String child,
                        String distance, String dated,
                        String enable_pay, String status_message, String isactive) {
        this.req_id = req_id;
        this.star_rating = star_rating;
        this.price = price;
        this.rooms = rooms;
        this.checkindate = checkindate;
        this.nights = nights;
        this.adults = adults;
        this.child = child;
        this.distance = distance;
        this.dated = dated;
        this.enable_pay = enable_pay;
        this.status_message = status_message;
    }

    /**
     * Builds an object that carries only a status message and leaves the other eleven fields null,
     * so every getter except getStatusMessage returns null until a setter fills it.
     */
    public PYHReqStatus(String status_message){
        this.status_message = status_message;
    }

    public String getReqId() {
        return req_id;
    }

    public void setReqId(String req_id) {
        this.req_id = req_id;
    }

    public String getStarRating() {
        return star_rating;
    }

    public void setStarRating(String star_rating) {
        this.star_rating = star_rating;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getCheckinDate() {
        return checkindate;
    }

    public void setCheckinDate(String checkindate) {
        this.checkindate = checkindate;
    }

    public String getNights() {
        return nights;
    }

    public void setNights(String nights) {
        this.nights = nights;
    }

    public String getAdults() {
        return adults;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDated() {
        return dated;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    public String getEnablePay() {
        return enable_pay;
    }

    public void setEnablePay(String enable_pay) {
        this.enable_pay = enable_pay;
    }

    public String getStatusMessage() {
        return status_message;
    }

    /**
     * Writes the same field that getStatusMessage reads, despite the shorter name.
     */
    public void setMessage(String status_message) {
        this.status_message = status_message;
    }
}
