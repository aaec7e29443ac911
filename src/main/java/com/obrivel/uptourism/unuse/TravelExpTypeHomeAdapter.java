/*
 * Binds experience type items to home cards that show a name and an image. Taps are reported to an
 * optional ItemFunctionListener with the position tapped. The constructor's list sets the count
 * only until the first bind. Every bind then swaps in the experience type list from the
 * StateManager state, which getItemCount reports from then on.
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
import com.obrivel.uptourism.experience.ExperienceTypeDataItem;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class TravelExpTypeHomeAdapter extends RecyclerView.Adapter<TravelExpTypeHomeAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<ExperienceTypeDataItem> mExperienceTypeArrayList;
    /**
     * Holds the item bound most recently. It is overwritten on every bind and is not linked to any
     * holder.
     */
    private ExperienceTypeDataItem mExperienceTypeDataItems;
    private ItemFunctionListener mItemFunctionListener;

    public TravelExpTypeHomeAdapter(Context context, ArrayList<ExperienceTypeDataItem> experienceTypeDataItems) {
        mContext = context;
        mExperienceTypeArrayList = experienceTypeDataItems;
    }

    @Override
    public TravelExpTypeHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_travel_exp_type_home, parent, false);
        return new TravelExpTypeHomeAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TravelExpTypeHomeAdapter.ViewHolder holder, final int position) {

        // The list is reread from global state on each bind, and position indexes into it. A state
        // list shorter than the announced count makes get throw IndexOutOfBoundsException.
        mExperienceTypeArrayList = StateManager.getManager().getState().getExperienceTypeDataItemArrayList();
        mExperienceTypeDataItems = mExperienceTypeArrayList.get(position);
        holder.travelExpTypeTv.setText(mExperienceTypeDataItems.getName());

        // The image loads asynchronously, so a recycled holder just receives the new item's URL.
        ImageProvider.getInstance().getImageLoader().
                displayImage(mExperienceTypeDataItems.getImage(),
                        holder.travelExpTypeIv,
                        ImageProvider.getInstance().getHomeScreenDisplayImageOptions());

    }


    @Override
    public int getItemCount() {
        // Reports the size of whichever list was assigned last: the constructor's list, or the
        // state list after a bind.
        return mExperienceTypeArrayList.size();

    }

    /**
     * May be set at any time; taps made before it is set are dropped.
     */
    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView travelExpTypeIv;
        private final TextView travelExpTypeTv;

        /**
         * Views and the regular font are set once per holder, not on each bind.
         */
        public ViewHolder(View view) {
            super(view);

            travelExpTypeIv = (ImageView) view.findViewById(R.id.travel_exp_type_Iv);
            travelExpTypeTv = (TextView) view.findViewById(R.id.travel_exp_type_tv);
            // Uses the enclosing adapter's mContext, which an inner class can reach.
            travelExpTypeTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Regular());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // While an update is pending this can be NO_POSITION (-1), which is passed on
                    // unchanged.
                    int currentPosition = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(currentPosition, view);
                    }

                }
            });

        }
    }
}
