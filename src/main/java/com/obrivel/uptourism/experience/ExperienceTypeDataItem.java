package com.obrivel.uptourism.experience;

/**
 * An experience type of the state's home screen ("CAT", "DEST"...): code, name, image and
 * tagline, the same tile as a sub-category, whose id holds the code. Serializable (through
 * ExperienceSubCategoryItem): it is kept in the Serializable State.
 */
public class ExperienceTypeDataItem extends ExperienceSubCategoryItem {

    public String getCode() {
        return getId();
    }

    public void setCode(String code) {
        setId(code);
    }
}
