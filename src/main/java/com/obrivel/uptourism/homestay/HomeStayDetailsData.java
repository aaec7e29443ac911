/*
 * Adds address, description and images to the inherited map fields. Being Serializable through
 * HomeStayData, it serializes only if each Image in the list is Serializable too.
 */
package com.obrivel.uptourism.homestay;

import com.obrivel.uptourism.data.Image;

import java.util.ArrayList;

/**
 * A home stay with its address, description and images.
 */
public class HomeStayDetailsData extends HomeStayData {

    private String address;
    private String detail;
    private ArrayList<Image> imageArrayList;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public ArrayList<Image> getImageArrayList() {
        return imageArrayList;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public void setImageArrayList(ArrayList<Image> imageArrayList) {
        this.imageArrayList = imageArrayList;
    }
}
