package com.obrivel.uptourism.touristdestination;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * RecyclerView adapter that draws each DestinationCitiesItem as a grid card with image, city name,
 * state and distance, and forwards card clicks to an ItemFunctionListener. It keeps a reference to
 * the caller's list rather than a copy, so the owner adds items to that list and then calls
 * notifyDataSetChanged. Fonts are applied once when a holder is created; onBindViewHolder only
 * fills in data.
 */
public class DestinationCitiesAdapter extends RecyclerView.Adapter<DestinationCitiesAdapter.ViewHolder> {

    private ArrayList<DestinationCitiesItem> mDestinationCitiesItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public DestinationCitiesAdapter(ArrayList<DestinationCitiesItem> destinationCitiesItemArrayList) {
        mDestinationCitiesItemArrayList = destinationCitiesItemArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_destination_grid, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DestinationCitiesItem item = mDestinationCitiesItemArrayList.get(position);
        holder.cityNameTv.setText(item.getName());
        holder.stateNameTv.setText(item.getState());
        // The image is loaded asynchronously by the shared ImageProvider loader, using that
        // provider's display options for destination cities.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.destinationIv,
                ImageProvider.getInstance().getDestinationCitiesOptions());
        // The distance is turned into a string before MessageFormat sees it, so it appears exactly
        // as String.valueOf prints it followed by " Km"; zero or negative distances show empty
        // text.
        if (item.getDistance()>0) {
            holder.distanceTv.setText(MessageFormat.format("{0} Km", String.valueOf(item.getDistance())));
        } else {
            // Recycled holders keep their old text, so the label must be cleared here or a
            // previous card's distance would show.
            holder.distanceTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDestinationCitiesItemArrayList.size();
    }

    /**
     * Until a listener is set, card clicks do nothing.
     */
    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener) {
        mItemFunctionListener = itemFunctionListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView destinationIv;
        private TextView cityNameTv;
        private TextView stateNameTv;
        private TextView distanceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            destinationIv = (ImageView) itemView.findViewById(R.id.destination_grid_iv);
            cityNameTv = (TextView) itemView.findViewById(R.id.destination_title_tv);
            stateNameTv = (TextView) itemView.findViewById(R.id.destination_tagline_tv);
            distanceTv = (TextView) itemView.findViewById(R.id.distance_tv);
            cityNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRobotoCondensed_Regular());
            stateNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            distanceTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position can be RecyclerView.NO_POSITION while the holder is being
                    // removed or rebound; the listener must check for it.
                    int position = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, view);
                    }
                }
            });
        }
    }
}
