/*
 * Shows a map of road-status reports and lets the user open the details of a report or go on to
 * submit a new one. onCreate first checks Google Play services and finishes if they are
 * unavailable; otherwise it asks the map fragment for its map asynchronously. Once the map is
 * ready, initMap sets up the shared MarkerOptions and marker-click handling, and getRoadUpdates
 * requests the reports. The response is parsed into the static routeUpdateItemList, one marker is
 * added for each report whose status is "1" or "2", and each marker's id is saved on its item so a
 * tap can be matched to its report and forwarded to EYRRouteUpdateDetails. search and
 * onActivityResult move the camera to a chosen place and store its coordinates in lat and lng.
 */
package com.obrivel.uptourism.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.RouteUpdateItem;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.system.SystemManager;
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
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EYRCharDhamMapActivity extends BaseActivity implements LocationListener {
    private static final String TAG = EYRCharDhamMapActivity.class.getName();
    private LatLng finalLatLng;
    GoogleMap googleMap;
    /**
     * Static, so it is shared by every instance of this screen and replaced as a whole by each
     * successful response. The marker-click handler scans it to map a tapped marker back to its
     * report.
     */
    private static List<RouteUpdateItem> routeUpdateItemList;
    /**
     * Request code passed to startActivityForResult by openAutocompleteActivity and checked in
     * onActivityResult to recognise the place picker's result.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    /**
     * A single MarkerOptions object reused for every marker. Each addMarker call reads its current
     * position, icon and title, so settings made for one marker carry into the next until they are
     * overwritten.
     */
    MarkerOptions marker;
    private Toolbar toolbar;
    private Button btnSetLocation;
    /**
     * Boxed values that stay null until search or a place-picker result assigns them.
     */
    Double lat, lng;
    private int activityOrientation;

    private GoogleApiClient client;
    /**
     * Set to true or false only by the two buttons of showLocDialog.
     */
    boolean locationSelected = false;
    private TextView txtDetailBox;
    private ProgressDialog progressDialog;
    TextView locationTv;
    /**
     * Tag put on the road-update request and checked in networkListener, so only that request's
     * response is turned into markers.
     */
    private static final int ROAD_UPDATES = 38;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Play services are missing, isGooglePlayServicesAvailable has already shown the
        // error dialog. Returning before setContentView means no views, toolbar or map are set up.
        if (!isGooglePlayServicesAvailable()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_route_update_loadmap);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        FragmentManager myFragmentManager = getSupportFragmentManager();
        SupportMapFragment myMapFragment = (SupportMapFragment)myFragmentManager.findFragmentById(R.id.rgoogleMap);

        // The map is delivered later through this callback. initMap must run before getRoadUpdates
        // because it creates the MarkerOptions that the response handler uses to place markers.
        myMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                EYRCharDhamMapActivity.this.googleMap=googleMap;
                initMap();
                getRoadUpdates();
            }
        });

        txtDetailBox = (TextView) findViewById(R.id.txtDetailBox);
        locationTv = (TextView) findViewById(R.id.RlatlongLocation);


        findViewById(R.id.txtDetailBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnSetLocation = (Button) findViewById(R.id.btnRSetLocation);
        // Starts EYRSendRouteUpdateActivity with an empty bundle and then finishes this screen, so
        // pressing back on the next screen does not return to this map.
        btnSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObrivelLogger.d(TAG, "Inside btnSetLocation = " + lat + "," + lng);
                Intent intent = new Intent(EYRCharDhamMapActivity.this, EYRSendRouteUpdateActivity.class);
                Bundle bundle = new Bundle();


                intent.putExtras(bundle);
                EYRCharDhamMapActivity.this.startActivity(intent);
                EYRCharDhamMapActivity.this.finish();
            }
        });

    }

    /**
     * Turns on the my-location layer only when fine and coarse location permission are both
     * already granted. No permission request is made here, so without both grants the layer stays
     * off.
     */
    void initMap() {
        LatLng haridwar = new LatLng(30.222369, 78.778807);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled(true);
        }
        marker = new MarkerOptions();

        // A tap runs a linear search of routeUpdateItemList for the item whose stored marker id
        // equals the tapped marker's id and stops at the first match. It then opens
        // EYRRouteUpdateDetails with that item's id, location name, latitude and longitude, all
        // passed as strings.
        googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                LatLng ltlng = clickedMarker.getPosition();
                ObrivelLogger.d(TAG, "Marker Selected = " + clickedMarker.getId() + " " + ltlng.latitude + " " + ltlng.longitude);

                int cnt = routeUpdateItemList.size();

                for (int i = 0; i < cnt; i++) {
                    if (routeUpdateItemList.get(i).getMarkerId().equals(clickedMarker.getId())) {
                        ObrivelLogger.d(TAG, "GOT OUR MARKER");
                        Intent intent = new Intent(SystemManager.getCurrentActivity(),
                                EYRRouteUpdateDetails.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("UPDATE_ID", routeUpdateItemList.get(i).getId());
                        bundle.putString("LOC_NAME", routeUpdateItemList.get(i).getlocName());
                        bundle.putString("LAT", routeUpdateItemList.get(i).getLat());
                        bundle.putString("LNG", routeUpdateItemList.get(i).getLng());
                        intent.putExtras(bundle);
                        SystemManager.getCurrentActivity().startActivity(intent);

                        break;
                    }
                }
                // Returning true consumes the tap, so the Maps library skips its default behaviour
                // of centring the camera and opening an info window.
                return true;
            }

        });
        // Jumps to the fixed point at the current zoom and then animates the zoom to level 9.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(haridwar));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(9));

        // This label shows the coordinates SystemManager holds for the user, not a position read
        // from the map.
        locationTv.setText("Latitude:" + SystemManager.getUserLat() + ", Longitude:" + SystemManager.getUserLong());
    }

    /**
     * Shows a progress dialog that networkListener dismisses when the response arrives. It builds
     * the "getrouteupdates" URL with the user number as the only parameter and runs the request
     * through AsyncTaskHandler, with networkListener as the callback. The dialog can be cancelled
     * with back but not by touching outside it.
     */
    private void getRoadUpdates() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, String> param = new HashMap<String, String>();
        param.put("userno", SystemManager.getUserNumber());

        String url = ApiConstants.instance().createUrl("getrouteupdates", param);
        Log.e("URL", url);

        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = url;
        msg.extra = "Loading..";
        msg.requestCode = ROAD_UPDATES;
        AsyncTaskHandler handler = new AsyncTaskHandler(true, "Loading...", true);
        handler.execute(msg);
    }

    /**
     * Receives the road-update response and turns it into markers.
     */
    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage response, Object extra) {
            // The progress dialog is dismissed first, whatever the outcome. A response is used
            // only when its code equals AppConstants.HTTP_NETWORK_OK and its requestCode is
            // ROAD_UPDATES; any other response shows "No Road-Block Found".
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");
            if (response.responseCode == AppConstants.HTTP_NETWORK_OK && response.requestCode == ROAD_UPDATES) {
                byte[] respBytes = response.responseBody;

                // Decodes the body with the platform default charset, which is UTF-8 on Android.
                String respAppLogin = new String(respBytes);
                routeUpdateItemList = JSONParser.parseRoadUpdates(respAppLogin);
                int cnt = routeUpdateItemList.size();

                ObrivelLogger.d(TAG, "requestCompleted - Size = " + cnt);

                // An empty parsed list shows the same "No Road-Block Found" text as a failed
                // request and adds no markers.
                if (cnt == 0) {
                    txtDetailBox.setText("No Road-Block Found");
                } else {
                    // Each item's latitude and longitude strings go through Double.parseDouble,
                    // which throws NumberFormatException for text that is not a number. Status "2"
                    // gets a marker of hue 30 and status "1" a marker of hue 0, which the library
                    // defines as orange and red. Items with any other status get no marker and no
                    // marker id.
                    for (int i = 0; i < cnt; i++) {
                        LatLng latLng = new LatLng(Double.parseDouble(routeUpdateItemList.get(i).getLat()),
                                Double.parseDouble(routeUpdateItemList.get(i).getLng()));
                        String rStatus = routeUpdateItemList.get(i).getRouteStatus();
                        ObrivelLogger.d(TAG, "requestCompleted Route Status = " + rStatus);
                        Marker m = null;
                        if ("2".equals(routeUpdateItemList.get(i).getRouteStatus())) {
                            m = googleMap.addMarker(marker.position(latLng)
                                    .icon(BitmapDescriptorFactory.defaultMarker(30)));

                            // Saving the marker id assigned by the map is what lets onMarkerClick
                            // find this item later.
                            routeUpdateItemList.get(i).setMarkerId(m.getId());
                        } else if ("1".equals(routeUpdateItemList.get(i).getRouteStatus())) {
                            m = googleMap.addMarker(marker.position(latLng)
                                    .icon(BitmapDescriptorFactory.defaultMarker(0)));


                            routeUpdateItemList.get(i).setMarkerId(m.getId());
                        }
                    }
                }
            } else {
                ObrivelLogger.d(TAG, "requestCompleted - NOK");
                txtDetailBox.setText("No Road-Block Found");
            }
        }
    };

    /**
     * Non-cancellable yes/no dialog. The answer is recorded only in locationSelected, and either
     * button dismisses the dialog.
     */
    private void showLocDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Setting Dialog Title
        alertDialog.setTitle("ExploreOuting ");

        // Setting Dialog Message
        alertDialog.setMessage("Looking for Hotels Near this Location ?");

        alertDialog.setCancelable(false);


        // Setting Yes Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ObrivelLogger.d(TAG, "showLocDialog Setting locationSelected True");

                locationSelected = true;
                dialog.dismiss();
            }
        });

        // Setting No Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ObrivelLogger.d(TAG, "showLocDialog Setting locationSelected False");
                locationSelected = false;
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();


    }

    /**
     * Non-cancellable dialog with one button that explains the two uses of the map; Ok only
     * dismisses it.
     */
    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Setting Dialog Title
        alertDialog.setTitle("4-Dham Updates ");

        // Setting Dialog Message
        alertDialog.setMessage("(a) Click Icon to Check Road Details OR\n" +
                "(b) Use Map to Provide Road Updates about a New Location ");

        alertDialog.setCancelable(false);


        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ObrivelLogger.d(TAG, "showLocDialog Setting locationSelected True");


                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();


    }

    /**
     * Launches the place picker as an overlay. The chosen place comes back through
     * onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
     */
    private void openAutocompleteActivity() {
        try {
            // The autocomplete activity requires Google Play Services to be available. The intent
            // builder checks this and throws an exception if it is not the case.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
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
     * Uses only the first address, so the list must hold at least one entry or get(0) throws.
     */
    protected void search(List<Address> addresses) {

        Address address = addresses.get(0);
        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

        // Builds "first address line, country name". The first part is empty when
        // getMaxAddressLineIndex returns -1, meaning the address has no lines.
        String addressText = String.format("%s, %s",
                address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                address.getCountryName());

        marker.position(latLng);
        marker.title(addressText);

        // Clearing the map removes every marker, including the road-update markers, before the
        // single address marker is added. The title set just above stays on the shared
        // MarkerOptions.
        googleMap.clear();
        googleMap.addMarker(marker);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
        TextView txtRegularMap = (TextView) findViewById(R.id.latlongLocation);
        txtRegularMap.setText("Latitude:" + address.getLatitude() + ", Longitude:" + address.getLongitude());
        Log.e("Launch map activity", "In Search : " + address.getLatitude() + ", Longitude:" + address.getLongitude());

        // The coordinates are kept in the lat and lng fields, which the Set Location button logs.
        lat = address.getLatitude();

        lng = address.getLongitude();

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Each location fix adds a new marker of hue 210 through the shared MarkerOptions without
     * clearing earlier ones, so every past fix stays on the map. The camera then moves to the fix
     * and zooms to level 15.
     */
    @Override
    public void onLocationChanged(Location location) {
        TextView tvLocation = (TextView) findViewById(R.id.RlatlongLocation);

        // Getting latitude of the current location
        double latitude = location.getLatitude();

        // Getting longitude of the current location
        double longitude = location.getLongitude();

        // Creating a LatLng object for the current location
        LatLng latLng = new LatLng(latitude, longitude);

        googleMap.addMarker(marker.position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(210)));

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        // Setting latitude and longitude in the TextView tv_location
        tvLocation.setText("Latitude:" + latitude + ", Longitude:" + longitude);

        Log.e("LaunchMapActivity", "onLocationChanged -- Latitude:" + latitude + ", Longitude:" + longitude);
    }

    /**
     * Returns true only when Play services report ConnectionResult.SUCCESS. Any other status shows
     * Play services' own error dialog and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                Log.e("Launch map activity", "Place Selected: " + place.getName());

                LatLng latLng = place.getLatLng();
                // Gets latitude and longitude back by slicing LatLng.toString(), whose form is
                // "lat/lng: (lat,lng)". For "lat/lng: (30.5,78.1)", the text between "(" and the
                // comma is "30.5", and the text between the comma and ")" is "78.1".
                String s1 = latLng.toString();

                String lat = s1.substring(s1.indexOf("(") + 1, s1.indexOf(","));

                String lng = s1.substring(s1.indexOf(",") + 1, s1.indexOf(")"));

                System.out.println("--lat--" + lat + "\n--lng--" + lng);

                // The parsed strings set the lat and lng fields and also the target of the camera
                // animation at zoom 15.
                this.lat = Double.parseDouble(lat);

                this.lng = Double.parseDouble(lng);

                CameraPosition newCamPos = new CameraPosition.Builder()
                        .target(new LatLng(Double.valueOf(lat), Double.valueOf(lng))).zoom(15).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos));

                CharSequence attributions = place.getAttributions();

                if (!TextUtils.isEmpty(attributions)) {

                } else {

                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);

            }
        }
    }

    /**
     * This overload takes a View, the signature that a layout's android:onClick attribute
     * requires, and passes the call on to the activity's standard back handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }
}
