/*
 * Backs the city grid with two lists: the caller's list as the unfiltered source, and a separate
 * filtered list that every count, item and row is drawn from. The constructor copies the source
 * into the filtered list, so all cities show until a filter runs. ItemFilter builds matches from
 * the source, and publishResults swaps them into the filtered list and refreshes the grid.
 */
package com.obrivel.uptourism.addcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obrivel.uptourism.R;

import java.util.ArrayList;

class SearchCityAdapter extends BaseAdapter implements Filterable {

    /**
     * The same list object the activity passed in; filtering always starts from it.
     */
    private ArrayList<City> cities;
    private ArrayList<City> mFilteredCity;
    private Context mContext;
    private Filter mFilter;

    public SearchCityAdapter(ArrayList<City> cities, Context context) {
        this.cities = cities;
        mContext = context;
        mFilter = new ItemFilter();
        mFilteredCity = new ArrayList<>();
        mFilteredCity.addAll(cities);
    }

    @Override
    public int getCount() {
        return mFilteredCity.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilteredCity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions refer to the filtered list, so an item's id changes whenever the filter
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated once and reused with their Holder kept in the view tag, so only the
        // text is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_list, parent, false);
            holder = new Holder();
            holder.cityName = convertView.findViewById(R.id.textCityName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        convertView.setBackgroundResource(R.drawable.list_bg_color);
        holder.cityName.setText(mFilteredCity.get(position).getCityName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    class Holder {
        TextView cityName;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            ArrayList<City> list = new ArrayList<>();
            // Case-insensitive prefix match using the default locale. Typing ag keeps Agra but
            // drops Bhagalpur, which only contains it, and empty text matches every city.
            String filterString = constraint.toString().toLowerCase();
            for (City city : cities) {
                if (city.getCityName().toLowerCase().startsWith(filterString)) {
                    list.add(city);
                }
            }
            FilterResults results = new FilterResults();
            results.values = list;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering and replaces the shown rows in place.
            mFilteredCity.clear();
            mFilteredCity.addAll((ArrayList<City>) results.values);
            notifyDataSetChanged();
        }
    }
}
