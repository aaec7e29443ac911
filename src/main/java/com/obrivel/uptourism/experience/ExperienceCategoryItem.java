package com.obrivel.uptourism.experience;

/**
 * An experience category: the sub-category tile (id, name, image, tagline) whose category code
 * field holds this category's own cat_code. Serializable (through ExperienceSubCategoryItem): the
 * list travels in the parser's Bundle.
 */
public class ExperienceCategoryItem extends ExperienceSubCategoryItem {

    public void setCatCode(String catCode) {
        setTravelExpCatId(catCode);
    }
}
