/*
 * Carries a city's details, such as its codes, name, POI count, history and coordinates, together
 * with its POI messages and images. It is filled either by the all-field constructor or by the
 * no-arg constructor and setters. It is Serializable, so its Image list travels with it. The
 * AbstractMessage methods are stubs: both message forms return null, no time is stored, and
 * getTimeMS returns 0.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfoMessage extends AbstractMessage implements Serializable {
	/**
	 * Fixed ID, so serialized forms written earlier still read back only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	String phone;
	String userno;
	String cityCode;
	String cityName;
	/**
	 * Set independently of poiList; nothing here keeps it equal to the list size.
	 */
	int totalPOI;
	String nCityCode;
	String nCityName;
	String iPath;
	String shortHistory;
	/**
	 * Coordinates are kept as text; parsing them is left to the reader.
	 */
	String cityLat;
	String cityLng;
	/**
	 * Lists are stored by reference, so later changes to the caller's list show up here.
	 */
	ArrayList<POIMessage> poiList;
	private ArrayList<Image> imageArrayList;

	public CityInfoMessage(String phone, String userno, String cityCode,
			String cityName, int totalPOI, String nCityCode, String nCityName, String iPath,
			String shortHistory, String cityLat, String cityLng,
			ArrayList<POIMessage> poiList, ArrayList<Image> imageArrayList) {
		this.phone = phone;
		this.userno = userno;
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.totalPOI = totalPOI;
		this.nCityCode = nCityCode;
		this.nCityName = nCityName;
		this.iPath = iPath;
		this.shortHistory = shortHistory;
		this.cityLat = cityLat;
		this.cityLng = cityLng;
		this.poiList = poiList;
		this.imageArrayList= imageArrayList;
	}
	
	/**
	 * Leaves every reference field null and totalPOI 0 until setters are called.
	 */
	public CityInfoMessage(){
		
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getTotalPOI() {
		return totalPOI;
	}

	public void setTotalPOI(int totalPOI) {
		this.totalPOI = totalPOI;
	}

	public String getnCityCode() {
		return nCityCode;
	}

	public void setnCityCode(String nCityCode) {
		this.nCityCode = nCityCode;
	}

	public String getnCityName() {
		return nCityName;
	}

	public void setnCityName(String nCityName) {
		this.nCityName = nCityName;
	}

	public String getiPath() {
		return iPath;
	}

	public void setiPath(String iPath) {
		this.iPath = iPath;
	}

	public String getShortHistory() {
		return shortHistory;
	}

	public void setShortHistory(String shortHistory) {
		this.shortHistory = shortHistory;
	}

	public String getCityLat() {
		return cityLat;
	}

	public void setCityLat(String cityLat) {
		this.cityLat = cityLat;
	}

	public String getCityLng() {
		return cityLng;
	}

	public void setCityLng(String cityLng) {
		this.cityLng = cityLng;
	}

	public ArrayList<POIMessage> getPoiList() {
		return poiList;
	}

	public void setPoiList(ArrayList<POIMessage> poiList) {
		this.poiList = poiList;
	}
	
	/**
	 * Returns the live list, which is null if it was never set.
	 */
	public ArrayList<Image> getImages() {
		return imageArrayList;
	}

	public void setImages(ArrayList<Image> imageArrayList) {
		this.imageArrayList = imageArrayList;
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
	 * The value is discarded; getTimeMS keeps returning 0.
	 */
	@Override
	public void setTimeMS(long timeMS) {
		
	}

	@Override
	public long getTimeMS() {
		return 0;
	}

}
