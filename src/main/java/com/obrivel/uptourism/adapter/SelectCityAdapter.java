/*
 * Shows a list of cities by name and hands the tapped city back to the hosting activity. Each
 * row's click listener builds a GBTAddress from that row's city name and id and passes it to
 * EOSelectCurrentCityActivity.displaycity, so the cast there requires the adapter to be created
 * with that activity. The list reference can be swapped with setCityList; counts and rows are then
 * read from the new list on the next refresh.
 */
package com.obrivel.uptourism.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.CityListData;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.ui.activity.EOSelectCurrentCityActivity;

import java.util.ArrayList;

public class SelectCityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Activity mCtx;

	private ArrayList<CityListData> cityList;



	/**
	 * Constructor
	 * @param ctx
	 * @param cityList
	 */
	public SelectCityAdapter(Activity ctx, ArrayList<CityListData> cityList)
	{
		mCtx = ctx;
		this.cityList = cityList;

		// The inflater is made once from the activity and reused for every new row view.
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return getCityList().size();
	}

	@Override
	public Object getItem(int position) {
		return getCityList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.layout_row_city_list, null);

			holder = new ViewHolder();
			holder.textRouteInfo = (TextView) convertView.findViewById(R.id.textCityName);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Background and text are reset on every bind, so a recycled row never shows the previous
		// city.
		convertView.setBackgroundResource(R.drawable.list_bg_color);
		holder.textRouteInfo.setText(getCityList().get(position).getCityname());
		// A fresh listener per bind captures this position, keeping a reused row tied to the city
		// it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GBTAddress addressGBT = new GBTAddress();
				// The list is read through getCityList at click time, so a list swapped after
				// binding is the one the position indexes into.
				addressGBT.setCity(getCityList().get(position).getCityname());
				addressGBT.setCityCode(getCityList().get(position).getCityid());
				((EOSelectCurrentCityActivity)mCtx).displaycity(addressGBT);
			}
		});		 
		return convertView;

	}

	/**
	 * ViewHolder class
	 */
	static class ViewHolder {
		TextView textRouteInfo;
	}

	/**
	 * @return the city list
	 */
	public ArrayList<CityListData> getCityList() {
		return cityList;
	}

	/**
	 * @param cityList the city list to set
	 */
	public void setCityList(ArrayList<CityListData> cityList) {
		this.cityList = cityList;
	}

}
