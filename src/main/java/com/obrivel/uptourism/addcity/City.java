package com.obrivel.uptourism.addcity;

import java.io.Serializable;

/**
 * A city of the city picker. Serializable: the list travels in the parser's Bundle and the chosen
 * city goes back to the caller as the "city" extra.
 */
public class City implements Serializable {

    private String cityId;
    private String cityName;
    private String cityLatitude;
    private String cityLongitude;
    private String cityLocation;
    private String cityState;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityLatitude(String cityLatitude) {
        this.cityLatitude = cityLatitude;
    }

    public void setCityLongitude(String cityLongitude) {
        this.cityLongitude = cityLongitude;
    }

    public String getCityLocation() {
        return cityLocation;
    }

    public void setCityLocation(String cityLocation) {
        this.cityLocation = cityLocation;
    }

    public void setCityState(String cityState) {
        this.cityState = cityState;
    }
}
