/*
 * Binds tourist destination items to home cards that show a name and an image. Taps are reported
 * to an optional ItemFunctionListener with the position tapped. The constructor's list sets the
 * item count only until the first bind. Each bind then replaces it with the current state's
 * destination list from StateManager, so later counts come from that state.
 */
package com.obrivel.uptourism.unuse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.touristdestination.TouristDestinationItem;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class TouristDestinationHomeAdapter extends RecyclerView.Adapter<TouristDestinationHomeAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<TouristDestinationItem> mTouristDestinationArrayList;
    /**
     * Holds whichever item was bound last. It is overwritten on every bind and is not tied to any
     * holder.
     */
    private TouristDestinationItem mTouristDestinationItems;
    private ItemFunctionListener mItemFunctionListener;

    public TouristDestinationHomeAdapter(Context context, ArrayList<TouristDestinationItem> touristDestinationItems) {
        mContext = context;
        mTouristDestinationArrayList = touristDestinationItems;
    }

    @Override
    public TouristDestinationHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_tourist_destinations_home, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TouristDestinationHomeAdapter.ViewHolder holder, int position) {

        // Rereads the list from global state on each bind, and position indexes into that list. If
        // the state list is shorter than the count the RecyclerView was given, get throws
        // IndexOutOfBoundsException.
        mTouristDestinationArrayList = StateManager.getManager().getState().getTouristDestinationArrayList();
        mTouristDestinationItems = mTouristDestinationArrayList.get(position);
        holder.touristDestinationTv.setText(mTouristDestinationItems.getName());


        // Loads asynchronously into the holder's image view, so a recycled holder is simply given
        // the new item's URL.
        ImageProvider.getInstance().getImageLoader().
                displayImage(mTouristDestinationItems.getImage(),
                        holder.touristDestinationIv,
                        ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

    }


    @Override
    public int getItemCount() {
        // Size of whichever list was assigned last: the constructor's list before any bind, the
        // state list after.
        return mTouristDestinationArrayList.size();

    }

    /**
     * Can be set at any time; taps made while it is null are ignored.
     */
    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView touristDestinationIv;
        private final TextView touristDestinationTv;

        /**
         * View lookups and the font are applied once per holder rather than on every bind.
         */
        public ViewHolder(View view) {
            super(view);

            touristDestinationIv = (ImageView) view.findViewById(R.id.tourist_destination_Iv);
            touristDestinationTv = (TextView) view.findViewById(R.id.tourist_destination_tv);
            // mContext comes from the enclosing adapter, which an inner non-static class can
            // reach.
            touristDestinationTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Regular());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition can be NO_POSITION (-1) while an update is pending, and
                    // that value is passed to the listener unchanged.
                    int currentPosition = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener
                                .onItemClick(currentPosition, view);
                    }

                }
            });

        }
    }
}
