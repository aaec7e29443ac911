/*
 * Hosts the nearby-places screen: a collapsing toolbar over a swipeable image gallery with a page
 * indicator. onCreate binds views, attaches the back listener and applies colours. The title and
 * gallery stay empty until NearbyMeFragment, once its data arrives, calls dataSet and
 * viewPagerSet. Tapping a gallery image opens FullScreenImageActivity at that page. Going back
 * finishes the activity and starts HomeActivity when this was the task root.
 */
package com.obrivel.uptourism.citydetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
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
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class NearbyMeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackButtonIv;
    private ImagePagerAdapter mNearByMeImagesViewPagerAdapter;
    private AppBarLayout mNearByMeAppBarLayout;
    private CollapsingToolbarLayout mNearByMeDetailsCollapsingToolbarLayout;
    private Toolbar mNearByMeDetailsToolbar;
    private ViewPager mNearByMeDetailsImagesVp;
    private CirclePageIndicator mPoiDetailCirclePageIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_me_activity_layout);

        mNearByMeDetailsToolbar = findViewById(R.id.details_toolbar);
        setSupportActionBar(mNearByMeDetailsToolbar);
        // init must run first, since initListeners and setData both dereference views that init
        // looks up.
        init();
        initListeners();
        setData();
    }

    private void setData() {
        // The scrim colour fills the toolbar once it collapses over the gallery.
        mNearByMeDetailsCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.orangeBookNowAlpha));
        Utility.getInstance().setStatusBarColour(getWindow(), getResources().getColor(R.color.red_pending_status_tv));
    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mNearByMeAppBarLayout = findViewById(R.id.details_appbar_layout);
        mNearByMeDetailsCollapsingToolbarLayout = findViewById(R.id.details_collapsing_toolbar);
        mNearByMeDetailsImagesVp = findViewById(R.id.details_images_vp);
        mBackButtonIv = findViewById(R.id.details_back_button);
        mPoiDetailCirclePageIndicator = findViewById(R.id.poi_detail_circle_page_indicator);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the back-arrow view is registered here; super.onBackPressed skips this class's own
        // onBackPressed, so the HomeActivity relaunch there is not reached from this button.
        if (i == R.id.details_back_button) {
            super.onBackPressed();
        }
    }

    /**
     * Sets the collapsing-toolbar title from the result of Utility.capitalizeWord with " " as its
     * second argument; NearbyMeFragment passes "Places Nearby Me".
     */
    public void dataSet(String name) {
        String s = Utility.getInstance().capitalizeWord(name, " ");
       mNearByMeDetailsCollapsingToolbarLayout.setTitle(s);
    }

    /**
     * Each call builds a new adapter over imgList, replacing any earlier gallery; the indicator is
     * bound after setAdapter so the pager already has its pages. imgList must not be null, since
     * getCount reads its size.
     */
    public void viewPagerSet(ArrayList<Image> imgList) {
        mNearByMeImagesViewPagerAdapter = new ImagePagerAdapter(imgList);
        mNearByMeDetailsImagesVp.setAdapter(mNearByMeImagesViewPagerAdapter);
        mPoiDetailCirclePageIndicator.setViewPager(mNearByMeDetailsImagesVp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // isTaskRoot is true when this activity is the first in its task; only then is
        // HomeActivity started after the finish.
        if(this.isTaskRoot()){
            startActivity(new Intent(NearbyMeActivity.this, HomeActivity.class));
        }
    }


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

            // The page index is final so the click listener below can capture it.
            String imageUrl = mImageArrayList.get(page).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(imageUrl,
                    imageView, ImageProvider.getInstance().getHomeScreenImageOptions());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NearbyMeActivity.this, FullScreenImageActivity.class);
                    // The whole list plus the tapped index go to the full-screen viewer; tapping
                    // the third image sends current_page 2.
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
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return object == view;
        }

    }
}
