/*
 * Plain serializable bean in which every field is a String, including the coordinates, so a caller
 * parses latitude and longitude before any distance math. DestinationCitiesItem extends it, adding
 * a state, a category and a distance.
 */
package com.obrivel.uptourism.statemodulation;

import java.io.Serializable;

/**
 * A point of interest or weekend-getaway city listed on a state's home screen.
 */
public class StateMiniItem implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * Kept as text with no range check.
     */
    private String latitude;
    private String longitude;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
}
