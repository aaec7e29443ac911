/*
 * Serializable bundle of theme values for one state: colors as ARGB ints, a title, banner and
 * sidebar URLs, a state code, an activity count string and a link back to the State. The no-arg
 * constructor fills every field with defaults. The State constructor calls it first and then takes
 * the name and title from the State, so each object starts fully populated. StateManager then
 * overwrites most fields from the server's state_ui JSON. cityName, isEditable, the two drawer
 * colors and backgroundColor are not touched there and keep their defaults.
 */
package com.obrivel.uptourism.statemodulation;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Theme object for a state
 */
public class StateThemeObject implements Serializable {
    private int toolbarColor;
    private String toolbarTitle;
    private String navigationUrl;
    private String stateName;
    private String cityName;
    private boolean isEditable;
    private int navigationDrawerBaseColor;
    private int navigationDrawerExtraColor;
    private int backgroundColor;
    private @ExtraObject String stateAttractionExtraUrl;

    /**
     * Defaults to "DL" until StateManager sets it from "state_code".
     */
    private String statecode;
    private State state;
    /**
     * StateManager copies the state_ui "activity" value into this field unchanged, as a string.
     */
    private  String numactivity;


    public void setToolbarTitleColor(int toolbarTitleColor) {
        this.toolbarTitleColor = toolbarTitleColor;
    }
    public int getBannerTextColor() {
        return bannerTextColor;
    }

    public void setBannerTextColor(int bannerTextColor) {
        this.bannerTextColor = bannerTextColor;
    }


    public int getNotificationIconColor() {
        return notificationIconColor;
    }

    public void setNotificationIconColor(int notificationIconColor) {
        this.notificationIconColor = notificationIconColor;
    }

    public int getHamBurgerIconColor() {
        return hamBurgerIconColor;
    }

    public void setHamBurgerIconColor(int hamBurgerIconColor) {
        this.hamBurgerIconColor = hamBurgerIconColor;
    }



    /**
     * Declared after the accessors that use them; Java field order does not affect that, and the
     * constructor sets all four.
     */
    private int toolbarTitleColor;

    private int bannerTextColor;
    private int notificationIconColor;
    private int hamBurgerIconColor;


    public StateThemeObject() {
        // A six-digit code gets alpha FF, so "#311B92" becomes the opaque 0xFF311B92.
        toolbarColor = Color.parseColor("#311B92");
        toolbarTitle = "Some Pradesh";
        navigationUrl = "https://upload.wikimedia.org/wikipedia/commons/thumb/2/27/Qminar.jpg/170px-Qminar.jpg";
        stateName = "Some Pradesh";
        cityName = "Somegarh";
        isEditable = true;
        // isEditable ends up false because this second assignment replaces the first.
        isEditable = false;
        statecode="DL";

        //Default values
        navigationDrawerBaseColor = Color.parseColor("#7E57C2");
        navigationDrawerExtraColor = Color.parseColor("#311B92");
        backgroundColor = Color.parseColor("#B388FF");
        stateAttractionExtraUrl = "https://i.pinimg.com/736x/f6/69/d7/f669d78064d7878888fa9a26e146c8b0--the-red-fort-world-heritage-sites.jpg";
        toolbarTitleColor=Color.parseColor("#ffffff");
        bannerTextColor=Color.parseColor("#ffffff");
        // An eight-digit code includes alpha: "#70ffffff" is white with alpha 0x70, i.e. 112 of
        // 255, about 44% opaque.
        notificationIconColor=Color.parseColor("#70ffffff");
        hamBurgerIconColor=Color.parseColor("#70ffffff");
        numactivity="0";
    }

    /**
     * Calls this() first so all defaults are in place before the name fields are overwritten; a
     * null state throws NullPointerException at state.getStateName().
     */
    public StateThemeObject(State state) {
        this();

        this.stateName = state.getStateName();
        this.toolbarTitle = state.getStateName();
        this.state = state;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

  public String getNumActivity() {
      return numactivity;
  }

    public void setNumActivity(String numActivity) {
        this.numactivity = numActivity;
    }


    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public void setToolbarTitle(String toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }


    public int getNavigationDrawerBaseColor() {
        return navigationDrawerBaseColor;
    }

    public void setNavigationDrawerBaseColor(int navigationDrawerBaseColor) {
        this.navigationDrawerBaseColor = navigationDrawerBaseColor;
    }

    public int getNavigationDrawerExtraColor() {
        return navigationDrawerExtraColor;
    }

    public void setNavigationDrawerExtraColor(int navigationDrawerExtraColor) {
        this.navigationDrawerExtraColor = navigationDrawerExtraColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getStateAttractionExtraUrl() {
        return stateAttractionExtraUrl;
    }

    public void setStateAttractionExtraUrl(String stateAttractionExtraUrl) {
        this.stateAttractionExtraUrl = stateAttractionExtraUrl;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getToolbarTitleColor() {
        return toolbarTitleColor;
    }

    @Override
    public String toString() {
        // state may be unset, as with the no-arg constructor; its name then prints as null.
        return "STATE : " + (state == null ? null : state.getStateName()) + "  : StateThemeObject{" +
                "toolbarColor=" + toolbarColor +
                ", toolbarTitle='" + toolbarTitle + '\'' +
                ", navigationUrl='" + navigationUrl + '\'' +
                ", stateName='" + stateName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", isEditable=" + isEditable +
                ", navigationDrawerBaseColor=" + navigationDrawerBaseColor +
                ", navigationDrawerExtraColor=" + navigationDrawerExtraColor +
                ", backgroundColor=" + backgroundColor +
                ", state=" + state +
                ", stateAttractionExtraUrl='" + stateAttractionExtraUrl + '\'' +
                ", toolbarTitleColor=" + toolbarTitleColor +
                ", bannerTextColor=" + bannerTextColor +
                ", notificationIconColor=" + notificationIconColor +
                ", hamBurgerIconColor=" + hamBurgerIconColor +
                '}';
    }

    public String getStatecode() {
        return statecode;
    }

    public void setStatecode(String statecode) {
        this.statecode = statecode;
    }
    @interface ExtraObject {

    }
}
