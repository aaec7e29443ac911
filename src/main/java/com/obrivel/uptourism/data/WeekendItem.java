/*
 * Mutable holder filled one setter at a time, with nothing computed or checked here. District,
 * area, population and website have setters but no getters, so outside this package they can be
 * written but not read back.
 */
package com.obrivel.uptourism.data;

/**
 * A weekend getaway city. dist is the drive distance in km from the user.
 */
public class WeekendItem {

	String cityId;
	String city;
	String district;
	String area;
	String population;
	String website;
	String state;
	String lat;
	String longi;
	String shortDetail;
	String imageflag;
	/**
	 * A float that stays 0 until setDist is called, so an item whose distance was never set reads
	 * as 0 km.
	 */
	float dist;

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

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setPopulation(String population) {
		this.population = population;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLat() {
		return lat;
	}

	/**
	 * Spelled setlat, with a lowercase l; lat stays an unparsed string, like longi.
	 */
	public void setlat(String lat) {
		this.lat = lat;
	}

	public String getLongi() {
		return longi;
	}

	public void setLongi(String longi) {
		this.longi = longi;
	}

	public String getShortDetail() {
		return shortDetail;
	}

	public void setShortDetail(String shortDetail) {
		this.shortDetail = shortDetail;
	}

	public String getImageflag() {
		return imageflag;
	}

	public void setImageflag(String imageflag) {
		this.imageflag = imageflag;
	}

	public float getDist() {
		return dist;
	}

	public void setDist(float dist) {
		this.dist = dist;
	}
}
