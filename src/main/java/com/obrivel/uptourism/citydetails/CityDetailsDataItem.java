package com.obrivel.uptourism.citydetails;

import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.Image;

import java.util.ArrayList;

/**
 * A city with its images and POIs, from the same city reply that the legacy screens parse into
 * CityInfoMessage; the getters and setters below name its fields as the new screens spell them.
 * Serializable (through CityInfoMessage): it travels in the parser's Bundle under "list".
 */
public class CityDetailsDataItem extends CityInfoMessage {

    private ArrayList<CityPoiItem> cityPoiItems;

    public void setPhoneNo(String phoneNo) {
        setPhone(phoneNo);
    }

    public void setUserNo(String userNo) {
        setUserno(userNo);
    }

    public void setCityLongi(String cityLongi) {
        setCityLng(cityLongi);
    }

    public ArrayList<Image> getImgList() {
        return getImages();
    }

    public void setImgList(ArrayList<Image> imgList) {
        setImages(imgList);
    }

    public ArrayList<CityPoiItem> getCityPoiItems() {
        return cityPoiItems;
    }

    public void setCityPoiItems(ArrayList<CityPoiItem> cityPoiItems) {
        this.cityPoiItems = cityPoiItems;
    }
}
