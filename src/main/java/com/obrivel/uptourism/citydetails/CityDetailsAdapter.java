/*
 * Binds a city's places of interest, read from CityDetailsDataItem.getCityPoiItems(), into
 * recycler rows showing name, locality, HTML short description, distance and image. Row taps are
 * forwarded, with the row's current adapter position, to an ItemFunctionListener set through
 * setFunctionCallbackListener. The location icon opens a maps route from the user's stored
 * coordinates to the place. The list is read on every bind and every count, so it must be non-null
 * and must not change size without a notify call.
 */
package com.obrivel.uptourism.citydetails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

public class CityDetailsAdapter extends RecyclerView.Adapter<CityDetailsAdapter.ViewHolder> {
    
    private final Context mContext;
    private final CityDetailsDataItem mCityDetailsDataItem;
    private ItemFunctionListener mItemFunctionListener;
    /**
     * Scratch field that each bind overwrites. Click handlers must not read it later, which is why
     * a per-row copy is captured below.
     */
    private CityPoiItem cityDetailsItem;

    public CityDetailsAdapter(Context context, CityDetailsDataItem cityDetailsDataItem) {
        mContext = context;
        mCityDetailsDataItem = cityDetailsDataItem;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_city_details, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position indexes the same list that getItemCount measures, so it is in range for every
        // bind the RecyclerView requests.
        cityDetailsItem = mCityDetailsDataItem.getCityPoiItems().get(position);
         // A marquee only scrolls while the view is selected and on a single line, so all three
         // settings are needed for long names to scroll.
         holder.cityDetailsTitleTv.setSelected(true);
        holder.cityDetailsTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.cityDetailsTitleTv.setSingleLine(true);
        holder.cityDetailsTitleTv.setText(cityDetailsItem.getName());

        // Both branches set the text, so a recycled row never keeps the previous place's locality.
        // Null and empty values both show a single space.
        if (cityDetailsItem.getLocality() != null&&!cityDetailsItem.getLocality().equals("")) {
          holder.cityDetailsLocalityTv.setText(cityDetailsItem.getLocality());
        }else{
            holder.cityDetailsLocalityTv.setText(" ");
        }

        holder.cityDetailsdescriptionTv.setText(Html.fromHtml(cityDetailsItem.getShortDetail()));
        // The distance is concatenated with a unit suffix, so a distance of 3.5 shows as "3.5 KM".
        holder.cityDetailsDistanceTv.setText(cityDetailsItem.getDistance()+" KM");

        ImageProvider.getInstance().getImageLoader().displayImage(cityDetailsItem.getImage(), holder.cityDetailsIv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
        // the item bound to this row, not the last one bound
        final CityPoiItem boundItem = cityDetailsItem;
      holder.cityDetailsLocationIv.setOnClickListener(new View.OnClickListener() {
                /**
                 * Opens the route from the user's location to this place in maps.
                 */
                @Override
                public void onClick(View v) {
                    // saddr is the user's latitude,longitude and daddr is the place's. For
                    // example, a user at 12.9,77.6 and a place at 13.0,77.5 give
                    // saddr=12.9,77.6&daddr=13.0,77.5. ACTION_VIEW lets any app that handles the
                    // URL open it.
                    String uri = "http://maps.google.com/maps?saddr=" +SystemManager.getUserLat() +","+SystemManager.getUserLong()
                             + "&daddr=" + boundItem.getLat()+","+boundItem.getLongi();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                            .parse(uri));
                    mContext.startActivity(intent);
                }
            });
    }

    @Override
    public int getItemCount() {
        return mCityDetailsDataItem.getCityPoiItems().size();
    }


    /**
     * The listener may be set after the adapter is attached. Row taps that arrive before it is set
     * are ignored.
     */
    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

     private final ImageView cityDetailsIv;
     private final TextView cityDetailsTitleTv;
     private final ImageView cityDetailsLocationIv;
     private final TextView cityDetailsLocalityTv;
     private final TextView cityDetailsDistanceTv;
     private final TextView cityDetailsdescriptionTv;
      
     public ViewHolder(View view) {
            super(view);
            
            cityDetailsTitleTv = (TextView) view.findViewById(R.id.city_detail_title_tv);
            cityDetailsLocationIv = (ImageView) view.findViewById(R.id.city_detail_location_iv);
            cityDetailsLocalityTv = (TextView) view.findViewById(R.id.city_detail_locality_tv);
            cityDetailsDistanceTv = (TextView) view.findViewById(R.id.city_detail_distance_tv);
            cityDetailsdescriptionTv = (TextView) view.findViewById(R.id.city_detail_description_tv);
            cityDetailsIv = (ImageView) view.findViewById(R.id.city_details_iv);

            // Fonts are fetched from the AppResources singleton once per holder rather than on
            // every bind, since holders are reused across rows.
            cityDetailsTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDetailsLocalityTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDetailsDistanceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDetailsdescriptionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the layout is changing. Such
                    // a tap is ignored.
                    int lastItemPosition = getAdapterPosition();
                    if (lastItemPosition != RecyclerView.NO_POSITION && mItemFunctionListener != null){
                         mItemFunctionListener.onItemClick(lastItemPosition, v);
                    }
                }
            });
        }

    }

}
