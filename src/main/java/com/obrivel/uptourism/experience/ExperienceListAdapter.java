/*
 * Feeds ExperienceDataItem rows into a RecyclerView, one inflated grid cell per item, showing the
 * item's name and a remotely loaded image. The list is held by reference, so the owner adds items
 * to that same list and then calls notifyDataSetChanged, as ExperienceListFragment does. Taps go
 * to an optional ItemFunctionListener along with the holder's adapter position.
 */
package com.obrivel.uptourism.experience;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ExperienceListAdapter extends RecyclerView.Adapter<ExperienceListAdapter.ViewHolder> {
    private ArrayList<ExperienceDataItem> mExperienceDataItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceListAdapter(ArrayList<ExperienceDataItem> mExperienceDataItemArrayList) {
        this.mExperienceDataItemArrayList = mExperienceDataItemArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_list_grid, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExperienceDataItem item = mExperienceDataItemArrayList.get(position);
        holder.expListNameTv.setText(item.getName());
        // The shared ImageProvider loader fetches the item's image URL into the recycled
        // ImageView, using the destination-cities display options.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.expListIv, ImageProvider.getInstance().getDestinationCitiesOptions());

    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView queries the count repeatedly during
        // layout.
        Log.v("ExpListAdapter SIZE =",""+ mExperienceDataItemArrayList.size());
        return mExperienceDataItemArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView expListIv;
        private TextView expListNameTv;
        private TextView expListTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);

            expListIv = (ImageView) itemView.findViewById(R.id.exp_list_grid_iv);
            expListNameTv = (TextView) itemView.findViewById(R.id.exp_list_title_tv);
            expListTaglineTv = (TextView) itemView.findViewById(R.id.exp_list_tagline_tv);

            // Typefaces are set once when a holder is created, not on each bind, so recycled
            // holders keep them. AppResources is reached through the Facebook SDK's application
            // context.
            expListNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRobotoCondensed_Regular());
            expListTaglineTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This may be RecyclerView.NO_POSITION (-1) while the item is being removed or
                    // rebound. No check is made here, so the listener must reject it, as
                    // ExperienceListFragment.onItemClick does.
                    int position = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }
                }
            });
        }
    }
}
