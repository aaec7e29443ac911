/*
 * Plain data holder for one tour listing, with every field kept as a String, including prices,
 * duration and times. It does no parsing or validation, and each field stays null until its setter
 * is called. Camel-case accessors map onto snake-case fields, sometimes under a different name.
 */
package com.obrivel.uptourism.chardham;

public class CharDhamTourDataItem {
    /**
     * Fields are package-private, so code in the same package can read or write them without the
     * accessors.
     */
    String tour_id;
    String name;
    String type;
    String duration;
    String start_location;
    String via;
    String itinerary;
    /**
     * Six price fields combine tier 1 or 2 with an adult, child or senior rate, and each has its
     * own getter and setter.
     */
    String price_1_adult;
    String price_1_child;
    String price_1_senior;
    String price_2_adult;
    String price_2_child;
    String price_2_senior;
    String frequency;
    String tranportation_type;
    String reporting_time;
    String reporting_place;

    public String getTourId() {
        return tour_id;
    }

    public void setTourId(String tour_id) {
        this.tour_id = tour_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getItinerary() {
        return itinerary;
    }

    public void setItinerary(String itinerary) {
        this.itinerary = itinerary;
    }

    public String getPrice1Adult() {
        return price_1_adult;
    }

    public void setPrice1Adult(String price_1_adult) {
        this.price_1_adult = price_1_adult;
    }

    public String getPrice2Adult() {
        return price_2_adult;
    }

    public void setPrice2Adult(String price_2_adult) {
        this.price_2_adult = price_2_adult;
    }

    public String getPrice1Child() {
        return price_1_child;
    }

    public void setPrice1Child(String price_1_child) {
        this.price_1_child = price_1_child;
    }

    public String getPrice2Child() {
        return price_2_child;
    }

    public void setPrice2Child(String price_2_child) {
        this.price_2_child = price_2_child;
    }

    public String getPrice1Senior() {
        return price_1_senior;
    }

    public void setPrice1Senior(String price_1_senior) {
        this.price_1_senior = price_1_senior;
    }

    public String getPrice2Senior() {
        return price_2_senior;
    }

    public void setPrice2Senior(String price_2_senior) {
        this.price_2_senior = price_2_senior;
    }

    /**
     * Reads and writes the field named frequency, despite the accessor spelling.
     */
    public String getFrequecy() {
        return frequency;
    }

    public void setFrequecy(String frequecy) {
        this.frequency = frequecy;
    }

    /**
     * Maps to the field tranportation_type; setTransportType stores its argument there.
     */
    public String getTransportType() {
        return tranportation_type;
    }

    public void setTransportType(String transport_type) {
        this.tranportation_type = transport_type;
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

    /**
     * Backed by the image field, which is declared at the end of the class.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    String image;
}
