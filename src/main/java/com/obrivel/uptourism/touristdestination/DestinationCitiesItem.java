package com.obrivel.uptourism.touristdestination;

import com.obrivel.uptourism.statemodulation.StateMiniItem;

/**
 * A city of a destination category: a city tile like the state's weekend cities, with its state,
 * category and drive distance in whole km. Serializable (through StateMiniItem): the list travels
 * in the parser's Bundle.
 */
public class DestinationCitiesItem extends StateMiniItem {

    private String state;
    private String category;
    private int distance;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
