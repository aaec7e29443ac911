package com.obrivel.uptourism.poidetails;

import com.obrivel.uptourism.data.POIDetailedMessage;

import java.util.ArrayList;

/**
 * A POI's details, from the same POI detail reply that the legacy screens parse into
 * POIDetailedMessage, with the activity options of an activity (catid "10"). The getters and
 * setters below name POIDetailedMessage's fields as the new screens spell them. Serializable
 * (through POIDetailedMessage): it travels in the parser's Bundle under "poi".
 */
public class PoiDetailsDataItem extends POIDetailedMessage {

    /**
     * Empty, not null, for a POI without options: the option adapter always reads its size.
     */
    private ArrayList<ActivityOptionItem> activityOptionItemList = new ArrayList<>();

    public void setPhoneNo(String phoneNo) {
        setPh(phoneNo);
    }

    public String getCityName() {
        return getCityname();
    }

    public void setCityName(String cityName) {
        setCityname(cityName);
    }

    public void setLat(String lat) {
        setlat(lat);
    }

    public String getLng() {
        return getLongi();
    }

    public void setLng(String lng) {
        setLongi(lng);
    }

    public void setImageFlag(String imageFlag) {
        setImageflag(imageFlag);
    }

    public String getLandmark() {
        return getLandmark1();
    }

    public void setLandmark(String landmark) {
        setLandmark1(landmark);
    }

    public ArrayList<ActivityOptionItem> getActivityOptionItemList() {
        return activityOptionItemList;
    }

    public void setActivityOptionItemList(ArrayList<ActivityOptionItem> activityOptionItemList) {
        this.activityOptionItemList = activityOptionItemList;
    }
}
