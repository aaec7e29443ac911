/*
 * onDraw finds the centre and radius of the padded content area and passes them to
 * drawCircleImage, which the ring subclass calls with a smaller radius. drawCircleImage keeps a
 * bitmap shader built from the current drawable, and rebuilds it only when the drawable object or
 * the diameter changes. The shader matrix is set on every draw so the image is scaled to cover the
 * circle and centred on it.
 */
package com.obrivel.uptourism.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image centre-cropped into a circle.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    /**
     * mShaderDrawable, mShaderBitmap and mShaderDiameter form a cache. The bitmap and its shader
     * are valid for that drawable at that diameter.
     */
    private Drawable mShaderDrawable;
    private Bitmap mShaderBitmap;
    private float mShaderDiameter;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        drawCircleImage(canvas, cx, cy, Math.min(width, height) / 2f);
    }

    /**
     * Draws the image as a circle of the given centre and radius.
     */
    protected void drawCircleImage(Canvas canvas, float cx, float cy, float radius) {
        Drawable drawable = getDrawable();
        if (drawable == null || radius <= 0) {
            return;
        }
        // The drawable is compared by identity, so setting a different drawable object rebuilds
        // the cache even if it shows the same picture.
        if (drawable != mShaderDrawable || mShaderDiameter != radius * 2) {
            mShaderBitmap = toBitmap(drawable, Math.round(radius * 2));
            mShaderDrawable = drawable;
            mShaderDiameter = radius * 2;
            // The cache fields are updated even when no bitmap could be made, so later draws with
            // the same drawable and size stop at the check below without trying again.
            if (mShaderBitmap == null) {
                return;
            }
            mBitmapPaint.setShader(new BitmapShader(mShaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        if (mShaderBitmap == null) {
            return;
        }

        float bitmapWidth = mShaderBitmap.getWidth();
        float bitmapHeight = mShaderBitmap.getHeight();
        // The larger of the two scales makes the bitmap cover the whole circle (centre-crop). For
        // example, a 200x100 bitmap and radius 50 give scales 0.5 and 1.0, so scale 1. The bitmap
        // is then shifted by (cx-100, cy-50), and 50px is cut off each side.
        float scale = Math.max(radius * 2 / bitmapWidth, radius * 2 / bitmapHeight);
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmapWidth * scale / 2f, cy - bitmapHeight * scale / 2f);
        // The local matrix maps bitmap pixels into canvas coordinates, so the circle samples the
        // scaled, centred image.
        mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);

        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
    }

    private static Bitmap toBitmap(Drawable drawable, int size) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used as it is, at its own size; the matrix does the
            // scaling.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a ColorDrawable that reports -1, is drawn at
        // the circle's diameter.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        // size can be 0 when the radius is below 0.25, because Math.round(0.4) is 0.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
