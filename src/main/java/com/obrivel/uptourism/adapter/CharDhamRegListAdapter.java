/*
 * Backs a list view with a list the caller owns and reuses row views. A new row stores its four
 * text views in a holder set as the view tag, and a reused row reads that holder back. Every field
 * is rewritten on each bind.
 */
package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.CharDhamRegData;

import java.util.List;

/**
 * Lists registered Char Dham pilgrims with name, age, sex and travel date.
 */
public class CharDhamRegListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Only the reference is kept, so the caller's later changes show after notifyDataSetChanged.
	 * getCount and getItem read it directly, so it must not be null.
	 */
	List<CharDhamRegData> mList;

	public CharDhamRegListAdapter(Context aContext, List<CharDhamRegData> aList) {
		mContext = aContext;
		mList = aList;
	}

	@Override
	public CharDhamRegData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row's place and not the record.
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
		TextView age;
		TextView sex;
		TextView travelDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CharDhamRegData item = getItem(position);
		// A null convertView means no row is free to reuse, so one is inflated without attaching
		// it to the parent. Otherwise the tagged holder saves the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.char_dham_reg_list_item, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.reg_name);
			holder.age = (TextView) convertView.findViewById(R.id.reg_age);
			holder.sex = (TextView) convertView.findViewById(R.id.reg_sex);
			holder.travelDate = (TextView) convertView.findViewById(R.id.reg_travel_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every call, so a recycled row never shows the previous
		// record's text.
		holder.name.setText(item.getName());
		holder.age.setText(item.getAge());
		holder.sex.setText(item.getSex());
		holder.travelDate.setText(item.getTravelDate());
		return convertView;
	}
}
