/*
 * Holds one experience sub-category as the server data fills it. It is Serializable so a list of
 * these can travel in the "list" Bundle entry that ExperienceSubCategoryFragment reads. The counts
 * are kept as strings, and the fragment parses numExperience with Integer.parseInt when a tile is
 * tapped.
 */
package com.obrivel.uptourism.experience;

import java.io.Serializable;

public class ExperienceSubCategoryItem implements Serializable {

    /**
     * Every value, including the two counts, is a string and stays null until its setter runs.
     */
    private String id, travelExpCatId,name, image, tagline, numActivity,numExperience;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTravelExpCatId() {
        return travelExpCatId;
    }

    public void setTravelExpCatId(String travelExpCatId) {
        this.travelExpCatId = travelExpCatId;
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

    public String getnumActivity() {
        return numActivity;
    }

    public void setnumActivity(String numActivity) {
        this.numActivity = numActivity;
    }

    public String getNumExperience() {
        return numExperience;
    }

    public void setNumExperience(String numExperience) {
        this.numExperience = numExperience;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    /**
     * Output is labeled TouristDestinationItem, prints travelExpCatId as cat_code and leaves out
     * both counts.
     */
    @Override
    public String toString() {
        return "TouristDestinationItem{" +
                "id = '" + id + '\'' +
                ", cat_code='" + travelExpCatId + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", tagline='" + tagline + '\'' +
                '}';
    }
}
