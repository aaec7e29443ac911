package com.obrivel.uptourism.touristdestination;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that measures its height with its width spec, so each grid cell comes out square.
 */
public class SquareGridClass extends FrameLayout {

    public SquareGridClass(Context context) {
        super(context);
    }

    public SquareGridClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareGridClass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both sizes; a cell given exactly 300 px of width is
        // measured as 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
