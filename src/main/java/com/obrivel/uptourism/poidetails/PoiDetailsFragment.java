/*
 * Shows the details of one point of interest. onActivityCreated takes the item from the host
 * PoiDetailsActivity, binds the views and posts a JSON body of poi id, phone number and user
 * number through APIHandler. APIHandler answers through the APICallback methods: a network start
 * shows the progress bar, an error shows a toast and hides it, and a parse result yields a
 * PoiDetailsDataItem that setData puts into the views and passes to the host activity. The
 * callback stays registered from onActivityCreated until onDestroy. The drive-to button opens
 * directions only once those details are present.
 */
package com.obrivel.uptourism.poidetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
 * Shows one point of interest. The host activity supplies the item, and the full details arrive
 * through APIHandler REQ_POI_DETAILS.
 */
public class PoiDetailsFragment extends Fragment implements APICallback {

	/**
	 * The Cons label views are shown or hidden by setData, depending on whether the matching
	 * landmark or website value is present. The other views hold the values themselves.
	 */
	private TextView mPoiTitleTv, mPoiWebsiteTv, mPoiLandmarkTv, mPoiShortDetailTv, mPoiCityNameTv, mPoiConsWebsiteTv, mPoiConsLandmarkTv, mPoiTimingTv;
	private Button btnDriveTo;

	private String mImages;
	private ArrayList<Image> mImageList;
	/**
	 * Stays null until a parse result arrives, so code that reads it, like the drive-to click,
	 * must allow for null.
	 */
	private PoiDetailsDataItem poiDetailsDataItem;
	/**
	 * Comes from the host activity; getPoiData reads its poi id for the request body.
	 */
	private PoiDetailsItem mPoiDetailsItem;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_poi_details, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers for REQ_POI_DETAILS before getPoiDetails sends that request, so its callbacks reach
		// this fragment. onDestroy removes the registration.
		APIHandler.getInstance(getActivity()).registerCallback(REQ_POI_DETAILS, this);
		// The host is checked first because init and the request both need the poi id. When the
		// host has no item, finishing and returning stops the screen before either runs.
		if (getActivity() instanceof PoiDetailsActivity) {
			mPoiDetailsItem = ((PoiDetailsActivity) getActivity()).getPoiDetails();
			if (mPoiDetailsItem == null){
				getActivity().finish();
				return;
			}
		}
		init();
		initListeners();
		getPoiDetails();
	}

	@Override
	public void onStartNetworkTask(int type) {
		((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
	}

	@Override
	public void onStartParserTask(int reqType) {

	}

	@Override
	public void onSuccessNetworkTask(int reqType, Object object) {
		
	}

	@Override
	public void onError(int reqType, Object object) {
		// Shows a generic toast and hides the progress bar, so the views keep their layout
		// defaults.
		Toast.makeText(getActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
		((BaseActivity)getActivity()).dismissProgressSeekBar();
	}

	@Override
	public void onSuccessParserTask(int reqType, Bundle data) {
		// The details are taken from the "poi" entry of the bundle. If the bundle or that entry is
		// missing, the views stay unchanged, but the last line still hides the progress bar.
		if (data != null) {
			Serializable serializable = data.getSerializable("poi");
			if (serializable != null){
				((BaseActivity) getActivity()).dismissProgressSeekBar();
				poiDetailsDataItem = (PoiDetailsDataItem)serializable;
				setData();
			}
		}
		((BaseActivity) getActivity()).dismissProgressSeekBar();
	}

	/**
	 * Requires poiDetailsDataItem to be non-null and the host to be a PoiDetailsActivity. Landmark
	 * and website values get a leading space, so a landmark "Near Gate" shows as " Near Gate" with
	 * its label visible. A null landmark shows " " and its label is hidden.
	 */
	private void setData() {
		mPoiTitleTv.setText(poiDetailsDataItem.getPoiName());
		mPoiCityNameTv.setText(poiDetailsDataItem.getCityName());
		if(poiDetailsDataItem.getLandmark() == null || poiDetailsDataItem.getLandmark().equals("")) {
			mPoiLandmarkTv.setText(" ");
			mPoiConsLandmarkTv.setVisibility(View.GONE);}
		else {
			mPoiConsLandmarkTv.setVisibility(View.VISIBLE);
			mPoiLandmarkTv.setText(" " + poiDetailsDataItem.getLandmark());
		}
		if(poiDetailsDataItem.getWebsite() == null || poiDetailsDataItem.getWebsite().equals(" ")) {
			mPoiWebsiteTv.setText(" ");
			mPoiConsWebsiteTv.setVisibility(View.GONE);
		} else {
			mPoiWebsiteTv.setText(" " +	poiDetailsDataItem.getWebsite());
			mPoiConsWebsiteTv.setVisibility(View.VISIBLE);
		}
		// The detail text is read as HTML, so tags in it are rendered as formatting rather than
		// shown.
		mPoiShortDetailTv.setText(Html.fromHtml(poiDetailsDataItem.getDetail()));

		// With two or more images the whole list goes to the host's pager. With one image, only
		// its original image goes to imageSet. With none, neither call is made, but dataSet still
		// gets the city name.
		if (!poiDetailsDataItem.getImageList().isEmpty()){
			if (poiDetailsDataItem.getImageList().size() > 1){
				// Create image pagerView
				mImageList = poiDetailsDataItem.getImageList();
				((PoiDetailsActivity)getActivity()).viewPagerSet(mImageList);
			} else {
				mImages = poiDetailsDataItem.getImageList().get(0).getOriginalImage();
				((PoiDetailsActivity)getActivity()).imageSet(mImages);
			}
		}
		((PoiDetailsActivity)getActivity()).dataSet(poiDetailsDataItem.getCityName());
	}

	/**
	 * Any exception thrown while sending the request is reported as a no-internet toast; the
	 * reply, if any, arrives later through the callbacks.
	 */
	private void getPoiDetails(){
		JSONObject poiData = getPoiData();
		try{
			APIHandler.getInstance(getActivity()).doRequest(REQ_POI_DETAILS,
					2, Urls.getPoiLocalInfoUrl(), poiData.toString());
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request body with the keys poiid, ph and userno. If a put fails, the exception is
	 * only printed, and the object is returned with the keys added so far.
	 */
	private JSONObject getPoiData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("poiid", mPoiDetailsItem.getPoiId());
			jsonObject.put("ph", SystemManager.getActivatedPhoneNumber());
			jsonObject.put("userno", SystemManager.getUserNumber());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Finds each view in the inflated layout and gives it the medium Roboto font, so it must run
	 * after onCreateView has produced a view.
	 */
	private void init(){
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
				// A click before the details arrive does nothing, because the destination
				// coordinates come from the parsed item.
				if (poiDetailsDataItem == null) {
					return;
				}
				// For example, a user at 26.8,80.9 and a point at 27.1,78.0 give
				// saddr=26.8,80.9&daddr=27.1,78.0.
				String uri = "http://maps.google.com/maps?saddr="
						+ SystemManager.getUserLat()+","+ SystemManager.getUserLong()
						+"&daddr="
						+ poiDetailsDataItem.getLat()+","+poiDetailsDataItem.getLng();

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				// Names a specific maps activity, so the system does not offer a choice of apps
				// for the URI.
				i.setClassName(
						"com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(i);
			}
		});
	}

	/**
	 * Left empty; the only listener, on the drive-to button, is set in init.
	 */
	private void initListeners() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		APIHandler.getInstance(getActivity()).unregisterCallback(REQ_POI_DETAILS);
	}
}
