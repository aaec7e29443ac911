/*
 * Holds one rescuer record in fields filled by setters. Every field but the distance is a string,
 * including the coordinates and phone numbers, so callers parse them where needed. rescureId can
 * be set but has no getter.
 */
package com.obrivel.uptourism.adapter;

/**
 * A rescuer (police, hospital...) near the user: type "P" is police. dist is the drive distance
 * in km from the user. Absent values arrive as the text "null".
 */
public class TravelSafeItem {

	private String type;
	private String name;
	private String rescureId;
	/**
	 * An absent phone number holds the text "null" and not a Java null, so emptiness checks must
	 * compare against that string.
	 */
	private String phone1;
	private String phone2;
	private String phone3;
	/**
	 * Kept as text. Nothing here converts or validates the coordinate.
	 */
	private String lat;
	private String longi;
	private String address;
	private String address_city;
	/**
	 * The only numeric field, so it can be compared or sorted directly. It stays 0 until setDist
	 * is called.
	 */
	private float dist;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRescureId(String rescureId) {
		this.rescureId = rescureId;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLongi() {
		return longi;
	}

	public void setLongi(String longi) {
		this.longi = longi;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_city() {
		return address_city;
	}

	public void setAddress_city(String address_city) {
		this.address_city = address_city;
	}

	public float getDist() {
		return dist;
	}

	public void setDist(float dist) {
		this.dist = dist;
	}
}
