package com.obrivel.uptourism.packages;

import com.obrivel.uptourism.experience.ExperienceSubCategoryItem;

/**
 * A package criterion (id "CD" is Char Dham) with its number of packages: id, name, numexp and
 * image, all fields of an experience sub-category tile. Serializable: the list travels in the
 * parser's Bundle.
 */
public class PackageByCriteriaItem extends ExperienceSubCategoryItem {
}
