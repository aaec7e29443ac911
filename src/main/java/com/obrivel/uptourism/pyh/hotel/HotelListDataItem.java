/*
 * Mutable Serializable holder for one row of a hotel list, set and read through plain accessors
 * with nothing computed. requestId, hotelid, detail, imageLoaded and iPath have setters only, so
 * once set they cannot be read back through this class. No serialVersionUID is declared, so the
 * serialized id follows the class shape.
 */
package com.obrivel.uptourism.pyh.hotel;

import com.obrivel.uptourism.data.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hotel offered for a price-your-hotel request. type 0 (the default) is a hotel card; type 1 is
 * a message row that holds only a name. Serializable: it is held by HotelListPack and travels as
 * the "hotel_item" extra.
 */
public class HotelListDataItem implements Serializable {

    /**
     * setType takes any int; nothing here restricts it to 0 or 1.
     */
    private int type;
    private String price;
    /**
     * Rating and price stay strings; nothing parses them.
     */
    private String rating;
    private String name;
    /**
     * Separate from hotelRequestId: setRequestId does not touch it, and only hotelRequestId has a
     * getter.
     */
    private String requestId;
    private String hotelid;
    private String hotelRequestId;
    private String address;
    private String addressCity;
    private String detail;
    private String imageLoaded;
    private String iPath;
    /**
     * Null until setImgList; the given list is kept, not copied, and serializing needs each Image
     * to be Serializable.
     */
    private ArrayList<Image> imgList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setHotelid(String hotelid) {
        this.hotelid = hotelid;
    }

    public String getHotelRequestId() {
        return hotelRequestId;
    }

    public void setHotelRequestId(String hotelRequestId) {
        this.hotelRequestId = hotelRequestId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setImageLoaded(String imageLoaded) {
        this.imageLoaded = imageLoaded;
    }

    public void setIPath(String iPath) {
        this.iPath = iPath;
    }

    public ArrayList<Image> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<Image> imgList) {
        this.imgList = imgList;
    }
}
