/*
 * Loads full details for the item chosen on the previous screen and renders them into this
 * fragment and its host activity. onActivityCreated registers this fragment with APIHandler for
 * REQ_POI_DETAILS, reads the item from the host, looks up views and sends a JSON request built
 * from the item id and the stored phone and user numbers. APIHandler then calls back: a progress
 * bar is shown when the network task starts and dismissed on parse success or error. A parsed
 * PoiDetailsDataItem found in the result bundle under "poi" is kept in poiDetailsDataItem and
 * drives setData and the drive-to button; the callback registration is dropped in onDestroy.
 */
package com.obrivel.uptourism.poidetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.state.PoiDetailsItem;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests details for one point of interest under REQ_POI_DETAILS. Once parsed, it fills its own
 * views and the host activity's header.
 */
public class ActivityDetailsFragment extends Fragment implements APICallback {
    private PoiDetailsItem mPoiDetailsItem;
    private TextView mPoiTitleTv, mPoiCityNameTv, mPoiWebsiteTv, mPoiShortDetailTv, mPoiTimingTv;
    private RecyclerView mActivityOptionRv;
    private ActivityOptionAdapter mActivityOptionAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Null until onSuccessParserTask delivers a parsed item; the drive-to button checks this so
     * taps before the response do nothing.
     */
    private PoiDetailsDataItem poiDetailsDataItem;
    private static final int NUMBER_OF_COLUMNS = 2;

    private ArrayList<Image> mImageList;
    private String mImages;
    private Button btnDriveTo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_activity_details, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration comes before getPoiDetails sends the request, so callbacks for this request
        // code already reach this fragment.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_POI_DETAILS, this);
        // When hosted by ActivityDetailsActivity and no item was passed, the host is finished and
        // the method returns before any view lookup or request.
        if (getActivity() instanceof ActivityDetailsActivity)
        {
            mPoiDetailsItem = ((ActivityDetailsActivity) getActivity()).getPoiDetails();
            if (mPoiDetailsItem==null){
                getActivity().finish();
                return;
            }
        }
        // getView() is already available here because onCreateView has returned the inflated
        // layout, which init relies on.
        init();
        initListeners();
        getPoiDetails();
    }


    private void setData() {
        mPoiTitleTv.setText(poiDetailsDataItem.getPoiName());
        mPoiCityNameTv.setText(poiDetailsDataItem.getCityName());
        // A null website or one equal to a single space shows just a space; otherwise a space is
        // prefixed, e.g. "abc.com" is shown as " abc.com".
        if (poiDetailsDataItem.getWebsite() != null && !poiDetailsDataItem.getWebsite().equals(" ")) {
            mPoiWebsiteTv.setText(" " + poiDetailsDataItem.getWebsite());
        } else {
            mPoiWebsiteTv.setText(" ");
        }
        // The detail text is parsed as HTML so its markup renders as styled text rather than raw
        // tags.
        mPoiShortDetailTv.setText(Html.fromHtml(poiDetailsDataItem.getDetail()));
        // More than one image fills the host's pager, exactly one loads into the host's static
        // header image, and an empty list leaves the header untouched; e.g. three images give a
        // three-page pager with three indicator dots.
        if (!poiDetailsDataItem.getImageList().isEmpty()) {
            if (poiDetailsDataItem.getImageList().size() > 1) {
                mImageList = poiDetailsDataItem.getImageList();
                ((ActivityDetailsActivity) getActivity()).viewPagerSet(mImageList);
            } else {
                mImages = poiDetailsDataItem.getImageList().get(0).getOriginalImage();
                ((ActivityDetailsActivity) getActivity()).imageSet(mImages);
            }
        }
        ((ActivityDetailsActivity) getActivity()).dataSet(poiDetailsDataItem.getCityName());
        // A new adapter is built from the whole parsed item each time a response arrives; the
        // option rows read their list from it.
        mActivityOptionAdapter = new ActivityOptionAdapter(getActivity(), poiDetailsDataItem);
        mActivityOptionRv.setAdapter(mActivityOptionAdapter);
    }

    private void getPoiDetails() {
        JSONObject mPoiData = getPoiData();
        try {
            // Any exception thrown while sending is reported to the user as a no-internet toast
            // and the stack trace is printed; no callback is expected after that.
            APIHandler.getInstance(getActivity()).doRequest(REQ_POI_DETAILS, 2, Urls.getPoiLocalInfoUrl(), mPoiData.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body with keys "poiid", "ph" and "userno"; a JSONException is only
     * printed, so the returned object may lack the keys after the one that failed.
     */
    private JSONObject getPoiData() {
        JSONObject mPoi = new JSONObject();
        try {
            mPoi.put("poiid", mPoiDetailsItem.getPoiId());
            mPoi.put("ph", SystemManager.getActivatedPhoneNumber());
            mPoi.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mPoi;
    }


    private void init() {

        mPoiTitleTv = (TextView) getView().findViewById(R.id.activity_title_tv);
        btnDriveTo = (Button) getView().findViewById(R.id.btnactivitydriveto);
        mPoiCityNameTv = (TextView) getView().findViewById(R.id.activity_city_name_tv);
        mPoiWebsiteTv = (TextView) getView().findViewById(R.id.activity_website_tv);
        mPoiShortDetailTv = (TextView) getView().findViewById(R.id.activity_short_detail_tv);
        mActivityOptionRv = (RecyclerView) getView().findViewById(R.id.activity_option_rv);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mActivityOptionRv.setLayoutManager(mLayoutManager);
        // Turning off nested scrolling stops the list from taking part in nested scrolling with
        // its parent.
        mActivityOptionRv.setNestedScrollingEnabled(false);


        mPoiTitleTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiCityNameTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiWebsiteTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiShortDetailTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

        btnDriveTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (poiDetailsDataItem == null) {
                    return;
                }
                // The start point is the stored user latitude and longitude and the destination is
                // the item's lat and lng, both joined as "lat,lng" into a maps URL.
                String  geocoded = "http://maps.google.com/maps?saddr="+ SystemManager.getUserLat()+","+SystemManager.getUserLong()+"&daddr="+poiDetailsDataItem.getLat()+","+poiDetailsDataItem.getLng();
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(geocoded));
                // Naming an explicit activity class means startActivity throws
                // ActivityNotFoundException when that maps app is not installed.
                navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(navigation);
            }
        });

    }


    private void initListeners() {

    }

    @Override
    public void onStartNetworkTask(int requestCode) {
        ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object result) {

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle resultBundle) {
        // setData runs only for a non-null bundle holding a non-null "poi" entry; the progress bar
        // is dismissed after this check in every case.
        if (resultBundle != null) {
            Serializable mPoiItem = resultBundle.getSerializable("poi");
            if (mPoiItem != null) {
                ((BaseActivity) getActivity()).dismissProgressSeekBar();
                poiDetailsDataItem = (PoiDetailsDataItem) mPoiItem;
                setData();
            }
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();

    }

    @Override
    public void onError(int requestCode, Object error) {
        // Any error shows a generic toast and hides the progress bar; the views keep whatever they
        // showed before.
        Toast.makeText(getActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerCallback(REQ_POI_DETAILS, this) in onActivityCreated.
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_POI_DETAILS);
    }
}
