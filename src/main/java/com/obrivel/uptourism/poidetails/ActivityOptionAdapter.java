/*
 * Lists the activity options of one PoiDetailsDataItem in a RecyclerView; both the row count and
 * each bound row read the item's option list directly, so the adapter keeps no copy of it. Each
 * row shows the option's name, price with an "Rs " prefix and a one-line description, and shows
 * either a check-availability button or a book label depending on whether the option needs
 * confirmation. Tapping anywhere on a row opens a dialog with that option's name and full
 * description.
 */
package com.obrivel.uptourism.poidetails;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

public class ActivityOptionAdapter extends RecyclerView.Adapter<ActivityOptionAdapter.ViewHolder> {


    /**
     * Reassigned on every bind, so it only holds the option of the row bound most recently.
     */
    private ActivityOptionItem activityOptionItem;
    private ItemFunctionListener mItemFunctionListener;
    private final Context mContext;
    private final PoiDetailsDataItem mPoiDetailsDataItem;


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView activityOptionTitleTv;
        private final TextView activityOptionPriceTv;
        private final TextView activityOptionDescriptionTv;
        private final Button btnCheckAvail;
        private final TextView bookActivityTv;

        public ViewHolder(View view) {
            super(view);
            activityOptionTitleTv = (TextView) view.findViewById(R.id.paid_activity_option_title_tv);
            activityOptionPriceTv = (TextView) view.findViewById(R.id.paid_activity_option_price_tv);
            activityOptionDescriptionTv = (TextView) view.findViewById(R.id.paid_activity_option_desc_tv);
            btnCheckAvail = (Button) view.findViewById(R.id.btnCheckAvail);
            bookActivityTv = (TextView) view.findViewById(R.id.bookActivity);
            // The Roboto Medium typeface is applied once per holder when it is created, not on
            // every bind.
            activityOptionTitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            activityOptionPriceTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            activityOptionDescriptionTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped rather than captured at bind
                    // time, so a recycled holder shows the dialog for the option it currently
                    // displays.
                    final int position = getAdapterPosition();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mPoiDetailsDataItem.getActivityOptionItemList().get(position).getName());
                    builder.setMessage(mPoiDetailsDataItem.getActivityOptionItemList().get(position).getDesc());
                    // Cancelable lets back or an outside tap close the dialog; the Ok button
                    // closes it the same way through cancel().
                    builder.setCancelable(true);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog customDialog = builder.create();
                    customDialog.show();
                }
            });


        }
    }

    public ActivityOptionAdapter(Context mContext, PoiDetailsDataItem mPoiDetailsDataItem) {
        this.mContext = mContext;
        this.mPoiDetailsDataItem = mPoiDetailsDataItem;
        // Logs the item's name verbatim at verbose level when the adapter is built.
        Log.v("ActivityOptionAdapter", mPoiDetailsDataItem.getPoiName());
    }

    @Override
    public ActivityOptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_paid_activity_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        activityOptionItem = mPoiDetailsDataItem.getActivityOptionItemList().get(position);
        // The constant-first equals is null-safe: only the exact string "1" shows the
        // check-availability button, while null, "0" or any other value shows the book label.
        if ("1".equals(activityOptionItem.getNeedConfirm())) {
            // INVISIBLE rather than GONE keeps the hidden control's space, so rows of both kinds
            // keep the same layout.
            viewHolder.bookActivityTv.setVisibility(View.INVISIBLE);
            viewHolder.bookActivityTv.setEnabled(false);
            viewHolder.btnCheckAvail.setVisibility(View.VISIBLE);
            viewHolder.btnCheckAvail.setEnabled(true);
        } else {
            viewHolder.btnCheckAvail.setVisibility(View.INVISIBLE);
            viewHolder.btnCheckAvail.setEnabled(false);
            viewHolder.bookActivityTv.setVisibility(View.VISIBLE);
            viewHolder.bookActivityTv.setEnabled(true);
        }
        // A TextView must be selected for a marquee to scroll; the title is selected here while
        // the price gets marquee ellipsizing.
        viewHolder.activityOptionTitleTv.setSelected(true);
        viewHolder.activityOptionPriceTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The description is forced to one line; the full text is only seen in the tap dialog.
        viewHolder.activityOptionDescriptionTv.setSingleLine(true);
        viewHolder.activityOptionTitleTv.setText(activityOptionItem.getName());
        // The price is prefixed with "Rs ", e.g. a price of 500 is shown as "Rs 500".
        viewHolder.activityOptionPriceTv.setText("Rs " + activityOptionItem.getPrice());
        viewHolder.activityOptionDescriptionTv.setText(activityOptionItem.getDesc());

    }


    @Override
    public int getItemCount() {
        // Counted from the item's list each time, so the adapter always reports that list's
        // current size.
        return mPoiDetailsDataItem.getActivityOptionItemList().size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }
}
