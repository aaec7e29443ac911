/*
 * Binds WeekendItem entries into rows with a city name, state, distance in kilometres, a short
 * description and an optional picture. The text fields go through Html.fromHtml, so markup in the
 * data is rendered rather than shown literally. When the item's image flag is the text "1", the
 * picture is loaded from the promos image server by city id; otherwise the no_image drawable is
 * shown. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.obrivel.uptourism.adapter;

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
import com.obrivel.uptourism.data.WeekendItem;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.text.DecimalFormat;
import java.util.List;

public class WeekendGWListAdapter extends BaseAdapter {
	private String TAG = WeekendGWListAdapter.class.getName();
	private Context mContext;
	List<WeekendItem> mList;
	/**
	 * These two fields are overwritten on every getView call, so they hold the city of the most
	 * recently bound row, not of any particular row.
	 */
	String cityName;
	String cityId;
	public ImageLoader imageLoader;
	/**
	 * Built once at class load; the final picture URL is this base plus the city id plus ".jpg".
	 */
	private static final String urlPOIImages= SystemManager.getPromosImageURL()+"/m_images/";
	public WeekendGWListAdapter(Context aContext, List<WeekendItem> aList) {
		Log.e("CHECKINGTAB","adapter contructor");
		mContext = aContext;
		mList = aList;
		imageLoader = new ImageLoader(aContext);

	}

	@Override
	public WeekendItem getItem(int position) {
		Log.e("CHECKINGTAB","get item");
		return mList.get(position);

	}

	@Override
	public long getItemId(int position) {
		Log.e("CHECKINGTAB","get item id");
		return position;
	}

	@Override
	public int getCount() {
		Log.e("CHECKINGTAB","count");
		if(mList != null)
			return mList.size();
		else
			return 0;

	}

	/**
	 * ViewHolder class
	 */
	class ViewHolder {
		TextView name;
		TextView state;
		TextView distance;
		TextView shortdetails;
		private ImageView imageUpdate;
	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		WeekendItem item = getItem(position);
		// "###.#" keeps at most one decimal and drops a trailing zero, e.g. 12.34 becomes "12.3"
		// and 7.0 becomes "7".
		DecimalFormat df = new DecimalFormat("###.#");
		cityName = item.getCity();
		cityId = item.getCityId();
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("CHECKINGTAB","inflate");
		if (convertView == null) {										// If is being created
			Log.e("CHECKINGTAB","null setting");
			convertView = mInflater.inflate(R.layout.fragmet_weekendgw_list_item, null);

			holder = new ViewHolder();								// Sets the ViewHolder
			holder.name = (TextView) convertView.findViewById(R.id.GW_item_name);
			holder.state = (TextView) convertView.findViewById(R.id.GW_State);
			holder.distance = (TextView) convertView.findViewById(R.id.GWdistance);
			holder.shortdetails= (TextView) convertView.findViewById(R.id.GWshortdetails);
			holder.imageUpdate = (ImageView) convertView.findViewById(R.id.GWlist_image);

			convertView.setTag(holder);								// Saves the holder
		} else {														// If it's not null

			holder = (ViewHolder) convertView.getTag();				// Uses the holder
		}
		Log.e("CHECKINGTAB", "data set");
		holder.name.setText(Html.fromHtml(item.getCity()));		
		holder.state.setText(Html.fromHtml(item.getState()));
		float dist = item.getDist();
		String fl = df.format(dist);
		// Shown as, e.g., "12.3 Km".
		holder.distance.setText(Html.fromHtml(fl+" Km"));
		String sd = item.getShortDetail();
		holder.shortdetails.setText(Html.fromHtml(sd));
		ObrivelLogger.d(TAG, "WeekendGWListAdapter City ID"+cityId+cityName);

		// The flag is a string here and must equal "1" exactly; any other text, including "true",
		// counts as no picture.
		if (item.getImageflag().equals("1")) {
			String URL = "";
			String _imgParamId = "";
			{
				URL = urlPOIImages;
				_imgParamId = item.getCityId();
			}

			// E.g. city id "55" gives urlPOIImages plus "55.jpg", under the "/m_images/" folder.
			String poiImageID = URL + _imgParamId+".jpg";
			ObrivelLogger.d(TAG, "City ID"+poiImageID);
			imageLoader.DisplayImage(poiImageID, holder.imageUpdate);
		} else {
			// Setting the drawable on every such bind keeps a recycled row from showing the
			// previous city's picture.
			holder.imageUpdate.setImageResource(R.drawable.no_image);
		}
		Log.e("CHECKINGTAB", "return");

		return convertView;
	}



}
