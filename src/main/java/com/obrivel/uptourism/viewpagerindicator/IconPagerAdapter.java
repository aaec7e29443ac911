package com.obrivel.uptourism.viewpagerindicator;

/**
 * A pager adapter whose pages have an icon, shown next to the title by TabPageIndicator.
 */
public interface IconPagerAdapter {

    /**
     * Drawable resource id of the icon for the page at index.
     */
    int getIconResId(int index);

    int getCount();
}
