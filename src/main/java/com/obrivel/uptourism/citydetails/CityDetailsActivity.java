/*
 * Shows one city's header screen: a collapsing toolbar whose title, a swipeable image pager with a
 * dot indicator, and a back button. onCreate first resolves the city from the launching Intent. It
 * then binds views in init, attaches the click listener and colours the toolbar scrim and the
 * status bar. This order matters because the later steps use fields bound in init.
 * CityDetailsFragment reads the city through getStateDetails and, once its request returns, calls
 * dataSet and viewPagerSet; both of these also need init to have run.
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
import com.obrivel.uptourism.state.CityDetailsItem;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CityDetailsActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * City being shown. It is never null after onCreate, because a missing serialized item is
     * replaced by one built from the CityId and CityName extras.
     */
    private CityDetailsItem mCityDetails;
    
    private AppBarLayout mCityDetailsAppBarLayout;
    private Toolbar mCityDetailsToolbar;
    private CollapsingToolbarLayout mCityDetailsCollapsingToolbarLayout;
    private ViewPager mCityDetailsImagesVp;
    private ImageView mBackButtonIv;
    private ImageView mCityDetailsIv;
    
    private ImagePagerAdapter mCityImagesViewPagerAdapter;
    
    //city details paging data..
    private CirclePageIndicator mPoiDetailCirclePageIndicator;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_citynpoi_details);
            mCityDetailsToolbar =(Toolbar)findViewById(R.id.details_toolbar);
               setSupportActionBar(mCityDetailsToolbar);
        // A full serialized item takes priority. Otherwise only the code and name are known, and
        // those are the two values the fragment puts into its request body.
        if (getIntent().getSerializableExtra("statecontent_item")!=null){
            mCityDetails = (CityDetailsItem)getIntent().getSerializableExtra("statecontent_item");
        }else{
            mCityDetails=new CityDetailsItem();
            mCityDetails.setCityCode(getIntent().getStringExtra("CityId"));
            mCityDetails.setName(getIntent().getStringExtra("CityName"));
        }
        // init must run before initListeners and setData, which dereference the views it binds.
        init();
        initListeners();
        setData();
    }
    private void setData() {
        mCityDetailsCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.orangeBookNowAlpha));
        Utility.getInstance().setStatusBarColour(getWindow(),getResources().getColor(R.color.red_pending_status_tv));
      
    }
    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }
    
    private void init() {
        mCityDetailsAppBarLayout=(AppBarLayout)findViewById(R.id.details_appbar_layout);
        mCityDetailsCollapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.details_collapsing_toolbar);
        mCityDetailsImagesVp=(ViewPager)findViewById(R.id.details_images_vp);
        mBackButtonIv=(ImageView)findViewById(R.id.details_back_button);
        mPoiDetailCirclePageIndicator=(CirclePageIndicator)findViewById(R.id.poi_detail_circle_page_indicator);
        mCityDetailsIv=(ImageView)findViewById(R.id.details_image_iv);

    }
    
      @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // When this screen was the root of its task, finishing leaves nothing behind it, so
        // HomeActivity is started to give the user a screen to land on.
        if (isTaskRoot()) {
            Intent myIntent = new Intent(this, HomeActivity.class);
            startActivity(myIntent);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.details_back_button:
            // Calls the superclass directly, so tapping the back icon finishes the screen without
            // the task-root check that onBackPressed adds.
            super.onBackPressed();
            break;
      }
    }
    
    /**
     * Called by the fragment after its response is parsed. The name goes through capitalizeWord
     * with a space separator before it becomes the collapsing toolbar title.
     */
    public void dataSet(String CityName){
        String machedCityName=Utility.getInstance().capitalizeWord(CityName," ");
        mCityDetailsCollapsingToolbarLayout.setTitle(machedCityName);
    }
    
    /**
     * Replaces any earlier adapter with a new one over the given list and re-attaches the
     * indicator, so the dot count follows the new page count. The list must be non-null, because
     * getCount reads its size.
     */
    public void  viewPagerSet(ArrayList<Image> mImage){
        mCityImagesViewPagerAdapter= new ImagePagerAdapter(mImage);
        mCityDetailsImagesVp.setAdapter(mCityImagesViewPagerAdapter);
        mPoiDetailCirclePageIndicator.setViewPager(mCityDetailsImagesVp);
    }
    
     /**
      * Read by CityDetailsFragment in onActivityCreated to build its request body.
      */
     public CityDetailsItem getStateDetails(){
              return mCityDetails;
            }
    /**
     * Loads a single image into the header image view with the home-screen display options. It
     * works independently of the pager.
     */
    public void imageSet(String url){
        ImageProvider.getInstance().getImageLoader().displayImage(url, mCityDetailsIv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
    }

    /**
     * Each page is a plain ImageView created on demand. The view itself is returned as the page
     * key, which is why isViewFromObject compares by identity and destroyItem removes the key as a
     * view.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Image> mImageArrayList;
        
        public ImagePagerAdapter(ArrayList<Image> mImageArrayList) {
            this.mImageArrayList=mImageArrayList;
        }
        
        @Override
        public int getCount() {
            return mImageArrayList.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url= mImageArrayList.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(url, view, ImageProvider.getInstance().getHomeScreenImageOptions());
          // position is captured for each page, so a tap opens the full-screen viewer on this
          // image and passes the whole list for swiping. For example, tapping the third page sends
          // current_page 2.
          view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                   Intent fullScreenIntent = new Intent(CityDetailsActivity.this, FullScreenImageActivity.class);
                    fullScreenIntent.putExtra("image_list", mImageArrayList);
                    fullScreenIntent.putExtra("current_page", position);
                    CityDetailsActivity.this.startActivity(fullScreenIntent);
                }
            });
            container.addView(view);
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }
    }
    
}
