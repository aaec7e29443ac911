/*
 * Holds one point of interest: its id, name, short detail, image and image flag, status, latitude
 * and longitude kept as strings, locality, sub-flag and a whole-number distance. Because the class
 * is Serializable it can be placed in Intent extras, and all its fields are Strings or an int,
 * which Java serialization handles directly.
 */
package com.obrivel.uptourism.state;

import java.io.Serializable;

public class PoiDetailsItem implements Serializable{
    
    private String poiId;
    private String poiName;
    private String shortDetail;
    private String imageFlag;
    private String image;
    private String poiEyrStatus;
    private String poiLat;
    private String poiLongi;
    private String poiLocality;
    private String poiSubflag;
    /**
     * Only whole units are stored here; FamousCityAttractionsAdapter displays the value with "KM"
     * appended.
     */
    private int distance;
    
    @Override
    public String toString() {
        // Returns only the name, which is null until setPoiName has been called, so any string
        // conversion of the item shows just the name.
        return this.poiName;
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

    public String getShortDetail() {
        return shortDetail;
    }

    public void setShortDetail(String shortDetail) {
        this.shortDetail = shortDetail;
    }

    public String getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPoiEyrStatus() {
        return poiEyrStatus;
    }

    public void setPoiEyrStatus(String poiEyrStatus) {
        this.poiEyrStatus = poiEyrStatus;
    }

    public String getPoiLat() {
        return poiLat;
    }

    public void setPoiLat(String poiLat) {
        this.poiLat = poiLat;
    }

    public String getPoiLongi() {
        return poiLongi;
    }

    public void setPoiLongi(String poiLongi) {
        this.poiLongi = poiLongi;
    }

    public String getPoiLocality() {
        return poiLocality;
    }

    public void setPoiLocality(String poiLocality) {
        this.poiLocality = poiLocality;
    }

    public String getPoiSubflag() {
        return poiSubflag;
    }

    public void setPoiSubflag(String poiSubflag) {
        this.poiSubflag = poiSubflag;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int d) {
        this.distance = d;
    }
}
