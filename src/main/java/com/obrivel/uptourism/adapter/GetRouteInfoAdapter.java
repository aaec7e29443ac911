/*
 * Renders one row per route stop from data the caller supplies after construction, through setters
 * for the list, trip name and trip date. Rows are recycled through a holder kept in the view tag.
 * setRouteInfoList must run before the list view asks for rows, since getCount and getItem read
 * the list without a null check.
 */
package com.obrivel.uptourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.Route;

import java.util.ArrayList;

/**
 * Lists the cities of one trip route in order, with their sequence and distance. The first row
 * also carries the trip name and date.
 */
public class GetRouteInfoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Route> routeInfoList;
	private String tripName;
	private String tripDate;

	public GetRouteInfoAdapter(Context aContext) {
		mContext = aContext;
	}

	/**
	 * Only the reference is swapped; the caller calls notifyDataSetChanged.
	 */
	public void setRouteInfoList(ArrayList<Route> routeInfoList) {
		this.routeInfoList = routeInfoList;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
	}

	public void setTripDate(String tripDate) {
		this.tripDate = tripDate;
	}

	@Override
	public Route getItem(int position) {
		return routeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return routeInfoList.size();
	}

	/**
	 * ViewHolder class
	 */
	class ViewHolder {
		TextView trip;
		TextView sequence;
		TextView city;
		TextView distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Route route = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.route_info_item, parent, false);

			holder = new ViewHolder();
			holder.trip = (TextView) convertView.findViewById(R.id.route_trip);
			holder.sequence = (TextView) convertView.findViewById(R.id.route_sequence);
			holder.city = (TextView) convertView.findViewById(R.id.route_city);
			holder.distance = (TextView) convertView.findViewById(R.id.route_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The header is shown only on row 0. It is set on both branches because a recycled row may
		// arrive with it hidden or visible.
		holder.trip.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// The text is set even on hidden rows. An unset name or date concatenates as "null", so a
		// name of "Kedarnath" with no date gives "Kedarnath null".
		holder.trip.setText(tripName + " " + tripDate);
		holder.sequence.setText(route.getSequence());
		holder.city.setText(route.getCityname());
		// The unit is appended by string concatenation, so a distance of 45 shows as "45 Km".
		holder.distance.setText(route.getDistance() + " Km");
		return convertView;
	}
}
