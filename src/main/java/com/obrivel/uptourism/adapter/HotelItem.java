package com.obrivel.uptourism.adapter;

import com.obrivel.uptourism.data.POIMessage;

/**
 * A hotel or resort of the rest house list. It is a POI list entry (same server fields as
 * POIMessage) with its city and image; the hotel getters and setters name POIMessage's fields.
 */
public class HotelItem extends POIMessage {

	private String cityId;
	private String city;
	private String image;

	public HotelItem() {
		super(null, null, null);
	}

	public String getHotelId() {
		return getPoiid();
	}

	public void setHotelId(String hotelId) {
		setPoiid(hotelId);
	}

	public String getHotelName() {
		return getName();
	}

	public void setHotelName(String hotelName) {
		setName(hotelName);
	}

	public String getCatId() {
		return getCatid();
	}

	public void setCatId(String catId) {
		setCatid(catId);
	}

	public String getShortDetail() {
		return getShortDetails();
	}

	public void setShortDetail(String shortDetail) {
		setShortDetails(shortDetail);
	}

	public String getLocality() {
		return getRestLocality();
	}

	public void setLocality(String locality) {
		setRestLocality(locality);
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
