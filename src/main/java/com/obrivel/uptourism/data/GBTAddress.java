/*
 * Timestamped address record holding full address text, city name and city code. Both message
 * forms return the full address unchanged.
 */
package com.obrivel.uptourism.data;

public class GBTAddress extends AbstractMessage {

	/**
	 * Leaves all strings null and the time at 0.
	 */
	public GBTAddress() {
		super();
	}

	/**
	 * Parameter order is full address, city, city code, then time, although the fields are
	 * assigned in a different order.
	 */
	public GBTAddress(String fullAddress, String city, String cityCode, long time) {
		super();
		this.fullAddress = fullAddress;
		this.city = city;
		this.timeMS = time;
		this.cityCode = cityCode;
	}
	String fullAddress;
	String city;
	long timeMS;
	String cityCode; 

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Overrides the abstract getter even without the annotation.
	 */
	public long getTimeMS() {
		return timeMS;
	}

	@Override
	public void setTimeMS(long timeMS) {
		this.timeMS = timeMS;
	}

	@Override
	public String getMessage() {
		return fullAddress;
	}

	@Override
	public String getFormatedMessage() {
		return fullAddress;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

}
