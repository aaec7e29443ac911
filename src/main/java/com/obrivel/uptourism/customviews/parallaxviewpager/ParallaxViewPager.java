/*
 * Adds a parallax page transformer in both constructors, so instances built in code and from
 * layout XML both get it. Only a page leaving to the left is offset; every other page has its
 * translation reset, so no offset is left over once a page stops leaving.
 */
package com.obrivel.uptourism.customviews.parallaxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose leaving page slides at half speed under the page coming in.
 */
public class ParallaxViewPager extends ViewPager {

    private static final float PARALLAX_FACTOR = 0.5f;

    public ParallaxViewPager(Context context) {
        super(context);
        init();
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position runs from 0 to -1 as a page leaves leftward. Shifting it back by half
                // its travel makes it move at half speed: at -0.4 on a 1000 px page the
                // translation is +200 px.
                if (position > -1 && position < 0) {
                    page.setTranslationX(-position * page.getWidth() * PARALLAX_FACTOR);
                } else {
                    page.setTranslationX(0);
                }
            }
        });
    }
}
