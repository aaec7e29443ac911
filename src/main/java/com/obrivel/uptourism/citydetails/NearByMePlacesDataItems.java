/*
 * Serializable holder for one nearby-places response: gallery images, a point-of-interest count
 * kept as text, and the place items. NearbyMeFragment reads it from a Bundle under "list" and
 * casts it to this type.
 */
package com.obrivel.uptourism.citydetails;

import com.obrivel.uptourism.data.Image;

import java.io.Serializable;
import java.util.ArrayList;

public class NearByMePlacesDataItems implements Serializable{

    private ArrayList<Image> imgList;
    private String totalpoi;
    private ArrayList<NearByMePoiItem> nearByMePoiItems;


    public ArrayList<Image> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<Image> imgList) {
        this.imgList = imgList;
    }

    public String getTotalpoi() {
        return totalpoi;
    }

    public void setTotalpoi(String totalpoi) {
        this.totalpoi = totalpoi;
    }

    /**
     * Returns the stored list itself, so the fragment's Collections.sort reorders the list held
     * here.
     */
    public ArrayList<NearByMePoiItem> getNearByMePoiItems() {
        return nearByMePoiItems;
    }

    public void setNearByMePoiItems(ArrayList<NearByMePoiItem> nearByMePoiItems) {
        this.nearByMePoiItems = nearByMePoiItems;
    }
}
