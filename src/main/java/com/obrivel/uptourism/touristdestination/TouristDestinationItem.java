package com.obrivel.uptourism.touristdestination;

import com.obrivel.uptourism.experience.ExperienceSubCategoryItem;

/**
 * A tourist destination category: code, name, image and tagline, the same tile as an experience
 * sub-category, whose id holds the code. Serializable (through ExperienceSubCategoryItem): it
 * travels as the "destination_item" extra.
 */
public class TouristDestinationItem extends ExperienceSubCategoryItem {

    public String getCode() {
        return getId();
    }

    public void setCode(String code) {
        setId(code);
    }
}
