package com.obrivel.uptourism.homestay;

import java.io.Serializable;

/**
 * A home stay shown on the map, with the id of its marker. Serializable: it is passed to the
 * details screen as the "homestayData" extra.
 */
public class HomeStayData implements Serializable {

    private String id;
    private String name;
    private String latitude;
    private String longitude;
    private String markerid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMarkerid(String markerid) {
        this.markerid = markerid;
    }
}
