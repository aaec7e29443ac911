/*
 * Carries the full details of one place of interest: ids and category, name, string coordinates,
 * landmarks, phones, discount and coupon data, rating, address, opening times, and lists of deals,
 * images and hash tags. It extends AbstractMessage, but its message and time methods return null
 * or 0 and setTimeMS keeps nothing, so only its own getters carry data. Three constructors fill
 * all, most or none of the fields; anything a constructor skips stays null until its setter is
 * called.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;
import java.util.ArrayList;

public class POIDetailedMessage extends AbstractMessage implements Serializable{

	/**
	 * Fixed serialization version; serializing an instance also needs every element in its lists
	 * to be serializable, which POIDealsData is.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Most fields are package-private, so other classes in this package can read or write them
	 * directly without the accessors.
	 */
	String ph;
	String userNo;
	String cityCode;
	String lat;
	/**
	 * Coordinates stay as strings; nothing here parses or range-checks them.
	 */
	String longi;
	String catId;
	String catCode;
	String iPath;
	String poiId;
	String poiName;
	String type;
	String landmark1;
	String landmark2;
	String website;
	String poiph1;
	String poiph2;
    String discount;
	String couponcode;
	String couponflag;
	String detail;
	String eyrStatus;
	String starRating;
	String address;
	String contact;
	String owner;
	/**
	 * Kept apart from dealList; nothing in this class keeps the count and the list size in step.
	 */
	String dealCount;
	String imageflag;
	String locality;

	String subflag;
	/**
	 * The list passed in is stored by reference, so later changes the caller makes to it show up
	 * here.
	 */
	ArrayList<POIDealsData> dealList;
    /**
     * Unlike the other fields these two are private, so they can be reached only through their
     * getter and setter.
     */
    private ArrayList<Image> imageList;

    private ArrayList<String> hashTagList;

	String availableTimeInfo;
    String weeklyOff;
	String cityname;

	/**
	 * Fills every field. Arguments are taken by position and couponflag comes before couponcode,
	 * the reverse of the field order, so swapping them at a call site stores each in the other's
	 * field.
	 */
	public POIDetailedMessage(String ph, String userNo, String cityCode,
			String lat, String longi, String catId, String catCode,
			String iPath, String poiId, String poiName, String type,
			String landmark1, String landmark2, String website, String poiph1,
			String poiph2, String discount, String couponflag, String couponcode,
			String detail, String eyrStatus, String starRating, String address,
			String contact, String owner, String dealCount, ArrayList<POIDealsData> dealList, String availableTimeInfo, String weeklyOff, String cityname, String imageflag, String locality, String subflag, ArrayList<Image> imageList, ArrayList<String> hashTagList) {
		super();
		this.ph = ph;
		this.userNo = userNo;
		this.cityCode = cityCode;
		this.lat = lat;
		this.longi = longi;
		this.catId = catId;
		this.catCode = catCode;
		this.iPath = iPath;
		this.poiId = poiId;
		this.poiName = poiName;
		this.type = type;
		this.landmark1 = landmark1;
		this.landmark2 = landmark2;
		this.website = website;
		this.poiph1 = poiph1;
		this.poiph2 = poiph2;
		this.discount = discount;
		this.couponcode = couponcode;
		this.couponflag = couponflag;
		this.detail = detail;
		this.eyrStatus = eyrStatus;
		this.starRating = starRating;
		this.address = address;
		this.contact = contact;
		this.owner = owner;
		this.dealCount = dealCount;
		this.dealList = dealList;
		this.availableTimeInfo = availableTimeInfo;
		this.weeklyOff = weeklyOff;
        this.cityname = cityname;
        this.imageflag = imageflag;
        this.locality = locality;
        this.subflag = subflag;
        this.imageList = imageList;
        this.hashTagList = hashTagList;
	}

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public POIDetailedMessage() {
	}

	/**
	 * Sets the same fields as the full constructor up to weeklyOff, leaving cityname, imageflag,
	 * locality, subflag, imageList and hashTagList null.
	 */
	public POIDetailedMessage(String ph, String userNo, String cityCode,
			String lat, String longi, String catId, String catCode,
			String iPath, String poiId, String poiName, String type,
			String landmark1, String landmark2, String website, String poiph1,
			String poiph2, String discount, String couponflag,
			String couponcode, String detail, String eyrStatus,
			String starRating, String address, String contact, String owner,
			String dealCount, ArrayList<POIDealsData> dealList, String availableTimeInfo, String weeklyOff) {
		super();
		this.ph = ph;
		this.userNo = userNo;
		this.cityCode = cityCode;
		this.lat = lat;
		this.longi = longi;
		this.catId = catId;
		this.catCode = catCode;
		this.iPath = iPath;
		this.poiId = poiId;
		this.poiName = poiName;
		this.type = type;
		this.landmark1 = landmark1;
		this.landmark2 = landmark2;
		this.website = website;
		this.poiph1 = poiph1;
		this.poiph2 = poiph2;
		this.discount = discount;
		this.couponcode = couponcode;
		this.couponflag = couponflag;
		this.detail = detail;
		this.eyrStatus = eyrStatus;
		this.starRating = starRating;
		this.address = address;
		this.contact = contact;
		this.owner = owner;
		this.dealCount = dealCount;
		this.dealList = dealList;
		this.availableTimeInfo = availableTimeInfo;
		this.weeklyOff = weeklyOff;

	}

	/**
	 * Lists only the fields from ph through address; contact, owner, deal data, timing, city name,
	 * flags and the lists are left out of the text.
	 */
	@Override
	public String toString() {
		return "POIDetailedMessage [ph=" + ph + ", userNo=" + userNo
				+ ", cityCode=" + cityCode + ", lat=" + lat + ", longi="
				+ longi + ", catId=" + catId + ", catCode=" + catCode
				+ ", iPath=" + iPath + ", poiId=" + poiId + ", poiName="
				+ poiName + ", type=" + type + ", landmark1=" + landmark1
				+ ", landmark2=" + landmark2 + ", website=" + website
				+ ", poiph1=" + poiph1 + ", poiph2=" + poiph2 + ", discount="
				+ discount + ", couponflag=" + couponflag + ", couponcode="
				+ couponcode + ", detail=" + detail + ", eyrStatus="
				+ eyrStatus + ", starRating=" + starRating + ", address="
				+ address + "]";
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
	 * Always 0, whatever was passed to setTimeMS.
	 */
	@Override
	public long getTimeMS() {
		return 0;
	}

	/**
	 * Discards the value, which is why getTimeMS stays 0.
	 */
	@Override
	public void setTimeMS(long timeMS) {
		
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatCode() {
		return catCode;
	}

	public void setCatCode(String catCode) {
		this.catCode = catCode;
	}

	/**
	 * The accessor names use a lowercase i after get and set, as in getiPath.
	 */
	public String getiPath() {
		return iPath;
	}

	public void setiPath(String iPath) {
		this.iPath = iPath;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLandmark1() {
		return landmark1;
	}

	public void setLandmark1(String landmark1) {
		this.landmark1 = landmark1;
	}

	public String getLandmark2() {
		return landmark2;
	}

	public void setLandmark2(String landmark2) {
		this.landmark2 = landmark2;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPoiph1() {
		return poiph1;
	}

	public void setPoiph1(String poiph1) {
		this.poiph1 = poiph1;
	}

	public String getPoiph2() {
		return poiph2;
	}

	public void setPoiph2(String poiph2) {
		this.poiph2 = poiph2;
	}

	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getEyrStatus() {
		return eyrStatus;
	}

	public void setEyrStatus(String eyrStatus) {
		this.eyrStatus = eyrStatus;
	}

	public String getStarRating() {
		return starRating;
	}

	public void setStarRating(String starRating) {
		this.starRating = starRating;
	}

	public String getCouponflag() {
		return couponflag;
	}

	public void setCouponflag(String couponflag) {
		this.couponflag = couponflag;
	}

	public String getCouponcode() {
		return couponcode;
	}

	public void setCouponcode(String couponcode) {
		this.couponcode = couponcode;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public ArrayList<POIDealsData> getDealList() {
		return dealList;
	}

	public void setDealList(ArrayList<POIDealsData> dealList) {
		this.dealList = dealList;
	}

	public String getAvailableTimeInfo() {
		return availableTimeInfo;
	}

	public void setAvailableTimeInfo(String availableTimeInfo) {
		this.availableTimeInfo = availableTimeInfo;
	}

	public String getDealCount() {
		return dealCount;
	}

	public void setDealCount(String dealCount) {
		this.dealCount = dealCount;
	}

	public String getWeeklyOff() {
		return weeklyOff;
	}

	public void setWeeklyOff(String weeklyOff) {
		this.weeklyOff = weeklyOff;
	}

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getImageflag() {
        return imageflag;
    }

    public void setImageflag(String imageflag) {
        this.imageflag = imageflag;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubflag() {
        return subflag;
    }

    public void setSubflag(String subflag) {
        this.subflag = subflag;
    }

	public String getLat() {
		return lat;
	}

	/**
	 * The setter is spelled setlat with a lowercase l while the getter is getLat; callers must use
	 * these exact names.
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

    /**
     * Returns the stored list itself rather than a copy, and may be null if a constructor without
     * this list was used.
     */
    public ArrayList<Image> getImageList() {
        return imageList;
    }

    public ArrayList<String> getHashTagList() {
        return hashTagList;
    }

    public void setImageList(ArrayList<Image> imageList) {
        this.imageList = imageList;
    }

    public void setHashTagList(ArrayList<String> hashTagList) {
        this.hashTagList = hashTagList;
    }
}
