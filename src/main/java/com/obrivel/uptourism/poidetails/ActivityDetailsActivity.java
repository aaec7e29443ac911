/*
 * Shows the header of one item's details screen: a collapsing toolbar whose title, image pager or
 * single image are filled in later by ActivityDetailsFragment through dataSet, viewPagerSet and
 * imageSet. The item arrives as the serializable "poi" intent extra and is handed to the fragment
 * through getPoiDetails. onCreate must inflate the layout before init looks up views, and init
 * must run before initListeners and setData, because both use the fields init fills. Tapping a
 * pager image opens FullScreenImageActivity with the whole image list and the tapped index.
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
 * and {@link ViewPager} to display {@link com.obrivel.uptourism.data.Image} of the item.
 */
public class ActivityDetailsActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mCityDetailsToolbar;
    private AppBarLayout mCityDetailsAppBarLayout;
    private CollapsingToolbarLayout mCityDetailsCollapsingToolbarLayout;
    private ViewPager mCityDetailsImagesVp;
    private ImageView mBackButtonIv;
    private ImagePagerAdapter mPoiImagesViewPagerAdapter;
    /**
     * Stays null when the launching intent carries no "poi" extra; ActivityDetailsFragment reads
     * it through getPoiDetails and finishes this activity in that case.
     */
    private PoiDetailsItem mPoiDetailsItem;
    private ImageView mPoiDetailsIv;
    private CirclePageIndicator mCirclePageIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_details);
        mCityDetailsToolbar = (Toolbar) findViewById(R.id.poi_toolbar);
        setSupportActionBar(mCityDetailsToolbar);
        // The extra is only cast when present, so a missing extra leaves mPoiDetailsItem null
        // instead of assigning anything.
        if (getIntent().getSerializableExtra("poi")!=null){
            mPoiDetailsItem = (PoiDetailsItem) getIntent().getSerializableExtra("poi");
        }
        // Order matters: initListeners and setData dereference views that init looks up, and init
        // needs the content view set just above.
        init();
        initListeners();
        setData();

    }

    private void setData() {
        // Only colours are applied here: the scrim drawn over the collapsed toolbar and the status
        // bar colour; item text and images come later from the fragment.
        mCityDetailsCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.orangeBookNowAlpha));
        Utility.getInstance().setStatusBarColour(getWindow(), getResources().getColor(R.color.red_pending_status_tv));

    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mCityDetailsAppBarLayout = (AppBarLayout) findViewById(R.id.activity_appbar_layout);
        mCityDetailsCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.activity_collapsing_toolbar);
        mCityDetailsImagesVp = (ViewPager) findViewById(R.id.activity_images_vp);
        mBackButtonIv = (ImageView) findViewById(R.id.activity_back_button);
        mPoiDetailsIv = (ImageView) findViewById(R.id.activity_detail_images_Iv);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; clicks from any other view fall through the switch and
        // do nothing.
        switch (view.getId()) {
            case R.id.activity_back_button:
                super.onBackPressed();
                break;
        }
    }


    /**
     * Sends the city name with a single-space separator through Utility.capitalizeWord and shows
     * the result as the collapsing toolbar title.
     */
    public void dataSet(String mCity_name) {
        String upperCase = Utility.getInstance().capitalizeWord(mCity_name," ");
        mCityDetailsCollapsingToolbarLayout.setTitle(upperCase);
    }

    /**
     * Each call builds a new adapter over the given list and rebinds the indicator, so the dots
     * always match that list; the fragment calls this only when there is more than one image.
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
     * Loads one URL into the static header ImageView; the fragment uses this instead of the pager
     * when the item has exactly one image.
     */
    public void imageSet(String mImages) {
        ImageProvider.getInstance().getImageLoader()
                .displayImage(mImages, mPoiDetailsIv,
                        ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
    }

    /**
     * Pages are plain ImageViews created on demand in instantiateItem and removed in destroyItem,
     * so each page's view is its own key object.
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
            // Both dimensions are WRAP_CONTENT; CENTER_CROP then scales and crops the loaded
            // bitmap to whatever size the pager gives the view.
            ViewGroup.LayoutParams vp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mImageView.setLayoutParams(vp);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageUrl = mImageArrayList.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader()
                    .displayImage(imageUrl, mImageView,
                            ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
            // The final position is captured per page, so tapping the third page sends
            // current_page 2 along with the full list to the full-screen viewer.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mViewImageIntent = new Intent(ActivityDetailsActivity.this, FullScreenImageActivity.class);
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
            // Removes the view returned by instantiateItem, which the pager passes back here as
            // arg2.
            container.removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // An identity comparison is enough because instantiateItem returns the page view
            // itself as its key.
            return (o == v);
        }
    }

}
