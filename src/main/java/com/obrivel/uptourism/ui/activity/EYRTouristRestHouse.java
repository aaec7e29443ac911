/*
 * Shows tourist rest houses sorted by distance from the user. onCreate sets up the toolbar and
 * back button, then getData shows a progress dialog and sends a "gethotelresortlist" request with
 * the user number and location through AsyncTaskHandler. The shared networkListener dismisses the
 * dialog, parses the reply into hotelItems, sorts it nearest first and calls setAdapter to fill
 * the ListView; a failed reply shows an error and leaves the screen. Tapping a row hands that
 * item's ids to bundleData, which opens EYRPOIDetailsActivity from the activity registered with
 * SystemManager, so onCreate and onResume keep that registration current.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.HotelItem;
import com.obrivel.uptourism.adapter.HotelListAdapter;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.CommonCode;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the list of Tourist Rest Houses (TRH).
 */
public class EYRTouristRestHouse extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for ObrivelLogger, also passed to CommonCode.exit from the menu.
     */
    private String TAG = EYRTouristRestHouse.class.getName();

    /**
     * Stamped on the outgoing request; requestCompleted parses the body only when the returned
     * message carries this same code.
     */
    private static final int HOTEL_RESORT_REQUEST = 33;
    private static final int POI_DETAIL_REQUEST = 1;


    private com.obrivel.uptourism.adapter.HotelListAdapter TRHAdapter;


    private static List<HotelItem> TRHItem;

    private ProgressDialog progressDialog;

    private ImageView imgeView;
    /**
     * Parsed list, sorted in place and shared by setAdapter and the row click handler, which
     * indexes it by list position; it stays null until a successful reply arrives.
     */
    private List<HotelItem> hotelItems;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_eyrhotel_resort);
        CommonCode.setContext(getApplicationContext());
        // bundleData is static and starts the detail screen from SystemManager.getCurrentActivity,
        // so this screen must be registered here and again in onResume after another screen has
        // replaced it.
        SystemManager.setCurrentActivity(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imgeView = (ImageView) findViewById(R.id.back_button);
        imgeView.setOnClickListener(this);
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemManager.setCurrentActivity(this);
    }

    private void getData() {
        progressDialog = new ProgressDialog(EYRTouristRestHouse.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", SystemManager.getUserNumber());

        // Location is sent as one "lat,long" string built from SystemManager's stored coordinates.
        params.put("loc", SystemManager.getUserLat() + "," + SystemManager.getUserLong());

        String url = ApiConstants.instance().createUrl("gethotelresortlist",
                params);

        Log.e("URL", url);
        // Send a network request
        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = url;
        msg.extra = "Loading..";
        msg.requestCode = HOTEL_RESORT_REQUEST;
        AsyncTaskHandler handler = new AsyncTaskHandler(true, "Loading...", true);
        handler.execute(msg);

    }


    /**
     * Called once the request finishes, whatever its outcome; it owns both the success path and
     * the error path.
     */
    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, final Object o) {
            // Dismissed first so the dialog closes on every outcome, including the error branch.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");
            Log.e("CHECK", "requestcomp");

            if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK
                    && networkMessage.requestCode == HOTEL_RESORT_REQUEST) {
                byte[] responseBody = networkMessage.responseBody;
                // Decoded with the platform default charset.
                String responseText = new String(responseBody);

                System.out.println("**********" + responseText);

                hotelItems = JSONParser.parseHotelResortList(responseText);
                // A null parse result shows a toast and binds no list; a non-null empty list still
                // goes to setAdapter and shows an empty view.
                if (hotelItems == null) {
                    Toast.makeText(getApplicationContext(), "Sorry, No TRH Available....", Toast.LENGTH_SHORT).show();
                } else {

                    // sort by distance, nearest first
                    int n = hotelItems.size();

                    // Bubble sort on getDist: each outer pass pushes the largest remaining
                    // distance to the end, so the inner bound shrinks by i. Distances [5,2,9,1]
                    // become [2,5,1,9], then [2,1,5,9], then [1,2,5,9]. The strict comparison
                    // leaves equal distances in their received order.
                    for (int i = 0; i < n; i++) {
                        for (int j = 1; j < (n - i); j++) {

                            if (hotelItems.get(j - 1).getDist() > hotelItems.get(j).getDist()) {
                                //swap elements
                                HotelItem temp1 = hotelItems.get(j - 1);
                                hotelItems.set(j - 1, hotelItems.get(j));
                                hotelItems.set(j, temp1);
                            }
                        }
                    }

                    setAdapter();

                }
            } else {
                // Display error message
                Alert.showInfo(EYRTouristRestHouse.this, "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
                // Leaves the screen after raising the alert, since there is no list to show.
                onBackPressed();
            }

            ObrivelLogger.d(TAG, "requestCompleted - OUT");
        }
    };


    public void setAdapter() {
        hotelItems.size();
        // The adapter gets the same list object, so a clicked position indexes the matching item
        // in hotelItems.
        TRHAdapter = new HotelListAdapter(EYRTouristRestHouse.this, hotelItems);
        ListView listview = (ListView) findViewById(R.id.lv_hotel_resort);
        listview.setAdapter(TRHAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                bundleData(hotelItems.get(position));

            }
        });

        Log.e("CHECKINGTAG", "Adapter created");

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_hotelresort_list, menu);
        // Defers to the base class for its return value after inflating this screen's menu.
        return super.onCreateOptionsMenu(menu);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MENU_HOME:
                onBackPressed();
                return true;
            case R.id.MENU_CONTACT_US:
                Alert.showInfo(EYRTouristRestHouse.this, getResources().getString(R.string.contact_us_title), getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
                return true;
            case R.id.MENU_RATE_US:
                CommonCode.launchMarket();
                return true;
            case R.id.MENU_EXIT:
                // Hands this screen's tag to the shared exit routine.
                CommonCode.exit(TAG);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Packs the tapped item's ids, city and category into the extras for EYRPOIDetailsActivity,
     * with flowType set to "HotelMsg". Being static, it takes its context from SystemManager
     * rather than from this instance.
     */
    private static void bundleData(HotelItem hotelItem) {
        Intent intent = new Intent(SystemManager.getCurrentActivity(), EYRPOIDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("POI_ID", hotelItem.getHotelId()); //passing the poi id
        bundle.putString("POI_CITY_CODE", hotelItem.getCityId()); //passing the poi city code
        bundle.putString("POI_CITY_NAME", hotelItem.getCity()); //passing the poi city display name
        bundle.putString("POI_CAT_ID", hotelItem.getCatId());//passing the poi category id
        bundle.putString("POI_CAT_CODE", hotelItem.getCatCode());//passing the poi category code id
        bundle.putString("flowType", "HotelMsg");

        intent.putExtras(bundle);
        SystemManager.getCurrentActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            // The toolbar back image acts like the system back key.
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }
}
