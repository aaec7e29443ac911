/*
 * Binds the city list of one StateContentItem to a RecyclerView, one row per city. Each row shows
 * the name, the distance in km, HTML-rendered history and a thumbnail loaded through
 * ImageProvider. A location icon opens a Google Maps directions URL that runs from the user's
 * stored position to the city. Row taps are passed as positions to the ItemFunctionListener given
 * to setFunctionCallbackListener, and StateContentFragment uses that position to pick the city
 * from the same list. The list is read from the item on every call, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.obrivel.uptourism.state;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.CircleImageView;

class StateCityAdapter extends RecyclerView.Adapter<StateCityAdapter.ViewHolder> {

    private final Context mContext;
    private final StateContentItem stateContentItem;
    /**
     * Null until setFunctionCallbackListener runs; taps made before then are dropped by the null
     * check in ViewHolder.
     */
    private ItemFunctionListener mItemFunctionListener;

    public StateCityAdapter(Context context, StateContentItem stateContentItem){
        this.mContext = context;
        this.stateContentItem = stateContentItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_state_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount reads the same list, so the position stays in range as long as every change
        // to the list is followed by a notify call.
        final CityDetailsItem cityDetails = stateContentItem.getCityDetailsItemArrayList().get(position);
        holder.stateCityTitleTv.setText(cityDetails.getName());
        // The distance is printed as returned, so 12.5 becomes "12.5 KM".
        holder.stateCityDistanceTv.setText(cityDetails.getDistance() + " KM");
        holder.stateCityDescriptionTv.setText(Html.fromHtml(cityDetails.getHistory()));
        // A new listener is set on each bind and captures this row's cityDetails, so a recycled
        // holder routes to the city it shows now.
        holder.stateLocationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saddr is the user's stored position from SystemManager and daddr is the city's
                // getLatitude1/getLongitude1 pair; ACTION_VIEW lets whichever app handles the URL
                // open it, and startActivity throws ActivityNotFoundException if no app does.
                String uri = "http://maps.google.com/maps?saddr=" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "&daddr=" + cityDetails.getLatitude1() + "," + cityDetails.getLongitude1();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                mContext.startActivity(intent);
            }
        });

        // The first image's thumbnail is shown; with no images the loader is still called with
        // null, so a recycled row does not keep the previous city's picture.
        if(cityDetails.getImageArrayList().size() > 0){

            ImageProvider.getInstance()
                    .getImageLoader()
                    .displayImage(cityDetails.getImageArrayList().get(0).getThumbImage(), holder.stateCityIv, ImageProvider.getInstance().getDestinationCitiesOptions());
        } else {
            ImageProvider.getInstance()
                    .getImageLoader()
                    .displayImage(null, holder.stateCityIv, ImageProvider.getInstance().getDestinationCitiesOptions());
        }

    }

    @Override
    public int getItemCount() {
        return stateContentItem.getCityDetailsItemArrayList().size();
    }


    /**
     * An inner class, so it can read mContext and mItemFunctionListener from its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView stateCityIv;
        private final TextView stateCityTitleTv;
        private final TextView stateCityDistanceTv;
        private final TextView stateCityDescriptionTv;
        private final ImageView stateLocationIv;
        private final LinearLayout cityDataLl;
        private final RelativeLayout cityItemRl;

        public ViewHolder(View itemView) {
            super(itemView);
            stateCityIv = (CircleImageView) itemView.findViewById(R.id.state_city_image);
            stateCityTitleTv = (TextView) itemView.findViewById(R.id.state_city_title_tv);
            stateCityDistanceTv = (TextView) itemView.findViewById(R.id.state_city_distance_tv);
            stateCityDescriptionTv = (TextView) itemView.findViewById(R.id.state_city_description_tv);
            stateLocationIv = (ImageView) itemView.findViewById(R.id.state_location_iv);
            cityDataLl = (LinearLayout)itemView.findViewById(R.id.city_data_ll);
            cityItemRl = (RelativeLayout)itemView.findViewById(R.id.city_item_rl);

            // Fonts are set once for each created holder, not on every bind.
            stateCityTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            stateCityDistanceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            stateCityDescriptionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Can be RecyclerView.NO_POSITION (-1) while the item is being removed or the
                    // data is changing. Such a tap is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener){
        this.mItemFunctionListener = itemFunctionListener;
    }

}
