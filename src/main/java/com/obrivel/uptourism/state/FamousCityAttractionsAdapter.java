/*
 * Binds the points of interest of a StateContentItem to a RecyclerView, one card per entry,
 * showing the name, the distance and an image. getItemCount and onBindViewHolder read the same
 * list from the item, so each adapter position maps straight to its list index. Taps go to an
 * ItemFunctionListener supplied through setFunctionCallbackListener; until one is set, taps are
 * ignored.
 */
package com.obrivel.uptourism.state;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

/**
 * Adapter for {@link FamousCityAttractionsAdapter}
 *
 */
public class FamousCityAttractionsAdapter
        extends RecyclerView.Adapter<FamousCityAttractionsAdapter.ViewHolder> {

    /**
     * Only the reference is kept, so if its list changes, the adapter must be notified for the
     * RecyclerView to show the change.
     */
    private final StateContentItem stateContentItem;
    private final Context mContext;
    /**
     * The listener is read at click time, so it can be set or replaced after the adapter is
     * attached.
     */
    private ItemFunctionListener mItemFunctionListener;

    public FamousCityAttractionsAdapter(Context context, StateContentItem mStateContentItem) {
        mContext = context;
        stateContentItem = mStateContentItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_famous_city_attractions, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PoiDetailsItem poiDetailsItem = stateContentItem.getPoiDetailsItemArrayList().get(position);

        // A marquee scrolls only while its view is selected, so long names scroll across one line
        // instead of stopping.
        holder.cityTitleTv.setSelected(true);
        holder.cityTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.cityTitleTv.setSingleLine(true);

        holder.cityTitleTv.setText(poiDetailsItem.getPoiName());
        // The integer distance gets "KM" with no space before it, so 12 is shown as "12KM".
        holder.cityDistanceTv.setText(poiDetailsItem.getDistance() + "KM");

        // A recycled holder is given the new item's image URL on every bind, so the loader
        // replaces the previous picture.
        ImageProvider.getInstance().getImageLoader().displayImage(poiDetailsItem.getImage(),
                holder.famousCityIv,
                ImageProvider.getInstance().getDestinationCitiesOptions());

    }

    @Override
    public int getItemCount() {
        return stateContentItem.getPoiDetailsItemArrayList().size();
    }

    /**
     * The class is non-static so that it can reach mContext for the fonts and
     * mItemFunctionListener for taps. Typefaces and the click listener are set once for each
     * created view, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView cityTitleTv, cityDistanceTv;
        private final ImageView famousCityIv;

        public ViewHolder(View itemView) {
            super(itemView);
            cityTitleTv = (TextView) itemView.findViewById(R.id.famous_city_title_tv);
            famousCityIv = (ImageView) itemView.findViewById(R.id.famous_city_iv);
            cityDistanceTv = (TextView) itemView.findViewById(R.id.famous_city_distance_tv);
            cityTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            cityDistanceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the item is being removed,
                    // and such a tap is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }
                }
            });
        }
    }

    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionCloudListener) {
        this.mItemFunctionListener = mItemFunctionCloudListener;
    }
}
