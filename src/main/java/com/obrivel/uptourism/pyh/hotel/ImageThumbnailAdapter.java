/*
 * Shows a horizontal strip of image thumbnails and draws a border on the one selected item. The
 * selection changes in two ways: a tap on a thumbnail stores the tapped position and reports it
 * through ItemFunctionListener, and setSelectedValue is called when the hotel card's pager changes
 * page. Each change redraws the whole strip so only the new selection keeps its border.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;

class ImageThumbnailAdapter extends RecyclerView.Adapter<ImageThumbnailAdapter.ViewHolder>
{
    private ArrayList<Image> mImagesArrayList;
    private ItemFunctionListener mItemFunctionListener;
    /**
     * Index of the bordered thumbnail; it starts at 0, so the first image is highlighted before
     * any tap or swipe.
     */
    private int pos;

    public ImageThumbnailAdapter(ArrayList<Image> mImagesArrayList)
    {
        this.mImagesArrayList = mImagesArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_hotel_image_detail_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Loads the small thumb image, while the pager loads the original of the same Image.
        String imgUrl = mImagesArrayList.get(position).getThumbImage();
        ImageProvider.getInstance().getImageLoader().displayImage(imgUrl,holder.hotelDetailImageViewSlider, ImageProvider.getInstance().getAdvancedOptions());

        // The border is also hidden when it does not apply, because recycled holders can still
        // show a border from an earlier bind.
        if(position==pos)
            holder.borderView.setVisibility(View.VISIBLE);
        else
            holder.borderView.setVisibility(View.GONE);
    }

    public void setSelectedValue(int pos)
    {
        this.pos=pos;
        // Redraws every row, since both the old and the new selection need their borders updated.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mImagesArrayList.size();
    }

    /**
     * The hotel card sets this listener to move its pager; if none is set, taps still move the
     * highlight.
     */
    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener)
    {
        this.mItemFunctionListener=mItemFunctionListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView hotelDetailImageViewSlider;
        private View borderView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            hotelDetailImageViewSlider = (ImageView) itemView.findViewById(R.id.hotel_detail_iv_slider);
            borderView = itemView.findViewById(R.id.border_view);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The adapter position is read at tap time rather than stored at bind, so it
                    // stays correct after the rows move.
                    pos = getAdapterPosition();
                    notifyDataSetChanged();
                    // The listener's pager change fires onPageSelected, which calls
                    // setSelectedValue with this same position, so the strip is redrawn a second
                    // time with no change.
                    if(mItemFunctionListener!=null)
                        mItemFunctionListener.onItemClick(pos,v);
                }
            });
        }
    }
}
