/*
 * Shows one homestay: a pager of its images and a button that sends a contact query about it. The
 * homestay id and optional HomeStayData come from the launching Intent and are exposed to
 * HomeStayDetailsFragment through getHomeStayID. The fragment later pushes the loaded images back
 * through viewPagerSet. The query goes out through the APIHandler singleton, whose callbacks show,
 * dismiss and reuse a single shared ProgressDialog field and finally lock the button after a
 * successful parse.
 */
package com.obrivel.uptourism.homestay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.citydetails.CityPoiItem;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one homestay. It shows an image pager and a button that sends a query for this
 * homestay. Results of that query arrive through the APICallback methods under REQ_EXPERIENCE_QUERY.
 */
public class HomeStayDetailsActivity extends BaseActivity implements APICallback, View.OnClickListener {
    private ImageView mBackButtonIv;
    private Toolbar mToolbar;
    private CirclePageIndicator mPoiCityDetailCirclePageIndicator;
    private ImagePagerAdapter mPoiCityImagesViewPagerAdapter;
    private ViewPager mPoiCityDetailsImagesVp;
    private CityPoiItem mPoiCityDetails;
    /**
     * Passed in as a serializable extra and read by sendQuery for "exp_name"; assigned only when
     * the "id" extra is present.
     */
    HomeStayData homeStayData;
    TextView btnSendQuery;
    /**
     * Stays null when the Intent has no "id" extra, which makes HomeStayDetailsFragment finish
     * this activity.
     */
    String homestayID;
    final int HOMESTAY_QUERY_REQUEST =1234;
    /**
     * Null whenever no dialog is showing, because dismissProgressBar clears it after dismissing.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homestay_layout);
        mToolbar = (Toolbar) findViewById(R.id.poi_city_details_toolbar);
        setSupportActionBar(mToolbar);
        // Both extras are read only inside this branch, so without an "id" neither homestayID nor
        // homeStayData is set.
        if(getIntent().getStringExtra("id")!= null)
       {
           homestayID= getIntent().getStringExtra("id");
           homeStayData=  (HomeStayData) getIntent().getSerializableExtra("homestayData");

           // A missing "homestayData" extra is replaced by an empty object so later getName calls
           // have a target.
           if(homeStayData == null)
           {
               homeStayData  = new HomeStayData();
           }
       }
        // REQ_EXPERIENCE_QUERY must match the id passed to doRequest in sendQuery and the id unregistered in
        // onDestroy.
        APIHandler.getInstance(this).registerCallback(REQ_EXPERIENCE_QUERY,this);
        // init must run before initListeners, which dereferences the back button that init looks
        // up.
        init();
        initListeners();
        btnSendQuery =(TextView)findViewById(R.id.btnSendQuery);
        btnSendQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps only show a toast; no request is queued for later.
                if(SystemManager.isNetworkConnected()) {
                    sendQuery();

                }else{
                    Toast.makeText(SystemManager.getCurrentActivity(), getResources().getString(R.string.no_internet_connection),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Removes the registration made in onCreate under the same REQ_EXPERIENCE_QUERY.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_QUERY);
        dismissProgressBar();
        super.onDestroy();
    }

    /**
     * Builds the JSON body and hands it to APIHandler; progress and the result arrive later
     * through the APICallback methods below.
     */
    private void sendQuery()
    {
        JSONObject root =new JSONObject();
        try {
            root.put("userno", SystemManager.getUserNumber());
            root.put("ph", SystemManager.getActivatedPhoneNumber());
            root.put("name",SystemManager.getUserName());
            root.put("exp_name", homeStayData.getName());
            root.put("exp_id",homestayID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            APIHandler.getInstance(this).doRequest(REQ_EXPERIENCE_QUERY, 2, Urls.sendexperiencequery(), root.toString());
        }catch (Exception e) {

            Toast.makeText(this, R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        
    }
    private void initListeners() {
        mBackButtonIv.setOnClickListener(this);
    }

    private void init() {
        mPoiCityDetailsImagesVp = (ViewPager) findViewById(R.id.poi_city_details_images_vp);
        mBackButtonIv = (ImageView) findViewById(R.id.poi_city_back_button);
        mPoiCityDetailCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.poi_city_details_circle_page_indicator);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poi_city_back_button:
                super.onBackPressed();
                break;

        }
    }

    /**
     * Called by HomeStayDetailsFragment after it parses the details; the adapter must be set on
     * the pager before the indicator is bound to it.
     */
    public void viewPagerSet(ArrayList<Image> images) {
        mPoiCityImagesViewPagerAdapter = new ImagePagerAdapter(images);
        mPoiCityDetailsImagesVp.setAdapter(mPoiCityImagesViewPagerAdapter);
        mPoiCityDetailCirclePageIndicator.setViewPager(mPoiCityDetailsImagesVp);
    }

    /**
     * Builds one ImageView per image on demand, and the view itself is the page key that
     * isViewFromObject and destroyItem rely on.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Image> mImageArrayList;

        public ImagePagerAdapter(ArrayList<Image> imageArrayList) {
            mImageArrayList = imageArrayList;
        }

        @Override
        public int getCount() {
            return mImageArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            ImageView view = new ImageView(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The pager shows the full-size image URL, not the thumbnail.
            String imagePathUrl = mImageArrayList.get(page).getOriginalImage();

            com.obrivel.uptourism.resources.ImageProvider.getInstance().getImageLoader().displayImage(imagePathUrl, view, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(HomeStayDetailsActivity.this, FullScreenImageActivity.class);
                    // The whole list plus the tapped index is passed, so the full-screen viewer
                    // can open at the same image; for example, tapping the third page sends
                    // current_page 2.
                    i.putExtra("image_list", mImageArrayList);
                    i.putExtra("current_page", page);
                    startActivity(i);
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
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

    /**
     * Read by HomeStayDetailsFragment to build its details request.
     */
    public String getHomeStayID() {

        return homestayID;
    }

    private void startProgress() {

        // An existing dialog that is hidden is shown again; when the field is null, a new
        // non-cancelable dialog is built instead.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        startProgress();
    }

    /**
     * Nothing happens here, so the dialog started in onStartNetworkTask stays up until
     * onSuccessParserTask or onError.
     */
    @Override
    public void onSuccessNetworkTask(int requestId, Object object) {

    }

    @Override
    public void onError(int requestId, Object object) {

        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    /**
     * The requestId is not checked; a non-null bundle is taken as a successful query, and the
     * button is locked so the same query is not sent twice.
     */
    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle) {

        if(bundle != null)
        {
            btnSendQuery.setText("Thank you, we will call you");
            btnSendQuery.setClickable(false);
        }
        dismissProgressBar();
    }
}
