/*
 * Feeds a ListView with one row per PoiDetailsDataItem in the list it is given. getCount, getItem
 * and getItemId answer by position. getView inflates a row once, keeps its child views in a
 * ViewHolder stored as the row's tag, and fills name, HTML-rendered details and city name on every
 * bind. The adapter keeps the caller's list reference, so an owner that adds to that list must
 * call notifyDataSetChanged to redraw.
 */
package com.obrivel.uptourism.state;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.poidetails.PoiDetailsDataItem;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.text.DecimalFormat;
import java.util.List;

class StateActivityAdapter extends BaseAdapter{

	List<PoiDetailsDataItem> mList;
	private Context mContext;
	private String TAG = StateActivityAdapter.class.getName();
	/**
	 * Built once, when the class is initialized, from the base URL that SystemManager returns at
	 * that moment.
	 */
	private static final String urlPOIImages = SystemManager.getPromosImageURL()+ "/m_images/";
	public ImageLoader imageLoader;
	
	public StateActivityAdapter(Context context,
			List<PoiDetailsDataItem> list) {
		Log.e("CHECKINGTAB","adapter contructor");
		this.mContext = context;
		this.mList = list;
		imageLoader = new ImageLoader(context);
	}

	public PoiDetailsDataItem getItem(int position) {
		Log.e("CHECKINGTAB","get item");
		return mList.get(position);
	}

	public long getItemId(int position) {
		Log.e("CHECKINGTAB","get item id");
		// Positions double as ids, so an id names a row slot rather than a particular item.
		return position;
	}

	@Override
	public int getCount() {
		Log.e("CHECKINGTAB","count");
		if (mList != null) {
			return mList.size();
		}
		return 0;
	}
    /**
     * Both fields are overwritten on every getView call and hold the most recently bound row's
     * name and id, which the log at the end of getView prints.
     */
    String cityName;
	String cityId;
	public View getView(int position, View convertView, ViewGroup parent) {
 
		final ViewHolder viewHolder;
		PoiDetailsDataItem rowItem = getItem(position);

		DecimalFormat dformat = new DecimalFormat("###.#");
        
        cityName = rowItem.getPoiName();
		cityId = rowItem.getPoiId();
        
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			// Inflated without a parent, so layout_ attributes on the row's root view are not
			// applied.
			convertView = layoutInflater.inflate(
					R.layout.fragmet_state_activity_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.SA_item_name);
			
			viewHolder.city = (TextView) convertView
					.findViewById(R.id.SA_City);
			
			viewHolder.shortdetails = (TextView)convertView
					.findViewById(R.id.SAshortdetails);
			
			viewHolder.imageUpdate = (ImageView)convertView
					.findViewById(R.id.SAlist_image);

			convertView.setTag(viewHolder);
			
		} else {

			// A recycled row already carries its ViewHolder as its tag, so the view lookups above
			// are skipped.
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		viewHolder.name.setText(Html.fromHtml(rowItem
				.getPoiName()));
		
		String abc = rowItem.getDetail();
		viewHolder.shortdetails.setText(Html.fromHtml(abc));
		
		viewHolder.city.setText(rowItem.getCityName());

		ObrivelLogger.d(TAG, "WeekendGWListAdapter City ID" + cityId + cityName);

		return convertView;
	}

	class ViewHolder {
		TextView name,shortdetails,city,distance;
		ImageView imageUpdate;
		
	}



}
