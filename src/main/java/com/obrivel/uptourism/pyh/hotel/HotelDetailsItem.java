/*
 * Mutable Serializable holder for a hotel's fields, set and read through plain accessors with
 * nothing checked; BookingConfirmationRequestDataItem extends it and so shares these fields.
 * website has a setter but no getter. With no serialVersionUID declared, the serialized id is
 * derived from the class shape and changes with any field change.
 */
package com.obrivel.uptourism.pyh.hotel;

import com.obrivel.uptourism.data.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A hotel's details (the reply's hotel_info). Serializable: it travels in the parser's Bundle
 * under "hotel_details".
 */
public class HotelDetailsItem implements Serializable {

    private String name;
    private String address;
    private String rooms;
    private String addressCity;
    private String landmark;
    private String website;
    /**
     * Price and rooms stay strings, unparsed.
     */
    private String price;
    private String detail;
    /**
     * Null until setImages; the given list is kept, not copied, and serializing it needs every
     * Image to be Serializable.
     */
    private ArrayList<Image> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }
}
