/*
 * Fills recycler rows with nearby places from NearByMePlacesDataItems.getNearByMePoiItems(),
 * showing name, HTML detail text, distance and image under a fixed locality label. Tapping a row
 * passes its current adapter position to an ItemFunctionListener registered through
 * setFunctionCallbackListener. Tapping the location icon opens a maps route from the user's stored
 * coordinates to the place. Every bind and every count reads the list afresh, so it must be
 * non-null and any size change needs a notify call.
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

public class NearByMeAdapter extends RecyclerView.Adapter<NearByMeAdapter.ViewHolder> {

    private final Context mContext;
    private final NearByMePlacesDataItems mNearByMeDataItem;
    private ItemFunctionListener mItemFunctionListener;
    /**
     * Overwritten by every bind. It must not be read from click handlers, which use the per-row
     * copy captured below.
     */
    private NearByMePoiItem nearByMeItem;

    public NearByMeAdapter(Context context, NearByMePlacesDataItems nearByMeDataItem) {
        mContext = context;
        mNearByMeDataItem = nearByMeDataItem;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.near_by_me_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position is within the size that getItemCount reports from this same list.
        nearByMeItem = mNearByMeDataItem.getNearByMePoiItems().get(position);
         // Selection plus single-line ellipsize is what makes a long place name scroll as a
         // marquee; without setSelected it stays still.
         holder.nearbymeDetailsTitleTv.setSelected(true);
        holder.nearbymeDetailsTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.nearbymeDetailsTitleTv.setSingleLine(true);
        holder.nearbymeDetailsTitleTv.setText(nearByMeItem.getName());

            // The locality is the same fixed label for every row and is not taken from the item,
            // so recycled rows never carry over a previous value.
            holder.nearByMeDetailsLocalityTv.setText("Location.");

        // Uses the item's full detail text, parsed as HTML.
        holder.nearByMeDetailsdescriptionTv.setText(Html.fromHtml(nearByMeItem.getDetail()));
        holder.nearByMeDetailsDistanceTv.setText(nearByMeItem.getDistance()+" KM");

        ImageProvider.getInstance().getImageLoader().displayImage(nearByMeItem.getImage(), holder.nearByMeDetailsIv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
        // the item bound to this row, not the last one bound
        final NearByMePoiItem boundItem = nearByMeItem;
      holder.nearByMeDetailsLocationIv.setOnClickListener(new View.OnClickListener() {
                /**
                 * Opens the route from the user's location to this place in maps.
                 */
                @Override
                public void onClick(View v) {
                    // For example, a user at 12.9,77.6 and a place at 13.0,77.5 produce
                    // saddr=12.9,77.6&daddr=13.0,77.5. Any app that handles ACTION_VIEW for this
                    // URL opens it.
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
        return mNearByMeDataItem.getNearByMePoiItems().size();
    }


    /**
     * May be called after the adapter is attached. Until it is, row taps do nothing.
     */
    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

     private final ImageView nearByMeDetailsIv;
     private final TextView nearbymeDetailsTitleTv;
     private final ImageView nearByMeDetailsLocationIv;
     private final TextView nearByMeDetailsLocalityTv;
     private final TextView nearByMeDetailsDistanceTv;
     private final TextView nearByMeDetailsdescriptionTv;
      
     public ViewHolder(View view) {
            super(view);
            
            nearbymeDetailsTitleTv = (TextView) view.findViewById(R.id.nearbyme_detail_title_tv);
            nearByMeDetailsLocationIv = (ImageView) view.findViewById(R.id.nearbyme_detail_location_iv);
            nearByMeDetailsLocalityTv = (TextView) view.findViewById(R.id.nearbyme_detail_locality_tv);
            nearByMeDetailsDistanceTv = (TextView) view.findViewById(R.id.nearbyme_detail_distance_tv);
            nearByMeDetailsdescriptionTv = (TextView) view.findViewById(R.id.nearbyme_detail_description_tv);
            nearByMeDetailsIv = (ImageView) view.findViewById(R.id.nearbyme_details_iv);

            // One font lookup per created holder. Binding reuses these settings for every item the
            // holder later shows.
            nearbymeDetailsTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            nearByMeDetailsLocalityTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            nearByMeDetailsDistanceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            nearByMeDetailsdescriptionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the layout is changing. Such
                    // a tap is ignored.
                    int lastItemPosition = getAdapterPosition();
                    // Both checks are needed: a stale position would index outside the list, and
                    // with no listener there is nothing to forward the tap to.
                    if (lastItemPosition != RecyclerView.NO_POSITION && mItemFunctionListener != null){
                         mItemFunctionListener.onItemClick(lastItemPosition, v);
                    }
                }
            });
        }

    }

}
