/*
 * Holds one experience record as plain string fields plus an option flag and an option list, with
 * a getter and setter for each. It is Serializable so whole records can be passed between screens.
 * ExperienceDetailsActivity reads one from the "Data" extra, and ExperienceDetailsFragment
 * receives lists of them under the "list" key of a parser Bundle. No validation or conversion
 * happens here: prices, durations and times stay as the strings they were set to.
 */
package com.obrivel.uptourism.experience;

import java.io.Serializable;
import java.util.ArrayList;

public class ExperienceDataItem implements Serializable{
    /**
     * These fields are package-private, so classes in this package can read or set them directly
     * as well as through the accessors.
     */
    String id, name , sub_category ,category ,duration ,start_location ,details ,price_pp, image,frequency ;
    String tranportation_type, reporting_time, reporting_place;
    /**
     * A boxed Boolean, so it is null until set; ExperienceDetailsFragment tests it to decide
     * whether to build the option list.
     */
    Boolean experience_option;
    /**
     * The option rows that ExperienceOptionAdapter shows when experience_option is true; the
     * setter stores the given list reference.
     */
    ArrayList<ExperienceOptionItem> experienceOptionItemsList;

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

    public String getSubCategory() {
        return sub_category;
    }

    public void setSubCategory(String sub_category) {
        this.sub_category = sub_category;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartLocation() {
        return start_location;
    }

    public void setStartLocation(String start_location) {
        this.start_location = start_location;
    }


    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPricePP() {
        return price_pp;
    }

    public void setPricePP(String price_pp) {
        this.price_pp = price_pp;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFrequecy() {
        return frequency;
    }

    public void setFrequecy(String frequency) {
        this.frequency = frequency;
    }

    public String getTransportType() {
        return tranportation_type;
    }
    public void setTransportType(String tranportation_type) {
        this.tranportation_type = tranportation_type;
    }


    public String getReportingTime() {
        return reporting_time;
    }
    public void setReportingTime(String reporting_time) {
        this.reporting_time = reporting_time;
    }

    public String getReportingPlace() {
        return reporting_place;
    }
    public void setReportingPlace(String reporting_place) {
        this.reporting_place = reporting_place;
    }

    public Boolean getExperienceOption() {
        return experience_option;
    }

    public void setExperienceOption(Boolean experience_option) {
        this.experience_option = experience_option;
    }

    public ArrayList<ExperienceOptionItem> getExperienceOptionItemsList() {
        return experienceOptionItemsList;
    }

    public void setExperienceOptionItemsList(ArrayList<ExperienceOptionItem> experienceOptionItemsList) {
        this.experienceOptionItemsList = experienceOptionItemsList;
    }
}
