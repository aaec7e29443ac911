/*
 * Binds each hotel price request to a status card in a RecyclerView. onBindViewHolder reads the
 * item's pair of status codes (final and internal) to set the details button, the status colour
 * and the cancel icon. It also reformats the stay dates and the creation timestamp for display,
 * and attaches two click handlers. The details button opens either the booking preview or the
 * hotel list, but only when the network is up or an offline copy is found through the content
 * resolver. The cancel icon hands the item to an optional listener. The date strings, Date objects
 * and formatters held as fields are scratch state that every bind overwrites.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.pyh.confirmations.BookingPreviewActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CheckStatusAdapter extends RecyclerView.Adapter<CheckStatusAdapter.ViewHolder> {

    private Context context;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Held by reference from the caller, so an adapter position indexes straight into this list.
     */
    private final ArrayList<CheckStatusDataItem> mCheckStatusDataItemArrayList;
    private String checkInDate, checkOutDate, CreatedDate, CreatedTime;
    private Date newDateCheckIn, newDateCheckOut, newCreatedDate, newCreatedTime;
    private boolean requestValid;
    private SimpleDateFormat CreatedFormat, CreatedTimeFormat;
    private String dateTime, date_timePart[];
    private Handler handler;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private CancelRequestListener cancelRequestListener;
    private boolean is24HourFormat;
    private Calendar mCalendar;
    private float pr;

    public CheckStatusAdapter(Context context, ArrayList<CheckStatusDataItem> mCheckStatusDataItemArrayList) {
        this.mCheckStatusDataItemArrayList = mCheckStatusDataItemArrayList;
        this.context = context;
    }

    public CheckStatusAdapter(Context context, ArrayList<CheckStatusDataItem> mCheckStatusDataItemArrayList,
                              CancelRequestListener cancelRequestListener){
        this.mCheckStatusDataItemArrayList = mCheckStatusDataItemArrayList;
        this.context = context;
        this.cancelRequestListener = cancelRequestListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_check_status_new_1, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final CheckStatusDataItem checkStatusDataItem = mCheckStatusDataItemArrayList.get(position);
        // Each row is numbered as the list size minus its position, so with 5 items the rows read
        // 5, 4, 3, 2, 1 from top to bottom.
        viewHolder.requestTv.setText("" + (mCheckStatusDataItemArrayList.size() - position));
        // A marquee only scrolls while its view is selected and single-line, so a long rating
        // label scrolls instead of wrapping.
        viewHolder.ratingTv.setSelected(true);
        viewHolder.ratingTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        viewHolder.ratingTv.setSingleLine(true);
        // Star rating codes "0", "1" and "2" map to the three labels; any other value sets no text
        // here.
        if(checkStatusDataItem.getStarRating().equalsIgnoreCase("0")){
            viewHolder.ratingTv.setText("Non-Star Hotel");
        } else if(checkStatusDataItem.getStarRating().equalsIgnoreCase("1")){
            viewHolder.ratingTv.setText("Star Hotel");
        } else if(checkStatusDataItem.getStarRating().equalsIgnoreCase("2")){
            viewHolder.ratingTv.setText("Star & Non-Star Hotel");
        }
        viewHolder.roomsTv.setText(checkStatusDataItem.getRooms());
        viewHolder.adultsTv.setText(checkStatusDataItem.getAdults());
        viewHolder.childrenTv.setText(checkStatusDataItem.getChild());
        pr = (int) Float.parseFloat(checkStatusDataItem.getPrice());
        viewHolder.quotedPriceTv.setText("\u20B9" + " " + (int) pr);
        viewHolder.hotelStatusTv.setText(checkStatusDataItem.getStatusMsg());
        // The cancel icon is hidden first, so only the branches below that show it make it
        // visible. The details button visibility and the status colour are set only inside the
        // branches.
        viewHolder.cancelIv.setVisibility(View.GONE);
        viewHolder.cityTv.setText(checkStatusDataItem.getCityName());
        // Each branch matches a final status together with an internal status. Both PEN/INI and
        // PEN/RSH hide details, show the status in red, and show the cancel icon at half opacity.
        // The alpha only dims the icon; its click listener is attached for every row regardless.
        if(checkStatusDataItem.getFinalStatus()!=null && checkStatusDataItem.getFinalStatus().equals("PEN") && checkStatusDataItem.getInternalStatus().equals("INI")){
            viewHolder.hotelDetailsBtn.setVisibility(View.GONE);
            viewHolder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
            viewHolder.cancelIv.setVisibility(View.VISIBLE);
            viewHolder.cancelIv.setAlpha(0.5f);
        } else if(checkStatusDataItem.getFinalStatus()!=null && checkStatusDataItem.getFinalStatus().equals("COM") && checkStatusDataItem.getInternalStatus().equals("HNF")){
            viewHolder.hotelDetailsBtn.setVisibility(View.GONE);
            viewHolder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
        } else if (checkStatusDataItem.getFinalStatus()!=null && checkStatusDataItem.getFinalStatus().equals("PEN") && checkStatusDataItem.getInternalStatus().equals("RSH")){
            viewHolder.hotelDetailsBtn.setVisibility(View.GONE);
            viewHolder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
            viewHolder.cancelIv.setVisibility(View.VISIBLE);
            viewHolder.cancelIv.setAlpha(0.5f);
        } else if (checkStatusDataItem.getFinalStatus()!=null && checkStatusDataItem.getFinalStatus().equals("UAN") && (checkStatusDataItem.getInternalStatus().equals("HRY")||checkStatusDataItem.getInternalStatus().equals("HRA"))){
            viewHolder.hotelDetailsBtn.setVisibility(View.VISIBLE);
            viewHolder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.green_found_status_tv));
            viewHolder.cancelIv.setVisibility(View.VISIBLE);
            viewHolder.cancelIv.setAlpha(1f);
        } else if(checkStatusDataItem.getFinalStatus()!=null && checkStatusDataItem.getFinalStatus().equals("COM") && (checkStatusDataItem.getInternalStatus().equals("UNR") || checkStatusDataItem.getInternalStatus().equals("HNR"))){
            viewHolder.hotelDetailsBtn.setVisibility(View.GONE);
            viewHolder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
        } else if(checkStatusDataItem.getFinalStatus()!=null && checkStatusDataItem.getFinalStatus().equals("COM") && checkStatusDataItem.getInternalStatus().equals("BDU")){
            viewHolder.hotelDetailsBtn.setVisibility(View.VISIBLE);
            viewHolder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.green_found_status_tv));
        } else if (checkStatusDataItem.getFinalStatus()!=null && checkStatusDataItem.getFinalStatus().equals("COM") && checkStatusDataItem.getInternalStatus().equals("UCR")){
            viewHolder.hotelDetailsBtn.setVisibility(View.GONE);
            viewHolder.hotelStatusTv.setTextColor(ContextCompat.getColor(context, R.color.red_pending_status_tv));
            viewHolder.hotelStatusTv.setText("CANCELLED");
        }

        checkInDate = checkStatusDataItem.getCheckindate();
        checkOutDate = checkStatusDataItem.getCheckout();
        // Stay dates arrive as "dd-MMM-yy" with English month names, as the request sent them, and
        // are shown as "dd MMM, yy".
        simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckIn = null;
        newDateCheckOut = null;
        try {
            newDateCheckIn = simpleDateFormat.parse(checkInDate);
            newDateCheckOut = simpleDateFormat.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The output pattern uses the default locale, so month abbreviations follow the device
        // language, while parsing stays pinned to English.
        simpleDateFormat = new SimpleDateFormat("dd MMM, yy");
        checkInDate = simpleDateFormat.format(newDateCheckIn);
        checkOutDate = simpleDateFormat.format(newDateCheckOut);
        viewHolder.fromDateTv.setText(checkInDate);
        viewHolder.toDateTv.setText(checkOutDate);

        // createdOn is expected as "yyyy-MM-dd HH:mm:ss"; the split further down relies on the
        // single space between its date and time.
        dateTime = checkStatusDataItem.getCreatedOn();
        // Only the top row, and only while pending, measures the time since creation against 900
        // seconds (15 minutes). If the stamp fails to parse, currentDate keeps the present time
        // and the difference is close to zero.
        if(dateTime != null && position == 0 && "PEN".equals(checkStatusDataItem.getFinalStatus())) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentDate = Calendar.getInstance().getTime();
            try {
                currentDate = dateFormat.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff = Calendar.getInstance().getTimeInMillis() - currentDate.getTime();
            int seconds = (int) diff / 1000;
            if (seconds < 900) {
            }
        } else if (position == 0 && !"PEN".equals(checkStatusDataItem.getFinalStatus())){
        }

        // Index 0 holds the date and index 1 the time of the creation stamp.
        date_timePart = dateTime.split(" ");

        CreatedTime = date_timePart[1];
        CreatedTimeFormat = new SimpleDateFormat("HH:mm:ss");
        newCreatedTime = null;
        try {
            newCreatedTime = CreatedTimeFormat.parse(CreatedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat mDateFormat = new DateFormat();
        // The device's 12/24-hour setting picks the time layout. For example, "14:05:30" shows as
        // "02:05" plus " pm" in 12-hour mode, and as "14:05" with an empty am/pm field in 24-hour
        // mode.
        is24HourFormat = DateFormat.is24HourFormat(context);
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(newCreatedTime);

        if(!is24HourFormat){
            // HOUR_OF_DAY 12 to 23 counts as pm and 0 to 11 as am. The "hh" pattern prints 12 for
            // both hour 0 and hour 12.
            if(mCalendar.get(Calendar.HOUR_OF_DAY)>=12){
                CreatedTimeFormat = new SimpleDateFormat("hh:mm");
                CreatedTime = CreatedTimeFormat.format(newCreatedTime);
                viewHolder.timeTv.setText(CreatedTime);
                viewHolder.amPmTv.setText(" pm");
            } else {
                CreatedTimeFormat = new SimpleDateFormat("hh:mm");
                CreatedTime = CreatedTimeFormat.format(newCreatedTime);
                viewHolder.timeTv.setText(CreatedTime);
                viewHolder.amPmTv.setText(" am");
            }
        } else{
            CreatedTimeFormat = new SimpleDateFormat("HH:mm");
            CreatedTime = CreatedTimeFormat.format(newCreatedTime);
            viewHolder.timeTv.setText(CreatedTime);
            viewHolder.amPmTv.setText("");
        }
        Utils.setTimeDateFormat(date_timePart[1], "HH:mm:ss", "hh:mm a", true);
        CreatedDate = date_timePart[0];
        // The creation date is reparsed from "yyyy-MM-dd" and shown as "dd MMM, yyyy", with a
        // four-digit year unlike the stay dates.
        CreatedFormat = new SimpleDateFormat("yyyy-MM-dd");
        newCreatedDate = null;
        try {
            newCreatedDate = CreatedFormat.parse(CreatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        CreatedFormat = new SimpleDateFormat("dd MMM, yyyy");
        CreatedDate = CreatedFormat.format(newCreatedDate);
        viewHolder.dateTv.setText(CreatedDate);

        viewHolder.hotelDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details needs either a live connection or a stored offline copy of this
                // request, looked up by hotelReqId.
                if(SystemManager.isNetworkConnected() || isRequestAvailableOffline(checkStatusDataItem.getHotelReqId())) {
                    Intent go;
                    // Paid requests go to the booking preview with payment_done set to true. If
                    // hotelReqId is null, the tap returns without starting anything.
                    if (checkStatusDataItem.getInternalStatus().equals("BDU")) {
                        go = new Intent(context, BookingPreviewActivity.class);
                        go.putExtra("payment_done", true);
                        if(checkStatusDataItem.getHotelReqId() == null){
                            return;
                        }
                        go.putExtra("hotel_request_id", checkStatusDataItem.getHotelReqId());
                    } else {
                        // Other requests open HotelListActivity. The bundle key "hotelReqId" is
                        // filled from getReqid, not getHotelReqId. The whole item also travels as
                        // an extra, which works because CheckStatusDataItem is Serializable.
                        go = new Intent(context, HotelListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("hotelReqId", checkStatusDataItem.getReqid());
                        bundle.putString("created", checkStatusDataItem.getCreatedOn());

                        go.putExtra("hotel_list_item", checkStatusDataItem);
                        go.putExtra("bundle", bundle);
                    }
                    context.startActivity(go);
                } else {
                    Snackbar.make(v, "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener (first constructor), cancel taps are ignored.
                if(cancelRequestListener !=null){
                    cancelRequestListener.onRequestCancelled(checkStatusDataItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCheckStatusDataItemArrayList.size();
    }

    /**
     * Queries the confirmed offline requests table for rows whose request_id equals the given id.
     * It returns true if at least one row exists, and false when the resolver returns no cursor.
     * The cursor is closed before the result is returned.
     */
    private boolean isRequestAvailableOffline(String hotelRequestId) {
        Cursor cursor = context.getContentResolver().query(EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI,
                null,
                "request_id = ? ",
                new String[]{hotelRequestId},
                null
        );
        if (cursor == null)
            return false;
        else {
            boolean available = cursor.moveToNext();
            cursor.close();
            return available;
        }
    }

    /**
     * onRequestCancelled receives the item of the tapped row.
     */
    interface CancelRequestListener{
        void onRequestCancelled(CheckStatusDataItem checkStatusDataItem);
        public void onReset(long duration);
    }

    /**
     * Looks up every view of a card once, when the card is inflated, so binds can reuse the
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView requestTv;
        private final TextView requestIdTv;
        private TextView timeTv, amPmTv, dateTv, fromDateTv, toDateTv, ratingTv, roomsTv, adultsTv, childrenTv, quotedPriceTv;
        private TextView consRatingTv, consStatustv, cityTv, hotelStatusTv;
        private final TextView consCityTv;
        private Button hotelDetailsBtn;
        private ImageView cancelIv;

        public ViewHolder(View view) {
            super(view);

            requestTv = (TextView) view.findViewById(R.id.request_tv);
            requestIdTv = (TextView) view.findViewById(R.id.request_id_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            amPmTv = (TextView) view.findViewById(R.id.am_pm_tv);
            dateTv = (TextView) view.findViewById(R.id.date_tv);
            fromDateTv = (TextView) view.findViewById(R.id.from_date_tv);
            toDateTv = (TextView) view.findViewById(R.id.to_date_tv);
            ratingTv = (TextView) view.findViewById(R.id.rating_tv);
            roomsTv = (TextView) view.findViewById(R.id.rooms_tv);
            adultsTv = (TextView) view.findViewById(R.id.adults_tv);
            childrenTv = (TextView) view.findViewById(R.id.children_tv);
            quotedPriceTv = (TextView) view.findViewById(R.id.quoted_price_tv);
            consRatingTv = (TextView) view.findViewById(R.id.cons_rating_tv);
            consStatustv = (TextView) view.findViewById(R.id.cons_status_tv);
            cityTv = (TextView) view.findViewById(R.id.city_tv);
            consCityTv = (TextView) view.findViewById(R.id.cons_city_tv);
            hotelStatusTv  = (TextView) view.findViewById(R.id.status_hotel_found_tv);

            hotelDetailsBtn  = (Button) view.findViewById(R.id.hotel_details_btn);
            cancelIv = (ImageView) view.findViewById(R.id.cancel_request_iv);

            setFontType();
        }

        /**
         * Applies Roboto faces from the AppResources singleton, obtained with the FacebookSdk
         * application context. Most values get medium, the time, date and the two labels get
         * regular, and the status text gets bold.
         */
        private void setFontType(){
            requestIdTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            requestTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            timeTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            dateTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            amPmTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            fromDateTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            toDateTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            cityTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            ratingTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            roomsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            adultsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            childrenTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            quotedPriceTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
            hotelStatusTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Bold());
            consRatingTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            consCityTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
            consStatustv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        }
    }
}
