/*
 * Binds PackageByCriteriaItem entries into grid cells that show a name and a remotely loaded
 * image, and forwards cell taps to an optional ItemFunctionListener. The list is held by
 * reference, so the owner appends to that same list and calls notifyDataSetChanged to refresh the
 * grid. Each ViewHolder reads the adapter's listener at click time, so setFunctionCallbackListener
 * may be called after cells already exist.
 */
package com.obrivel.uptourism.packages;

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

public class PackageByCriteriaAdapter extends RecyclerView.Adapter<PackageByCriteriaAdapter.ViewHolder>
{
    private ArrayList<PackageByCriteriaItem> mPackageByCriteriaItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    /**
     * Keeps the caller's list itself; later changes to it appear after the caller notifies the
     * adapter.
     */
    public PackageByCriteriaAdapter(ArrayList<PackageByCriteriaItem> mPackageByCriteriaItemArrayList)
    {
        this.mPackageByCriteriaItemArrayList=mPackageByCriteriaItemArrayList;
    }
    @Override
    public PackageByCriteriaAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_experience_subcategory_grid,viewGroup,false);
        ViewHolder mViewHolder=new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        PackageByCriteriaItem mPackageByCriteriaItem=mPackageByCriteriaItemArrayList.get(i);
        Log.v("ByCriteria","onBindViewHolder");
        viewHolder.subcategoryNameTv.setText(mPackageByCriteriaItem.getName());
        // Image loading goes to the shared ImageProvider loader, using its destination-city
        // display options.
        ImageProvider.getInstance().getImageLoader().displayImage(mPackageByCriteriaItem.getImage(),viewHolder.subCategoryIv,ImageProvider.getInstance().getDestinationCitiesOptions());

    }

    @Override
    public int getItemCount()
    {
        return mPackageByCriteriaItemArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView subCategoryIv;
        private TextView subcategoryNameTv;
        private TextView subCategoryTaglineTv;

        public ViewHolder(View itemView)
        {
            super(itemView);
            subCategoryIv=(ImageView)itemView.findViewById(R.id.exp_subcat_grid_iv);
            subcategoryNameTv=(TextView)itemView.findViewById(R.id.exp_subcat_title_tv);
            // Every name label gets the condensed Roboto typeface from AppResources once, when the
            // holder is created, not on each bind.
            subcategoryNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRobotoCondensed_Regular());
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while an update is
                    // pending; the value is passed on unchanged, so the listener must check it.
                    final int position=getAdapterPosition();
                    if(null!=mItemFunctionListener)
                    {
                        mItemFunctionListener.onItemClick(position,v);
                    }

                }
            });
        }
    }
    /**
     * Passing null turns tap forwarding off, since the click handler checks for null.
     */
    public void setFunctionCallbackListener(ItemFunctionListener listener)
    {
        mItemFunctionListener=listener;
    }

}
