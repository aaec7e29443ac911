/*
 * Binds TravelUpdateItem entries into rows with a title, a second line and an optional picture.
 * Both text lines are made selectable so users can copy them. When an item's image flag is set,
 * the picture URL is taken from one of two server folders chosen by category and loaded by the
 * adapter's ImageLoader; otherwise the image view is cleared. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.List;

public class TravelUpdateAdapter extends BaseAdapter {
	
    public ImageLoader imageLoader;
	
	private Context mContext;
	List<TravelUpdateItem> mList;
	
	private static final String TAG = TravelUpdateAdapter.class.getName();
	/**
	 * Both folder URLs are built once at class load from SystemManager's image server address.
	 */
	private static final String urlGeneral = SystemManager.getServerImageURL()+ "/general/";
	private static final String urlWarning = SystemManager.getServerImageURL()+ "/alerts/";

	public TravelUpdateAdapter(Context aContext, List<TravelUpdateItem> aList) {
		mContext = aContext;
		mList = aList;
		imageLoader = new ImageLoader(aContext);
	}
	
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		if(mList != null)
			return mList.size();
		else
			return 0;

	}




	/**
	 * ViewHolder class
	 */
	class ViewHolder {
		TextView titleText;
		TextView titleSecondLine;
		private ImageView imageUpdate;
	}


	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TravelUpdateItem item = mList.get(position);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {										// If is being created
			convertView = mInflater.inflate(R.layout.layout_travel_updates_item, null);


			holder = new ViewHolder();								// Sets the ViewHolder
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			// Selectability is set only when the row view is first created, since recycled views
			// keep it.
			holder.titleText.setTextIsSelectable(true);
			holder.titleSecondLine = (TextView) convertView.findViewById(R.id.titleSecondLine);
			holder.titleSecondLine.setTextIsSelectable(true);
			holder.imageUpdate = (ImageView) convertView.findViewById(R.id.imageUpdate);
			convertView.setTag(holder);								// Saves the holder

		} else {														// If it's not null

			holder = (ViewHolder) convertView.getTag();				// Uses the holder
		}
		holder.titleText.setText(item.getTitle());
		holder.titleSecondLine.setText(item.getSecondTitle());

		if (item.getImageflag())
		{
			String POIImg="";
			// Only the exact category "warn" uses the alerts folder; any other value, including a
			// different case such as "Warn", uses the general one.
			if(item.getCategory().equals("warn")){
				POIImg = urlWarning;
			}else{
				POIImg = urlGeneral;
			}
			// E.g. a warning with id 17 loads urlWarning plus "id-17.jpg", that is
			// ".../alerts/id-17.jpg".
			String poiImageID = POIImg + "id-"+item.getUpdateId()+".jpg";
			ObrivelLogger.d(TAG, "POI ID"+poiImageID);
			imageLoader.DisplayImage(poiImageID, holder.imageUpdate);
		}
		else
		{
			// The image is reset here so a recycled row does not keep the previous item's picture.
			holder.imageUpdate.setImageResource(R.drawable.no_image);
			holder.imageUpdate.setImageResource(android.R.color.transparent);
		}
		return convertView;

	}

}
