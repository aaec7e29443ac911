/*
 * Loads and shows the text details of the homestay whose id the host HomeStayDetailsActivity
 * holds. After the activity is created, it binds its views, then requests "gethomestaydetails"
 * through AsyncTaskHandler with request code 160 and a ProgressDialog on screen. The
 * NetworkListener checks the HTTP code, the request code and the JSON "status", and only then
 * passes the raw response to parseHomeStayDetailsData. That method fills homeStayDetailsData,
 * writes the text fields and sends the image list back to the activity's pager. The drive button
 * reads the same homeStayDetailsData, so it does nothing until a parse has assigned it.
 */
package com.obrivel.uptourism.homestay;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.citydetails.CityPoiItem;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.poidetails.PoiDetailsDataItem;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeStayDetailsFragment extends Fragment
{
    private TextView mPoiTitleTv;
    private Button btnDriveTo;
    private TextView mPoiShortDetailTv;
    private TextView mPoiCityNameTv;
    private TextView mPoiLandmarkTv;
    private TextView mPoiConsLandmarkTv;
    private TextView mPoiWebsiteTv;
    private TextView mPoiConsWebsiteTv;
    private CityPoiItem mPoiDetailsItem;
    /**
     * Null until a response is parsed; the drive button's click handler checks for this.
     */
    HomeStayDetailsData homeStayDetailsData;
    String homeStayID;
    private PoiDetailsDataItem poiDetailsDataItem;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_homestay_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id check applies only when hosted by HomeStayDetailsActivity; a missing id closes
        // the screen before any view binding or network call.
        if(getActivity() instanceof HomeStayDetailsActivity) {
            HomeStayDetailsActivity activity = (HomeStayDetailsActivity) getActivity();
            homeStayID = activity.getHomeStayID();
            if(homeStayID == null) {
                getActivity().finish();
                return;
            }
        }
        init();
        callHomeStayDetailsApi();
    }

    /**
     * Assumes the host is HomeStayDetailsActivity, because the images are handed to its pager.
     */
    private void setData() {
        mPoiTitleTv.setText(homeStayDetailsData.getName());
        mPoiCityNameTv.setText(homeStayDetailsData.getAddress());
        mPoiShortDetailTv.setText(homeStayDetailsData.getDetail());
        ArrayList<Image> imageArrayList = homeStayDetailsData.getImageArrayList();
        ((HomeStayDetailsActivity) getActivity()).viewPagerSet(imageArrayList);
    }

    private void init() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        mPoiTitleTv = (TextView) getView().findViewById(R.id.poi_title_tv);
        btnDriveTo = (Button) getView().findViewById(R.id.btndriveto);
        mPoiCityNameTv = (TextView) getView().findViewById(R.id.poi_city_name_tv);
        mPoiLandmarkTv = (TextView) getView().findViewById(R.id.poi_landmark_tv);
        mPoiConsLandmarkTv = (TextView) getView().findViewById(R.id.poi_cons_landmark_tv);
        mPoiConsWebsiteTv = (TextView) getView().findViewById(R.id.poi_cons_website_tv);
        mPoiWebsiteTv = (TextView) getView().findViewById(R.id.poi_website_tv);
        mPoiShortDetailTv = (TextView) getView().findViewById(R.id.poi_short_detail_tv);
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
                // A tap before the details have loaded is ignored, since there is no destination
                // yet.
                if (homeStayDetailsData == null) {
                    return;
                }
                String sLatitude = SystemManager.getUserLat();
                String sLangitude = SystemManager.getUserLong();
                String sDestLatitude = homeStayDetailsData.getLatitude();
                String sDestLongitude = homeStayDetailsData.getLongitude();
                // Coordinates are joined as strings with no formatting; user 26.8/80.9 and
                // homestay 27.1/78.0 give saddr=26.8,80.9&daddr=27.1,78.0.
                String strUri = "http://maps.google.com/maps?saddr=" + sLatitude +"," + sLangitude + "&daddr=" + sDestLatitude + "," + sDestLongitude;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                // The explicit class name sends the Intent straight to the Maps app rather than
                // letting the system pick a handler.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });
    }


    /**
     * Shows a dialog that the user can dismiss with back, then builds the GET url from the user
     * number, phone and homestay id.
     */
    private void callHomeStayDetailsApi() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> httpParams = new HashMap<String, String>();
        httpParams.put("userno", SystemManager.getUserNumber());
        httpParams.put("ph", SystemManager.getActivatedPhoneNumber());
        httpParams.put("id", homeStayID);
        String url = ApiConstants.instance().createUrl("gethomestaydetails", httpParams);
        Log.e("URL", url);

        NetworkMessage request = new NetworkMessage();
        request.listener = networkListener;
        request.url = url;
        request.extra = "Loading..";
        // Must match the 160 checked in networkListener, or the response is dropped.
        request.requestCode = 160;
        new AsyncTaskHandler(true, "Loading...", true).execute(request); // the request code identifies the response in the listener
    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage message, Object object) {
            // The dialog is dismissed before any checks, so it closes even for responses that are
            // then ignored.
            progressDialog.dismiss();
            // Any non-OK HTTP code or other request code falls through silently, with no toast.
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.requestCode == 160) {
                byte[] response = message.responseBody;
                String mJsonResponse = new String(response);
                try {
                    JSONObject jsonObject = new JSONObject(mJsonResponse);
                    String status = jsonObject.getString("status");
                    // Status is compared after trimming and ignoring case, so " ok " also counts
                    // as success; otherwise the server's "message" text is shown.
                    if (status.trim().equalsIgnoreCase("OK")) {
                        parseHomeStayDetailsData(mJsonResponse);
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to load home stay details", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Expects "list" to hold the record under the key "0" and the images under "imgList"; the
     * response string is parsed again here.
     */
    public void parseHomeStayDetailsData(String mJsonResponse) {
        try {
            // The field is replaced before parsing, so a failure part-way leaves a partly filled
            // object, and setData is not called.
            homeStayDetailsData = new HomeStayDetailsData();
            JSONObject jsonObject = new JSONObject(mJsonResponse);
            JSONObject listObj = jsonObject.getJSONObject("list");
            JSONObject dataObj = listObj.getJSONObject("0");
            JSONArray jsonArray = listObj.getJSONArray("imgList");
            homeStayDetailsData.setId(dataObj.getString("id"));
            homeStayDetailsData.setName(dataObj.getString("name"));
            homeStayDetailsData.setLatitude(dataObj.getString("lat"));
            homeStayDetailsData.setLongitude(dataObj.getString("lon"));
            homeStayDetailsData.setAddress(dataObj.getString("address_city"));
            homeStayDetailsData.setDetail(dataObj.getString("detail"));
            ArrayList<Image> imageArrayList = new ArrayList<Image>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Image image = new Image();
                // Entries whose imgPath is blank are skipped; for example, paths "a.jpg", " " and
                // "b.jpg" yield a list of two.
                if (jsonArray.getJSONObject(i).getString("imgPath") != null && !jsonArray.getJSONObject(i).getString("imgPath").trim().equalsIgnoreCase("")) {
                    image.setOriginalImage(jsonArray.getJSONObject(i).getString("imgPath"));
                    image.setThumbImage(jsonArray.getJSONObject(i).getString("tPath"));
                    imageArrayList.add(image);
                }
            }
            homeStayDetailsData.setImageArrayList(imageArrayList);
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
