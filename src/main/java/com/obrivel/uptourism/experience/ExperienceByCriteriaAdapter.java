/*
 * Binds experience-by-criteria items to grid cells, each showing a name and an image loaded
 * through the shared image loader. The list passed in is kept by reference, not copied, so the
 * owner can add items and then call a notify method to show them. Taps are passed out as adapter
 * positions through an optional ItemFunctionListener. Until setFunctionCallbackListener is called,
 * taps are ignored.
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

public class ExperienceByCriteriaAdapter extends RecyclerView.Adapter<ExperienceByCriteriaAdapter.ViewHolder>{

    private ArrayList<ExperienceByCriteriaItem> mExperienceByCriteriaItemArrayList;

    private ItemFunctionListener mItemFunctionListener;

    /**
     * Stores the caller's list as is, so later changes to it show up here after a notify call.
     */
    public ExperienceByCriteriaAdapter(ArrayList<ExperienceByCriteriaItem>mExperienceByCriteriaItemArrayList){
        this.mExperienceByCriteriaItemArrayList = mExperienceByCriteriaItemArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience_subcategory_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExperienceByCriteriaItem exp = mExperienceByCriteriaItemArrayList.get(position);

        holder.subcategoryNameTv.setText(exp.getName());
        // The image is fetched by URL with the destination-cities display options. The call is
        // made on every bind, so recycled cells get their new image.
        ImageProvider.getInstance().getImageLoader()
                .displayImage(exp.getImage(), holder.subCategoryIv, ImageProvider.getInstance().getDestinationCitiesOptions());


    }

    @Override
    public int getItemCount() {
        return mExperienceByCriteriaItemArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView subCategoryIv;
        private TextView subcategoryNameTv;
        private TextView subCategoryTaglineTv;

        public ViewHolder(View itemView) {
            super(itemView);

            subCategoryIv = itemView.findViewById(R.id.exp_subcat_grid_iv);
            subcategoryNameTv = itemView.findViewById(R.id.exp_subcat_title_tv);
            // The font comes from the SDK's application context because the holder has no activity
            // reference.
            subcategoryNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRobotoCondensed_Regular());


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the list is
                    // being changed. The value is passed on unchecked, so the listener has to
                    // handle that case.
                    int adapterPosition = getAdapterPosition();

                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(adapterPosition, v);
                    }
                }
            });

        }



    }

    /**
     * Can be called at any time. Existing holders read the field at tap time, so they pick up the
     * new listener.
     */
    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }
}
