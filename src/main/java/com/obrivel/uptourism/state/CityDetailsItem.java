package com.obrivel.uptourism.state;

import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.data.MoreCityInfo;

import java.util.ArrayList;

/**
 * A city of the state content list: the city details of MoreCityInfo with the city's name and its
 * drive distance in whole km. The getters and setters below name MoreCityInfo's fields as the new
 * screens spell them. Serializable (through MoreCityInfo): it travels as the "statecontent_item"
 * extra.
 */
public class CityDetailsItem extends MoreCityInfo {

    private String name;
    private int distance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCity_Population(String population) {
        setPopulation(population);
    }

    public void setCityWebsite(String cityWebsite) {
        setCity_website(cityWebsite);
    }

    public void setImageLoaded(String imageLoaded) {
        setImage_loaded(imageLoaded);
    }

    public void setEyrStatus(String eyrStatus) {
        setEyr_status(eyrStatus);
    }

    public ArrayList<Image> getImageArrayList() {
        return getImagesList();
    }

    public void setImageArrayList(ArrayList<Image> imageArrayList) {
        setImagesList(imageArrayList);
    }

    /**
     * The name: the state's city list is sorted by it.
     */
    @Override
    public String toString() {
        return name;
    }
}
