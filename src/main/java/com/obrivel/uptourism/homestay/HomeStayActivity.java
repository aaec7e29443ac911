/*
 * Shows a map of nearby home stays around a chosen point and opens a details screen when one of
 * them is tapped. The map arrives asynchronously; initMap then centres it on the stored user
 * position, seeds the latittude/Longitude strings and creates the single MarkerOptions that every
 * later marker reuses. A place picked in the autocomplete overlay replaces those coordinates and
 * the marker. The find button sends them to the getnearbyhomestays endpoint. networkListener
 * parses the reply into HomeStayData items, which showHomeStay plots as tagged markers. googleMap
 * and marker are only usable after the map callback has run.
 */
package com.obrivel.uptourism.homestay;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRCharDhamMapActivity;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeStayActivity extends BaseActivity implements LocationListener {
    private static final String TAG = EYRCharDhamMapActivity.class.getName();
    /**
     * Tag placed on the outgoing NetworkMessage; networkListener only handles responses carrying
     * this code.
     */
    public final int HOME_STAY_REQUEST = 1122;
    GoogleMap googleMap;
    MarkerOptions marker;
    /**
     * Coordinates sent as the "loc" parameter. initMap seeds them from SystemManager and an
     * autocomplete pick replaces them. Before the map is ready both are empty, so the request
     * would send "," as loc.
     */
    String latittude = "", Longitude = "";
    TextView locationTv;
    /**
     * Matched in onActivityResult to pick out the autocomplete result.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    private Toolbar toolbar;
    private GoogleApiClient client;
    private EditText searchView;
    private LatLng finalLatLng;
    private ProgressDialog progressDialog;
    ArrayList<HomeStayData> listHomeStay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Play Services is missing, the method returns before setContentView, so no views or
        // map are set up. The error dialog finishes the activity when it is dismissed.
        if (!isGooglePlayServicesAvailable()) {
            return;
        }
        setContentView(R.layout.activity_homestay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.rgoogleMap);

        // googleMap and marker stay null until this callback runs initMap, so anything that uses
        // them depends on the map having loaded.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                HomeStayActivity.this.googleMap = googleMap;
                initMap();
            }
        });
        locationTv = (TextView) findViewById(R.id.RlatlongLocation);


        findViewById(R.id.txtDetailBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((Button) findViewById(R.id.btn_findHomeStay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHomeStay();
            }
        });
        searchView = (EditText) findViewById(R.id.search_edittext);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAutocompleteActivity();
            }
        });

    }

    /**
     * Starts the Places autocomplete overlay. The chosen place comes back in onActivityResult
     * under REQUEST_CODE_AUTOCOMPLETE.
     */
    private void openAutocompleteActivity() {
        try {
            // The autocomplete activity requires Google Play Services to be available. The intent
            // builder checks this and throws an exception if it is not the case.
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);

        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a red marker at the stored user position. It uses the shared MarkerOptions, so initMap
     * must have run, and the stored strings must parse as doubles.
     */
    public void showCurrentLocation() {
        String lat = SystemManager.getUserLat();
        String log = SystemManager.getUserLong();
        LatLng latLng0 = new LatLng(Double.parseDouble(lat), Double.parseDouble(log));
        googleMap.addMarker(marker.position(latLng0).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
    }

    /**
     * Keeps the stored user position as the default search point, moves the camera there, drops a
     * red marker and zooms to level 9.
     */
    void initMap() {
        latittude = SystemManager.getUserLat();
        Longitude = SystemManager.getUserLong();
        LatLng latLng0 = new LatLng(Double.parseDouble(SystemManager.getUserLat()), Double.parseDouble(SystemManager.getUserLong()));
        // The blue my-location layer is enabled only when both fine and coarse location permission
        // are granted. Otherwise the map still shows the red marker.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled(true);
        }
        // This one MarkerOptions object is changed and reused for every marker added later.
        // Position, icon and title set on it carry over into the next marker that doesn't
        // overwrite them.
        marker = new MarkerOptions();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng0));
        googleMap.addMarker(marker.position(latLng0).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(9));
    }

    /**
     * Shows a progress dialog that Back can cancel but an outside tap can't, then builds the query
     * from the user number, phone and current latittude/Longitude. It sends the query with
     * networkListener as callback; that callback dismisses the dialog.
     */
    private void getHomeStay() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> inputParams = new HashMap<String, String>();
        inputParams.put("userno", SystemManager.getUserNumber());
        inputParams.put("ph", SystemManager.getActivatedPhoneNumber());
        // Joins the two strings with a comma, e.g. "29.9986" and "78.1897" give "29.9986,78.1897".
        inputParams.put("loc", latittude + "," + Longitude);
        String url = ApiConstants.instance().createUrl("getnearbyhomestays", inputParams);
        Log.e("URL", url);
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.listener = networkListener;
        networkMessage.url = url;
        networkMessage.extra = "Loading..";
        networkMessage.requestCode = HOME_STAY_REQUEST;
        AsyncTaskHandler handler = new AsyncTaskHandler(true, "Loading...", true);
        handler.execute(networkMessage);
    }

    private boolean isGooglePlayServicesAvailable() {
        // A non-SUCCESS status shows the Play Services error dialog and returns false, and
        // the activity finishes when the dialog is dismissed.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            errorDialog.show();
            return false;
        }
    }

    /**
     * Only handles results for REQUEST_CODE_AUTOCOMPLETE. A successful pick becomes the new search
     * point and the only marker on the map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {

                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e("Launch map activity", "Place Selected: " + place.getName());
                searchView.setText(place.getName());
                String selectedItem = place.getName().toString();
                // Takes the coordinates from the LatLng's text form, which ends in "(lat,lng)".
                // For "(30.128,78.3268)", the text between "(" and "," gives "30.128", and the
                // text between "," and ")" gives "78.3268".
                String latlngstring = place.getLatLng().toString();
                String lat = latlngstring.substring(latlngstring.indexOf("(") + 1, latlngstring.indexOf(","));
                String lng = latlngstring.substring(latlngstring.indexOf(",") + 1, latlngstring.indexOf(")"));
                System.out.println("--lat--" + lat + "\n--lng--" + lng);
                latittude = lat;
                Longitude = lng;
                LatLng latLng0 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                String address = place.getAddress().toString();
                marker.position(latLng0).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                marker.title(address);
                // Clearing first removes every earlier marker, including plotted home stays, so
                // only the selected place remains until the next search.
                googleMap.clear();
                googleMap.addMarker(marker);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng0));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
                // TODO: Handle the error.
            }

        }

    }

    /**
     * Takes a View so it can be bound as a click handler, and defers to the normal back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    /**
     * Geocodes the name into at most ten addresses and shows a toast when none come back. Nothing
     * happens when no Geocoder is present, and an IOException is swallowed.
     */
    public void showSearchedLocation(String locationName) {
        if (Geocoder.isPresent()) {
            try {
                String location = locationName;
                Geocoder gc = new Geocoder(this);
                List<Address> addresses = gc.getFromLocationName(location, 10); // get the found Address Objects

                if (addresses == null || addresses.size() <= 0) {
                    Toast.makeText(this, "No Location Found", Toast.LENGTH_LONG).show(); // let the user know we can't find the location
                }
            } catch (IOException e) {

            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    String dummyJson = "{\"result\":\"HomeStays Available\",\"list\":[{\"id\":\"1\",\"name\":\"Hotel Golden Tulip\",\"lat\":\"29.9986\",\"lon\":\"78.1897\"},{\"id\":\"19\",\"name\":\"Divine Resorts\",\"lat\":\"30.128\",\"lon\":\"78.3268\"},{\"id\":\"20\",\"name\":\"Godwin Hotel\",\"lat\":\"30.0022045\",\"lon\":\"78.1895551\"},{\"id\":\"114\",\"name\":\"Godwin Hotel\",\"lat\":\"30.0022045\",\"lon\":\"78.1895551\"},{\"id\":\"118\",\"name\":\"Kanatal Camp\",\"lat\":\"30.401495\",\"lon\":\"78.233349\"},{\"id\":\"166\",\"name\":\"Hotel Astha Palace\",\"lat\":\"29.9447\",\"lon\":\"78.1562\"},{\"id\":\"167\",\"name\":\"Lakshaya\",\"lat\":\"29.9245887\",\"lon\":\"78.1295007\"},{\"id\":\"168\",\"name\":\" Radisson Blu\",\"lat\":\"29.946572\",\"lon\":\"78.075931\"}],\"status\":\"OK\"}";

    /**
     * The progress dialog is dismissed first, before any branch, so it closes on success, on a
     * server error and on a non-OK HTTP response alike.
     */
    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, Object responseCode) {
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");
            // Checks the response code stored on networkMessage rather than the responseCode
            // argument. A response with a different requestCode is only logged.
            if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK && networkMessage.requestCode == HOME_STAY_REQUEST) {
                byte[] temp = networkMessage.responseBody;
                // Decodes the body with the platform default charset.
                String myJson = new String(temp);
                try {
                    JSONObject jObject = new JSONObject(myJson);
                    // Status matching ignores surrounding spaces and letter case, so " ok "
                    // counts. Any other status shows the server's "result" text as a toast.
                    if (jObject.getString("status").trim().equalsIgnoreCase("OK")) {
                        parseHomeStayResponse(myJson);
                    } else {
                        Toast.makeText(HomeStayActivity.this, jObject.getString("result"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeStayActivity.this, "Unable to load home stays", Toast.LENGTH_LONG).show();
                }
            } else {
                ObrivelLogger.d(TAG, "requestCompleted - NOK");

            }
        }
    };

    /**
     * Builds a new list on each call from the "list" array, reading id, name, lat and lon as
     * strings. If parsing fails partway, the entries read before the failure are kept. Markers are
     * drawn only when at least one entry was read.
     */
    public void parseHomeStayResponse(final String result) {
        try {
            listHomeStay = new ArrayList<>();
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("list");
            for (int i = 0; i < jArray.length(); i++) {
                HomeStayData homeStayData = new HomeStayData();
                homeStayData.setId(jArray.getJSONObject(i).getString("id"));
                homeStayData.setName(jArray.getJSONObject(i).getString("name"));
                homeStayData.setLatitude(jArray.getJSONObject(i).getString("lat"));
                homeStayData.setLongitude(jArray.getJSONObject(i).getString("lon"));
                listHomeStay.add(homeStayData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listHomeStay.size() > 0) {
            showHomeStay();
        }

    }

    /**
     * Replaces everything on the map with one orange marker per home stay. The camera moves to
     * each marker in turn, so it ends on the last entry. Each marker carries its HomeStayData as
     * tag, and its id is stored back into that data.
     */
    public void showHomeStay() {
        googleMap.clear();
        for (int i = 0; i < listHomeStay.size(); i++) {
            LatLng latLng0 = new LatLng(Double.parseDouble(listHomeStay.get(i).getLatitude()), Double.parseDouble(listHomeStay.get(i).getLongitude()));
            marker.title(listHomeStay.get(i).getName());
            Marker m1 = googleMap.addMarker(marker.position(latLng0).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
            listHomeStay.get(i).setMarkerid(m1.getId());
            m1.setTag(listHomeStay.get(i));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng0));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
            // The listener is set again on every pass, but each pass sets the same behaviour, so
            // the result matches setting it once.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker clickedMarker) {
                    // A marker without a tag, such as one added outside this loop, goes to the "No
                    // Details found" branch.
                    HomeStayData markerData = (HomeStayData) clickedMarker.getTag();
                    if (markerData != null) {
                        Intent intent = new Intent(HomeStayActivity.this, HomeStayDetailsActivity.class);
                        intent.putExtra("id", markerData.getId());
                        intent.putExtra("homestayData", markerData);
                        startActivity(intent);
                        Toast.makeText(HomeStayActivity.this, "Clicked on: " + markerData.getName(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(HomeStayActivity.this, "No Details found", Toast.LENGTH_LONG).show();
                    }
                    // Returning false keeps the map's default marker-click behaviour (centring on
                    // the marker and showing its info window), which runs alongside the details
                    // screen.
                    return false;
                }
            });

        }

    }
}
