/*
 * Serializable holder for one state's home-screen data: lists of points of interest, weekend
 * items, tourist destinations and experience types, plus a name and an id.
 * StateManager.parseAndLoadState builds a fresh instance from JSON and fills it only through the
 * setters. StateThemeObject keeps a reference back to it.
 */
package com.obrivel.uptourism.statemodulation;

import com.obrivel.uptourism.experience.ExperienceTypeDataItem;
import com.obrivel.uptourism.touristdestination.TouristDestinationItem;

import java.io.Serializable;
import java.util.ArrayList;

public class State implements Serializable {
    private ArrayList<StateMiniItem> activityArrayList;
    /**
     * Filled from the JSON "poi" array; each item carries id, name, image, latitude and longitude
     * strings.
     */
    private ArrayList<StateMiniItem> poiArrayList;
    /**
     * Filled from the JSON "weekend" array, whose items use "cityid" for the id and "lon" for the
     * longitude.
     */
    private ArrayList<StateMiniItem> weekendArrayList;
    private ArrayList<TouristDestinationItem> touristDestinationArrayList;
    private ArrayList<ExperienceTypeDataItem> experienceTypeDataItemArrayList;
    private String stateName;
    /**
     * StateManager sets this to the same string as stateName, so for parsed states the two are
     * equal.
     */
    private String stateId;
    private String numActivity;

    public ArrayList<StateMiniItem> getPoiArrayList() {
        return poiArrayList;
    }

    public void setPoiArrayList(ArrayList<StateMiniItem> poiArrayList) {
        this.poiArrayList = poiArrayList;
    }

    public ArrayList<StateMiniItem> getWeekendArrayList() {
        return weekendArrayList;
    }

    public void setWeekendArrayList(ArrayList<StateMiniItem> weekendArrayList) {
        this.weekendArrayList = weekendArrayList;
    }

    public ArrayList<TouristDestinationItem> getTouristDestinationArrayList() {
        return touristDestinationArrayList;
    }

    public void setTouristDestinationArrayList(ArrayList<TouristDestinationItem> touristDestinationArrayList) {
        this.touristDestinationArrayList = touristDestinationArrayList;
    }

    public ArrayList<ExperienceTypeDataItem> getExperienceTypeDataItemArrayList() {
        return experienceTypeDataItemArrayList;
    }

    public void setExperienceTypeDataItemArrayList(ArrayList<ExperienceTypeDataItem> experienceTypeDataItemArrayList) {
        this.experienceTypeDataItemArrayList = experienceTypeDataItemArrayList;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' toString, and numActivity appears under the label
        // "activity".
        return "State{" +
                "stateName='" + stateName + '\'' +
                ", stateId='" + stateId + '\'' +
                ", activity='" + numActivity + '\'' +
                ", poiArrayList=" + poiArrayList +
                ", weekendArrayList=" + weekendArrayList +
                ", touristDestinationArrayList=" + touristDestinationArrayList +
                ", experienceTypeDataItemArrayList=" + experienceTypeDataItemArrayList +
                '}';
    }
}
