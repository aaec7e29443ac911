package com.obrivel.uptourism.citydetails;

import com.obrivel.uptourism.data.POIMessage;

/**
 * A POI of the city list. The city list reply carries the same POI fields as the legacy one parsed
 * into POIMessage, so this is a POIMessage with its image and owner; the getters and setters
 * below name POIMessage's fields as the new screens spell them. distance is the drive distance in
 * whole km. Serializable (through POIMessage): it travels as the "poi_city_details_item" extra.
 */
public class CityPoiItem extends POIMessage {

    private String image;
    private String owner;

    public CityPoiItem() {
        super(null, null, null);
    }

    public String getPoiId() {
        return getPoiid();
    }

    public void setPoiId(String poiId) {
        setPoiid(poiId);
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

    public void setImageFlag(String imageFlag) {
        setImageflag(imageFlag);
    }

    public void setType(String type) {
        setRestType(type);
    }

    public String getLocality() {
        return getRestLocality();
    }

    public void setLocality(String locality) {
        setRestLocality(locality);
    }

    public void setSubFlag(String subFlag) {
        setSubflag(subFlag);
    }

    public void setLat(String lat) {
        setlat(lat);
    }

    public int getDistance() {
        return (int) getDist();
    }

    public void setDistance(int distance) {
        setDist(distance);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * The name: lists of these are sorted by it.
     */
    @Override
    public String toString() {
        return getName();
    }
}
