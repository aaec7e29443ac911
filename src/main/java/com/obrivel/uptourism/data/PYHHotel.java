/*
 * Holds one hotel's record as strings: id, name, coordinates, address and city, landmark, website,
 * contact person, phone and SMS number, an advance percent, a detail text, an internal id, a
 * handling fee, an image-loaded value and an image path. Most accessors add a Hotel prefix to the
 * field name, so the name field is read with getHotelName, while the internal id and handling fee
 * use getInternalId and getHandlingFee. There is no constructor and no checks, so every field
 * starts null and holds whatever a setter passes in.
 */
package com.obrivel.uptourism.data;

public class PYHHotel {

	/**
	 * Fields are package-private, so classes in this package can reach them directly, bypassing
	 * the accessors.
	 */
	String hotelId;
	String name;
	/**
	 * Coordinates stay as strings; nothing here parses or range-checks them.
	 */
	String lat;
	String longi;
	String address;
	String address_city;
	String landmark;
	String website;
	String contact_person;
	String phone;
	String sms_no;
	/**
	 * Kept as a string like handling_fee; any arithmetic on either must first parse it and handle
	 * a null or non-numeric value.
	 */
	String advance_percent;
	String detail;

	String internal_id;
	String handling_fee;

	/**
	 * Kept as a string rather than a boolean; nothing in this class interprets its value.
	 */
	String image_loaded;
	String iPath;

	public String getHotelId() {
		return hotelId;
	}
	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}
	/**
	 * Reads the field named name; the Hotel prefix appears only in the accessor names.
	 */
	public String getHotelName() {
		return name;
	}
	public void setHotelName(String name) {
		this.name = name;
	}
	public String getHotelLat() {
		return lat;
	}
	public void setHotelLat(String lat) {
		this.lat = lat;
	}
	public String getHotelLongi() {
		return longi;
	}
	public void setHotelLongi(String longi) {
		this.longi = longi;
	}
	public String getHotelAddress() {
		return address;
	}
	public void setHotelAddress(String address) {
		this.address = address;
	}
	public String getHotelAddressCity() {
		return address_city;
	}
	public void setHotelAddressCity(String address_city) {
		this.address_city = address_city;
	}
	public String getHotelLandmark() {
		return landmark;
	}
	public void setHotelLandmark(String landmark) {
		this.landmark = landmark;
	}
	public String getHotelWebsite() {
		return website;
	}
	public void setHotelWebsite(String website) {
		this.website = website;
	}
	public String getHotelContactPerson() {
		return contact_person;
	}
	public void setHotelContactPerson(String contact_person) {
		this.contact_person = contact_person;
	}
	public String getHotelPhone() {
		return phone;
	}
	public void setHotelPhone(String phone) {
		this.phone = phone;
	}
	public String getHotelSMSNo() {
		return sms_no;
	}
	public void setHotelSMSNo(String sms_no) {
		this.sms_no = sms_no;
	}
	public String getHotelAdvancePercent() {
		return advance_percent;
	}
	public void setHotelAdvancePercent(String advance_percent) {
		this.advance_percent = advance_percent;
	}
	public String getHotelDetail() {
		return detail;
	}
	public void setHotelDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * These two accessors drop the Hotel prefix that the others use.
	 */
	public String getInternalId() {
		return internal_id;
	}
	public void setInternalId(String internal_id) {
		this.internal_id = internal_id;
	}
	public String getHandlingFee() {
		return handling_fee;
	}
	public void setHandlingFee(String handling_fee) {
		this.handling_fee = handling_fee;
	}
	public String getHotelImageLoaded() {
		return image_loaded;
	}
	public void setHotelImageLoaded(String image_loaded) {
		this.image_loaded = image_loaded;
	}
	public String getHotelIPath() {
		return iPath;
	}
	public void setHotelIPath(String iPath) {
		this.iPath = iPath;
	}
}
