/*
 * Shows images full screen. A list of Image objects passed as image_list is shown in a swipeable
 * pager starting at current_page; otherwise a single url extra is loaded into one zoomable view,
 * and with neither the screen shows a toast and closes. onCreate reads the extras before initView
 * chooses the mode, onResume then moves the pager to the requested page, and a FROM_GCM value of
 * "1" makes Back open HomeActivity after this screen closes.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class FullScreenImageActivity extends BaseActivity {

    public String url = "";
    private int currentPage = -1;
    private ViewPager mImagesViewPager;
    TouchImageView mSingleImageView;
    private ArrayList<Image> mUrlList;
    ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the FROM_GCM extra whenever any extras exist, so it can become null;
     * onBackPressed checks for that.
     */
    String fromGCM = " 0 ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imageorientation);
        ObrivelLogger.i("FULL SCREEN ACTIVITY", "ONCREATE");

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            Serializable extras = getIntent().getSerializableExtra("image_list");
            // current_page is read only when a list is passed on a fresh start, and it defaults to 0.
            if (extras != null && extras instanceof ArrayList) {
                mUrlList = (ArrayList<Image>) extras;
                if (savedInstanceState == null) {
                    currentPage = getIntent().getIntExtra("current_page", 0);
                }
            }
        }
        initView();
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            fromGCM = intentExtras.getString("FROM_GCM");
        }
    }

    public String getUrl() {
        return url;

    }

    @Override
    protected void onResume() {
        super.onResume();
        ObrivelLogger.i("FULL SCREEN ACTIVITY", "ONRESUME");
        // The page is applied here, after the adapter is set, and only for pages above 0 since the
        // pager starts at 0. Resetting to -1 keeps later resumes from jumping back. Example:
        // current_page 3 moves to the fourth image on the first resume only.
        if (currentPage > 0) {
            mImagesViewPager.setCurrentItem(currentPage);
            currentPage = -1;
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(fromGCM!=null){
            // Example: FROM_GCM "1" opens HomeActivity after the normal back handling; "0", a
            // missing value or null just closes.
            if (fromGCM.equals("1")) {
                Intent intent = new Intent(FullScreenImageActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        }

    }

    private void initView() {
        mSingleImageView = (TouchImageView) findViewById(R.id.imageorient);
        mImagesViewPager = (ViewPager) findViewById(R.id.image_parallax_view_pager);

        ImageLoader imageLoader = ImageProvider.getInstance().getImageLoader();
        DisplayImageOptions options = ImageProvider.getInstance().getAdvancedOptions();
        // A non-empty list takes priority over url; an empty list with a url falls through to the
        // single view.
        if (mUrlList != null && mUrlList.size() > 0) {
            activatePager(true);
            ImagePagerAdapter adapter = new ImagePagerAdapter(mUrlList);
            mImagesViewPager.setAdapter(adapter);
        } else if (url != null && !url.equals("")) {
            activatePager(false);
            imageLoader.displayImage(url, mSingleImageView, options);
        } else {
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows exactly one of the pager and the single image view.
     */
    private void activatePager(boolean bPager) {
        if (bPager) {
            mImagesViewPager.setVisibility(View.VISIBLE);
            mSingleImageView.setVisibility(View.GONE);
        } else {
            mImagesViewPager.setVisibility(View.GONE);
            mSingleImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObrivelLogger.i("FULL SCREEN ACTIVITY", "ONDestroy");
    }

    /**
     * Showing images for each page of image view pager
     */

    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> images;

        private ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Each page gets its own zoomable view that loads the Image's original-size URL.
            TouchImageView imageView = new TouchImageView(view.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            String imageUrl = images.get(position).getOriginalImage();
            ImageLoader imageLoader = ImageProvider.getInstance().getImageLoader();
            DisplayImageOptions options = ImageProvider.getInstance().getAdvancedOptions();
            imageLoader.displayImage(imageUrl, imageView, options);
            view.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for that page.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their view, since instantiateItem returns the view itself.
            return object == view;
        }
    }
}
