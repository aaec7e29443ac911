package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.service.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists tourist rest houses with locality, distance, a short description and an optional image. It
 * uses the weekend getaway row layout. Rows keep the list order, so a row position indexes the
 * caller's list.
 */
public class HotelListAdapter extends BaseAdapter {
	private Context mContext;
	List<HotelItem> mList;
	public ImageLoader imageLoader;

	public HotelListAdapter(Context aContext, List<HotelItem> aList) {
		mContext = aContext;
		mList = aList;
		imageLoader = new ImageLoader(aContext);
	}

	@Override
	public HotelItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * ViewHolder class
	 */
	class ViewHolder {
		TextView name;
		TextView locality;
		TextView distance;
		TextView shortdetails;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HotelItem item = getItem(position);
		// Same rounding as the weekend getaway list: 12.34 becomes "12.3" and 5.0 becomes "5".
		DecimalFormat df = new DecimalFormat("###.#");
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragmet_weekendgw_list_item, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.GW_item_name);
			holder.locality = (TextView) convertView.findViewById(R.id.GW_State);
			holder.distance = (TextView) convertView.findViewById(R.id.GWdistance);
			holder.shortdetails = (TextView) convertView.findViewById(R.id.GWshortdetails);
			holder.image = (ImageView) convertView.findViewById(R.id.GWlist_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(Html.fromHtml(item.getHotelName()));
		holder.locality.setText(Html.fromHtml(item.getLocality()));
		holder.distance.setText(df.format(item.getDist()) + " Km");
		holder.shortdetails.setText(Html.fromHtml(item.getShortDetail()));

		// Only the flag "1" loads an image; the image field then holds its URL. Other rows get no
		// URL, which also clears an image left in a recycled row.
		imageLoader.DisplayImage("1".equals(item.getImageflag()) ? item.getImage() : null, holder.image);
		return convertView;
	}
}
