/*
 * Binds ExperienceSubCategoryItem rows into grid cells showing a name, a tagline and a remotely
 * loaded image, and passes taps to an optional ItemFunctionListener. The list is shared with the
 * caller by reference, so changes to it appear only after the caller notifies the adapter. Fonts
 * are set once per holder, while texts and images are set on each bind.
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

public class ExperienceSubCategoryAdapter extends RecyclerView.Adapter<ExperienceSubCategoryAdapter.ViewHolder> {
    private ArrayList<ExperienceSubCategoryItem> mExperienceSubCategoryItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceSubCategoryAdapter(ArrayList<ExperienceSubCategoryItem> mExperienceSubCategoryItemArrayList) {
        this.mExperienceSubCategoryItemArrayList = mExperienceSubCategoryItemArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_subcategory_grid, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExperienceSubCategoryItem item = mExperienceSubCategoryItemArrayList.get(position);
        holder.subcategoryNameTv.setText(item.getName());
        holder.subCategoryTaglineTv.setText(item.getTagline());
        // Loads the image through the shared ImageProvider loader with the destination-cities
        // options, the same as ExperienceListAdapter.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.subCategoryIv, ImageProvider.getInstance().getDestinationCitiesOptions());
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because its size is read here on
        // every layout pass.
        return mExperienceSubCategoryItemArrayList.size();
    }

    /**
     * Can be set or replaced at any time; holders read the field at tap time, so a listener set
     * after binding still receives clicks.
     */
    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView subCategoryIv;
        private TextView subcategoryNameTv;
        private TextView subCategoryTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);

            subCategoryIv = (ImageView) itemView.findViewById(R.id.exp_subcat_grid_iv);
            subcategoryNameTv = (TextView) itemView.findViewById(R.id.exp_subcat_title_tv);
            subCategoryTaglineTv = (TextView) itemView.findViewById(R.id.exp_subcat_tagline_tv);

            // Typefaces are assigned once when the holder is created, so rebinding a recycled
            // holder keeps the fonts.
            subcategoryNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRobotoCondensed_Regular());
            subCategoryTaglineTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No NO_POSITION (-1) check is made here, so the listener has to ignore that
                    // value before indexing a list.
                    int position = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }
                }
            });
        }
    }
}
