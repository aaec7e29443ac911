/*
 * Shows the confirmation details of one hotel booking request and runs its pay-now flow. The
 * request id comes from the host intent. The data item is either fetched from the server as
 * request 112 or, when offline, read back from a cached JSON row. Both routes end in setData,
 * which fills the views and computes the charges; prePostScreenDataSet then switches between the
 * booked layout (status "BDU") and the pre-payment form. Pay now sends request 117 built from the
 * totals setData computed. Its parsed reply either starts PaymentManager or reloads the
 * confirmation, and the gateway result is posted back as another 117 request.
 */
package com.obrivel.uptourism.pyh.confirmations;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.offline.OfflineDataSaveListener;
import com.obrivel.uptourism.offline.OfflineDataSavingThread;
import com.obrivel.uptourism.parsers.LocalParser;
import com.obrivel.uptourism.payment.PaymentDetails;
import com.obrivel.uptourism.payment.PaymentGatewayCredentials;
import com.obrivel.uptourism.payment.PaymentManager;
import com.obrivel.uptourism.payment.PaytmPaymentListener;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.util.downloadmanager.FileDownloaderRunnable;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own API callback, click handler, payment listener and offline-save listener. Network
 * and parser events arrive through APICallback and are told apart by the request id each method
 * receives.
 */
public class BookingConfirmationFragment extends Fragment implements APICallback, View.OnClickListener, PaytmPaymentListener, OfflineDataSaveListener {
    /**
     * All views are bound by findViewById in initialization(). They stay null until then, so no
     * method that touches them may run before onActivityCreated has bound them.
     */
    private TextView mConsBookIdTv, mBookIdTv, mHotelNameTv, mHotelLandmarkTv, mConsHotelCheckInTv, mHotelCheckInDayTv,
            mHotelCheckInDateTv, mConsHotelCheckOutTv, mHotelCheckOutDayTv, mHotelCheckOutDateTv, mConsHotelGuestDetailsTv,
            mHotelRoomsTv, mHotelGuestnameTv, mHotelguestsTv, mConsHotelGuestsTv, mconsHotelPaymentDetailsTv, mHotelPriceTv,
            mconsHotelRoomChargesTv, mConsHotelConvenienceChargesTv, mConsTotalChargesTv, mHotelRoomChargesTv,
            mHotelConvenienceChargesTv, mHotelTotalChargesTv, mConsHotelGuestNameTv, mHotelMobileTv, mConsHotelMobileTv,
            mHotelEmailTv, mconsHotelViewPdfTv, mHotelCategoryTv, mHotelAddressTv, mConsHotelLandmarkTv, mConsHotelEmailTv, mPayNowTv;
    private TextView mHotelPriceRsSymbolTv, mguestDetailsDynTv;
    private BookingConfirmationRequestDataItem mBookingConfirmationRequestDataItem;
    /**
     * mHotelRequestId keys both the server request body and the offline cursor query.
     * checkInTime/checkOutTime and checkInDate/checkOutDate first hold the raw date strings and
     * are then overwritten with the formatted "dd MMM" and weekday text.
     */
    private String mHotelRequestId, checkInTime, checkOutTime, checkInDate, checkOutDate, Phone;
    private LinearLayout mChargesLl, mIncludeViewPdfLl, mHotelContactDetailsRl, mHotelLandmarkLl, mMainBgLl;
    private EditText mConfirmationScreenNameEt, mConfirmationScreenPhoneEt, mConfirmationScreenMailEt;
    /**
     * loader starts true and becomes false after the first successful 112 parse, after which
     * onStartNetworkTask no longer opens the progress dialog. mIsPdfDownloaded decides whether the
     * PDF tap opens the local copy. congratsNote is set by onPaymentResponse and makes the next
     * prePostScreenDataSet show the popup.
     */
    private boolean loader = true, mIsPdfDownloaded, congratsNote;
    private GoogleMap mMap;
    private View mViewId;
    private RelativeLayout mConfirmationScreenPreDetailsRl;
    private TextView mAgentTitleTv, mAgentEmailTv, mAgentNameTv, mAgentMobileTv, mAgentEmailConsTv, mAgentNameConsTv, mAgentMobileConsTv;
    private ImageView mHotelImageIv, mInformationDialogIv, mHotelDirectionsIv;
    private TextView mHotelTaxLabelTv, mHotelTaxChargesTv;
    private int CONVENIENCE_PERCENT = 10;
    /**
     * Filled only by a 117 reply. onPaymentResponse reads its user request id, so a gateway
     * response depends on an earlier 117 reply having been parsed.
     */
    private PaymentEoPayload paymentEoPayload;
    private LinearLayout mBookingIdLl;
    /**
     * Parsed check-in and check-out dates, set in setData. They are left null when the text does
     * not match "dd-MMM-yy".
     */
    private Date newDateCheckIn,newDateCheckOut;
    private Date newDateCheckInFormat,newDateCheckOutFormat;
    private TextView mHotelContactNumberTv, mConsHotelContactNumberTv;
    /**
     * Parsed from string fields in setData. Each stays at 0 when its source field is empty, and
     * with noOfRooms at 0 the rooms label is left as it is.
     */
    private int adults, childNo, totalGuests, noOfRooms, nights;
    /**
     * These amounts are written by setData and read by openDialog, getPaymentInitializeJson and
     * onPaymentResponse. mConvenienceChargesTv holds an amount, not a view. Example: 2 rooms at
     * price 1500 for 3 nights gives roomCharges 9000.
     */
    private float price, roomCharges, totalAmount, mConvenienceChargesTv, convinienceCharges;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. Lookups happen later in
        // onActivityCreated because getView() only returns this view after this method has
        // returned.
        return inflater.inflate(R.layout.f_booking_confirmation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 112: booking confirmation, 117: payment initialization / confirmation
        APIHandler.getInstance(getContext()).registerCallback(112,this);
        APIHandler.getInstance(getContext()).registerCallback(117,this);
        // A missing extra, or any exception while reading it, finishes the host activity and
        // returns before the views are bound or any request is sent.
        try {
            mHotelRequestId = getActivity().getIntent().getStringExtra("hotel_request_id");
            if (mHotelRequestId == null) {
                getActivity().finish();
                return;
            }
        } catch (Exception e) {
            getActivity().finish();
            return;
        }
        // initialization must come before initListeners, because the listeners attach to fields
        // bound there. Both must come before any data load, because setData writes into those
        // views.
        initialization();
        initListeners();
        // Online, the server copy is requested and its reply reaches onSuccessParserTask case 112.
        // Offline, the cached copy saved by an earlier 112 reply is shown instead.
        if (SystemManager.isNetworkConnected()) {
            getBookingConfirmation();
        } else {
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
            processOfflineData();
        }

    }


    private void processOfflineData() {
        // Selects cached rows whose request_id equals the current request id, passing the id as a
        // selection argument rather than placing it in the SQL text.
        Cursor cur= getContext().getContentResolver().query(EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI,null, "request_id = ? ",new String[]{mHotelRequestId},null);
        // Only the first matching row is used; moveToNext positions the cursor on it. When nothing
        // matches, the screen keeps its initial layout.
        if (cur != null && cur.getCount() > 0 && cur.moveToNext()) {
            String jsonData=cur.getString(cur.getColumnIndex("json"));
            try {
                // Parser id 3002 yields the same data item type as the 112 reply, so setData
                // handles both sources alike. A JSONException is only logged and setData is
                // skipped.
                mBookingConfirmationRequestDataItem = (BookingConfirmationRequestDataItem) LocalParser.getInstance().parseData(3002, jsonData);
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed after parsing whether or not the parse succeeded, since the
        // JSONException is caught above.
        if (cur != null) {
            cur.close();
        }
    }

    private void initListeners() {
        // The PDF, pay and cancel views all route to this fragment's onClick switch. The
        // information icon has its own listener in initialization.
        mconsHotelViewPdfTv.setOnClickListener(this);
        mPayNowTv.setOnClickListener(this);
        getView().findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    private void getBookingConfirmation() {
        // The reply arrives through onStartNetworkTask, then onSuccessParserTask case 112 or
        // onError. An exception thrown by doRequest is only logged, so no progress dialog or error
        // path follows it.
        JSONObject jsonObject = getBookingConfirmationRequest();
        try {
            APIHandler.getInstance(getContext()).doRequest(112, 2, Urls.getBookingConfirmationUrl(), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject getBookingConfirmationRequest() {
        // Body of the 112 request: the signed-in user number and the hotel request id. If a put
        // fails, the exception is logged and a partly filled object is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("hotelReqId", mHotelRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Binds every view of the fragment layout, applies fonts and marquee, hides the terms block
     * and wires the charges-breakup icon. Because it relies on getView(), it must run only after
     * onCreateView.
     */
    private void initialization() {
        mConsBookIdTv = getView().findViewById(R.id.cons_book_id_tv);
        mBookIdTv = getView().findViewById(R.id.book_id_tv);
        mHotelNameTv = getView().findViewById(R.id.hotel_name_tv);
        mHotelCategoryTv = getView().findViewById(R.id.hotel_category_tv);

        mConsHotelLandmarkTv = getView().findViewById(R.id.cons_hotel_landmark_tv);
        mHotelLandmarkTv = getView().findViewById(R.id.hotel_landmark_tv);
        mHotelLandmarkLl = getView().findViewById(R.id.hotel_landmark_ll);

        mHotelPriceTv = getView().findViewById(R.id.hotel_price_tv);
        mHotelPriceRsSymbolTv = getView().findViewById(R.id.hotel_price_rs_symbol_tv);
        mHotelAddressTv = getView().findViewById(R.id.hotel_address_tv);

        mConsHotelCheckInTv = getView().findViewById(R.id.cons_hotel_check_in_tv);
        mHotelCheckInDayTv = getView().findViewById(R.id.hotel_check_in_day_tv);
        mHotelCheckInDateTv = getView().findViewById(R.id.hotel_check_in_date_tv);

        mConsHotelCheckOutTv = getView().findViewById(R.id.cons_hotel_check_out_tv);
        mHotelCheckOutDayTv = getView().findViewById(R.id.hotel_check_out_day_tv);
        mHotelCheckOutDateTv = getView().findViewById(R.id.hotel_check_out_date_tv);

        mConsHotelGuestDetailsTv = getView().findViewById(R.id.cons_hotel_guest_details_tv);
        mHotelguestsTv = getView().findViewById(R.id.hotel_guests_tv);
        mHotelRoomsTv = getView().findViewById(R.id.hotel_room_tv);
        mHotelGuestnameTv = getView().findViewById(R.id.hotel_guest_name_tv);


        mConsHotelGuestsTv = getView().findViewById(R.id.cons_hotel_guests_tv);

        mconsHotelPaymentDetailsTv = getView().findViewById(R.id.cons_hotel_payment_details_tv);
        mconsHotelRoomChargesTv = getView().findViewById(R.id.cons_hotel_room_charges_tv);
        mConsHotelConvenienceChargesTv = getView().findViewById(R.id.cons_hotel_convenience_charges_tv);
        mConsTotalChargesTv = getView().findViewById(R.id.cons_total_charges_tv);

        mHotelRoomChargesTv = getView().findViewById(R.id.hotel_room_charges_tv);
        mHotelConvenienceChargesTv = getView().findViewById(R.id.hotel_convenience_charges_tv);
        mHotelTotalChargesTv = getView().findViewById(R.id.hotel_total_charges_tv);

        mConsHotelGuestNameTv = getView().findViewById(R.id.cons_hotel_guest_name_tv);
        mConsHotelMobileTv = getView().findViewById(R.id.cons_hotel_mobile_tv);
        mHotelMobileTv = getView().findViewById(R.id.hotel_mobile_tv);

        mConsHotelEmailTv = getView().findViewById(R.id.cons_hotel_email_tv);
        mHotelEmailTv = getView().findViewById(R.id.hotel_email_tv);

        mconsHotelViewPdfTv = getView().findViewById(R.id.cons_hotel_view_pdf_tv);

        mChargesLl = getView().findViewById(R.id.charges_ll);
        mguestDetailsDynTv = getView().findViewById(R.id.guest_details_dyn_tv);

        mConfirmationScreenNameEt = getView().findViewById(R.id.confirmation_screen_name_et);
        mConfirmationScreenPhoneEt = getView().findViewById(R.id.confirmation_screen_phone_et);
        mConfirmationScreenMailEt = getView().findViewById(R.id.confirmation_screen_mail_et);

        mViewId = getView().findViewById(R.id.view_id);
        mHotelImageIv = getView().findViewById(R.id.hotel_image_iv);
        mInformationDialogIv = getView().findViewById(R.id.information_dialog_iv);
        mPayNowTv = getView().findViewById(R.id.pay_now_tv);
        mMainBgLl = getView().findViewById(R.id.main_bg_ll);
        mBookingIdLl = getView().findViewById(R.id.booking_id_ll);
        mIncludeViewPdfLl = getView().findViewById(R.id.include_view_pdf_ll);
        mHotelContactDetailsRl = getView().findViewById(R.id.hotel_contact_details_rl);
        mConfirmationScreenPreDetailsRl = getView().findViewById(R.id.confirmation_screen_pre_details_rl);
        mAgentTitleTv = getView().findViewById(R.id.cons_agent_details_tv);
        mAgentNameConsTv = getView().findViewById(R.id.cons_agent_name_tv);
        mAgentNameTv = getView().findViewById(R.id.agent_name_tv);
        mAgentMobileConsTv = getView().findViewById(R.id.cons_agent_mobile_tv);
        mAgentMobileTv = getView().findViewById(R.id.agent_mobile_tv);
        mAgentEmailConsTv = getView().findViewById(R.id.cons_agent_email_tv);
        mAgentEmailTv = getView().findViewById(R.id.agent_email_tv);

        mHotelContactNumberTv=getView().findViewById(R.id.hotel_contact_number_tv);
        mConsHotelContactNumberTv=getView().findViewById(R.id.cons_hotel_contact_number_tv);
        mHotelDirectionsIv=getView().findViewById(R.id.hotel_direction_iv);

        // fontSet dereferences every view bound above, so it must follow all of those lookups. The
        // tax views bound below are not styled by it.
        fontSet();
        marqueeSet();

        // The terms block is hidden on this screen in every state.
        getView().findViewById(R.id.terms_of_service_ll).setVisibility(View.GONE);

        mHotelTaxLabelTv = getView().findViewById(R.id.hotel_tax_label_tv);
        mHotelTaxChargesTv = getView().findViewById(R.id.hotel_tax_charges_tv);

        // The breakup dialog reads rooms, nights, price and roomCharges as setData last left them.
        // Before any data arrives it shows zeros.
        mInformationDialogIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });


    }

    private void marqueeSet() {
        // A TextView only scrolls a MARQUEE while it is selected and single-line, so all three
        // settings are needed for a long hotel name to scroll.
        mHotelNameTv.setSelected(true);
        mHotelNameTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mHotelNameTv.setSingleLine(true);
    }

    /**
     * Assigns the Light, Medium or Regular font to each bound text view. Each font comes from the
     * AppResources singleton obtained with the application context.
     */
    private void fontSet() {
        mConsBookIdTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());

        mBookIdTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mHotelCategoryTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());

        mConsHotelLandmarkTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelLandmarkTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());

        mHotelPriceTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mHotelAddressTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());

        mConsHotelCheckInTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelCheckInDayTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mHotelCheckInDateTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mConsHotelCheckOutTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelCheckOutDayTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mHotelCheckOutDateTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mConsHotelGuestDetailsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mHotelguestsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mHotelRoomsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelGuestnameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mConsHotelGuestsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());

        mconsHotelPaymentDetailsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mconsHotelRoomChargesTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
        mConsHotelConvenienceChargesTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Regular());
        mConsTotalChargesTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mHotelRoomChargesTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mHotelConvenienceChargesTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mHotelTotalChargesTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mConsHotelGuestNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mConsHotelMobileTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelMobileTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mConsHotelEmailTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelEmailTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mconsHotelViewPdfTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mguestDetailsDynTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

        mConfirmationScreenNameEt.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mConfirmationScreenPhoneEt.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mConfirmationScreenMailEt.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());

        mAgentTitleTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mAgentNameConsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mAgentNameTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mAgentMobileConsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mAgentMobileTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mAgentEmailConsTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mAgentEmailTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mConsHotelContactNumberTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        mHotelContactNumberTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

    }

    /**
     * Dialog views are looked up again on every openDialog call, because a fresh layout is
     * inflated each time.
     */
    private TextView totalNoOfRoomsDialogTv,totalNoOfNightsDialogTv,totalNoOfHotelpriceDialogTv,totalAmountDialogTv;
    private TextView consTotalNoOfRoomsDialogTv,consTotalNoOfNightsDialogTv,consTotalNoOfHotelpriceDialogTv,consTotalAmountDialogTv;


    /**
     * Builds the charges breakup from the values setData computed. Price and room charges are
     * floats, so they print with a decimal: 2 rooms, 3 nights and price 1500 show "1500.0" and
     * "9000.0". Only the first four text views get values; the label views keep their layout text.
     */
    private void openDialog() {

        View mDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);

        totalNoOfRoomsDialogTv = mDialogView.findViewById(R.id.total_no_of_rooms_dialog_tv);
        totalNoOfNightsDialogTv = mDialogView.findViewById(R.id.total_no_of_nights_dialog_tv);
        totalNoOfHotelpriceDialogTv = mDialogView.findViewById(R.id.total_no_of_hotel_price_dialog_tv);
        totalAmountDialogTv = mDialogView.findViewById(R.id.total_amount_dialog_tv);

        consTotalNoOfRoomsDialogTv = mDialogView.findViewById(R.id.cons_total_no_of_rooms_dialog_tv);
        consTotalNoOfNightsDialogTv = mDialogView.findViewById(R.id.cons_total_no_of_nights_dialog_tv);
        consTotalNoOfHotelpriceDialogTv = mDialogView.findViewById(R.id.cons_total_no_of_hotel_price_dialog_tv);
        consTotalAmountDialogTv = mDialogView.findViewById(R.id.cons_total_amount_dialog_tv);

        totalNoOfRoomsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        totalNoOfNightsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        totalNoOfHotelpriceDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        totalAmountDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Bold());

        consTotalNoOfRoomsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        consTotalNoOfNightsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        consTotalNoOfHotelpriceDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        consTotalAmountDialogTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Bold());

        ((TextView) mDialogView.findViewById(R.id.total_no_of_rooms_dialog_tv)).setText(""+noOfRooms);
        ((TextView) mDialogView.findViewById(R.id.total_no_of_nights_dialog_tv)).setText(""+nights);
        ((TextView) mDialogView.findViewById(R.id.total_no_of_hotel_price_dialog_tv)).setText(" \u20B9" + " " + price);
        ((TextView) mDialogView.findViewById(R.id.total_amount_dialog_tv)).setText(" \u20B9" + " " + roomCharges);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Charges Breakup");
        builder.setView(mDialogView);

        // The listener is empty because an AlertDialog button closes the dialog by itself.
        builder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onStartNetworkTask(int apiRequestIdentifier) {
        // Only requests made before the first successful 112 parse open the dialog here.
        // onPaymentResponse opens it explicitly because loader is false by then.
        if (loader) {
            startProgressBar();
        }
    }

    private ProgressDialog progressDialog;

    private void startProgressBar() {
        // A dialog that exists but is hidden is shown again; otherwise a new one is built.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            // The dialog cannot be cancelled by back or by an outside touch, so it closes only
            // through dismissProgressBar.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onSuccessNetworkTask(int apiRequestIdentifier, Object data) {

    }

    @Override
    public void onError(int apiRequestIdentifier, Object data) {
        // The Handler posts to the looper of the thread that calls onError.
        Handler mHandler = new Handler();
        // The error text appears only if a progress dialog is showing; otherwise the delayed
        // finish still runs, with no message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("Something went wrong. \nPlease try again after sometime.");
            progressDialog.show();
        }
        // After 2000 ms the dialog is dismissed and the host activity finishes, so an error on
        // either 112 or 117 ends the screen. getActivity() is checked because the fragment may be
        // detached by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 2000L);
    }


    /**
     * The reference is cleared so the next startProgressBar builds a new dialog instead of reusing
     * a dismissed one.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStartParserTask(int apiRequestIdentifier) {

    }

    @Override
    public void onSuccessParserTask(int apiRequestIdentifier, Bundle bundle) {
        if (bundle != null) {
            switch (apiRequestIdentifier) {
                case 112:
                    Serializable serializable = bundle.getSerializable("booking_preview_details");
                    if (serializable != null) {
                        // Setting loader to false here stops later requests from opening the
                        // progress dialog automatically.
                        loader = false;
                        mBookingConfirmationRequestDataItem = (BookingConfirmationRequestDataItem) serializable;
                        // When the raw JSON is present, it is cached on a background thread under
                        // save id 1002, keyed by request id, for processOfflineData to read later.
                        // The save callbacks are empty, so a failed save goes unnoticed here.
                        if (bundle.getString("json") != null) {
                            Bundle offlineSaveBundle = new Bundle();
                            offlineSaveBundle.putString("req_id", mHotelRequestId);
                            OfflineDataSavingThread oST = new OfflineDataSavingThread(1002, bundle.getString("json"), offlineSaveBundle);
                            oST.setOfflineDataSaveListener(this);
                            oST.start();
                        }
                        // setData runs before the PDF download starts, so the screen fills without
                        // waiting for the file.
                        setData();
                        if (mBookingConfirmationRequestDataItem.getPdf() != null && !mBookingConfirmationRequestDataItem.getPdf().equalsIgnoreCase("")) {
                            // The download runs on its own thread. Success sets mIsPdfDownloaded
                            // so later taps open the local file; failure leaves the flag false, so
                            // taps fall back to the remote URL.
                            new Thread(new FileDownloaderRunnable("pdf", mBookingConfirmationRequestDataItem.getPdf(), new FileDownloaderRunnable.MediaDownloadListener() {
                                @Override
                                public void mediaDownloadComplete() {
                                    Snackbar.make(mconsHotelViewPdfTv, "Pdf with booking details saved in Download folder.", 3000).show();
                                    mIsPdfDownloaded = true;
                                }

                                @Override
                                public void mediaDownloadFailed(String errorMessage) {
                                    Snackbar.make(mconsHotelViewPdfTv, errorMessage, 3000).show();
                                }
                            })).start();
                        }
                    }
                    break;
                case 117:
                    // The email and phone currently in the form replace those in the payload, so
                    // the values sent to the gateway match what the user sees.
                    paymentEoPayload = (PaymentEoPayload) bundle.getSerializable("payment_payload");
                    paymentEoPayload.setTransactionAmount("");
                    paymentEoPayload.setEmail(mConfirmationScreenMailEt.getText().toString().trim());
                    paymentEoPayload.setPhoneNumber(mConfirmationScreenPhoneEt.getText().toString().trim());
                    Log.v("REQ_PAYMENT 1", paymentEoPayload.getChecksum());
                    Log.d("REQ_PAYMENT 1", paymentEoPayload.getChecksum());
                    // Status "0" starts a payment for totalAmount with the payload's checksum,
                    // registering this fragment under 18522 for the result. Status "1" fetches the
                    // confirmation again, which can switch the screen to the booked layout. Any
                    // other status does nothing.
                    if (paymentEoPayload.getPaymentStatus().equalsIgnoreCase("0")){
                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.setPrice(totalAmount);
                        paymentDetails.setExtraObject(paymentEoPayload);
                        PaymentManager.getInstance(getContext()).registerPaymentCallback(18522, this);
                        PaymentManager.getInstance(getContext()).makePayment(paymentDetails, 18522, paymentEoPayload.getChecksum());
                    }else if(paymentEoPayload.getPaymentStatus().equalsIgnoreCase("1")) {
                        if (SystemManager.isNetworkConnected()) {
                            getBookingConfirmation();
                        } else {
                            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
        dismissProgressBar();
    }

    /**
     * The popup cannot be cancelled; only the Thanks button closes it.
     */
    private void openPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setMessage("Congratulations! Your booking has been done.")
                .setCancelable(false)
                .setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Requires mBookingConfirmationRequestDataItem to be set. It reveals the detail sections,
     * fills text, computes charges and dates, loads one image, and finishes with
     * prePostScreenDataSet, which hides parts again by status.
     */
    private void setData() {
        mConsHotelCheckInTv.setVisibility(View.VISIBLE);
        mConsHotelCheckOutTv.setVisibility(View.VISIBLE);
        mConsHotelGuestsTv.setVisibility(View.VISIBLE);
        mconsHotelPaymentDetailsTv.setVisibility(View.VISIBLE);
        mChargesLl.setVisibility(View.VISIBLE);

        mIncludeViewPdfLl.setVisibility(View.VISIBLE);
        mHotelContactDetailsRl.setVisibility(View.VISIBLE);
        mViewId.setVisibility(View.VISIBLE);
        mConfirmationScreenPreDetailsRl.setVisibility(View.VISIBLE);
        mMainBgLl.setVisibility(View.VISIBLE);
        // The phone field is filled from the booking and locked, and its text is what the payment
        // requests send as mobile.
        mConfirmationScreenPhoneEt.setText(mBookingConfirmationRequestDataItem.getMobileNo());
        mConfirmationScreenPhoneEt.setEnabled(false);
        // Default label, replaced by the server's label below when the charge fields are present.
        mConsHotelConvenienceChargesTv.setText("Conv. Charges:");

        mHotelNameTv.setText(mBookingConfirmationRequestDataItem.getName());
        mHotelCategoryTv.setText(mBookingConfirmationRequestDataItem.getStarRating() + " star");

        mHotelAddressTv.setText(mBookingConfirmationRequestDataItem.getAddress() + ", " + mBookingConfirmationRequestDataItem.getAddressCity());

        // The landmark is set only when non-empty; otherwise the layout text stays.
        if (mBookingConfirmationRequestDataItem.getLandmark() != null && !mBookingConfirmationRequestDataItem.getLandmark().equals("")) {
            mHotelLandmarkTv.setText(mBookingConfirmationRequestDataItem.getLandmark());
        }

        // The guest total is shown only when both counts are non-empty. Example: adults "2" and
        // child "1" display "3".
        if ((mBookingConfirmationRequestDataItem.getChild() != null && !mBookingConfirmationRequestDataItem.getChild().equals("")) && (mBookingConfirmationRequestDataItem.getAdults() != null && !mBookingConfirmationRequestDataItem.getAdults().equals(""))) {
            childNo = Integer.parseInt(mBookingConfirmationRequestDataItem.getChild());
            adults = Integer.parseInt(mBookingConfirmationRequestDataItem.getAdults());
            totalGuests = childNo + adults;
            mHotelguestsTv.setText(String.valueOf(totalGuests));
        }

        // Charges are computed only when rooms, nights and price are all non-empty. Otherwise the
        // charge fields keep their earlier values, which are zero on the first load, and the pay
        // button text is not set.
        if ((mBookingConfirmationRequestDataItem.getRooms() != null && !mBookingConfirmationRequestDataItem.getRooms().equals("")) && (mBookingConfirmationRequestDataItem.getNights() != null && !mBookingConfirmationRequestDataItem.getNights().equals(""))
                && (mBookingConfirmationRequestDataItem.getPrice() != null && !mBookingConfirmationRequestDataItem.getPrice().equals(""))) {

            noOfRooms = Integer.parseInt(mBookingConfirmationRequestDataItem.getRooms());
            nights = Integer.parseInt(mBookingConfirmationRequestDataItem.getNights());
            // The price is truncated to a whole number before use, so "1500.75" becomes 1500.
            price = (int) Float.parseFloat(mBookingConfirmationRequestDataItem.getPrice());
            roomCharges = (noOfRooms * price * nights);

            // Example: 2 rooms × 1500 × 3 nights gives roomCharges 9000, shown as "₹ 9000".
            mHotelRoomChargesTv.setText(" \u20B9" + " " + (int) roomCharges);

            mConvenienceChargesTv = mBookingConfirmationRequestDataItem.getConvenienceCharges() ;
            // Math.round gives the nearest whole amount, so 450.4 becomes 450. The same rounded
            // value is later sent as eo_fee.
            mConvenienceChargesTv = Math.round(mConvenienceChargesTv);
            mHotelConvenienceChargesTv.setText(" \u20B9" + " " + (int) mConvenienceChargesTv);

            // The tax text is parsed without an empty check, so it must hold a number whenever the
            // three fields above are present. Math.round turns "810.5" into 811.
            int taxCharges = Math.round(Float.parseFloat(mBookingConfirmationRequestDataItem.getTaxCharges()));

            // Example: 9000 + 450 + 811 gives 10261, shown in the total row and on the button as
            // "Pay ₹ 10261". totalAmount is also the amount handed to the payment.
            totalAmount = roomCharges + mConvenienceChargesTv + taxCharges;
            totalAmount = Math.round(totalAmount);
            mHotelTotalChargesTv.setText(" \u20B9" + " " + (int) totalAmount);
            mPayNowTv.setText(" Pay" + " ₹" + " " + (int)totalAmount);
            mPayNowTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());

            mHotelPriceTv.setText(" \u20B9" + " " + (int) price);

            mHotelTaxChargesTv.setText(" \u20B9" + " " + taxCharges);
            mHotelTaxLabelTv.setText(mBookingConfirmationRequestDataItem.getTaxLabel() + ":");
            mConsHotelConvenienceChargesTv.setText(mBookingConfirmationRequestDataItem.getConvenienceLabel() + ":");

        }

        checkInTime=mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutTime=mBookingConfirmationRequestDataItem.getCheckout();

        // Parsing uses Locale.ENGLISH so English month abbreviations parse whatever the device
        // locale. The "dd MMM" and "EEE" output formats use the default locale.
        SimpleDateFormat  convertInputInSuitableFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckInFormat = null;
        newDateCheckOutFormat = null;
        try {
            // A ParseException on either date only logs it. The null check below then skips both
            // labels, even if check-in parsed.
            newDateCheckInFormat = convertInputInSuitableFormat.parse(checkInTime);
            newDateCheckOutFormat = convertInputInSuitableFormat.parse(checkOutTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (newDateCheckInFormat != null && newDateCheckOutFormat != null) {
            SimpleDateFormat convertTimeInDayDate = new SimpleDateFormat("dd MMM");
            checkInTime=convertTimeInDayDate.format(newDateCheckInFormat);
            checkOutTime=convertTimeInDayDate.format(newDateCheckOutFormat);


            mHotelCheckInDateTv.setText(checkInTime);
            mHotelCheckOutDateTv.setText(checkOutTime);
        }

        // The same raw strings are parsed a second time to produce the weekday labels.
        checkInDate=mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutDate=mBookingConfirmationRequestDataItem.getCheckout();

        SimpleDateFormat sdfCheckInDayDate = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckIn = null;
        newDateCheckOut = null;
        try {
            newDateCheckIn = sdfCheckInDayDate.parse(checkInDate);
            newDateCheckOut = sdfCheckInDayDate.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (newDateCheckIn != null && newDateCheckOut != null) {
            SimpleDateFormat sdfDay = new SimpleDateFormat("EEE");
            checkInDate=sdfDay.format(newDateCheckIn);
            checkOutDate=sdfDay.format(newDateCheckOut);

            mHotelCheckInDayTv.setText(checkInDate);
            mHotelCheckOutDayTv.setText(checkOutDate);
        }


        // The label is singular for one room and plural above one. Zero rooms leave the label
        // unchanged.
        if(noOfRooms>1){
            mHotelRoomsTv.setText(String.valueOf(noOfRooms)+" Rooms");
        }else if(noOfRooms==1){
            mHotelRoomsTv.setText(String.valueOf(noOfRooms)+" Room");
        }

        // show the first image that has an original or thumbnail url
        for (Image image : mBookingConfirmationRequestDataItem.getImages()) {
            // Within each image the original URL is preferred over the thumbnail. The loop stops
            // at the first image having either, and an empty list loads nothing.
            if (image.getOriginalImage() != null && !image.getOriginalImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage(image.getOriginalImage(), mHotelImageIv, ImageProvider.getInstance().getOptions());
                break;
            } else if (image.getThumbImage() != null && !image.getThumbImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage(image.getThumbImage(), mHotelImageIv, ImageProvider.getInstance().getOptions());
                break;
            }
        }

        // This call runs last because it overrides visibilities set at the top of setData, such as
        // those of the PDF and contact sections.
        prePostScreenDataSet();

    }

    /**
     * Status "BDU" shows the booked layout with booking id, contacts, directions and PDF. Any
     * other status shows the editable form with the price. The status is compared with equals, so
     * it must not be null.
     */
    private void prePostScreenDataSet() {

        if (mBookingConfirmationRequestDataItem!=null && mBookingConfirmationRequestDataItem.getStatus().equals("BDU")){
            // congratsNote is set only by onPaymentResponse, so the popup appears on the reload
            // after a payment, not on the initial open.
            if (congratsNote) {
                openPopup();
            }
            mBookingIdLl.setVisibility(View.VISIBLE);
            mBookIdTv.setText(mBookingConfirmationRequestDataItem.getId());
            mHotelPriceTv.setVisibility(View.GONE);
            mHotelPriceRsSymbolTv.setVisibility(View.GONE);
            mHotelDirectionsIv.setVisibility(View.VISIBLE);
            mHotelContactDetailsRl.setVisibility(View.VISIBLE);
            mIncludeViewPdfLl.setVisibility(View.VISIBLE);
            mconsHotelViewPdfTv.setVisibility(View.VISIBLE);
            mHotelGuestnameTv.setText(mBookingConfirmationRequestDataItem.getUserName());
            mHotelMobileTv.setText(mBookingConfirmationRequestDataItem.getMobileNo());
            mHotelEmailTv.setText(mBookingConfirmationRequestDataItem.getEmail());
            mAgentTitleTv.setText(mBookingConfirmationRequestDataItem.getAgencyLabel());
            mAgentMobileTv.setText(mBookingConfirmationRequestDataItem.getTaContact());
            mAgentNameTv.setText(mBookingConfirmationRequestDataItem.getContactPerson());
            mAgentEmailTv.setText(mBookingConfirmationRequestDataItem.getTaEmail());
            // ACTION_SEND with type text/plain lets the user pick a mail app, with the agency
            // address prefilled as recipient.
            mAgentEmailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mBookingConfirmationRequestDataItem.getTaEmail()});
                    getContext().startActivity(emailIntent);
                }
            });
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            mAgentMobileTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String temp = "tel:" + mBookingConfirmationRequestDataItem.getTaContact().trim();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(temp));
                    startActivity(intent);
                }
            });
            // Opens a map view with the hotel's latitude and longitude as the destination.
            mHotelDirectionsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mDirectionIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + mBookingConfirmationRequestDataItem.getHotelLatitude() + "," + mBookingConfirmationRequestDataItem.getHotelLongitude()));
                    startActivity(mDirectionIntent);
                }
            });

            // Both numbers present shows "phone, sms"; only the phone shows the phone; only the
            // SMS number shows it; neither leaves the text as it is. Each choice goes through
            // Utility.convertToHtml and Html.fromHtml.
            if (mBookingConfirmationRequestDataItem.getPhoneNo() == null || mBookingConfirmationRequestDataItem.getPhoneNo().equals("") || mBookingConfirmationRequestDataItem.getSmsNo() == null || mBookingConfirmationRequestDataItem.getSmsNo().equals("")) {
                if (mBookingConfirmationRequestDataItem.getPhoneNo() != null && !mBookingConfirmationRequestDataItem.getPhoneNo().equals("")) {
                    if ((mBookingConfirmationRequestDataItem.getPhoneNo() != null && !mBookingConfirmationRequestDataItem.getPhoneNo().equals("")) && (mBookingConfirmationRequestDataItem.getSmsNo() == null || mBookingConfirmationRequestDataItem.getSmsNo().equals(""))) {
                        mHotelContactNumberTv.setText(Html.fromHtml(Utility.convertToHtml(mBookingConfirmationRequestDataItem.getPhoneNo())));
                    }
                }else if (mBookingConfirmationRequestDataItem.getSmsNo() != null && !mBookingConfirmationRequestDataItem.getSmsNo().equals("")) {
                    mHotelContactNumberTv.setText(Html.fromHtml(Utility.convertToHtml(mBookingConfirmationRequestDataItem.getSmsNo())));
                }
            } else {
                mHotelContactNumberTv.setText(Html.fromHtml(Utility.convertToHtml(mBookingConfirmationRequestDataItem.getPhoneNo() + ", " + mBookingConfirmationRequestDataItem.getSmsNo())));
            }
            // The pre-booking form is hidden once the booking has status "BDU".
            mConfirmationScreenPreDetailsRl.setVisibility(View.GONE);
            // When hosted by BookingPreviewActivity, the activity is told through
            // setBookNowPayment(true).
            if (getActivity() instanceof BookingPreviewActivity){
                ((BookingPreviewActivity)getActivity()).setBookNowPayment(true);
            }
        }else {
            String name;
            String mail;
            // "name" and "mail" extras prefill and lock their fields, so the payment sends those
            // values. Absent extras leave the fields editable.
            if (getActivity().getIntent() != null && (name = getActivity().getIntent().getStringExtra("name"))!= null) {
                mConfirmationScreenNameEt.setText(name);
                mConfirmationScreenNameEt.setEnabled(false);
            }
            if (getActivity().getIntent() != null && (mail = getActivity().getIntent().getStringExtra("mail"))!= null) {
                mConfirmationScreenMailEt.setText(mail);
                mConfirmationScreenMailEt.setEnabled(false);
            }
            // Pre-booking layout: the price is shown, and the booking id, directions, PDF and
            // hotel contacts are hidden.
            mBookingIdLl.setVisibility(View.GONE);
            mHotelPriceTv.setVisibility(View.VISIBLE);
            mHotelPriceRsSymbolTv.setVisibility(View.VISIBLE);
            mHotelDirectionsIv.setVisibility(View.GONE);
            mIncludeViewPdfLl.setVisibility(View.GONE);
            mHotelContactDetailsRl.setVisibility(View.GONE);
            mConfirmationScreenPreDetailsRl.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onDestroy() {
        // Unregisters by id using the application context, since getContext() may already be null
        // during onDestroy. The payment callback is removed even if no payment was started.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(112);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(117);
        PaymentManager.getInstance(getContext()).unregisterPaymentCallback(18522);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cons_hotel_view_pdf_tv:
                // Requires the data item to be loaded. After a download, the local file path comes
                // from FileDownloaderRunnable.getFilePath with the same URL and "pdf" key used for
                // the download. Otherwise the remote URL is opened with the PDF MIME type.
                if (mBookingConfirmationRequestDataItem.getPdf() != null && !mBookingConfirmationRequestDataItem.getPdf().equalsIgnoreCase("")) {
                    Intent intent;
                    if (mIsPdfDownloaded) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(FileDownloaderRunnable.getFilePath(mBookingConfirmationRequestDataItem.getPdf(), "pdf"))), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBookingConfirmationRequestDataItem.getPdf()));
                        intent.setDataAndType(intent.getData(), "application/pdf");
                    }
                    // startActivity throws when no installed app handles the intent; the catch
                    // turns that into a message.
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {
                        Snackbar.make(mconsHotelViewPdfTv, "No application available to read pdf.", 0).show();
                    }
                } else {
                    Snackbar.make(mconsHotelViewPdfTv, "PDF not found.", 0).show();
                }
                break;
            case R.id.pay_now_tv:
                // The payment request is sent only when online; otherwise a message is shown and
                // nothing is sent.
                if (SystemManager.isNetworkConnected()) {
                    hitInitialization();
                } else {
                    Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancel_tv:
                // Cancel uses the activity's back handling, so it behaves exactly like pressing
                // back.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onPaymentFailure(String message) {

    }

    @Override
    public void onPaymentResponse(Bundle bundle, JSONObject payloadObject, boolean isPaymentSuccess) {
        try {
            payloadObject.put("userno", SystemManager.getUserNumber());
            payloadObject.put("hotelReqId", mHotelRequestId);
            payloadObject.put("eo_fee", mConvenienceChargesTv);
            payloadObject.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            payloadObject.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            payloadObject.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            payloadObject.put("user_request_id", paymentEoPayload.getUserRequestId());
            payloadObject.put("tax_fee",mBookingConfirmationRequestDataItem.getTaxCharges());
            payloadObject.put("booking_price",roomCharges );
            // Any exception, including a missing "status" key, falls to the empty catch and
            // returns without sending anything.
            if (payloadObject.getString("status").equals("1")){
                congratsNote=true;
            }

            if (SystemManager.isNetworkConnected()) {
                APIHandler.getInstance(getContext()).doRequest(117
                        , 2, Urls.getConfirmBookingUrl(), payloadObject.toString());
                // The dialog is opened directly because loader is already false once a booking has
                // been shown.
                startProgressBar();
            } else {
                Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {

        }

    }

    /**
     * Body of the first 117 request. generate_checksum asks for the checksum that case 117 passes
     * to makePayment, and env_type comes from PaymentGatewayCredentials. Float amounts are
     * stringified, so 10261 is sent as "10261.0".
     */
    private JSONObject getPaymentInitializeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("hotelReqId", mHotelRequestId);
            jsonObject.put("amountpaid", "" + totalAmount);
            jsonObject.put("eo_fee", "" + mConvenienceChargesTv);
            jsonObject.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            jsonObject.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            jsonObject.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            jsonObject.put("generate_checksum", true);
            jsonObject.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());
            jsonObject.put("tax_fee",mBookingConfirmationRequestDataItem.getTaxCharges());
            jsonObject.put("booking_price",roomCharges );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void hitInitialization() {
        try {
            // Payment initialization and the post-payment confirmation share id 117 and the
            // confirm URL, so both replies are handled by the same case in onSuccessParserTask.
            APIHandler.getInstance(getContext()).doRequest(117, 2, Urls.getConfirmBookingUrl(), getPaymentInitializeJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataDeleted(int rows) {

    }

    @Override
    public void onDataInserted(int rows) {

    }

}
