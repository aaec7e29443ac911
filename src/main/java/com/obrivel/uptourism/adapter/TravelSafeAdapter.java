/*
 * Fills list rows with places from TravelSafeItem entries: a name, an address line, a joined phone
 * list and a map button. Missing fields arrive as the literal text "null" and are filtered out
 * before joining. Tapping the phone text opens the dialer with the first number, and tapping the
 * image button opens a directions URL from the user's stored location to the place in the Google
 * Maps app. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;

import java.util.List;

public class TravelSafeAdapter extends BaseAdapter {

	private Context mContext;
	List<TravelSafeItem> mList;

	public TravelSafeAdapter(Context aContext, List<TravelSafeItem> aList) {
		Log.e("CHECKINGTAB","adapter contructor");
		mContext = aContext;
		mList = aList;

	}

	@Override
	public TravelSafeItem getItem(int position) {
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
		TextView address;
		TextView phone;
		ImageButton img;

	}


	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TravelSafeItem item = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("CHECKINGTAB","inflate");
		if (convertView == null) {										// If is being created
			Log.e("CHECKINGTAB","null setting");
			convertView = mInflater.inflate(R.layout.fragmet_sos_list_item, null);

			holder = new ViewHolder();								// Sets the ViewHolder
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);

			holder.address = (TextView) convertView.findViewById(R.id.tv_item_address);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_item_phone);
			holder.img = (ImageButton) convertView.findViewById(R.id.MAPTS);
			convertView.setTag(holder);								// Saves the holder

		} else {														// If it's not null

			holder = (ViewHolder) convertView.getTag();				// Uses the holder
		}
		Log.e("CHECKINGTAB", "data set");
		holder.name.setText(item.getName());

		// "NA" replaces only the street part and the city is still appended, so address "null"
		// with city "Agra" shows "NA, Agra", while both "null" shows just "NA".
		String address = "NA";
		if(!item.getAddress().equals("null"))
			address = item.getAddress();
		if(!item.getAddress_city().equals("null"))
			address += ", "+item.getAddress_city();

		Log.e("CHECKINGTAB","address = "+address);
		holder.address.setText(address);
		// Set to the first number here, then overwritten below with the joined list.
		holder.phone.setText(item.getPhone1());

		String mphone = item.getPhone1();

		final String m=item.getLat();

		// Phone2 is only compared to the text "null", while phone3 is also checked for a real
		// null; e.g. "111", "222" and "null" yield "111, 222".
		if(!item.getPhone2().equals("null"))
			mphone += ", "+ item.getPhone2();

		if(item.getPhone3() != null && !item.getPhone3().equals("null"))
			mphone += ", "+ item.getPhone3();

		Log.e("CHECKINGTAB", "phone = "+mphone);
		Log.e("CHECKINGTAB", "Lat = "+m);
		holder.phone.setText(mphone);
		Log.e("CHECKINGTAB", "return");

		// The dialer gets the first phone only, not the joined text.
		final String number = item.getPhone1();


		// The user's position is read at bind time, not at click time. The destination is the
		// place's own coordinates.
		final String direction = "http://maps.google.com/maps?saddr="+SystemManager.getUserLat()+","+SystemManager.getUserLong()+"&daddr="+item.getLat()+","+item.getLongi();

		holder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Trimmed so spaces around the stored number do not end up in the tel: URI;
				// ACTION_DIAL only fills in the dialer and the user still places the call.
				String uri = "tel:" + number.trim();
				Intent intent = new Intent(Intent.ACTION_DIAL);

				intent.setData(Uri.parse(uri));

				mContext.startActivity(intent);

			}
		});




		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(direction));
				// Both the package and the exact activity class are set, so the intent goes
				// straight to that Maps activity without a chooser; if that app is absent,
				// startActivity throws ActivityNotFoundException.
				intent.setPackage("com.google.android.apps.maps");
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}


}
