/*
 * Renders POIMessage entries as rows showing name, summary, distance, rating, discount, a category
 * icon and a remote photo fetched through ImageLoader. getView needs the inflater and imageLoader,
 * and only the four- and six-argument constructors create them. The photo URL is built from the
 * CityInfoMessage set by a constructor or by setCityInfo; with none set, the row shows a fixed
 * placeholder. addItem appends only subscribed entries, while setPoiListData and removeAll replace
 * or empty the backing list. None of these three methods notifies the view.
 */
package com.obrivel.uptourism.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.POIMessage;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.ui.fragment.EOCityDetailsFragment;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class POIsAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares the inflater assigned by the most recent constructor that
	 * sets it, together with that constructor's activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private ArrayList<POIMessage> poiListData;
	private Activity activity;
	private boolean isLoadImg;

	/**
	 * These two flags control whether the photo shows; only the six-argument constructor sets
	 * them, and they stay false otherwise.
	 */
	private boolean isUserPackage;
	private boolean isUserPkgSub;

	private Filter.FilterListener listener;
	public CityInfoMessage currentCityInfoMessage;
	double curLat, curLng;

	private EOCityDetailsFragment cityObj;
	
	private static final String TAG = POIsAdapter.class.getName();

	public POIsAdapter(Activity activity, ArrayList<POIMessage> poiListData) {
		this.activity = activity;
		// The list reference is stored, not copied, so removeAll and addItem change the caller's
		// list too.
		this.poiListData = poiListData;
	}

	public POIsAdapter(Activity activity, ArrayList<POIMessage> poiListData,
			boolean isUserPackage, boolean isUserPkgSub,
			CityInfoMessage currentCityInfo, boolean isLoadImg) {
		this.activity = activity;
		this.poiListData = poiListData;
		POIsAdapter.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.isUserPackage = isUserPackage;
		this.isUserPkgSub = isUserPkgSub;
		this.currentCityInfoMessage = currentCityInfo;
		this.isLoadImg = isLoadImg;
	}

	public POIsAdapter(Activity activity, ArrayList<POIMessage> poiListData,
			CityInfoMessage currentCityInfo, boolean isLoadImg) {
		this.activity = activity;
		this.poiListData = poiListData;
		POIsAdapter.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.currentCityInfoMessage = currentCityInfo;
		this.isLoadImg = isLoadImg;
	}

	public void setCityInfo(CityInfoMessage cinfo) {
		this.currentCityInfoMessage = cinfo;
	}

	@Override
	public int getCount() {
		return poiListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the POIMessage; the entry itself comes
		// from getPoiListData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poi_row, null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.poititle);
			holder.textSummary = (TextView) convertView.findViewById(R.id.poisummary);
						
			holder.textLatLng = (TextView) convertView
					.findViewById(R.id.poilatlng);

			holder.textDiscount = (TextView) convertView
					.findViewById(R.id.poiDiscount);
			holder.textRating = (TextView) convertView
					.findViewById(R.id.ratingBar);
			holder.imgCatImage = (ImageView) convertView
					.findViewById(R.id.cat_image);
			holder.imgPoiImage = (ImageView) convertView
					.findViewById(R.id.listno_image);
			holder.layout_rest_row = (LinearLayout) convertView
					.findViewById(R.id.layoutRestDealTypeList);
			holder.textDealTypeOne = (TextView) convertView
					.findViewById(R.id.textPOIlistDealTypeOne);
			holder.textDealTypeTwo = (TextView) convertView
					.findViewById(R.id.textPOIlistDealTypeTwo);
			holder.textDealTypeThree = (TextView) convertView
					.findViewById(R.id.textPOIlistDealTypeThree);
			holder.textDealTypeFour = (TextView) convertView
					.findViewById(R.id.textPOIlistDealTypeFour);
			holder.textDealTypeFive = (TextView) convertView
					.findViewById(R.id.textPOIlistDealTypeFive);
			holder.layout_poi_row = (RelativeLayout) convertView
					.findViewById(R.id.layoutPOIRow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The photo is hidden only when isUserPackage is true and isUserPkgSub is false; every
		// other combination shows it.
		if (isUserPackage) {
			if (!isUserPkgSub) {
				holder.imgPoiImage.setVisibility(View.GONE);
			} else
				holder.imgPoiImage.setVisibility(View.VISIBLE);
		} else {
			holder.imgPoiImage.setVisibility(View.VISIBLE);
		}

		convertView.setBackgroundResource(R.drawable.list_bg_color);

		final POIMessage destinationdetail = poiListData.get(position);

		holder.textTitle.setText(Html.fromHtml(destinationdetail.getName()));

		// The distance shows only when the latitude string is non-empty, with at most one decimal
		// place: 12.34 becomes "12.3 Km" and 5.0 becomes "5 Km".
		if (destinationdetail.getLat().length() != 0) {


			DecimalFormat df = new DecimalFormat("###.#");
			holder.textLatLng.setText(Html.fromHtml(
					df.format(destinationdetail.getDist()) + " Km"));

		} else {
			holder.textLatLng.setText("");
		}

		// The deal-type strip is hidden on every bind; its five text views are looked up but never
		// filled here.
		holder.layout_rest_row.setVisibility(View.GONE);

		holder.textSummary.setText(Html.fromHtml(destinationdetail
				.getShortDetails()));
		// A null, empty or "0" rating clears the text; "4" shows "Rating: 4".
		if (destinationdetail.getStarRating() != null
				&& destinationdetail.getStarRating().length() > 0) {
			if (!destinationdetail.getStarRating().equalsIgnoreCase("0"))
				holder.textRating.setText(Html.fromHtml("Rating: "
						+ destinationdetail.getStarRating()));
			else
				holder.textRating.setText(Html.fromHtml(""));
		} else {
			holder.textRating.setText(Html.fromHtml(""));
		}

		// The discount follows the same rule as the rating: "15" shows "15%", and null, empty or
		// "0" clears it.
		if (destinationdetail.getDiscount() != null
				&& destinationdetail.getDiscount().length() > 0) {
			if (!destinationdetail.getDiscount().equalsIgnoreCase("0"))
				holder.textDiscount.setText(Html.fromHtml(destinationdetail
						.getDiscount() + "%"));
			else
				holder.textDiscount.setText(Html.fromHtml(""));
		} else {
			holder.textDiscount.setText(Html.fromHtml(""));
		}

		// for image

		if (destinationdetail.getCatCode().equalsIgnoreCase(
				AppConstants.POI_CATGRY_ATTRACTIONS_CODE)) {
			// Restaurant and hotel codes share one icon. A code that matches none of these
			// branches leaves whatever icon the recycled row last showed.
			holder.imgCatImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.icon_attraction_blue));
		} else if (destinationdetail.getCatCode().equalsIgnoreCase(
				AppConstants.POI_CATGRY_UTILITY_CODE)) {
			holder.imgCatImage.setImageResource(R.drawable.icon_others_blue);
		} else if (destinationdetail.getCatCode().equalsIgnoreCase(
				AppConstants.POI_CATGRY_SHOPPING_CODE)) {
			holder.imgCatImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.icon_shopping_blue));
		} else if (destinationdetail.getCatCode().equalsIgnoreCase(
				AppConstants.POI_CATGRY_REST_CODE)
				|| destinationdetail.getCatCode().equalsIgnoreCase(
						AppConstants.POI_CATGRY_HOTL_CODE)) {
			holder.imgCatImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.icon_restaurant_blue));
		}
		// The placeholder is set before the loader runs, replacing the photo the recycled row
		// showed last.
		holder.imgPoiImage.setImageResource(R.drawable.eyr_icon);

		if (currentCityInfoMessage != null) {

			// The URL is iPath, then the city code, "_", the category code, "_", the POI id and
			// ".jpg". For example, city C1, category A and id 42 give iPath followed by
			// "C1_A_42.jpg".
			String imgUrl = currentCityInfoMessage.getiPath()
					+ currentCityInfoMessage.getCityCode()
					+ "_"
					+ destinationdetail.getCatCode()
					+ "_"
					+ destinationdetail.getPoiid() + ".jpg";
			ObrivelLogger.d(TAG + "_NEW", "POI ID" + imgUrl);
			imageLoader.DisplayImage(imgUrl, holder.imgPoiImage);
		} else {
			holder.imgPoiImage.setImageResource(R.drawable.no_image);
		}

		return convertView;
	}

	/**
	 * Clears the backing list in place.
	 */
	public void removeAll() {
		this.poiListData.clear();
	}

	public void addItem(ArrayList<POIMessage> eyrEventData) {
		// Filter only those entries which are subscribed.
		int subFlag = 0;
		for (int i = 0; i < eyrEventData.size(); i++) {
			// The subscription flag is parsed as an int: flags "1", "0", "1" append the first and
			// third entries. A non-numeric flag throws midway, and entries appended before it
			// remain.
			subFlag = Integer.parseInt(eyrEventData.get(i).getSubflag());
			if (subFlag == 1) {
				poiListData.add(eyrEventData.get(i));
			}
		}

	}

	public Filter.FilterListener getListener() {
		return listener;
	}

	public void setListener(Filter.FilterListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the poiListData
	 */
	public ArrayList<POIMessage> getPoiListData() {
		return poiListData;
	}

	/**
	 * @param poiListData
	 *            the poiListData to set
	 */
	public void setPoiListData(ArrayList<POIMessage> poiListData) {
		this.poiListData = poiListData;
	}

	/**
	 * Caches the row's views as the row's tag. The deal-type and row-layout references are filled
	 * but only the strip's visibility is used.
	 */
	static class ViewHolder {

		TextView textTitle;
		TextView textSummary;
		public TextView textLatLng;

		TextView textDiscount;

		TextView textRating;
		ImageView imgCatImage;
		ImageView imgPoiImage;
		LinearLayout layout_rest_row;
		TextView textDealTypeOne;
		TextView textDealTypeTwo;
		TextView textDealTypeThree;
		TextView textDealTypeFour;
		TextView textDealTypeFive;
		RelativeLayout layout_poi_row;

	}

}
