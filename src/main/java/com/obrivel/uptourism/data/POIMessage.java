/*
 * Holds the summary of one place: its id, category, name, rating, discount, short details,
 * locality, type, string coordinates, a float distance, its deals and a search string. Like
 * POIDetailedMessage it extends AbstractMessage but returns null or 0 from the message and time
 * methods and ignores setTimeMS. The three-argument constructor sets only the id and category
 * fields, leaving the other object fields null and dist at 0.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;
import java.util.ArrayList;

public class POIMessage extends AbstractMessage implements Serializable{
	
	/**
	 * Fixed serialization version; serializing also writes the deal list, whose POIDealsData
	 * elements are serializable.
	 */
	private static final long serialVersionUID = 1L;
	String poiid;
	String catid;
	String catCode;
	String name;
	String starRating;
    String discount;
    String shortDetails;
	String eyr_status;

	String imageflag;

	String restLocality;
	String restType;
	/**
	 * Coordinates stay as strings; nothing here parses them.
	 */
	String lat;
	String longi;
	/**
	 * The only numeric field; it is 0 when the short constructor is used and is not computed from
	 * lat and longi here.
	 */
	float dist;
	String subflag;
	ArrayList<POIDealsData> dealList;

	/**
	 * Stored as given; nothing in this class derives it from the name or details.
	 */
	String searchString;

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public ArrayList<POIDealsData> getDealList() {
		return dealList;
	}

	public void setDealList(ArrayList<POIDealsData> dealList) {
		this.dealList = dealList;
	}

	public String getSubflag() {
		return subflag;
	}
	public void setSubflag(String subflag) {
		this.subflag = subflag;
	}
	
	/**
	 * Arguments are taken by position, and name comes before catid here, unlike the field order;
	 * swapping them stores each in the other's field.
	 */
	public POIMessage(String poiid, String name, String catid,
			String catCode, String starRating, String discount, String shortDetails,
			String eyr_status, String imageflag, String restLocality, String restType, String lat, String longi, float dist, ArrayList<POIDealsData> dealList, String subflag, String searchString) {
		super();
		this.poiid = poiid;
		this.name = name;
		this.catid = catid;
		this.catCode = catCode;
		this.starRating = starRating;
		this.discount = discount;
		this.shortDetails = shortDetails;
		this.eyr_status = eyr_status;
		this.imageflag = imageflag;
		this.restLocality = restLocality;
		this.restType = restType;
		this.lat = lat;
		this.longi = longi;
		this.dist = dist;
		this.subflag = subflag;
		this.dealList = dealList;
		this.searchString = searchString;
	}

	/**
	 * Sets only poiid, catid and catCode; every other object field stays null.
	 */
	public POIMessage(String poiid, String catid, String catCode){
		super();
		this.poiid = poiid;
		this.catid = catid;
		this.catCode = catCode;
	}

	public String getImageflag() {
		return imageflag;
	}

	public void setImageflag(String imageflag) {
		this.imageflag = imageflag;
	}

	public String getPoiid() {
		return poiid;
	}
	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getCatCode() {
		return catCode;
	}
	public void setCatCode(String catCode) {
		this.catCode = catCode;
	}
	public String getStarRating() {
		return starRating;
	}
	public void setStarRating(String starRating) {
		this.starRating = starRating;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getShortDetails() {
		return shortDetails;
	}
	public void setShortDetails(String shortDetails) {
		this.shortDetails = shortDetails;
	}
	public String getEyr_status() {
		return eyr_status;
	}
	public void setEyr_status(String eyr_status) {
		this.eyr_status = eyr_status;
	}
	public String getRestLocality() {
		return restLocality;
	}
	public void setRestLocality(String restLocality) {
		this.restLocality = restLocality;
	}
	public String getRestType() {
		return restType;
	}
	public void setRestType(String restType) {
		this.restType = restType;
	}

	public String getLat() {
		return lat;
	}
	/**
	 * The setter is spelled setlat with a lowercase l while the getter is getLat.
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
	public float getDist() {
		return dist;
	}
	public void setDist(float dist) {
		this.dist = dist;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	/**
	 * Returns null, so code that reads the formatted text through AbstractMessage gets null for
	 * this type.
	 */
	@Override
	public String getFormatedMessage() {
		return null;
	}
	@Override
	public String getMessage() {
		return null;
	}
	/**
	 * Always 0, since setTimeMS keeps nothing.
	 */
	@Override
	public long getTimeMS() {
		return 0;
	}
	@Override
	public void setTimeMS(long timeMS) {
		
	}
}
