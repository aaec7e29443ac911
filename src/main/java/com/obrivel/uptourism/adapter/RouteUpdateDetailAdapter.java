/*
 * Binds a list of route update entries into list rows, each showing the comment, a line with who
 * updated it and when, and an optional picture. Row views are recycled through a ViewHolder kept
 * in the view's tag, so inflation and view lookups happen once per row view. Pictures are fetched
 * by the adapter's ImageLoader from a URL built from the class-wide route image base and the
 * entry's id.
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
import com.obrivel.uptourism.data.RouteUpdateDetailItem;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.List;

public class RouteUpdateDetailAdapter extends BaseAdapter {
	
    public ImageLoader imageLoader;
	
	private Context mContext;
	List<RouteUpdateDetailItem> mList;
	
	private static final String TAG = RouteUpdateDetailAdapter.class.getName();
	/**
	 * Read from SystemManager once, when the class is first loaded, so later changes to the server
	 * setting do not reach this adapter.
	 */
	private static final String urlGeneral = SystemManager.getServerRouteImageURL();

	public RouteUpdateDetailAdapter(Context aContext, List<RouteUpdateDetailItem> aList) {
		ObrivelLogger.d(TAG, "RouteUpdateDetailAdapter");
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
		// A null list gives an empty list view rather than a crash when the view asks for the
		// count.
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


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObrivelLogger.d(TAG, "getView");
		ViewHolder holder;
		RouteUpdateDetailItem item = mList.get(position);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {										// If is being created
			convertView = mInflater.inflate(R.layout.layout_route_update_details_item, null);


			holder = new ViewHolder();								// Sets the ViewHolder
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holder.titleSecondLine = (TextView) convertView.findViewById(R.id.titleSecondLine);
			holder.imageUpdate = (ImageView) convertView.findViewById(R.id.imageUpdate);

			convertView.setTag(holder);								// Saves the holder

		} else {														// If it's not null

			holder = (ViewHolder) convertView.getTag();				// Uses the holder
		}
		// The updater and creation time are joined with three spaces, so both share the second
		// line with a visible gap between them.
		holder.titleSecondLine.setText(item.getUpdatedBy() + "   " + item.getCreatedOn());
		holder.titleText.setText(item.getComment());

		// The image location only decides whether a picture exists; the URL itself is built from
		// the id, e.g. id 42 gives the base plus "id-42.jpg".
		if (!item.getImageLoc().equals(""))
		{
			String poiImageID = urlGeneral + "id-"+item.getId()+".jpg";
			ObrivelLogger.d(TAG, "ImageId "+poiImageID);
			imageLoader.DisplayImage(poiImageID, holder.imageUpdate);
		}
		else
		{
			// Both branches set the image, because a recycled row would otherwise keep the
			// previous entry's picture.
			holder.imageUpdate.setImageResource(R.drawable.no_image);
			holder.imageUpdate.setImageResource(android.R.color.transparent);
		}

		return convertView;

	}

}
