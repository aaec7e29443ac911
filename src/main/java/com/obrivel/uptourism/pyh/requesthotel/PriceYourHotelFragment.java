/*
 * Collects a hotel price request (destination city, check-in and check-out dates, rooms and
 * guests, hotel category and quoted price), posts it as JSON through the shared APIHandler and
 * shows the server's reply in a dialog. onActivityCreated registers this fragment as the callback
 * for PRICE_YOUR_HOTEL_REQUEST, binds the views, wires the listeners and seeds the dates to today
 * and tomorrow. The room editor, city search and map screens report back through onActivityResult,
 * which updates the fields and labels. The send button runs isValidated, which also fills the date
 * and price fields that getRequestJson reads, and then submitRequest. APIHandler callbacks then
 * drive the progress dialog and the result dialog.
 */
package com.obrivel.uptourism.pyh.requesthotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.addcity.City;
import com.obrivel.uptourism.addcity.SearchCityActivity;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.authentication.pin.VerifyPinListener;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.LaunchMapActivity;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.MapBitmapDownloader;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supposed to display layout for 'Price Your Hotel' Section
 * To collect information required to price their hotels
 */

public class PriceYourHotelFragment extends Fragment implements View.OnClickListener, APICallback, VerifyPinListener {

    /**
     * Category codes sent as the "rating" value of the request; mCurrentCategory holds one of them
     * and starts as CATEGORY_BOTH.
     */
    private final int CATEGORY_STAR = 1;
    private final int CATEGORY_NON_STAR = 0;
    private final int CATEGORY_BOTH = 2;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to pick which
     * result it is handling.
     */
    private static final int REQUEST_ROOM_ADDITION = 4554;
    private static final int REQUEST_CITY_SELECT = 4555;
    private static final String TAG = "PriceYourHotelFragment";

    /**
     * Request code for the map screen; its result carries the "LatLng" and "Address" extras.
     */
    private static final int LAUNCH_MAP = 12;

    // Request id used for the price your hotel API call
    private static final int PRICE_YOUR_HOTEL_REQUEST = 111;
    // Request type passed to the API handler for this call
    private static final int POST_REQUEST = 2;


    // Views
    private TextView txtVwCheckInDate;
    private TextView txtVwCheckInDay;
    private TextView txtVwCheckInMonth;
    private TextView txtVwCheckOutDate;
    private TextView txtVwCheckOutDay;
    private TextView txtVwCheckOutMonth;
    private TextView mNoDaysTv;
    private TextView mNumberOfRoomsTv; // Display number of rooms selected
    private TextView mNumberOfAdultsTv;
    private TextView mNumberOfChildrenTv;
    private LinearLayout mAddRoomLl;
    private ImageView mAddMapLocationIv;
    private ImageView mMapLocationIv;
    private AppCompatRadioButton mStarRadioBtn;
    private AppCompatRadioButton mNonStarRadioBtn;
    private AppCompatRadioButton mBothRadioBtn;
    private AppCompatEditText mQuotedPriceEt;
    private TextView mSendRequestTv;
    private ImageView mPYHInfoDialog;
    private AppCompatEditText mAddDestinationEt;

    private BaseActivity baseActivity;
    private Utility mUtility;

    // Misc
    private long noOfDays;
    /**
     * isValidated fills these from the calendars and the price field, and getRequestJson reads
     * them, so validation must run before the JSON is built.
     */
    private String checkInDate, price, checkOutDate;
    /**
     * Written only by the radio button listeners and sent as "rating".
     */
    public int mCurrentCategory = CATEGORY_BOTH;
    /**
     * Created in init and shared by the date listeners, the date picker bounds, displayNoOfNight
     * and isValidated.
     */
    private Calendar calenderCheckin, calenderCheckOut;
    /**
     * 24 × 60 × 60 × 1000 = 86400000 milliseconds, used to set the date picker bounds in days.
     */
    private long MILLIS_IN_ONE_DAY = 86400000;
    /**
     * Created lazily by startProgress and set back to null by dismissProgressBar after it is
     * dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * mLatitude and mLongitude come from the map result, and are passed back to the map screen
     * when it is opened again.
     */
    private String mLatitude, mLongitude, mAddress, mLatLng;
    /**
     * Set only from the city search result; validation requires it and its location, which is sent
     * as "loc".
     */
    private City mCity;
    /**
     * Stays null until the room editor is first opened, and is then replaced by each list the
     * editor returns.
     */
    private ArrayList<RoomInfo> mRoomList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up later in onActivityCreated through
        // getView().
        View view = inflater.inflate(R.layout.f_price_your_hotel, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers before any request can be sent; onDestroy removes this registration.
        APIHandler.getInstance(getContext()).registerCallback(PRICE_YOUR_HOTEL_REQUEST, this);
        // The order matters: init writes to the date TextViews and initListeners uses the views,
        // so initViews must run first.
        initViews();
        initListeners();
        init();
    }

    /**
     *  Calendar instance for current date
     */
    private void init() {
        // Must be set before showCheckInDate, which uses it to turn the day-of-week and month
        // numbers into text.
        mUtility= Utility.getInstance();
        calenderCheckin = Calendar.getInstance();
        showCheckInDate(calenderCheckin.get(Calendar.DAY_OF_MONTH),
                        calenderCheckin.get(Calendar.DAY_OF_WEEK),
                        calenderCheckin.get(Calendar.MONTH));

        calenderCheckOut = Calendar.getInstance();
        // Calendar.add rolls over month and year limits, so a check-in on the last day of a month
        // gives a check-out on the 1st of the next month.
        calenderCheckOut.add(Calendar.DATE, 1);
        showCheckOutDate(calenderCheckOut.get(Calendar.DAY_OF_MONTH),
                        calenderCheckOut.get(Calendar.DAY_OF_WEEK),
                        calenderCheckOut.get(Calendar.MONTH));
        // With the default dates, the stored and displayed night count is normally 1.
        displayNoOfNight();

    }

    // initialise Views
    private void initViews() {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mStarRadioBtn = (AppCompatRadioButton) getView().findViewById(R.id.category_star_radio_btn);
        mNonStarRadioBtn = (AppCompatRadioButton) getView().findViewById(R.id.category_non_star_radio_btn);
        mBothRadioBtn = (AppCompatRadioButton) getView().findViewById(R.id.category_both_radio_btn);
        txtVwCheckInDate = (TextView) getView().findViewById(R.id.check_in_date_tv);
        txtVwCheckInDay = (TextView) getView().findViewById(R.id.check_in_day_tv);
        txtVwCheckInMonth = (TextView) getView().findViewById(R.id.check_in_month_tv);
        txtVwCheckOutDate = (TextView) getView().findViewById(R.id.check_out_date_tv);
        txtVwCheckOutDay = (TextView) getView().findViewById(R.id.check_out_day_tv);
        txtVwCheckOutMonth = (TextView) getView().findViewById(R.id.check_out_month_tv);
        mNoDaysTv = (TextView) getView().findViewById(R.id.no_nights_tv);
        mNumberOfRoomsTv = (TextView) getView().findViewById(R.id.no_room_tv);
        mNumberOfAdultsTv = (TextView) getView().findViewById(R.id.no_adult_tv);
        mNumberOfChildrenTv = (TextView) getView().findViewById(R.id.no_child_tv);
        mAddRoomLl = (LinearLayout) getView().findViewById(R.id.room_req_ll);
        mAddMapLocationIv = (ImageView) getView().findViewById(R.id.add_location_iv);
        mMapLocationIv = (ImageView) getView().findViewById(R.id.map_result_iv);
        mQuotedPriceEt = (AppCompatEditText) getView().findViewById(R.id.price_et);
        mSendRequestTv = (TextView) getView().findViewById(R.id.btnSendRequest);
        mPYHInfoDialog = (ImageView) getView().findViewById(R.id.pyh_dialog_iv);
        mAddDestinationEt = (AppCompatEditText) getView().findViewById(R.id.add_destination_et);

        txtVwCheckInDate.setTypeface(AppResources.getInstance(getContext()).getFontRobotoCondensed_Light());
        txtVwCheckOutDate.setTypeface(AppResources.getInstance(getContext()).getFontRobotoCondensed_Light());
        mNumberOfRoomsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mNumberOfAdultsTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        mNumberOfChildrenTv.setTypeface(AppResources.getInstance(getContext()).getFontRoboto_Light());
        // Must run after the three radio buttons are found, because it attaches a listener to each
        // of them.
        setVirtualRadioGroup();
    }

    private void initListeners() {
        mAddRoomLl.setOnClickListener(this);
        mAddMapLocationIv.setOnClickListener(this);
        mMapLocationIv.setOnClickListener(this);
        mSendRequestTv.setOnClickListener(this);
        mAddDestinationEt.setOnClickListener(this);
        mPYHInfoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getView().findViewById(R.id.check_in_rl).setOnClickListener(this);
        getView().findViewById(R.id.check_out_rl).setOnClickListener(this);

    }
    private void openInfoDialog() {
        AlertDialog.Builder alertDiallog = new AlertDialog.Builder(getActivity());
        alertDiallog.setTitle("Price Your Hotel");
        alertDiallog.setCancelable(false);
        alertDiallog.setMessage("Explore Outing brings hotels at price you want\n\n" +
                "\u2022 Select your desired destination, dates, number of guests, types of hotel\n" +
                "\u2022 Provide the price you want to pay\n" +
                "\u2022 Please wait for up to 15 minutes, While we do the negotiation for you and bring hotels to you\n" +
                "\u2022 Select a hotel from the available list, book the hotel by making payment \n\n" +
                " Since, We negotiate hard to get the hotel at your price, Hotel bookings are non-cancellable\n");
        alertDiallog.setPositiveButton("Got It", null);
        alertDiallog.create().show();

    }
    /**
     * The three buttons act as one group by hand: checking one records its category and unchecks
     * the other two. The unchecks fire the other listeners with isChecked false, which they
     * ignore, so no loop occurs.
     */
    private void setVirtualRadioGroup() {

        mStarRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCategory = CATEGORY_STAR;
                    mStarRadioBtn.setChecked(true);
                    mNonStarRadioBtn.setChecked(false);
                    mBothRadioBtn.setChecked(false);
                }

            }
        });

        mNonStarRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCategory = CATEGORY_NON_STAR;
                    mNonStarRadioBtn.setChecked(true);
                    mStarRadioBtn.setChecked(false);
                    mBothRadioBtn.setChecked(false);
                }
            }
        });

        mBothRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCategory = CATEGORY_BOTH;
                    mBothRadioBtn.setChecked(true);
                    mStarRadioBtn.setChecked(false);
                    mNonStarRadioBtn.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_MAP) {
            if (resultCode == Activity.RESULT_OK) {
                // The "LatLng" extra is read as a comma-separated "lat,lng" pair; for example,
                // "26.85,80.95" splits into latitude "26.85" and longitude "80.95".
                mLatLng = data.getStringExtra("LatLng");
                mAddress = data.getStringExtra("Address");
                ObrivelLogger.d(TAG, mLatLng);
                String arr[] = mLatLng.split(",");
                mLatitude = arr[0];
                mLongitude = arr[1];
                // Fetches a map image for the chosen point in the background; on success the
                // add-location icon is replaced by that image, and on failure a snackbar is shown.
                new MapBitmapDownloader(mLatitude, mLongitude, new MapBitmapDownloader.DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(Bitmap bitmap) {
                        setMapImageAvailable(true, bitmap);

                    }

                    @Override
                    public void onError() {
                        showSnackBar(getResources().getString(R.string.error_try_again_later));
                    }
                }).execute();
                ObrivelLogger.d(TAG, mLatLng);

            }
        } else if (requestCode == REQUEST_ROOM_ADDITION) {
            if (resultCode == Activity.RESULT_OK) {
                // Replaces the whole room list with the edited one and recomputes the room, adult
                // and child labels.
                mRoomList = (ArrayList<RoomInfo>) data.getSerializableExtra("room_data");
                displayCountData();
            }
        }else if(requestCode==REQUEST_CITY_SELECT && resultCode==Activity.RESULT_OK){
            if(data.getSerializableExtra("city")!=null){
                mCity=(City)data.getSerializableExtra("city");
                mAddDestinationEt.setText(mCity.getCityName());
            }
        }
    }

    /**
     * Sums adults and children over every room. For example, rooms of (2 adults, 1 child) and (1
     * adult, 0 children) give 2 rooms, 3 adults and 1 child. These labels are later read as the
     * "rooms", "adults" and "child" request values.
     */
    private void displayCountData() {
        int adultCount = 0, childCount = 0;
        for (RoomInfo req : mRoomList) {
            adultCount = adultCount + req.getNumberOfAdults();
            childCount = childCount + req.getNumberOfChildren();
        }
        mNumberOfRoomsTv.setText(String.valueOf(mRoomList.size()));
        mNumberOfAdultsTv.setText(String.valueOf(adultCount));
        mNumberOfChildrenTv.setText(String.valueOf(childCount));
    }

    /**
     * Set Check In Date On Screen
     */
    private void showCheckInDate(int day, int week, int month) {
        txtVwCheckInDate.setText(String.valueOf(day));
        // week is a Calendar.DAY_OF_WEEK value and month is the zero-based Calendar.MONTH; Utility
        // turns both into display text.
        txtVwCheckInDay.setText(mUtility.returnDay(week));
        txtVwCheckInMonth.setText(mUtility.returnMonth(month));
    }


    /**
     * Set Check Out Date On Screen
     */
    private void showCheckOutDate(int day, int week, int month) {
        txtVwCheckOutDate.setText(String.valueOf(day));
        txtVwCheckOutDay.setText(mUtility.returnDay(week));
        txtVwCheckOutMonth.setText(mUtility.returnMonth(month));

    }

    /**
     * DatePicker Callback For Check In
     */
    private DatePickerDialog.OnDateSetListener checkInDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // DatePicker months are zero-based like Calendar's, so they pass straight through.
            // set(year, month, day) leaves the calendar's time of day unchanged.
            calenderCheckin.set(year,month,day);
            showCheckInDate(day,calenderCheckin.get(Calendar.DAY_OF_WEEK),month);
            // If the new check-in is on or after the check-out date, or more than 14 days before
            // it, check-out is reset to check-in plus one day. For example, moving check-in from
            // the 10th to the 20th with check-out on the 12th makes check-out the 21st.
            if (calenderCheckin.getTimeInMillis()>=calenderCheckOut.getTimeInMillis()
                    || Utility.getInstance().diffInDays(calenderCheckin, calenderCheckOut)>14) {
                calenderCheckOut.set(year, month, day);
                calenderCheckOut.add(Calendar.DATE, 1);
                showCheckOutDate(calenderCheckOut.get(Calendar.DAY_OF_MONTH),
                        calenderCheckOut.get(Calendar.DAY_OF_WEEK),
                        calenderCheckOut.get(Calendar.MONTH));

            }
            displayNoOfNight();
        }
    };

    /**
     * DatePicker Callback For Check Out
     */
    private DatePickerDialog.OnDateSetListener checkOutDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // No check against check-in is made here; the picker's min and max dates keep
            // check-out 1 to 14 days after check-in.
            calenderCheckOut.set(year, month, day);
            showCheckOutDate(day, calenderCheckOut.get(Calendar.DAY_OF_WEEK), month);
            displayNoOfNight();
        }
    };

    /**
     * Display total no of days selected save it in global variable
     */
    private void displayNoOfNight() {
        // TimeUnit.toDays truncates, so a difference of 36 hours counts as 1 night.
        long diff = calenderCheckOut.getTimeInMillis() - calenderCheckin.getTimeInMillis();
        noOfDays = TimeUnit.MILLISECONDS.toDays(diff);
        mNoDaysTv.setText(String.valueOf(noOfDays));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Numbers of rooms req
            case R.id.room_req_ll:
                Intent roomIntent = new Intent(getContext(), AddRoomActivity.class);
                // When no rooms exist yet, a single default RoomInfo entry is added, so the editor
                // always starts with at least one room.
                if (mRoomList == null || mRoomList.size() == 0) {
                    mRoomList = new ArrayList<>();
                    mRoomList.add(new RoomInfo(1,1,0,1));
                }
                roomIntent.putExtra("room_data", mRoomList);
                startActivityForResult(roomIntent, REQUEST_ROOM_ADDITION);
                break;

            // Call Date picker for check in date
            case R.id.check_in_rl:
                DatePickerDialog checkInPicker = new DatePickerDialog(getContext(), checkInDateListener,
                        calenderCheckin.get(Calendar.YEAR),
                        calenderCheckin.get(Calendar.MONTH),
                        calenderCheckin.get(Calendar.DAY_OF_MONTH));
                DatePicker checkInDatePicker = checkInPicker.getDatePicker();
                // The minimum is one second before now so that today stays selectable; the maximum
                // is 365 days ahead.
                checkInDatePicker.setMinDate(System.currentTimeMillis() - 1000);
                checkInDatePicker.setMaxDate(System.currentTimeMillis()+MILLIS_IN_ONE_DAY*365);
                checkInPicker.show();
                break;

            // Call Date picker for check out date
            case R.id.check_out_rl:
                DatePickerDialog checkoutPicker = new DatePickerDialog(getContext(), checkOutDateListener,
                        calenderCheckOut.get(Calendar.YEAR),
                        calenderCheckOut.get(Calendar.MONTH),
                        calenderCheckOut.get(Calendar.DAY_OF_MONTH));
                DatePicker checkoutDatePicker = checkoutPicker.getDatePicker();
                // Limits check-out to 1 to 14 days after check-in, which matches the 1 to 14
                // nights that isValidated accepts.
                checkoutDatePicker.setMinDate(calenderCheckin.getTimeInMillis()+MILLIS_IN_ONE_DAY);
                checkoutDatePicker.setMaxDate(calenderCheckin.getTimeInMillis()+MILLIS_IN_ONE_DAY*14);
                checkoutPicker.show();
                break;

            // open map for location destination picker
            case R.id.add_location_iv:
                openMap(false);
                break;
            case R.id.map_result_iv:
                openMap(true);
                break;
            case R.id.btnSendRequest:
                if (SystemManager.isNetworkConnected()) {
                    if (isValidated()) {
                        // Hides the soft keyboard using the radio button's view before the request
                        // is sent.
                        Utility.getInstance().hideKeyboard(getContext(), mBothRadioBtn);
                        submitRequest();
                    }
                } else {
                    Snackbar.make(getView(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_destination_et:
                if(SystemManager.isNetworkConnected()){
                    // The city search screen is opened only while a network connection is
                    // available; otherwise a snackbar is shown.
                    Intent destinationIntent =  new Intent(getContext(), SearchCityActivity.class);
                    startActivityForResult(destinationIntent,REQUEST_CITY_SELECT);
                }else {
                    Snackbar.make(getView(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private void openMap(boolean isUserLocSelected) {
        if (Utility.getInstance().checkNetworkConnection(getContext())) {
            Intent intent = new Intent(getContext(), LaunchMapActivity.class);
            // Passes any previously chosen coordinates so that the map screen can start from them.
            if (mLatitude != null && mLongitude != null) {
                intent.putExtra("lat", mLatitude);
                intent.putExtra("long", mLongitude);
            }
            startActivityForResult(intent, LAUNCH_MAP);
        } else {
            showSnackBar(getResources().getString(R.string.no_internet_connection));
            return;
        }
    }

    /**
     * Switches between the add-location icon and the map image; only one of the two is visible at
     * a time.
     */
    private void setMapImageAvailable(boolean isAvailable, Bitmap bitmap) {
        if (isAvailable) {
            mAddMapLocationIv.setVisibility(View.GONE);
            mMapLocationIv.setVisibility(View.VISIBLE);
            mMapLocationIv.setImageBitmap(bitmap);
        } else {
            mAddMapLocationIv.setVisibility(View.VISIBLE);
            mMapLocationIv.setVisibility(View.GONE);
        }
    }

    private void showSnackBar(String message) {
        // The snackbar is anchored on the nights label, which exists for the whole life of the
        // view.
        Snackbar.make(mNoDaysTv, message, Snackbar.LENGTH_LONG).show();
    }

    private boolean isValidated() {
        // Dates are formatted as day, English short month name and two-digit year, and are stored
        // for getRequestJson.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        checkInDate = sdf.format(calenderCheckin.getTime());
        checkOutDate = sdf.format(calenderCheckOut.getTime());

        // Checks run in this order: network, destination, nights from 1 to 14, and a price of at
        // least 500. The first failure shows its message and returns false.
        if (!SystemManager.isNetworkConnected()) {
            showSnackBar(getResources().getString(R.string.no_internet_connection));
            return false;
        } else if (mCity==null || mCity.getCityLocation()==null) {
            showSnackBar("Please provide Destination.");
            return false;
        }else {
            String no_Of_days = String.valueOf(noOfDays);
            price = mQuotedPriceEt.getText().toString();
            // noOfDays comes from displayNoOfNight, so this range follows the selected dates.
            if (no_Of_days.equals("") || Integer.parseInt(no_Of_days) < 1 || Integer.parseInt(no_Of_days) > 14) {
                showSnackBar("Maximum number of night stay can be two weeks.");
                return false;
            } else if(price.equals("") ||  Integer.parseInt(price)<500){
                    showSnackBar("Minimum quoted amount should be " + "\u20b9" + " 500.");
                    mQuotedPriceEt.setFocusable(true);
                    return false;
            } else
                return true;
        }
    }


    /**
     * Room, adult and child counts are read from the displayed labels, so they reflect the last
     * displayCountData call or the layout's initial text.
     */
    private JSONObject getRequestJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userno", SystemManager.getUserNumber());
            json.put("loc", mCity.getCityLocation());
            json.put("rating", mCurrentCategory);
            json.put("price", price);
            json.put("rooms", mNumberOfRoomsTv.getText().toString());
            json.put("checkindate", checkInDate);
            json.put("checkoutdate", checkOutDate);
            json.put("nights", String.valueOf(noOfDays));
            json.put("adults", mNumberOfAdultsTv.getText().toString());
            json.put("child", mNumberOfChildrenTv.getText().toString());

        } catch (JSONException e) {
            // If a put fails, the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return json;
    }

    private void submitRequest() {
        try {
            // Sends a POST to the price-your-hotel URL with the JSON as its body. Progress, errors
            // and the parsed reply come back through the callbacks below, matched by request id.
            APIHandler.getInstance(getContext()).doRequest(PRICE_YOUR_HOTEL_REQUEST, POST_REQUEST,
                    Urls.getPriceYourHotelUrl(), getRequestJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //API Callbacks
    @Override
    public void onStartNetworkTask(int requestId) {
        // Shows the non-cancellable progress dialog while the request is in flight.
        startProgress();
    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object result) {
        // The network step is done here; the parsed reply arrives separately in
        // onSuccessParserTask.
        dismissProgressBar();
    }

    @Override
    public void onError(int requestId, Object errorMessage) {
        // Only String error messages are shown, but the progress dialog is dismissed in every
        // case.
        if(errorMessage!=null && errorMessage instanceof String){
            Snackbar.make(mAddMapLocationIv,(String)errorMessage,Snackbar.LENGTH_LONG).show();
        }
        dismissProgressBar();
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle outcome) {
        // The reply bundle provides "title" for a custom title view and "message" for the dialog
        // body. The dialog cannot be cancelled, so its only way out is the Check Status button.
        if (outcome != null) {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dialog_information_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog);
            final TextView titleTv = new TextView(getActivity());
            titleTv.setTextSize(25);
            titleTv.setPadding(50, 40, 0, 0);
            titleTv.setGravity(Gravity.LEFT);
            titleTv.setTextColor(Color.BLACK);
            builder.setCustomTitle(titleTv);
            TextView messageTv = (TextView) view.findViewById(R.id.alert_dialog_set_message_tv);
            String bookingId=outcome.getString("message");
            titleTv.setText(outcome.getString("title"));
            messageTv.setText(bookingId);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setPositiveButton("Check Status",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getContext(),CheckStatusActivity.class);
                            // The intent is built from the fragment's context before the host
                            // activity is finished, and then CheckStatusActivity is started.
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
            );
            AlertDialog pinDialog = builder.create();
            pinDialog.show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in onActivityCreated for the same request id.
        APIHandler.getInstance(getContext()).unregisterCallback(PRICE_YOUR_HOTEL_REQUEST);
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field makes the next startProgress build a new dialog.
            progressDialog = null;
        }
    }

    private void startProgress() {
        // An existing dialog that is not showing is shown again; in every other case a new
        // non-cancellable dialog is built and shown.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Requesting ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onPinVerified(boolean verificationStatus) {
        // On successful PIN verification, marks the PIN as verified in SystemManager, finishes the
        // host activity and opens CheckStatusActivity. A failed verification does nothing.
        if (verificationStatus) {
            Intent intent = new Intent(getContext(), CheckStatusActivity.class);
            getActivity().finish();
            SystemManager.setPinVerified(true);
            startActivity(intent);
        }

    }
}
