/*
 * Shows a horizontal strip of hotel thumbnails and marks one row as selected with a border view.
 * The selected index is kept in pos, which starts at 0. Tapping a row or calling setSelectedValue
 * changes pos and rebinds every row, so only the matching row shows its border. A tap also reports
 * the position to the registered ItemFunctionListener, if one is set.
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

public class HotelDetailsAdapter extends RecyclerView.Adapter<HotelDetailsAdapter.ViewHolder> {
    private ItemFunctionListener mItemFunctionListener;
    private ArrayList<Image> mHotelOriginalImage;
    /**
     * Index of the bordered row; starting at 0 marks the first thumbnail before anything is
     * selected.
     */
    private int pos=0;

    public HotelDetailsAdapter(ArrayList<Image> hotelOriginalImage) {
        this.mHotelOriginalImage=hotelOriginalImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_hotel_image_detail_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

            // Each row loads the thumbnail URL of its Image, not the original image, through the
            // shared image loader.
            String thumbImage=mHotelOriginalImage.get(position).getThumbImage();
            ImageProvider.getInstance().getImageLoader()
                    .displayImage(thumbImage, holder.hotelDetailImageViewSlider, ImageProvider.getInstance().getAdvancedOptions());

        if(position==pos) {
            holder.borderView.setVisibility(View.VISIBLE);
        }else {
            holder.borderView.setVisibility(View.GONE);

        }
    }
    public void setSelectedValue(int position)
    {
        pos=position;
        // A full rebind is needed because both the old and the new selected rows must change; when
        // pos moves from 0 to 2, row 0 hides its border and row 2 shows it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHotelOriginalImage.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener) {
        mItemFunctionListener = itemFunctionListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView hotelDetailImageViewSlider;
        private View borderView;

        public ViewHolder(View itemView) {
            super(itemView);
            hotelDetailImageViewSlider=itemView.findViewById(R.id.hotel_detail_iv_slider);
            borderView=itemView.findViewById(R.id.border_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is updated before the listener runs, so the strip already marks the
                    // tapped row when the listener moves the pager.
                    pos =getAdapterPosition();
                    notifyDataSetChanged();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, v);
                    }
                }
            });
        }
    }
}
