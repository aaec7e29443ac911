/*
 * Produces a blurred, downscaled copy of a bitmap with RenderScript's intrinsic blur. The input is
 * shrunk to a tenth of each side and blurred into a second bitmap, and that small bitmap is
 * returned. The allocations, the script and the RenderScript context are destroyed before
 * returning.
 */
package com.obrivel.uptourism.unuse;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurImage {

    /**
     * Per-side scale: a 1080x720 image is blurred at 108x72, and the result keeps that size.
     */
    private static final float BITMAP_SCALE = 0.1f;
    private static final float BLUR_RADIUS = 0.01f;

    /**
     * Blur Image using Render Script
     *
     * @param context       Application Context
     * @param mImageToBlur  Bitmap Image to be Blurred
     * @return              Blurred Image
     */
    public static Bitmap blur (Context context, Bitmap mImageToBlur)
    {
        // A side under 5 pixels rounds to 0 (4 × 0.1 = 0.4), and createScaledBitmap rejects that,
        // so inputs need at least 5 pixels per side.
        int width = Math.round(mImageToBlur.getWidth() * BITMAP_SCALE);
        int height = Math.round(mImageToBlur.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(mImageToBlur, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript renderScript = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, matching ARGB_8888 bitmaps.
        ScriptIntrinsicBlur intrinsicBlurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        intrinsicBlurScript.setRadius(BLUR_RADIUS);
        intrinsicBlurScript.setInput(tmpIn);
        intrinsicBlurScript.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlurScript.destroy();
        renderScript.destroy();

        return outputBitmap;
    }
}
