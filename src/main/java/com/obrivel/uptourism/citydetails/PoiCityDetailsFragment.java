/*
 * Loads one POI's details from the server and shows them, using the CityPoiItem handed over by the
 * hosting activity. onActivityCreated registers the callback, reads that item, binds the views and
 * sends a POST with the POI id and the user's identifiers. The parsed reply arrives in
 * onSuccessParserTask as a PoiDetailsDataItem, which setData writes into the views; setData also
 * passes the images to the activity's pager. The drive button opens a route from the user's
 * position to the POI, using the reply's coordinates.
 */
package com.obrivel.uptourism.citydetails;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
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
import com.obrivel.uptourism.poidetails.PoiDetailsDataItem;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of one POI from a city list. The request is keyed by REQ_POI_DETAILS, which this
 * fragment registers for when the activity is created and unregisters in onDestroy.
 */
public class PoiCityDetailsFragment extends Fragment implements APICallback {

    /**
     * Filled by init(); the two "Cons" views are hidden by setData when the matching value is
     * empty.
     */
    private TextView mPoiTitleTv;
    private TextView mPoiCityNameTv;
    private TextView mPoiLandmarkTv;
    private TextView mPoiConsLandmarkTv;
    private TextView mPoiShortDetailTv;
    private TextView mPoiConsWebsiteTv;
    private TextView mPoiWebsiteTv;

    /**
     * Set only when the host is PoiCityDetailsActivity; its POI id keys the request body built in
     * getPoiData.
     */
    private CityPoiItem mPoiDetailsItem;
    /**
     * Stays null until a reply with a "poi" entry is parsed; clicks on the drive button are
     * ignored until then.
     */
    private PoiDetailsDataItem poiDetailsDataItem;

    private Button btnDriveTo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the views are looked up later in init(), once
        // getView() returns this layout.
        return inflater.inflate(R.layout.f_poi_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // REQ_POI_DETAILS: POI local info request
        APIHandler.getInstance(getActivity()).registerCallback(REQ_POI_DETAILS, PoiCityDetailsFragment.this);

        // A missing item finishes the activity and returns early, so no views are bound and no
        // request is sent.
        if (getActivity() instanceof PoiCityDetailsActivity) {
            mPoiDetailsItem = ((PoiCityDetailsActivity) getActivity()).getPoiDetails();
            if (mPoiDetailsItem == null) {
                getActivity().finish();
                return;
            }
        }
        // init must run before getPoiDetails, because the reply's callback calls setData, which
        // writes into these views.
        init();
        initListeners();
        getPoiDetails();
    }

    /**
     * Needs both init() and a non-null poiDetailsDataItem; onSuccessParserTask calls it only after
     * setting that item.
     */
    private void setData() {

        mPoiTitleTv.setText(poiDetailsDataItem.getPoiName());
        mPoiCityNameTv.setText(poiDetailsDataItem.getCityName());

        // With no landmark the value shows a single space and its label is hidden; otherwise a
        // leading space separates it from the label.
        if (poiDetailsDataItem.getLandmark() == null || poiDetailsDataItem.getLandmark().equals("")) {
            mPoiLandmarkTv.setText(" ");
            mPoiConsLandmarkTv.setVisibility(View.GONE);
        } else {
            mPoiLandmarkTv.setText(" " + poiDetailsDataItem.getLandmark());
            mPoiConsLandmarkTv.setVisibility(View.VISIBLE);
        }

        // A single space counts as an empty website, as do null and ""; the label's text is also
        // cleared.
        if (poiDetailsDataItem.getWebsite() == null || poiDetailsDataItem.getWebsite().equals("") || poiDetailsDataItem.getWebsite().equals(" ")) {
            mPoiWebsiteTv.setText(" ");
            mPoiConsWebsiteTv.setVisibility(View.GONE);
            mPoiConsWebsiteTv.setText("");
        } else {
            mPoiWebsiteTv.setText(" " + poiDetailsDataItem.getWebsite());
            mPoiConsWebsiteTv.setVisibility(View.VISIBLE);
        }

        // The detail text is parsed as HTML, so tags in it become formatting instead of showing as
        // text.
        mPoiShortDetailTv.setText(Html.fromHtml(poiDetailsDataItem.getDetail()));

        // The cast assumes the host is PoiCityDetailsActivity, which owns the image pager.
        ArrayList<Image> imageList =poiDetailsDataItem.getImageList();
        ((PoiCityDetailsActivity)getActivity()).viewPagerSet(imageList);

        // Logs the reply's coordinates, name and detail next to those of the item passed in.
        Log.v("POICityDetilFragment - ",
                poiDetailsDataItem.getLat() + "," + poiDetailsDataItem.getLng() + " " + poiDetailsDataItem.getPoiName() + " " + poiDetailsDataItem.getDetail());
        Log.v("POICityDetilFragment - ",
                mPoiDetailsItem.getLat() + "," + mPoiDetailsItem.getLongi() + " " + mPoiDetailsItem.getName() + " " + mPoiDetailsItem.getShortDetail());



    }

    /**
     * Any exception from doRequest is reported to the user as a missing internet connection.
     */
    private void getPoiDetails() {
        JSONObject object = getPoiData();
        try {
            // 2: POST request
            APIHandler.getInstance(getActivity())
                    .doRequest(REQ_POI_DETAILS,
                            2,
                            Urls.getPoiLocalInfoUrl(),
                            object.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Body keys are poiid, ph and userno; if a put fails the error is printed and the partly
     * filled object is still returned.
     */
    private JSONObject getPoiData() {
        JSONObject object = new JSONObject();
        try {
            object.put("poiid", mPoiDetailsItem.getPoiId());
            object.put("ph", SystemManager.getActivatedPhoneNumber());
            object.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void initListeners() {
    }

    private void init() {

        // getView() is non-null here only because onCreateView has already returned the inflated
        // layout.
        mPoiTitleTv = (TextView) getView().findViewById(R.id.poi_title_tv);
        btnDriveTo=(Button)getView().findViewById(R.id.btndriveto);
        mPoiCityNameTv = (TextView) getView().findViewById(R.id.poi_city_name_tv);
        mPoiLandmarkTv = (TextView) getView().findViewById(R.id.poi_landmark_tv);
        mPoiConsLandmarkTv = (TextView) getView().findViewById(R.id.poi_cons_landmark_tv);
        mPoiConsWebsiteTv = (TextView) getView().findViewById(R.id.poi_cons_website_tv);
        mPoiWebsiteTv = (TextView) getView().findViewById(R.id.poi_website_tv);
        mPoiShortDetailTv = (TextView) getView().findViewById(R.id.poi_short_detail_tv);

        // Every text view gets the same medium font.
        mPoiTitleTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiCityNameTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiLandmarkTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiConsLandmarkTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiConsWebsiteTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiWebsiteTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPoiShortDetailTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        btnDriveTo.setOnClickListener(new View.OnClickListener() {

            @Override
                public void onClick(View v) {
                    Log.v("Click btnDriveTo","Inside Onclick");
                    if (poiDetailsDataItem == null) {
                        return;
                    }
                    // For example, a user at 12.9,77.6 and a POI at 13.0,77.5 give
                    // saddr=12.9,77.6&daddr=13.0,77.5, a route from the user to the POI.
                    String uri = "http://maps.google.com/maps?saddr="+SystemManager.getUserLat()+","+SystemManager.getUserLong()+"&daddr="+poiDetailsDataItem.getLat()+","+poiDetailsDataItem.getLng();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    // Names the maps app's activity directly, so the intent is not offered to
                    // other apps.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);

                }
            });
    }

    /**
     * Shows the blocking progress bar; it is dismissed in onSuccessParserTask or onError.
     */
    @Override
    public void onStartNetworkTask(int apiCode) {
        ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
    }

    /**
     * Nothing to do here; the reply is handled once parsing has finished.
     */
    @Override
    public void onStartParserTask(int apiCode) {

    }

    /**
     * The raw network result is not used; only the parsed bundle is.
     */
    @Override
    public void onSuccessNetworkTask(int apiCode, Object result) {

    }

    @Override
    public void onSuccessParserTask(int apiCode, Bundle resultBundle) {


        // A null bundle skips the rendering, but the progress bar is still dismissed below.
        if (resultBundle != null) {
            Serializable obj = resultBundle.getSerializable("poi");
            if (obj != null) {
                ((BaseActivity) getActivity()).dismissProgressSeekBar();
                poiDetailsDataItem = (PoiDetailsDataItem) obj;
            }
            // Runs even when "poi" is absent, in which case any item from an earlier response is
            // shown again; with no earlier item nothing is shown.
            if (poiDetailsDataItem != null) {
                setData();
            }
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onError(int apiCode, Object error) {
        // The same generic message is shown for any apiCode and error.
        Toast.makeText(getActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops REQ_POI_DETAILS results from reaching this fragment after it is destroyed.
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_POI_DETAILS);
    }
}
