/*
 * Shows a list of tourist destinations in a RecyclerView, with one row for each item of the list
 * passed to the constructor. onCreateViewHolder inflates a row, and its ViewHolder looks up the
 * image and the two text views and sets their typeface once. onBindViewHolder then fills them from
 * the item at that position: the name is upper-cased and the image is loaded through the shared
 * image loader. Taps on a row go to the listener set with setFunctionCallbackListener, if one has
 * been set.
 */
package com.obrivel.uptourism.touristdestination;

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

import java.util.ArrayList;

public class TouristDestinationAdapter extends RecyclerView.Adapter<TouristDestinationAdapter.ViewHolder> {

    /**
     * The constructor keeps this reference without copying it, so the owner of the list can add to
     * it and then call notifyDataSetChanged to refresh the rows.
     */
    private ArrayList<TouristDestinationItem> mTouristDestinationItemArrayList;
    /**
     * Null until setFunctionCallbackListener is called, and row clicks are ignored while it is
     * null.
     */
    private ItemFunctionListener mItemFunctionListener;


    public TouristDestinationAdapter(ArrayList<TouristDestinationItem> mTouristDestinationItemArrayList) {
        this.mTouristDestinationItemArrayList = mTouristDestinationItemArrayList;
    }

    @Override
    public TouristDestinationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tourist_destination, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding Values to text views and other image views.

        TouristDestinationItem item = mTouristDestinationItemArrayList.get(position);

        // Only the title is upper-cased; the tagline is shown as given.
        holder.touristTitleTv.setText(item.getName().toUpperCase());
        holder.touristTaglineTv.setText(item.getTagline());
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.touristImageIv, ImageProvider.getInstance().getTouristDestinationOptions());

    }

    @Override
    public int getItemCount() {
        // size of array list.
        return mTouristDestinationItemArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        // Referencing destination item view elements.
        private ImageView touristImageIv;
        private TextView touristTitleTv;
        private TextView touristTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);

            touristImageIv = (ImageView) itemView.findViewById(R.id.tourist_image_iv);
            touristTitleTv = (TextView) itemView.findViewById(R.id.tourist_title_tv);
            touristTaglineTv = (TextView) itemView.findViewById(R.id.tourist_tagline_tv);

            // The typeface is set here and not in onBindViewHolder, so it is applied once per
            // inflated row and stays when the holder is recycled.
            touristTitleTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            touristTaglineTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because a recycled holder shows different
                    // rows over time. It can be RecyclerView.NO_POSITION, so the listener has to
                    // check for it.
                    int pos = getAdapterPosition();
                    if(mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, v);
                    }
                }
            });

        }
    }

    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }


}
