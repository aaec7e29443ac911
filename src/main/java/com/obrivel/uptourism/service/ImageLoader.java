package com.obrivel.uptourism.service;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrivel.uptourism.resources.ImageProvider;

/**
 * Loads an image URL into an ImageView. Loading and caching are done by the shared Universal
 * Image Loader of ImageProvider.
 */
public class ImageLoader {

    private DisplayImageOptions mOptions;

    public ImageLoader(Context context) {
        mOptions = ImageProvider.getInstance().getAdvancedOptions();
    }

    /**
     * Image shown while loading and when the URL is empty or fails.
     */
    public void defaultImageId(int drawableId) {
        mOptions = new DisplayImageOptions.Builder()
                .cloneFrom(ImageProvider.getInstance().getAdvancedOptions())
                .showImageOnLoading(drawableId)
                .showImageForEmptyUri(drawableId)
                .showImageOnFail(drawableId)
                .build();
    }

    public void DisplayImage(String url, ImageView imageView) {
        ImageProvider.getInstance().getImageLoader().displayImage(url, imageView, mOptions);
    }
}
