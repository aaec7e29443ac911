/*
 * Shows ExperienceOptionItem rows with a name, a price, HTML-formatted details and a remotely
 * loaded image. Tapping a row opens a cancelable dialog that repeats the name and full details,
 * then also notifies an optional ItemFunctionListener, so both happen on one tap. The list is kept
 * by reference, so the owner changes it in place and then notifies the adapter.
 */
package com.obrivel.uptourism.experience;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class ExperienceOptionAdapter extends RecyclerView.Adapter<ExperienceOptionAdapter.ViewHolder> {
    private ArrayList<ExperienceOptionItem> mExperienceOptionItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceOptionAdapter(ArrayList<ExperienceOptionItem> mExperienceOptionItemArrayList) {
        this.mExperienceOptionItemArrayList = mExperienceOptionItemArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_experience_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every field is rewritten on each bind because holders are recycled across positions.
        ExperienceOptionItem item = mExperienceOptionItemArrayList.get(position);
        holder.expOptionTitleTv.setText(item.getName());
        holder.expOptionPriceTv.setText(item.getPrice());
        // Html.fromHtml turns the markup in details into styled text, so tags are rendered rather
        // than shown literally.
        holder.expOptionDetailTv.setText(Html.fromHtml(item.getDetails()));
        // Uses the shared ImageProvider loader with the tourist-destination display options,
        // unlike the destination-cities options used by the other adapters here.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.expOptionImageIv, ImageProvider.getInstance().getTouristDestinationOptions());
    }

    @Override
    public int getItemCount() {
        return mExperienceOptionItemArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView expOptionImageIv;
        private TextView expOptionTitleTv;
        private TextView expOptionPriceTv;
        private TextView expOptionDetailTv;

        public ViewHolder(View itemView) {
            super(itemView);

            expOptionImageIv    = (ImageView) itemView.findViewById(R.id.exp_option_iv);
            expOptionTitleTv    = (TextView) itemView.findViewById(R.id.exp_option_title_tv);
            expOptionPriceTv    = (TextView) itemView.findViewById(R.id.exp_option_price_tv);
            expOptionDetailTv   = (TextView) itemView.findViewById(R.id.exp_option_detail_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final int position = getAdapterPosition();
                    // Returns early for RecyclerView.NO_POSITION (-1), which appears while a row
                    // is being removed or rebound, since get(-1) would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    //Dialog Code
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                    // The dialog reads the item from the shared list at tap time, so it reflects
                    // any change made to that list since binding.
                    alertDialogBuilder.setTitle(mExperienceOptionItemArrayList.get(position).getName());
                    alertDialogBuilder.setMessage(Html.fromHtml(mExperienceOptionItemArrayList.get(position).getDetails()));
                    // Cancelable, so the back key also closes the dialog without pressing Ok.
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show() returns at once, so the listener below runs while the dialog is still
                    // open.
                    alertDialog.show();

                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }
                }
            });
        }
    }
}
