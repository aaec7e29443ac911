/*
 * Mutable holder that adds booking values to the inherited hotel fields; every value is set and
 * read through plain accessors, with nothing computed or cross-checked. pyhContactPerson and
 * agencyName have setters but no getters, so they can be written but not read back through this
 * class. No serialVersionUID is declared, so the serialized form's id is derived from the class
 * shape and changes whenever a field is added or removed here or in HotelDetailsItem.
 */
package com.obrivel.uptourism.pyh.confirmations;

import com.obrivel.uptourism.pyh.hotel.HotelDetailsItem;

/**
 * A booking of a hotel: the hotel's details (the same hotel_info fields as HotelDetailsItem) with
 * the stay, the guest, the charges and, for status "BDU", the travel agency. Serializable (through
 * HotelDetailsItem): it travels in the parser's Bundle under "booking_preview_details".
 */
public class BookingConfirmationRequestDataItem extends HotelDetailsItem {

    /**
     * HotelDetailsItem has no id field, so this is the only id the object carries.
     */
    private String id;
    /**
     * Check-in and check-out stay as strings in whatever format they were set; no order between
     * them is checked.
     */
    private String checkout;
    private String checkinDate;
    /**
     * Kept as its own string; setting checkinDate or checkout does not update it, and it is never
     * checked against them.
     */
    private String nights;
    /**
     * Guest counts stay strings; a caller doing arithmetic must parse them and handle the null
     * left by a field that was never set.
     */
    private String adults;
    private String child;
    private String starRating;
    private String email;
    private String userName;
    private String mobileNo;
    /**
     * Nothing here reads the status, so the agency fields below can be set whatever its value.
     */
    private String status;
    private String pdf;
    private String pyhContactPerson;
    private String phoneNo;
    private String smsNo;
    private String termsUrl;
    /**
     * Coordinates stay strings; HotelDetailsItem has none, so they live only here.
     */
    private String hotelLatitude;
    private String hotelLongitude;
    private String convenienceLabel;
    /**
     * Already numeric, unlike taxCharges, and 0 until set; a float cannot hold most decimal
     * amounts exactly, e.g. 12.35 is stored as a nearby binary value.
     */
    private float convenienceCharges;
    private String taxLabel;
    /**
     * "0", not null, when the reply has no conv_tax: the booking screens parse it as soon as they
     * show the charges.
     */
    private String taxCharges = "0";
    private String agencyLabel;
    private String agencyName;
    private String taContact;
    private String contactPerson;
    private String taEmail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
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

    public String getStarRating() {
        return starRating;
    }

    public void setStarRating(String starRating) {
        this.starRating = starRating;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setPyhContactPerson(String pyhContactPerson) {
        this.pyhContactPerson = pyhContactPerson;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getSmsNo() {
        return smsNo;
    }

    public void setSmsNo(String smsNo) {
        this.smsNo = smsNo;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getHotelLatitude() {
        return hotelLatitude;
    }

    public void setHotelLatitude(String hotelLatitude) {
        this.hotelLatitude = hotelLatitude;
    }

    public String getHotelLongitude() {
        return hotelLongitude;
    }

    public void setHotelLongitude(String hotelLongitude) {
        this.hotelLongitude = hotelLongitude;
    }

    public String getConvenienceLabel() {
        return convenienceLabel;
    }

    public void setConvenienceLabel(String convenienceLabel) {
        this.convenienceLabel = convenienceLabel;
    }

    /**
     * Returns 0 when no charge was ever set, which cannot be told apart from a real zero charge.
     */
    public float getConvenienceCharges() {
        return convenienceCharges;
    }

    public void setConvenienceCharges(float convenienceCharges) {
        this.convenienceCharges = convenienceCharges;
    }

    public String getTaxLabel() {
        return taxLabel;
    }

    public void setTaxLabel(String taxLabel) {
        this.taxLabel = taxLabel;
    }

    public String getTaxCharges() {
        return taxCharges;
    }

    /**
     * Assigns whatever it gets, so passing null replaces the "0" default with null.
     */
    public void setTaxCharges(String taxCharges) {
        this.taxCharges = taxCharges;
    }

    public String getAgencyLabel() {
        return agencyLabel;
    }

    public void setAgencyLabel(String agencyLabel) {
        this.agencyLabel = agencyLabel;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getTaContact() {
        return taContact;
    }

    public void setTaContact(String taContact) {
        this.taContact = taContact;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getTaEmail() {
        return taEmail;
    }

    public void setTaEmail(String taEmail) {
        this.taEmail = taEmail;
    }
}
