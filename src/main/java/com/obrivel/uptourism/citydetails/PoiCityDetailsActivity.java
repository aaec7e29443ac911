/*
 * Shows details for one point of interest, received as a CityPoiItem under the
 * "poi_city_details_item" extra; NearbyMeFragment sends one with only the poi id set. onCreate
 * binds the toolbar, image pager, indicator and back button. getPoiDetails and viewPagerSet are
 * public so other code can read the item and fill the gallery. Tapping a gallery image opens
 * FullScreenImageActivity at that page.
 */
package com.obrivel.uptourism.citydetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class PoiCityDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mBackButtonIv;
    private ViewPager mPoiCityDetailsImagesVp;
    private ImagePagerAdapter mPoiCityImagesViewPagerAdapter;
    private CirclePageIndicator mPoiCityDetailCirclePageIndicator;
    private CityPoiItem mPoiCityDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_poi_city_details);

        mToolbar =  findViewById(R.id.poi_city_details_toolbar);
        setSupportActionBar(mToolbar);
        // Without the extra, mPoiCityDetails stays null and getPoiDetails returns null.
        if (getIntent().getSerializableExtra("poi_city_details_item")!= null ){
            mPoiCityDetails = (CityPoiItem) getIntent().getSerializableExtra("poi_city_details_item");
        }

        // init must run before initListeners, which uses the back button that init finds.
        init();
        initListeners();
    }



    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mPoiCityDetailsImagesVp = findViewById(R.id.poi_city_details_images_vp);
        mBackButtonIv = findViewById(R.id.poi_city_back_button);
        mPoiCityDetailCirclePageIndicator =  findViewById(R.id.poi_city_details_circle_page_indicator);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Performs the base class's back handling; this class does not override onBackPressed.
        if (i == R.id.poi_city_back_button) {
            super.onBackPressed();
        }
    }

    /**
     * Replaces any earlier adapter with one over imgList, which must not be null because getCount
     * reads its size; the indicator is bound after the adapter so the pager already has pages.
     */
    public void viewPagerSet(ArrayList<Image> imgList) {
        mPoiCityImagesViewPagerAdapter = new ImagePagerAdapter(imgList);
        mPoiCityDetailsImagesVp.setAdapter(mPoiCityImagesViewPagerAdapter);
        mPoiCityDetailCirclePageIndicator.setViewPager(mPoiCityDetailsImagesVp);
    }

    public CityPoiItem getPoiDetails() {
       return mPoiCityDetails;
    }

    /**
     * Creates one CENTER_CROP ImageView per image on demand and removes it in destroyItem; unlike
     * the gallery in NearbyMeActivity, it loads images with getHomeScreenDisplayImageOptions.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> mImageArrayList;

        public ImagePagerAdapter(ArrayList<Image> mImageArrayList) {
            this.mImageArrayList = mImageArrayList;
        }

        @Override
        public int getCount() {
            return mImageArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String imageUrl = mImageArrayList.get(page).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(imageUrl,
                    imageView, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PoiCityDetailsActivity.this, FullScreenImageActivity.class);
                    // Passes the whole list and the tapped index, so the viewer can open on that
                    // image; the first image sends current_page 0.
                    intent.putExtra("image_list", mImageArrayList);
                    intent.putExtra("current_page", page);
                    startActivity(intent);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so identity
            // comparison identifies it.
            return object == view;
        }

    }
}
