/*
 * Holds one hotel of a list update as plain strings, each filled by its own setter with no parsing
 * or checks. Only setters are declared here, so the class stores values but gives no way to read
 * them.
 */
package com.obrivel.uptourism.adapter;

/**
 * A hotel of the hotel list update, every field as the server sends it.
 */
public class HotelListUpdateItem {

	private String hotel_id;
	private String hotel_name;
	private String address;
	private String city;
	private String hotel_state;
	private String pin_code;
	private String phoneNo;
	private String contact_per;
	private String amenities;
	private String reviews;
	private String userID;
	/**
	 * The room count and rate stay as text. An empty or non-numeric value is stored exactly as
	 * given.
	 */
	private String number_of_rooms;
	private String room_rate;

	public void set_hotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}

	public void set_hotel_name(String hotel_name) {
		this.hotel_name = hotel_name;
	}

	public void set_address(String address) {
		this.address = address;
	}

	public void set_city(String city) {
		this.city = city;
	}

	public void set_hotel_state(String hotel_state) {
		this.hotel_state = hotel_state;
	}

	public void set_pin_code(String pin_code) {
		this.pin_code = pin_code;
	}

	public void set_phoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void set_contact_per(String contact_per) {
		this.contact_per = contact_per;
	}

	public void set_amenities(String amenities) {
		this.amenities = amenities;
	}

	public void set_reviews(String reviews) {
		this.reviews = reviews;
	}

	public void set_userID(String userID) {
		this.userID = userID;
	}

	public void set_number_of_rooms(String number_of_rooms) {
		this.number_of_rooms = number_of_rooms;
	}

	public void set_room_rate(String room_rate) {
		this.room_rate = room_rate;
	}
}
