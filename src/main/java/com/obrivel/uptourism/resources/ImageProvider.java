/*
 * Builds, once per process, a set of display options for the Universal Image Loader and makes sure
 * the library's shared ImageLoader is initialised. getInstance creates the object lazily under a
 * lock. The constructor builds every option set first, then initialises the loader with the
 * application context, using mOptions as the default. Screens take the loader and pick the options
 * that fit, and clearUrlFromCaching works on that same loader's caches.
 */
package com.obrivel.uptourism.resources;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;

/**
 * Single Universal Image Loader for the app, with the display options each kind of screen uses.
 * The loader is initialised with the application context on first use.
 */
public class ImageProvider {

    /**
     * Assigned only in getInstance and never reset, so it lives as long as the process.
     */
    private static ImageProvider mInstance;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;
    private DisplayImageOptions mAdvancedOptions;
    private DisplayImageOptions mDestinationCitiesOptions;
    private DisplayImageOptions mHomeScreenDisplayImageOptions;
    private DisplayImageOptions mHomeScreenImageOptions;
    private DisplayImageOptions mProfileImageOptions;
    private DisplayImageOptions mTouristDestinationOptions;

    /**
     * Synchronized so two first calls cannot both build an instance; every later call still takes
     * the lock.
     */
    public static synchronized ImageProvider getInstance() {
        if (mInstance == null) {
            mInstance = new ImageProvider();
        }
        return mInstance;
    }

    private ImageProvider() {
        // Also becomes the loader's default below, so a display call that passes no options gets
        // these: caching and EXIF rotation, with no placeholder for an empty or failing URL.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // ARGB_8888 takes 4 bytes per pixel against 2 for RGB_565, so a 1000 by 1000 image costs
        // 4,000,000 bytes here and 2,000,000 with the tile options.
        mAdvancedOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Three separate but identical instances; changing tileOptions changes all three, so one
        // that must differ needs its own builder.
        mDestinationCitiesOptions = tileOptions();
        mTouristDestinationOptions = tileOptions();
        mHomeScreenImageOptions = tileOptions();

        // Tile settings plus a 300 ms fade-in when the image is shown.
        mHomeScreenDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();


        // No bitmapConfig, so the library's default applies, and no placeholders either.
        mProfileImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        mImageLoader = ImageLoader.getInstance();
        // If other code already initialised the shared loader, its configuration stays and
        // mOptions is not its default.
        if (!mImageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ObrivelApplication.getContext())
                    .defaultDisplayImageOptions(mOptions)
                    .build();
            mImageLoader.init(config);
        }
    }

    private DisplayImageOptions tileOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public DisplayImageOptions getOptions() {
        return mOptions;
    }

    public DisplayImageOptions getAdvancedOptions() {
        return mAdvancedOptions;
    }

    public DisplayImageOptions getDestinationCitiesOptions() {
        return mDestinationCitiesOptions;
    }

    public DisplayImageOptions getHomeScreenDisplayImageOptions() {
        return mHomeScreenDisplayImageOptions;
    }

    public DisplayImageOptions getHomeScreenImageOptions() {
        return mHomeScreenImageOptions;
    }

    public DisplayImageOptions getProfileImageOptions() {
        return mProfileImageOptions;
    }

    public DisplayImageOptions getTouristDestinationOptions() {
        return mTouristDestinationOptions;
    }

    /**
     * Drops the image at this URL from the memory and disk caches, so the next display fetches
     * it again.
     */
    public void clearUrlFromCaching(String url) {
        // Both caches are cleared, since dropping only the memory copy would let the next display
        // load the old image back from disk.
        MemoryCacheUtils.removeFromCache(url, mImageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(url, mImageLoader.getDiskCache());
    }
}
