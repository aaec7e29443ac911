/*
 * Binds experience categories to rows that show an uppercased name, a tagline and an image loaded
 * through the shared image loader. The caller's list is held by reference, so items the owner adds
 * show up after a notify call. A row tap sends its adapter position to the ItemFunctionListener
 * set through setFunctionCallbackListener. With no listener set, taps do nothing.
 */
package com.obrivel.uptourism.experience;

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

public class ExperienceCategoryAdapter extends RecyclerView.Adapter<ExperienceCategoryAdapter.ViewHolder>{

    private ArrayList<ExperienceCategoryItem> mExperienceCategoryItemArrayList;

    private ItemFunctionListener mItemFunctionListener;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public ExperienceCategoryAdapter(ArrayList<ExperienceCategoryItem> mExperienceCategoryItemArrayList){
        this.mExperienceCategoryItemArrayList = mExperienceCategoryItemArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_category, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExperienceCategoryItem exp = mExperienceCategoryItemArrayList.get(position);

        // The name is uppercased with the device's default locale before display. The tagline is
        // shown unchanged.
        holder.experienceTitleTv.setText(exp.getName().toUpperCase());
        holder.experienceTaglineTv.setText(exp.getTagline());
        // Uses the tourist-destination display options, not the destination-cities options used by
        // the criteria grid.
        ImageProvider.getInstance().getImageLoader()
                .displayImage(exp.getImage(), holder.experienceImageIv, ImageProvider.getInstance().getTouristDestinationOptions());


    }

    @Override
    public int getItemCount() {
        return mExperienceCategoryItemArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView experienceImageIv;
        private TextView experienceTitleTv;
        private TextView experienceTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);

            experienceImageIv = itemView.findViewById(R.id.experience_image_iv);
            experienceTitleTv = itemView.findViewById(R.id.experience_title_tv);
            experienceTaglineTv = itemView.findViewById(R.id.experience_tagline_tv);
            // Both texts use the regular font, taken from the SDK's application context because
            // the holder has no activity.
            experienceTitleTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            experienceTaglineTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects the current data. It can be
                    // NO_POSITION while the list is being changed, and it is passed on unchecked.
                    int adapterPosition = getAdapterPosition();

                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(adapterPosition, v);
                    }
                }
            });

        }



    }

    /**
     * The listener is read on each tap, so setting it after the holders exist still takes effect.
     */
    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }
}
