/*
 * Shows the current state's screen: a collapsing toolbar titled with the capitalised state name
 * and coloured by the state theme, a backdrop image, and paged images with a dot indicator.
 * onCreate sets up the toolbar, finds the views in init, attaches the back button and then calls
 * loadState. loadState fills in the title and colours only when StateManager reports that the
 * state is ready. The pager and the backdrop are filled through the public methods viewPagerSet
 * and imageSet. Tapping a paged image opens FullScreenImageActivity at that image.
 */
package com.obrivel.uptourism.state;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.statemodulation.State;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.statemodulation.StateThemeObject;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * {@link StateActivity} class to show Gui on state level, observe as a window
 * for user at bird eye's view.
 * 
 */
public class StateActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mStateToolbar;
    private AppBarLayout mStateAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ViewPager mStateImagesVp;
    private ImageView mStateImagesIv;
    private CirclePageIndicator mStateCirclePageIndicator;
    private ImagePagerAdapter mStateImagesViewPagerAdapter;
    private ImageView mBackButtonIv;

    /**
     * Both are set together in loadState and read by setData and setStatusBarColour, so those two
     * methods must not run before a ready state has been loaded.
     */
    private StateThemeObject stateTheme;
    private State state;
    private ArrayList<Integer> mImagesArrayList = new ArrayList<Integer>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_state);
        mStateToolbar = (Toolbar) findViewById(R.id.state_toolbar);
        this.setSupportActionBar(mStateToolbar);
        init();
        initListeners();
        loadState();
    }

    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    /**
     * Loading state
     */
    private void loadState() {

        // When the state is not ready, nothing is loaded and the toolbar keeps its defaults from
        // the layout. When the state is ready but has no theme, a toast is shown and the activity
        // closes; the return keeps setData from reading a null theme.
        if (StateManager.getManager().isStateReady()) {
            stateTheme = StateManager.getManager().getCurrentStateTheme();
            if (stateTheme == null) {
                Toast.makeText(StateActivity.this, "State not ready.", Toast.LENGTH_LONG).show();
                finish();
                return;
            } else {
                state = stateTheme.getState();
            }
            setData();
        }
    }

    /**
     * Initializing data for current state
     */
    private void setData() {
        String stateName = Utility.getInstance().capitalizeWord(state.getStateName(), " ");
        mCollapsingToolbarLayout.setTitle(stateName);
        // The content scrim is the colour the collapsing toolbar fades to when the app bar
        // collapses.
        mCollapsingToolbarLayout.setContentScrimColor(stateTheme.getToolbarColor());
        setStatusBarColour();
    }

    /**
     * Setting view pager for setting images part of state
     * 
     * @param stateImagesArrayList images of the state
     */
    public void viewPagerSet(ArrayList<Image> stateImagesArrayList) {

        // Any earlier adapter is replaced, and the indicator is then attached to the pager so that
        // its dots follow the new pages.
        mStateImagesViewPagerAdapter = new ImagePagerAdapter(stateImagesArrayList);
        mStateImagesVp.setAdapter(mStateImagesViewPagerAdapter);
        mStateCirclePageIndicator.setViewPager(mStateImagesVp);

    }

    /**
     * Method to set StatusBar color
     */
    private void setStatusBarColour() {
        Window window = getWindow();

        // darken the toolbar colour for the status bar
        float[] hsv = new float[3];
        // Darkens the colour by scaling its HSV value (brightness) by 0.8 and keeping hue and
        // saturation, so a value of 1.0 becomes 0.8 and 0.5 becomes 0.4.
        Color.colorToHSV(stateTheme.getToolbarColor(), hsv);
        hsv[2] *= 0.8f;
        window.setStatusBarColor(Color.HSVToColor(hsv));
    }

    private void init() {
        mStateAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_state);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(
                R.id.collapsing_toolbar_state);
        mStateImagesVp = (ViewPager) findViewById(R.id.state_images_vp);
        mStateImagesIv = (ImageView) findViewById(R.id.state_images);
        mStateCirclePageIndicator = (CirclePageIndicator) findViewById(
                R.id.state_circle_page_indicator);
        mBackButtonIv = (ImageView) findViewById(R.id.state_back_button);
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, and it goes back the same way the system Back
        // key does.
        if (v.getId() == R.id.state_back_button) {
            super.onBackPressed();
        }
    }

    /**
     * Loads the URL into the backdrop with the home-screen display options; mStateImagesIv must
     * already have been found by init.
     */
    public void imageSet(String backdropImageUrl) {
        ImageProvider.getInstance().getImageLoader().displayImage(backdropImageUrl,
                mStateImagesIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
    }

    /**
     * This is an {@link ImagePagerAdapter} class extending {@link PagerAdapter}
     * 
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * This same list is sent to FullScreenImageActivity as a Serializable extra, so its Image
         * elements must be serializable.
         */
        private ArrayList<Image> mImageArrayList;

        public ImagePagerAdapter(ArrayList<Image> imageArrayList) {
            mImageArrayList = imageArrayList;
        }

        @Override
        public int getCount() {
            return mImageArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new ImageView, and no view is reused between pages.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String image_url = mImageArrayList.get(position).getOriginalImage();
            ImageProvider.getInstance().getImageLoader().displayImage(image_url, imageView,
                    ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is captured from instantiateItem, so the full-screen view opens on
                    // the page that was tapped.
                    Intent intent = new Intent(StateActivity.this, FullScreenImageActivity.class);
                    intent.putExtra("image_list", mImageArrayList);
                    intent.putExtra("current_page", position);
                    startActivity(intent);

                }
            });

            // The adapter must add the view itself, because the ViewPager only keeps the returned
            // object as the page's key.
            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page's own view as its
            // key.
            return object == (view);
        }
    }

}
