/*
 * Binds a list of QueryData hotel requests to adapter rows, showing each request's details and a
 * pay button whose state comes from the record's enable_pay flag. getView inflates a row once,
 * caches its widgets in a ViewHolder stored as the view's tag, and rewrites every field from
 * dataSet on each bind. Tapping an enabled pay button checks the record's bookbefore time with
 * OfferValidOrNot. If the offer is still open it passes the position and record to
 * CheckStatusFragment.makePayments; otherwise it shows a toast.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class QueryAdapter extends BaseAdapter {
    ArrayList<QueryData> dataSet;

    /**
     * Used to inflate rows and to show the expiry toast.
     */
    Context mContext;

    /**
     * Used only to read the button background colours from resources.
     */
    Activity activity;

    /**
     * Receives the pay action for a row through makePayments.
     */
    CheckStatusFragment checkStatusFragment;

    public QueryAdapter(ArrayList<QueryData> dataSet, Context mContext, Activity activity,
            CheckStatusFragment checkStatusFragment) {
        this.dataSet = dataSet;
        this.mContext = mContext;
        this.activity = activity;
        this.checkStatusFragment = checkStatusFragment;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // widgets are looked up once; a recycled row reuses the holder from its tag and skips the
        // findViewById calls.
        if(convertView == null){
            LayoutInflater mInflater = LayoutInflater.from(mContext);

            convertView = mInflater.inflate(R.layout.layout, null);

            mViewHolder = new ViewHolder();
            mViewHolder.txt_requestid = (TextView) convertView.findViewById(R.id.txt_requestid);
            mViewHolder.txt_expname = (TextView) convertView.findViewById(R.id.txt_expname);
            mViewHolder.txt_date= (TextView) convertView.findViewById(R.id.txt_date);
            mViewHolder.txt_qty = (TextView) convertView.findViewById(R.id.txt_qty);
            mViewHolder.txt_available = (TextView) convertView.findViewById(R.id.txt_available);
            mViewHolder.txt_comments = (TextView) convertView.findViewById(R.id.txt_comments);
            mViewHolder.txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
            mViewHolder.txt_validtill = (TextView) convertView.findViewById(R.id.txt_validtill);
            mViewHolder.btn_paynow = (Button) convertView.findViewById(R.id.btn_paynow);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on every bind, because a recycled row still shows the text of the
        // record it displayed before.
        mViewHolder.txt_requestid.setText(dataSet.get(position).getRequestid());
        mViewHolder.txt_expname.setText(dataSet.get(position).getExpname());
        mViewHolder.txt_date.setText(dataSet.get(position).getDate());
        mViewHolder.txt_qty.setText(dataSet.get(position).getQty());
        mViewHolder.txt_comments.setText(dataSet.get(position).getComments());
        mViewHolder.txt_amount.setText(dataSet.get(position).getTotalcost());
        mViewHolder.txt_validtill.setText(dataSet.get(position).getBookbefore());

        // Only "1" (after trimming, ignoring case) shows Yes; any other value shows No.
        if(dataSet.get(position).getAvailable().trim().equalsIgnoreCase("1"))
            mViewHolder.txt_available.setText("Yes");
        else
            mViewHolder.txt_available.setText("No");

        // enable_pay picks one of three button states: "1" payable, "2" booked, anything else
        // disabled. Each branch sets enabled, clickable, colour and text, so a recycled row takes
        // the state of its new record.
        if(dataSet.get(position).getEnable_pay().trim().equalsIgnoreCase("1")){
            mViewHolder.btn_paynow.setEnabled(true);
            mViewHolder.btn_paynow.setClickable(true);
            mViewHolder.btn_paynow.setBackgroundColor(activity.getResources().getColor(R.color.bluesky));
            mViewHolder.btn_paynow.setText("PAY NOW");
            // A new listener is attached on each bind, so the captured position matches the record
            // this row currently shows.
            mViewHolder.btn_paynow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deadline is checked when the button is tapped, not when the row is
                    // drawn. A row shown while the offer was open is refused once its bookbefore
                    // time has passed.
                    if(OfferValidOrNot(dataSet.get(position).getBookbefore().trim()))
                    {
                        checkStatusFragment.makePayments(position, dataSet.get(position));
                    }
                    else
                    Toast.makeText( mContext, "Offer Validity has been Expired", Toast.LENGTH_LONG ).show();
                }
            });
        }else if(dataSet.get(position).getEnable_pay().trim().equalsIgnoreCase("2")){
            mViewHolder.btn_paynow.setEnabled(false);
            mViewHolder.btn_paynow.setClickable(false);
            mViewHolder.btn_paynow.setBackgroundColor(activity.getResources().getColor(R.color.greens));
            mViewHolder.btn_paynow.setText("Booked");
        }else{
            mViewHolder.btn_paynow.setText("PAY NOW");
            mViewHolder.btn_paynow.setEnabled(false);
            mViewHolder.btn_paynow.setClickable(false);
            mViewHolder.btn_paynow.setBackgroundColor(activity.getResources().getColor(R.color.com_facebook_button_background_color_disabled));
        }

        return convertView;
    }

    /* private view holder class */
    static class ViewHolder {
        /**
         * One reference per row widget, filled once when the row is inflated.
         */
        private TextView txt_requestid,txt_expname, txt_date, txt_qty,txt_available,txt_comments,txt_amount,txt_validtill;
        private Button btn_paynow;
    }

    /**
     * Returns false when final_date, parsed as yyyy-MM-dd HH:mm:ss, is at or before the current
     * time, and true when it is later.
     */
    public boolean OfferValidOrNot(String final_date) {

        boolean valid=true;
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The current time is formatted and parsed back with the same pattern, so both sides
            // lose their milliseconds and compare to the whole second. A deadline equal to now, to
            // the second, counts as expired.
            String formattedDate = dateFormat.format(new Date());
            Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(final_date);
            Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(formattedDate);

            int result=date1.compareTo(date2);
            if( result <= 0) {
                return false;
            }


        } catch (Exception e) {
            // If final_date does not match the pattern, the parse throws. The trace is printed and
            // valid stays true, so the offer is treated as still open.
            e.printStackTrace();
        }

        return valid;
    }
}
