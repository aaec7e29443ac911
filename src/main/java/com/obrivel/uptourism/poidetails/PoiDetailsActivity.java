/*
 * Shows the header of a point of interest's details screen: a collapsing toolbar whose title,
 * image pager or single image are filled in later through dataSet, viewPagerSet and imageSet. The
 * point of interest comes in as the serializable "poi" intent extra and getPoiDetails hands it on
 * to whoever renders the details. The layout must be inflated before init looks up views, and init
 * must run before initListeners and setData, which use the views it stores. Tapping a pager image
 * opens FullScreenImageActivity with the full image list and the tapped index.
 */
package com.obrivel.uptourism.poidetails;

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
import com.obrivel.uptourism.state.PoiDetailsItem;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * A details {@link BaseActivity} having Toolbar with collapsing {@link android.support.design.widget.AppBarLayout}
 * and {@link ViewPager} to display {@link com.obrivel.uptourism.data.Image} of the point of interest.
 */
public class PoiDetailsActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mCityDetailsToolbar;
    private AppBarLayout mCityDetailsAppBarLayout;
    private CollapsingToolbarLayout mCityDetailsCollapsingToolbarLayout;
    private ViewPager mCityDetailsImagesVp;
    private ImageView mBackButtonIv;
    private ImagePagerAdapter mPoiImagesViewPagerAdapter;
    /**
     * Left null when the intent has no "poi" extra; getPoiDetails then returns null.
     */
    private PoiDetailsItem mPoiDetailsItem;
    private ImageView mPoiDetailsIv;
    private CirclePageIndicator mCirclePageIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_poi_details);
        mCityDetailsToolbar = (Toolbar) findViewById(R.id.poi_toolbar);
        setSupportActionBar(mCityDetailsToolbar);
        // The extra is only read and cast when it exists, so an intent without it simply leaves
        // the field null.
        if (getIntent().getSerializableExtra("poi")!=null){
            mPoiDetailsItem = (PoiDetailsItem) getIntent().getSerializableExtra("poi");
        }

        // init fills the view fields that initListeners and setData dereference, so it has to come
        // first.
        init();
        initListeners();
        setData();

    }

    private void setData() {
        // Only colours are set here, the collapsed-toolbar scrim and the status bar; title and
        // images arrive later through the public setters.
        mCityDetailsCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.orangeBookNowAlpha));
        Utility.getInstance().setStatusBarColour(getWindow(), getResources().getColor(R.color.red_pending_status_tv));

    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mCityDetailsAppBarLayout = (AppBarLayout) findViewById(R.id.poi_appbar_layout);
        mCityDetailsCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.poi_collapsing_toolbar);
        mCityDetailsImagesVp = (ViewPager) findViewById(R.id.poi_images_vp);
        mBackButtonIv = (ImageView) findViewById(R.id.poi_back_button);
        mPoiDetailsIv = (ImageView) findViewById(R.id.poi_detail_images_Iv);
        mCirclePageIndicator = (CirclePageIndicator)findViewById(R.id.circle_page_indicator);
    }

    @Override
    public void onClick(View view) {
        // Only the back button's id is matched; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.poi_back_button:
                super.onBackPressed();
                break;
        }
    }


    /**
     * The city name goes through Utility.capitalizeWord with a space separator and the result
     * becomes the collapsing toolbar title.
     */
    public void dataSet(String mCity_name) {
        String upperCase = Utility.getInstance().capitalizeWord(mCity_name," ");
        mCityDetailsCollapsingToolbarLayout.setTitle(upperCase);
    }

    /**
     * A new adapter is built on each call and the indicator is rebound to the pager, so the number
     * of dots follows the list just passed.
     */
    public void viewPagerSet(ArrayList<Image> mImageList) {
            mPoiImagesViewPagerAdapter = new ImagePagerAdapter(mImageList);
            mCityDetailsImagesVp.setAdapter(mPoiImagesViewPagerAdapter);
            mCirclePageIndicator.setViewPager(mCityDetailsImagesVp);
    }
    public PoiDetailsItem getPoiDetails(){
        return mPoiDetailsItem;
    }

    /**
     * Loads a single image URL into the static header ImageView, for use when the pager is not
     * filled.
     */
    public void imageSet(String mImages) {
        ImageProvider.getInstance().getImageLoader()
                .displayImage(mImages, mPoiDetailsIv,
                        ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
    }

    /**
     * Each page is a fresh ImageView made in instantiateItem and removed in destroyItem; the view
     * doubles as the page key.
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
        public Object instantiateItem(ViewGroup view, final int position) {
            // Image View
            final ImageView mImageView = new ImageView(view.getContext());
            // The page view wraps its content, and CENTER_CROP scales and crops the loaded bitmap
            // to the size the pager gives it.
            ViewGroup.LayoutParams vp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mImageView.setLayoutParams(vp);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page shows the original-size image URL of the Image at its position.
            String imageUrl = mImageArrayList.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader()
                    .displayImage(imageUrl, mImageView,
                            ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
            // The captured position is sent as current_page with the whole list, e.g. tapping the
            // first page opens the viewer at index 0.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mViewImageIntent = new Intent(PoiDetailsActivity.this, FullScreenImageActivity.class);
                    mViewImageIntent.putExtra("image_list", mImageArrayList);
                    mViewImageIntent.putExtra("current_page", position);
                    startActivity(mViewImageIntent);
                }
            });
            view.addView(mImageView);
            return mImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int arg1, Object arg2) {
            // arg2 is the view that instantiateItem returned for this page, so removing it
            // detaches exactly that page.
            container.removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Identity is the right test because the key object and the page view are the same
            // instance.
            return (o == v);
        }
    }

}
