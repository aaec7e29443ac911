package com.obrivel.uptourism.experience;

/**
 * A criterion (such as a state) with its number of experiences: id, name, numexp and image, all
 * fields of a sub-category tile. Serializable: the list travels in the parser's Bundle.
 */
public class ExperienceByCriteriaItem extends ExperienceSubCategoryItem {
}
