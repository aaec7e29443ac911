/*
 * A plain serializable bean filled through its setters. Each list getter returns the stored list
 * itself, not a copy, so sorting it in place reorders the list this object holds. Fields left
 * unset stay null, and a list getter then returns null, so callers check before iterating.
 */
package com.obrivel.uptourism.state;

import com.obrivel.uptourism.data.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A state's content: its facts, images, POIs, activities and cities. Serializable: it travels in
 * the parser's Bundle under "state_localdetails". The lists are sorted in place by the screens.
 */
public class StateContentItem implements Serializable {

    private String phoneNo;
    private String userNo;
    private String stateCode;
    private String stateName;
    /**
     * The facts are kept as received text with no parsing; population is a String, not a number.
     */
    private String shortHistory;
    private String capital;
    private String population;
    private ArrayList<Image> imgList;
    /**
     * POIs and activities share the PoiDetailsItem type but are kept in two separate lists.
     */
    private ArrayList<PoiDetailsItem> poiDetailsItemArrayList;
    private ArrayList<PoiDetailsItem> activityDetailsItemArrayList;
    /**
     * Each CityDetailsItem's toString returns its name, which is the order the city list is sorted
     * by.
     */
    private ArrayList<CityDetailsItem> cityDetailsItemArrayList;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getShortHistory() {
        return shortHistory;
    }

    public void setShortHistory(String shortHistory) {
        this.shortHistory = shortHistory;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getPopulation() {
        return population;
    }

    public void setPopulation(String population) {
        this.population = population;
    }

    public ArrayList<Image> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<Image> imgList) {
        this.imgList = imgList;
    }

    public ArrayList<PoiDetailsItem> getPoiDetailsItemArrayList() {
        return poiDetailsItemArrayList;
    }

    public void setPoiDetailsItemArrayList(ArrayList<PoiDetailsItem> poiDetailsItemArrayList) {
        this.poiDetailsItemArrayList = poiDetailsItemArrayList;
    }

    public void setActivityDetailsItemArrayList(ArrayList<PoiDetailsItem> activityDetailsItemArrayList) {
        this.activityDetailsItemArrayList = activityDetailsItemArrayList;
    }

    public ArrayList<CityDetailsItem> getCityDetailsItemArrayList() {
        return cityDetailsItemArrayList;
    }

    public void setCityDetailsItemArrayList(ArrayList<CityDetailsItem> cityDetailsItemArrayList) {
        this.cityDetailsItemArrayList = cityDetailsItemArrayList;
    }
}
