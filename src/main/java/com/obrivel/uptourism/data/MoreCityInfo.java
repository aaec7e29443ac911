/*
 * Holds extended details for one city, including history, state, district, area, population,
 * website, coordinates, image-loaded and eyr status, all as strings, plus an image list. Fill it
 * either through the fifteen-argument constructor or through the no-arg constructor and setters.
 * It is Serializable with a fixed serialVersionUID. The AbstractMessage methods are stubs: both
 * message forms return null, the timestamp setter ignores its value, and getTimeMS returns 0.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreCityInfo extends AbstractMessage implements Serializable{
	
	/**
	 * Kept fixed so existing serialized forms stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are package-private, so classes in the same package can read and write them
	 * directly and bypass the setters; only imagesList is private.
	 */
	String ph;
	String userNo;
	String cityCode;
	String iPath;
	String history;
	String state;
	String district;
	/**
	 * Area and population are text, not numbers, so callers must parse them before doing any
	 * arithmetic.
	 */
	String city_area_km;
	String population;
	String city_website;
	String latitude1;
	String longitude1;
	/**
	 * Kept as text; this class gives no meaning to its values.
	 */
	String image_loaded;
	String eyr_status;
	private ArrayList<Image> imagesList;

	/**
	 * Every argument but the last is a String in a long positional list, so a swapped argument
	 * compiles silently and lands in the wrong field.
	 */
	public MoreCityInfo(String ph, String userNo, String cityCode, String iPath,
			String history, String state, String district, String city_area_km,
			String population, String city_website, String latitude1, String longitude1,
			String image_loaded, String eyr_status, ArrayList<Image> imagesList) {
		this.ph = ph;
		this.userNo = userNo;
		this.cityCode = cityCode;
		this.iPath = iPath;
		this.history = history;
		this.state = state;
		this.district = district;
		this.city_area_km = city_area_km;
		this.population = population;
		this.city_website = city_website;
		this.latitude1 = latitude1;
		this.longitude1 = longitude1;
		this.image_loaded = image_loaded;
		this.eyr_status = eyr_status;
		// The list is stored by reference, not copied.
		this.imagesList = imagesList;
	}

	/**
	 * Leaves every field null until the setters are called.
	 */
	public MoreCityInfo() {
	}

	public String getPh() {
		return ph;
	}

	public void setPh(String ph) {
		this.ph = ph;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getiPath() {
		return iPath;
	}

	public void setiPath(String iPath) {
		this.iPath = iPath;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity_area_km() {
		return city_area_km;
	}

	public void setCity_area_km(String city_area_km) {
		this.city_area_km = city_area_km;
	}

	public String getPopulation() {
		return population;
	}

	public void setPopulation(String population) {
		this.population = population;
	}

	public String getCity_website() {
		return city_website;
	}

	public void setCity_website(String city_website) {
		this.city_website = city_website;
	}

	public String getLatitude1() {
		return latitude1;
	}

	public void setLatitude1(String latitude1) {
		this.latitude1 = latitude1;
	}

	public String getLongitude1() {
		return longitude1;
	}

	public void setLongitude1(String longitude1) {
		this.longitude1 = longitude1;
	}
	
	public String getImage_loaded() {
		return image_loaded;
	}

	public void setImage_loaded(String image_loaded) {
		this.image_loaded = image_loaded;
	}

	public String getEyr_status() {
		return eyr_status;
	}

	public void setEyr_status(String eyr_status) {
		this.eyr_status = eyr_status;
	}

	/**
	 * imagesList is left out of this text.
	 */
	@Override
	public String toString() {
		return "MoreCityInfo [ph=" + ph + ", userNo=" + userNo + ", cityCode="
				+ cityCode + ", iPath=" + iPath + ", history=" + history
				+ ", state=" + state + ", district=" + district
				+ ", city_area_km=" + city_area_km + ", population="
				+ population + ", city_website=" + city_website
				+ ", latitude1=" + latitude1 + ", longitude1=" + longitude1
				+ ", image_loaded=" + image_loaded + ", eyr_status="
				+ eyr_status + "]";
	}
	
	

	public ArrayList<Image> getImagesList() {
		return imagesList;
	}

	public void setImagesList(ArrayList<Image> imagesList) {
		this.imagesList = imagesList;
	}


	/**
	 * Static accessor that returns the fixed value 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String getFormatedMessage() {
		return null;
	}

	@Override
	public String getMessage() {
		return null;
	}

	/**
	 * The value is discarded; getTimeMS always returns 0.
	 */
	@Override
	public void setTimeMS(long timeMS) {
		
	}

	@Override
	public long getTimeMS() {
		return 0;
	}
	
}
