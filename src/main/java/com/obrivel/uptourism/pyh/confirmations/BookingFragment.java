/*
 * Shows one hotel booking request and moves it from a pre-payment form to a post-payment
 * confirmation. On activity creation it reads the request id from the launching intent, binds
 * every view, and sends a booking request under call id 112. The parsed reply reaches
 * onSuccessParserTask, which hands it to setData; setData fills the screen and then lets
 * prePostScreenDataSet pick the layout by the booking's status. The confirm button validates the
 * form and opens BookingPreviewActivity. Payment results come back through onPaymentResponse and
 * are posted under call id 117, whose reply either starts a payment or reloads the booking.
 * Amounts computed in setData are reused by the payment requests, so setData must have run before
 * them.
 */
package com.obrivel.uptourism.pyh.confirmations;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.obrivel.uptourism.payment.PaymentDetails;
import com.obrivel.uptourism.payment.PaymentGatewayCredentials;
import com.obrivel.uptourism.payment.PaymentManager;
import com.obrivel.uptourism.payment.PaytmPaymentListener;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.util.WebViewActivity;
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
 * Acts as three kinds of listener at once: network and parser events from the APIHandler
 * singleton, keyed by call id; clicks on its own views; and payment outcomes from the
 * PaymentManager singleton under id 18522.
 */
public class BookingFragment extends Fragment implements APICallback, View.OnClickListener, PaytmPaymentListener {
    private TextView mBookIdTv;
    private TextView mHotelNameTv;
    private TextView mHotelCategoryTv;
    private TextView mHotelPriceTv;
    private TextView mHotelLandmarkTv;
    private ImageView mHotelImageIv;
    private TextView mHotelAddressTv;
    private TextView mHotelCheckInDayTv;
    private TextView mHotelCheckInDateTv;
    private TextView mHotelCheckOutDayTv;
    private TextView mHotelCheckOutDateTv;
    private TextView mHotelPriceRsSymbolTv;
    private TextView mHotelguestsTv, mHotelRoomsTv, mHotelTotalChargesTv, mHotelRoomChargesTv;
    private TextView mHotelGuestnameTv, mTermsOfServiceTv;
    private LinearLayout mTermsOfServiceLl;
    private CheckBox mTermsOfServiceCheckBox;
    private TextView mHotelMobileTv;
    private TextView mHotelEmailTv;
    private TextView mHotelConvenienceChargesTv;
    private TextView mConsBookingIdTv;
    private LinearLayout mHotelLandmarkLl;
    private ImageView mHotelDirectionsIv;
    private LinearLayout mHotelContactDetailsRl;
    private TextView mConsHotelGuestDetailsTv;
    private TextView mConsHotelCheckInTv;
    private TextView mConsHotelCheckOutTv;
    private TextView mConsHotelGuestsTv;
    private TextView mConsHotelLandmarkTv;
    private TextView mconsHotelRoomChargesTv;
    private TextView mconsHotelPaymentDetailsTv;
    private TextView mConsHotelConvenienceChargesTv;
    private TextView mConsTotalChargesTv;
    private TextView mconsHotelViewPdfTv;
    private TextView mConsHotelGuestNameTv;
    private TextView mConsHotelMobileTv;
    private TextView mConsHotelEmailTv;
    private View mViewId;
    private TextView mguestDetailsDynTv;
    private LinearLayout mChargesLl;
    private TextView mPayNowTv;
    /**
     * Request id taken from the hotel_request_id extra of the launching intent. It goes into every
     * request body built here and is passed on to BookingPreviewActivity. When it is absent the
     * host activity is finished.
     */
    private String mHotelRequestId;
    private EditText mConfirmationScreenNameEt;
    private EditText mConfirmationScreenPhoneEt;
    private EditText mConfirmationScreenMailEt;
    /**
     * Parsed booking from the call id 112 reply. It stays null until the first successful reply,
     * so the click handlers and setData depend on that reply having arrived.
     */
    private BookingConfirmationRequestDataItem mBookingConfirmationRequestDataItem;
    private RelativeLayout mConfirmationScreenPreDetailsRl;
    private LinearLayout mMainBgLl;
    /**
     * Chooses how the PDF link opens. When true, onClick opens the local file at
     * FileDownloaderRunnable's path for the PDF URL. When false, it hands the remote URL to a
     * viewer.
     */
    private boolean mIsPdfDownloaded;
    private LinearLayout mBookingIdLl;
    private LinearLayout mIncludeViewPdfLl;
    /**
     * Single loading dialog for the screen. startProgressBar creates it when needed, and
     * dismissProgressBar sets it back to null after dismissing a showing dialog.
     */
    private ProgressDialog progressDialog;
    private TextView mAgentTitleTv,mAgentNameTv, mAgentNameConsTv, mAgentMobileConsTv,mAgentEmailTv, mAgentEmailConsTv,mAgentMobileTv;
    private ImageView mInformationDialogIv;
    private TextView totalNoOfRoomsDialogTv;
    private TextView totalNoOfNightsDialogTv;
    private TextView totalNoOfHotelpriceDialogTv;
    private TextView totalAmountDialogTv;
    private TextView consTotalNoOfRoomsDialogTv;
    private TextView consTotalNoOfNightsDialogTv;
    private TextView consTotalNoOfHotelpriceDialogTv;
    private TextView consTotalAmountDialogTv;
    private int childNo;
    private int adults;
    /**
     * Sum of childNo and adults. It is written only when both counts are present in the booking.
     */
    private int totalGuests;
    private String checkInDate;
    private String checkOutDate;
    private Date newDateCheckIn;
    private Date newDateCheckOut;
    /**
     * Room count parsed in setData. It stays 0 when the charge fields are missing, and both the
     * rooms label and openDialog read it.
     */
    private int noOfRooms;
    private int nights;
    /**
     * Nightly price truncated to a whole number in setData, though it is held as a float.
     * openDialog prints it with a trailing ".0".
     */
    private float price;
    /**
     * Rooms times price times nights, computed in setData and shown in the charges breakup dialog.
     */
    private float roomCharges;
    /**
     * Reused for three different patterns in setData: the check-in parse, the weekday parse and
     * the weekday output.
     */
    private SimpleDateFormat simpleDateFormat;
    private GoogleMap mMap;
    private Date newDateCheckInFormat;
    private Date newDateCheckOutFormat;
    private String checkInTime;
    private String checkOutTime;
    private SimpleDateFormat dateMonthFormat;
    private TextView mConsHotelContactNumberTv;
    private TextView mHotelContactNumberTv;
    /**
     * Payload from the call id 117 reply. onPaymentResponse reads its user request id. If this is
     * still null there, the resulting exception is swallowed and no request is sent.
     */
    private PaymentEoPayload paymentEoPayload;
    /**
     * Rounded grand total of room, convenience and tax charges. It is the amount given to the
     * payment and the amountpaid value in getPaymentInitializeJson.
     */
    private float totalAmount;
    /**
     * Set when a payment response carries status "1". While it is true, every post-payment pass
     * through prePostScreenDataSet shows the congratulations popup.
     */
    private boolean congratsNote;
    private float convinienceCharges;
    /**
     * Convenience charge from the booking, rounded to a whole number in setData. It is sent as
     * eo_fee in both payment request bodies.
     */
    private float mConvenienceChargesTv;
    private int CONVENIENCE_PERCENT;
    private TextView mHotelTaxChargesTv;
    private TextView mHotelTaxLabelTv;
    /**
     * While true, onStartNetworkTask shows the loading dialog. The first parsed booking turns it
     * off, so later network tasks start without that dialog.
     */
    private boolean loader;

    /**
     * Besides being the no-argument constructor the framework needs, it turns loader on, so the
     * first booking request shows a progress dialog.
     */
    public BookingFragment() {
        // require an empty public constructor
        loader = true;
        CONVENIENCE_PERCENT = 10;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container because the framework attaches the returned
        // view. From onActivityCreated onward, getView() returns this view, and every lookup in
        // initialization relies on that.
        return inflater.inflate(R.layout.f_booking_confirmation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both call ids are registered before any request goes out, so no reply is lost. onDestroy
        // unregisters the same two ids.
        APIHandler.getInstance(getContext()).registerCallback(112, this);
        APIHandler.getInstance(getContext()).registerCallback(117, this);

        try {
            // A null id, or any exception while reading the extra, finishes the activity and
            // returns before views are bound or requests are sent.
            mHotelRequestId = getActivity().getIntent().getStringExtra("hotel_request_id");
            if (mHotelRequestId == null) {
                getActivity().finish();
                return;
            }
        } catch (Exception e) {
            getActivity().finish();
            return;
        }

        // Views must be bound before listeners are attached, and before a reply can reach setData,
        // which writes into them.
        initialization();
        initListeners();
        // With no network only a snackbar appears. The screen keeps its layout defaults and
        // nothing retries the request automatically.
        if (SystemManager.isNetworkConnected())
            getBookingConfirmation();
        else{
            Snackbar snackbar = Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    /**
     * Routes four views to the shared onClick; the information icon gets its own listener in
     * initialization. This must run after initialization, because every view used here is assigned
     * there, including mTermsOfServiceTv.
     */
    private void initListeners() {
        mconsHotelViewPdfTv.setOnClickListener(this);
        mPayNowTv.setOnClickListener(this);
        getView().findViewById(R.id.cancel_tv).setOnClickListener(this);
        mTermsOfServiceTv.setOnClickListener(this);
    }

    /**
     * Sends the body from getBookingConfirmationRequest under call id 112; the reply arrives in
     * onSuccessParserTask. An exception thrown by doRequest is only printed, leaving the screen
     * unfilled.
     */
    private void getBookingConfirmation() {
        JSONObject request = getBookingConfirmationRequest();
        try {
            APIHandler.getInstance(getContext()).doRequest(112,
                    2, Urls.getBookingConfirmationUrl(), request.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is {userno, hotelReqId}. If a put throws, the partly filled object is still
     * returned and sent.
     */
    private JSONObject getBookingConfirmationRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("userno", SystemManager.getUserNumber());
            object.put("hotelReqId", mHotelRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Looks up each view once through getView(), so it can only run after onCreateView has
     * returned the inflated layout. The methods that follow assume these fields are assigned.
     */
    private void initialization() {
        mConsBookingIdTv = (TextView) getView().findViewById(R.id.cons_book_id_tv);
        mBookIdTv = (TextView) getView().findViewById(R.id.book_id_tv);
        mHotelNameTv = (TextView) getView().findViewById(R.id.hotel_name_tv);
        mHotelCategoryTv = (TextView) getView().findViewById(R.id.hotel_category_tv);
        mConsHotelLandmarkTv = (TextView) getView().findViewById(R.id.cons_hotel_landmark_tv);
        mHotelLandmarkTv = (TextView) getView().findViewById(R.id.hotel_landmark_tv);
        mHotelLandmarkLl = (LinearLayout) getView().findViewById(R.id.hotel_landmark_ll);
        mHotelPriceTv = (TextView) getView().findViewById(R.id.hotel_price_tv);
        mHotelPriceRsSymbolTv = (TextView) getView().findViewById(R.id.hotel_price_rs_symbol_tv);
        mHotelAddressTv = (TextView) getView().findViewById(R.id.hotel_address_tv);
        mConsHotelCheckInTv = (TextView) getView().findViewById(R.id.cons_hotel_check_in_tv);
        mHotelCheckInDayTv = (TextView) getView().findViewById(R.id.hotel_check_in_day_tv);
        mHotelCheckInDateTv = (TextView) getView().findViewById(R.id.hotel_check_in_date_tv);
        mConsHotelCheckOutTv = (TextView) getView().findViewById(R.id.cons_hotel_check_out_tv);
        mHotelCheckOutDayTv = (TextView) getView().findViewById(R.id.hotel_check_out_day_tv);
        mHotelCheckOutDateTv = (TextView) getView().findViewById(R.id.hotel_check_out_date_tv);
        mConsHotelGuestDetailsTv = (TextView) getView().findViewById(R.id.cons_hotel_guest_details_tv);
        mHotelguestsTv = (TextView) getView().findViewById(R.id.hotel_guests_tv);
        mHotelRoomsTv = (TextView) getView().findViewById(R.id.hotel_room_tv);
        mHotelGuestnameTv = (TextView) getView().findViewById(R.id.hotel_guest_name_tv);
        mConsHotelGuestsTv = (TextView) getView().findViewById(R.id.cons_hotel_guests_tv);
        mconsHotelPaymentDetailsTv = (TextView) getView().findViewById(R.id.cons_hotel_payment_details_tv);
        mconsHotelRoomChargesTv = (TextView) getView().findViewById(R.id.cons_hotel_room_charges_tv);
        mConsHotelConvenienceChargesTv = (TextView) getView().findViewById(R.id.cons_hotel_convenience_charges_tv);
        mConsTotalChargesTv = (TextView) getView().findViewById(R.id.cons_total_charges_tv);
        mHotelRoomChargesTv = (TextView) getView().findViewById(R.id.hotel_room_charges_tv);
        mHotelConvenienceChargesTv = (TextView) getView().findViewById(R.id.hotel_convenience_charges_tv);
        mHotelTotalChargesTv = (TextView) getView().findViewById(R.id.hotel_total_charges_tv);
        mConsHotelGuestNameTv = (TextView) getView().findViewById(R.id.cons_hotel_guest_name_tv);
        mConsHotelMobileTv = (TextView) getView().findViewById(R.id.cons_hotel_mobile_tv);
        mHotelMobileTv = (TextView) getView().findViewById(R.id.hotel_mobile_tv);
        mConsHotelEmailTv = (TextView) getView().findViewById(R.id.cons_hotel_email_tv);
        mHotelEmailTv = (TextView) getView().findViewById(R.id.hotel_email_tv);
        mconsHotelViewPdfTv = (TextView) getView().findViewById(R.id.cons_hotel_view_pdf_tv);
        mChargesLl = (LinearLayout) getView().findViewById(R.id.charges_ll);
        mguestDetailsDynTv = (TextView) getView().findViewById(R.id.guest_details_dyn_tv);
        mConfirmationScreenNameEt = (EditText) getView().findViewById(R.id.confirmation_screen_name_et);
        mConfirmationScreenPhoneEt = (EditText) getView().findViewById(R.id.confirmation_screen_phone_et);
        mConfirmationScreenMailEt = (EditText) getView().findViewById(R.id.confirmation_screen_mail_et);
        mViewId = getView().findViewById(R.id.view_id);
        mHotelImageIv = (ImageView) getView().findViewById(R.id.hotel_image_iv);
        mInformationDialogIv = (ImageView) getView().findViewById(R.id.information_dialog_iv);
        mPayNowTv = (TextView) getView().findViewById(R.id.pay_now_tv);
        mMainBgLl = (LinearLayout) getView().findViewById(R.id.main_bg_ll);
        mBookingIdLl = (LinearLayout) getView().findViewById(R.id.booking_id_ll);
        mIncludeViewPdfLl = (LinearLayout) getView().findViewById(R.id.include_view_pdf_ll);
        mConfirmationScreenPreDetailsRl = (RelativeLayout) getView().findViewById(R.id.confirmation_screen_pre_details_rl);
        mAgentTitleTv = (TextView) getView().findViewById(R.id.cons_agent_details_tv);
        mAgentNameConsTv = (TextView) getView().findViewById(R.id.cons_agent_name_tv);
        mAgentNameTv = (TextView) getView().findViewById(R.id.agent_name_tv);
        mAgentMobileConsTv = (TextView) getView().findViewById(R.id.cons_agent_mobile_tv);
        mAgentMobileTv= (TextView) getView().findViewById(R.id.agent_mobile_tv);
        mAgentEmailConsTv = (TextView) getView().findViewById(R.id.cons_agent_email_tv);
        mAgentEmailTv = (TextView) getView().findViewById(R.id.agent_email_tv);
        mTermsOfServiceCheckBox = (CheckBox) getView().findViewById(R.id.terms_0f_service_check_box);
        mHotelContactNumberTv = (TextView) getView().findViewById(R.id.hotel_contact_number_tv);
        mConsHotelContactNumberTv = (TextView) getView().findViewById(R.id.cons_hotel_contact_number_tv);
        mHotelContactDetailsRl = (LinearLayout) getView().findViewById(R.id.hotel_contact_details_rl);
        mHotelDirectionsIv = (ImageView) getView().findViewById(R.id.hotel_direction_iv);
        // Fonts and the marquee are applied after the lookups above because both work on the
        // fields those lookups fill.
        fontSet();
        marqueeSet();
        // The information icon opens the charges breakup built from values stored by setData.
        // Tapping it before the booking loads shows zeros.
        mInformationDialogIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });

        mPayNowTv.setAllCaps(true);
        mPayNowTv.setText(getString(R.string.confirm));
        // fontSet does not touch this view. It is assigned here, before initListeners attaches its
        // click listener.
        mTermsOfServiceTv = (TextView) getView().findViewById(R.id.terms_of_service_tv);
        mTermsOfServiceLl = (LinearLayout) getView().findViewById(R.id.terms_of_service_ll);
        // ORs the underline bit into the current paint flags, so flags already set on the view are
        // kept.
        mTermsOfServiceTv.setPaintFlags(mTermsOfServiceTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mHotelTaxLabelTv=(TextView)getView().findViewById(R.id.hotel_tax_label_tv);

        mHotelTaxChargesTv=(TextView)getView().findViewById(R.id.hotel_tax_charges_tv);
    }

    /**
     * A TextView marquee scrolls only while the view is selected, single-line and set to marquee
     * ellipsizing, so all three calls are needed.
     */
    private void marqueeSet() {
        mHotelNameTv.setSelected(true);
        mHotelNameTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mHotelNameTv.setSingleLine(true);
    }

    /**
     * Applies Roboto weights from AppResources, reached through the FacebookSdk application
     * context. Light goes mostly to the cons_ labels and the three input fields, Medium to values
     * and section headings, and Regular to two charge labels.
     */
    private void fontSet() {
        mConsBookingIdTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mBookIdTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelNameTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelCategoryTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mConsHotelLandmarkTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelLandmarkTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelPriceTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelAddressTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mConsHotelCheckInTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelCheckInDayTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelCheckInDateTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelCheckOutDateTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mConsHotelCheckOutTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelCheckOutDayTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mConsHotelGuestDetailsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelguestsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelRoomsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelGuestnameTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mConsHotelGuestsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mconsHotelPaymentDetailsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mconsHotelRoomChargesTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Regular());

        mConsHotelConvenienceChargesTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Regular());

        mConsTotalChargesTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelRoomChargesTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelConvenienceChargesTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mHotelTotalChargesTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mConsHotelGuestNameTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mConsHotelMobileTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelMobileTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mConsHotelEmailTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelEmailTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mconsHotelViewPdfTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mguestDetailsDynTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mConfirmationScreenNameEt.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mConfirmationScreenPhoneEt.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mConfirmationScreenMailEt.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mAgentTitleTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mAgentNameConsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mAgentNameTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mAgentMobileConsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mAgentMobileTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mAgentEmailConsTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mAgentEmailTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        mConsHotelContactNumberTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Light());

        mHotelContactNumberTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());
    }

    /**
     * Builds the charges breakup from noOfRooms, nights, price and roomCharges as setData left
     * them. For example, 2 rooms for 3 nights at 1500 shows 2, 3, " ₹ 1500.0" and " ₹ 9000.0",
     * because String.valueOf on a float keeps the decimal.
     */
    private void openDialog() {
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        final View includeDialogLocationView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        totalNoOfRoomsDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.total_no_of_rooms_dialog_tv);
        totalNoOfNightsDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.total_no_of_nights_dialog_tv);
        totalNoOfHotelpriceDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.total_no_of_hotel_price_dialog_tv);
        totalAmountDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.total_amount_dialog_tv);

        consTotalNoOfRoomsDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.cons_total_no_of_rooms_dialog_tv);
        consTotalNoOfNightsDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.cons_total_no_of_nights_dialog_tv);
        consTotalNoOfHotelpriceDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.cons_total_no_of_hotel_price_dialog_tv);
        consTotalAmountDialogTv = (TextView) includeDialogLocationView.findViewById(R.id.cons_total_amount_dialog_tv);

        totalNoOfRoomsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        totalNoOfNightsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        totalNoOfHotelpriceDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        totalAmountDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Bold());

        consTotalNoOfRoomsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        consTotalNoOfNightsDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        consTotalNoOfHotelpriceDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Medium());

        consTotalAmountDialogTv.setTypeface(AppResources.getInstance(FacebookSdk
                .getApplicationContext()).getFontRoboto_Bold());

        // Only the four value views get text; the cons_ views in this layout receive fonts but no
        // text from this code.
        totalNoOfRoomsDialogTv.setText(String.valueOf(noOfRooms));
        totalNoOfNightsDialogTv.setText(String.valueOf(nights));
        totalNoOfHotelpriceDialogTv.setText(" \u20b9 " + String.valueOf(price));
        totalAmountDialogTv.setText(" \u20b9 " + String.valueOf(roomCharges));

        AlertDialog.Builder locationDialog = new AlertDialog.Builder(getActivity());
        locationDialog.setTitle("Charges Breakup");
        locationDialog.setView(includeDialogLocationView);

        // A null listener makes the button simply dismiss the dialog.
        locationDialog.setPositiveButton("Got It", null);
        locationDialog.create().show();
    }

    @Override
    public void onStartNetworkTask(int callId) {
        if(loader)
        startProgressBar();
    }

    /**
     * A dialog that exists but is hidden is shown again. Otherwise a new dialog with the loading
     * message is built and stored in progressDialog.
     */
    private void startProgressBar() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            // Neither back nor an outside touch can close it, so it stays until dismissProgressBar
            // runs.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onError(int callId, Object errorObj) {
        // The no-argument Handler binds to the calling thread's looper, so onError must be called
        // on a looper thread such as the main thread.
        Handler handler = new Handler();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setMessage("Something went wrong. \nPlease try again after sometime.");
                progressDialog.show();
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar();
                // The fragment may be detached by the time the delay ends, so the activity is
                // checked for null before finishing.
                if (getActivity() != null)
                    getActivity().finish();
            }
        }, 2000);
    }

    /**
     * Dismisses and clears the reference only when the dialog is showing. A hidden dialog stays
     * referenced and is reused by startProgressBar.
     */
    private void dismissProgressBar() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onSuccessParserTask(int callId, Bundle bundle) {
        if (bundle != null) {
            switch (callId) {
                case 112:
                    // A null booking_preview_details value leaves loader on and the screen
                    // unfilled.
                    Serializable object = bundle.getSerializable("booking_preview_details");
                    if (object != null) {
                        // loader is cleared before setData, so requests made after this point no
                        // longer trigger the dialog in onStartNetworkTask.
                        loader = false;
                        mBookingConfirmationRequestDataItem = (BookingConfirmationRequestDataItem) object;
                        setData();
                    }
                    break;
                case 117:

                    // Expects the 117 parser to store a PaymentEoPayload under payment_payload. A
                    // missing value makes the next line throw.
                    paymentEoPayload = (PaymentEoPayload) bundle.getSerializable("payment_payload");
                    // Before the payload goes to the payment step, its amount is blanked and its
                    // email and phone are replaced with the current form contents.
                    paymentEoPayload.setTransactionAmount("");

                    paymentEoPayload.setEmail(mConfirmationScreenMailEt.getText().toString().trim());
                    paymentEoPayload.setPhoneNumber(mConfirmationScreenPhoneEt.getText().toString().trim());

                    Log.v("REQ_PAYMENT", paymentEoPayload.getChecksum());
                    Log.d("REQ_PAYMENT", paymentEoPayload.getChecksum());
                    // Status "0" starts a payment. Status "1" reloads the booking under call id
                    // 112, and if the returned booking's status is BDU, that reply shows the
                    // post-payment layout. Any other status does nothing beyond dismissing the
                    // dialog.
                    if (paymentEoPayload.getPaymentStatus().equalsIgnoreCase("0")) {
                        /**
                         * Paytm payment
                         */
                        PaymentDetails det = new PaymentDetails();

                        // totalAmount comes from setData, so the price handed to the payment
                        // equals the rounded total shown on screen.
                        det.setPrice(totalAmount);
                        det.setExtraObject(paymentEoPayload);

                        // Registers under 18522 before paying, so the outcome reaches
                        // onPaymentResponse or onPaymentFailure; onDestroy removes this
                        // registration.
                        PaymentManager.getInstance(getContext()).registerPaymentCallback(18522, this);
                        PaymentManager.getInstance(getContext()).makePayment(det, 18522, paymentEoPayload.getChecksum());
                    } else if (paymentEoPayload.getPaymentStatus().equalsIgnoreCase("1")) {
                        if (SystemManager.isNetworkConnected())
                            getBookingConfirmation();
                        else{
                            Snackbar snackbar = Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                    break;
            }
        }

        dismissProgressBar();
    }

    /**
     * Uses the framework AlertDialog rather than the support one used by openDialog. Because it
     * cannot be cancelled, only the button closes it.
     */
    private void openPopup() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Congratulations!" +
                " Your booking has been done.");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Got It",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fills the screen from the parsed booking. It reveals the hidden sections, writes hotel and
     * guest fields, computes charges, formats dates and loads one image, then hands off to
     * prePostScreenDataSet to choose the layout.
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

        // The mobile number comes from the booking and is locked. Name and email stay editable and
        // are checked by isDataValidated.
        mConfirmationScreenPhoneEt.setText(mBookingConfirmationRequestDataItem.getMobileNo());
        mConfirmationScreenPhoneEt.setEnabled(false);
        // This default label is replaced by the booking's own convenience label when the charge
        // fields are present.
        mConsHotelConvenienceChargesTv.setText("Conv. Charges:");

        mHotelNameTv.setText(mBookingConfirmationRequestDataItem.getName());
        mHotelCategoryTv.setText(mBookingConfirmationRequestDataItem.getStarRating() + " star");

        mHotelAddressTv.setText(mBookingConfirmationRequestDataItem.getAddress() + ", " + mBookingConfirmationRequestDataItem.getAddressCity());

        // An empty or null landmark leaves the landmark view as laid out.
        if (!(mBookingConfirmationRequestDataItem.getLandmark() == null) && !mBookingConfirmationRequestDataItem.getLandmark().equals("")) {
            mHotelLandmarkTv.setText(mBookingConfirmationRequestDataItem.getLandmark());
        }

        // Guests are counted only when both counts are present; for example, child "1" and adults
        // "2" show 3. A non-numeric count throws NumberFormatException, which nothing here
        // catches.
        if ((!(mBookingConfirmationRequestDataItem.getChild() == null) && !mBookingConfirmationRequestDataItem.getChild().equals("")) &&
                (!(mBookingConfirmationRequestDataItem.getAdults() == null) && !mBookingConfirmationRequestDataItem.getAdults().equals(""))) {
            childNo = Integer.parseInt(mBookingConfirmationRequestDataItem.getChild());
            adults = Integer.parseInt(mBookingConfirmationRequestDataItem.getAdults());
            totalGuests = childNo + adults;
            mHotelguestsTv.setText(String.valueOf(totalGuests));
        }

        // Charges are computed only when rooms, nights and price are all present. Otherwise every
        // charge field and totalAmount keep their earlier values.
        if ((!(mBookingConfirmationRequestDataItem.getRooms() == null) && !mBookingConfirmationRequestDataItem.getRooms().equals("")) &&
                (!(mBookingConfirmationRequestDataItem.getNights() == null) && !mBookingConfirmationRequestDataItem.getNights().equals("")) &&
                (!(mBookingConfirmationRequestDataItem.getPrice() == null) && !mBookingConfirmationRequestDataItem.getPrice().equals(""))) {
            noOfRooms = Integer.parseInt(mBookingConfirmationRequestDataItem.getRooms());
            nights = Integer.parseInt(mBookingConfirmationRequestDataItem.getNights());
            // The price is truncated, not rounded, before use: "1499.75" becomes 1499.0.
            price = (int) (Float.parseFloat(mBookingConfirmationRequestDataItem.getPrice()));

            // For example, 2 rooms times 1499 times 3 nights gives 8994, shown as " ₹ 8994".
            roomCharges = noOfRooms * price * nights;
            mHotelRoomChargesTv.setText(" \u20b9 " + (int) roomCharges);
            mConvenienceChargesTv=mBookingConfirmationRequestDataItem.getConvenienceCharges();
            // Math.round on a float returns an int, which is widened back to float; 12.5 becomes
            // 13.0.
            mConvenienceChargesTv = Math.round(mConvenienceChargesTv);
            mHotelConvenienceChargesTv.setText(" \u20b9 " +(int) mConvenienceChargesTv);
            // Tax is parsed and rounded the same way, but with no null or empty check first.
            int taxCharges = Math.round(Float.parseFloat(mBookingConfirmationRequestDataItem.getTaxCharges()));

            // For example, 8994 + 13 + 1079 gives 10086, the value sent for payment and shown as
            // the total.
            totalAmount = roomCharges + mConvenienceChargesTv+taxCharges;
            totalAmount=Math.round(totalAmount);
            mHotelTaxLabelTv.setText(mBookingConfirmationRequestDataItem.getTaxLabel()+":");
            mHotelTaxChargesTv.setText(mBookingConfirmationRequestDataItem.getTaxCharges());
            mConsHotelConvenienceChargesTv.setText(mBookingConfirmationRequestDataItem.getConvenienceLabel()+":");
            mHotelTotalChargesTv.setText(" \u20b9 " + (int) totalAmount);
            mHotelPriceTv.setText(" \u20b9 " + (int) price);
            mHotelTaxChargesTv.setText(" \u20b9 "+taxCharges);
        }

        // If either date fails to parse, both raw strings are shown unchanged, because the
        // formatting lines come after both parses.
        checkInTime = mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutTime = mBookingConfirmationRequestDataItem.getCheckout();

        // Check-in and check-out are expected in dd-MMM-yy form, with English month names. They
        // are shown as day and short month here, and as the short weekday name below.
        dateMonthFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckInFormat = null;
        newDateCheckOutFormat = null;
        try {
            newDateCheckInFormat = dateMonthFormat.parse(checkInTime);
            newDateCheckOutFormat = dateMonthFormat.parse(checkOutTime);
            // Output uses the device's default locale, so the short month name follows the device
            // language even though parsing uses English.
            simpleDateFormat = new SimpleDateFormat("dd MMM");
            checkInTime = simpleDateFormat.format(newDateCheckInFormat);
            checkOutTime = simpleDateFormat.format(newDateCheckOutFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mHotelCheckInDateTv.setText(checkInTime);
        mHotelCheckOutDateTv.setText(checkOutTime);

        // The same raw strings are parsed a second time, this time to produce short weekday names
        // for the day views.
        checkInDate = mBookingConfirmationRequestDataItem.getCheckinDate();
        checkOutDate = mBookingConfirmationRequestDataItem.getCheckout();

        simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        newDateCheckIn = null;
        newDateCheckOut = null;
        try {
            newDateCheckIn = simpleDateFormat.parse(checkInDate);
            newDateCheckOut = simpleDateFormat.parse(checkOutDate);
            // The weekday name also follows the device's default locale.
            simpleDateFormat = new SimpleDateFormat("EEE");
            checkInDate = simpleDateFormat.format(newDateCheckIn);
            checkOutDate = simpleDateFormat.format(newDateCheckOut);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mHotelCheckInDayTv.setText(checkInDate);
        mHotelCheckOutDayTv.setText(checkOutDate);


        // With zero rooms, which happens when the charge fields were missing, the rooms text stays
        // as laid out.
        if (noOfRooms > 1) {
            mHotelRoomsTv.setText(String.valueOf(noOfRooms) + " Rooms");
        } else if (noOfRooms == 1) {
            mHotelRoomsTv.setText(String.valueOf(noOfRooms) + " Room");
        }


        // Uses the first image that has a non-empty original URL, or else a non-empty thumbnail,
        // and then stops. Images with neither are skipped, and getImages must not return null.
        for (Image img : mBookingConfirmationRequestDataItem.getImages()) {
            if (img.getOriginalImage() != null && !img.getOriginalImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage(img.getOriginalImage(), mHotelImageIv, ImageProvider.getInstance().getOptions());

                break;
            } else if (img.getThumbImage() != null && !img.getThumbImage().equalsIgnoreCase("")) {
                ImageProvider.getInstance().getImageLoader().displayImage(img.getThumbImage(), mHotelImageIv, ImageProvider.getInstance().getOptions());

                break;
            }
        }
        // Runs last, so layout visibility set here overrides the visibility changes at the top of
        // setData.
        prePostScreenDataSet();
    }

    /**
     * Status BDU selects the post-payment layout and any other status selects the pre-payment
     * form; getStatus must not be null. In the post-payment branch, congratsNote decides whether
     * the popup appears.
     */
    private void prePostScreenDataSet() {
        if (mBookingConfirmationRequestDataItem != null && mBookingConfirmationRequestDataItem.getStatus().equals("BDU")) {
            /**
             * Post Payment Screen
             */
            if (congratsNote)
                openPopup();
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

            // Both numbers are joined as "phone, sms", and a single one is shown alone. With
            // neither, the view keeps its layout text.
            if (!(mBookingConfirmationRequestDataItem.getPhoneNo() == null) && !mBookingConfirmationRequestDataItem.getPhoneNo().equals("")) {
                if (!(mBookingConfirmationRequestDataItem.getSmsNo() == null) && !mBookingConfirmationRequestDataItem.getSmsNo().equals("")) {
                    mHotelContactNumberTv.setText(mBookingConfirmationRequestDataItem.getPhoneNo() + ", " + mBookingConfirmationRequestDataItem.getSmsNo());
                } else {
                    mHotelContactNumberTv.setText(mBookingConfirmationRequestDataItem.getPhoneNo());
                }
            }else if (!(mBookingConfirmationRequestDataItem.getSmsNo() == null) && !mBookingConfirmationRequestDataItem.getSmsNo().equals("")) {
                mHotelContactNumberTv.setText(mBookingConfirmationRequestDataItem.getSmsNo());
            }
            mHotelDirectionsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a maps directions URL with the hotel's latitude and longitude as the
                    // destination and opens it with a view intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + mBookingConfirmationRequestDataItem.getHotelLatitude() + "," + mBookingConfirmationRequestDataItem.getHotelLongitude()));
                  startActivity(intent);

                }
            });
            mConfirmationScreenPreDetailsRl.setVisibility(View.GONE);

            // Sets the payment flag only when the host is BookingPreviewActivity; under any other
            // host it is left alone.
            if(getActivity() instanceof BookingPreviewActivity) {
                ((BookingPreviewActivity) getActivity()).setBookNowPayment(true);
            }
        } else {
            /**
             * Pre Payment Screen
             */
            mBookingIdLl.setVisibility(View.GONE);
            // Pre-payment shows the price and the form, and hides the booking id, directions, PDF
            // link and hotel contacts.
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
        // Removes all three registrations this fragment made, so the singletons stop calling back
        // into it after it is destroyed.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(112);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(117);
        PaymentManager.getInstance(getContext()).unregisterPaymentCallback(18522);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cons_hotel_view_pdf_tv:
                // A null or empty PDF URL shows "PDF not found." instead of opening anything.
                if(mBookingConfirmationRequestDataItem.getPdf()!=null&&!mBookingConfirmationRequestDataItem.getPdf().equalsIgnoreCase("")) {
                    if (mIsPdfDownloaded) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(FileDownloaderRunnable.getFilePath(mBookingConfirmationRequestDataItem.getPdf(), "pdf"));
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        // startActivity throws when no app can handle the PDF intent; the catch
                        // below turns that into a snackbar.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            startActivity(intent);
                        } catch (Exception exc) {
                            Snackbar.make(mconsHotelViewPdfTv, "No application available to read pdf.", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBookingConfirmationRequestDataItem.getPdf()));
                        // setDataAndType is used because setType alone would clear the URI that
                        // was just set.
                        browserIntent.setDataAndType(browserIntent.getData(), "application/pdf");
                        try {
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            Snackbar.make(mconsHotelViewPdfTv, "No application available to read pdf.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }else {
                    Snackbar.make(mconsHotelViewPdfTv, "PDF not found.", Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.cancel_tv:
                // Cancel behaves like the back button, leaving navigation to the host activity.
                getActivity().onBackPressed();
                break;
            case R.id.terms_of_service_tv:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Needs the booking from the 112 reply, because the terms URL comes from it.
                intent.putExtra("url", mBookingConfirmationRequestDataItem.getTermsUrl());
                intent.putExtra("title", "Terms of Service");
                startActivity(intent);
                break;
            case R.id.pay_now_tv:
                // Stops on the first validation failure; isDataValidated has already shown the
                // message.
                if (!isDataValidated())
                    return;
                if (SystemManager.isNetworkConnected()) {
                    intent = new Intent(getActivity(), BookingPreviewActivity.class);
                    // Casts the host to BookingActivity to forward its payment flag, so on this
                    // path the fragment must be hosted by BookingActivity.
                    intent.putExtra("payment_done",((BookingActivity)getActivity()).isBookNowPayment());
                    intent.putExtra("hotel_request_id", mHotelRequestId);
                    intent.putExtra("name", mConfirmationScreenNameEt.getText().toString().trim());
                    intent.putExtra("mail", mConfirmationScreenMailEt.getText().toString().trim());
                    startActivity(intent);
                }else{
                    Snackbar snackbar = Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;
        }

    }

    /**
     * Checks, in order, that the name is present, the email is present, the email is well-formed
     * and the terms box is ticked. The first failure shows its message and returns false. Every
     * message is anchored on the name field.
     */
    private boolean isDataValidated() {
        String name = mConfirmationScreenNameEt.getText().toString().trim();
        String email = mConfirmationScreenMailEt.getText().toString().trim();

        boolean valid = false;
        if (name.length() < 1) {
            Snackbar snackbar = Snackbar.make(mConfirmationScreenNameEt, "Please provide name.", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else if (email.length() < 1) {
            Snackbar snackbar = Snackbar.make(mConfirmationScreenNameEt, "Please provide email.", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else if (!Utility.getInstance().isValidEmail(email)) {
            Snackbar snackbar = Snackbar.make(mConfirmationScreenNameEt, "Invalid email. Please check your email id.", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else if (!mTermsOfServiceCheckBox.isChecked()) {
            Snackbar snackbar = Snackbar.make(mConfirmationScreenNameEt, "Please check Terms of Service before proceeding.", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onPaymentResponse(Bundle payment_response, JSONObject jsonResponse, boolean success) {
        try{
            jsonResponse.put("userno", SystemManager.getUserNumber());
            jsonResponse.put("hotelReqId", mHotelRequestId);
            jsonResponse.put("eo_fee", mConvenienceChargesTv);
            jsonResponse.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            jsonResponse.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            jsonResponse.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            jsonResponse.put("user_request_id", paymentEoPayload.getUserRequestId());

            if(jsonResponse.getString("status").equals("1"))
                congratsNote=true;

            if (SystemManager.isNetworkConnected()) {
                APIHandler.getInstance(getContext()).doRequest(117, 2, Urls.getConfirmBookingUrl(), jsonResponse.toString());
                // The dialog is opened directly because loader is already off once the booking has
                // been parsed, so onStartNetworkTask would not show it.
                startProgressBar();
            }else{
                Snackbar snackbar = Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }catch(Exception ex){
        }
    }

    /**
     * Builds a call id 117 body that asks the server to generate a checksum. Amounts are sent as
     * strings of the float fields, so a total of 10086 goes as "10086.0".
     */
    private JSONObject getPaymentInitializeJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("userno", SystemManager.getUserNumber());
            object.put("hotelReqId", mHotelRequestId);
            object.put("amountpaid", ""+totalAmount);
            object.put("eo_fee", ""+mConvenienceChargesTv);
            object.put("name", mConfirmationScreenNameEt.getText().toString().trim());
            object.put("email", mConfirmationScreenMailEt.getText().toString().trim());
            object.put("mobile", mConfirmationScreenPhoneEt.getText().toString().trim());
            object.put("generate_checksum",true);
            object.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public void onPaymentFailure(String message) {

    }

    /**
     * Posts the checksum request under call id 117. Its reply goes through the 117 branch of
     * onSuccessParserTask, which starts a payment when the status is "0".
     */
    private void hitInitialization() {
        try {
            APIHandler.getInstance(getContext()).doRequest(117, 2, Urls.getConfirmBookingUrl(), getPaymentInitializeJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartParserTask(int callId) {
    }

    @Override
    public void onSuccessNetworkTask(int callId, Object object) {
    }
}
