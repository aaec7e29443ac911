/*
 * Map screen for checking which state polygon contains a point. Once the map is ready, it takes a
 * snapshot of the application's fencing data and centres on a fixed point. On each tap it clears
 * the map and marks the tap; when a state polygon contains the point, it shows the state name in a
 * snackbar and adds a titled blue marker. It also receives REQ_STATE_POLYGON parse results, parses
 * them into per-state coordinate lists, saves every point to the state-polygon table and shows all
 * points as one encoded polyline string. Two buttons clear both polygon tables or start
 * FakeStateChangerService.
 */
package com.obrivel.uptourism.geofencing;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.unuse.FakeStateChangerService;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationIdentifierActivity extends BaseActivity implements APICallback, LocationListener {

    /**
     * Assigned in onMapReady and null until then; every map-drawing method assumes it is set.
     */
    private GoogleMap googleMap;
    /**
     * Holds every point from the last parsed response, across all states in order, and is used
     * only for the encoded path text.
     */
    private ArrayList<LatLng> latLngs;

    /**
     * Created in initMap and reused for each result marker by changing its position, icon and
     * title; the containment checks skip the result marker while it is null.
     */
    private MarkerOptions marker;
    /**
     * Parallel to statesArrayList: index i holds the polygon of the state at index i, and
     * onSuccessParserTask rebuilds both lists together.
     */
    ArrayList<LatLng>[] stateCorArrayList;
    ArrayList<String> statesArrayList;
    /**
     * Snapshot of the application's fencing data keyed by state name, taken by updateFencingMap;
     * it stays null if the data was not ready then.
     */
    private HashMap<String, ArrayList<LatLng>> stringArrayListHashMap;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_location_identifier);
        // Uses REQ_STATE_POLYGON, the same code as InitiateGeoFencingService. It is unregistered in
        // onDestroy.
        APIHandler.getInstance(this).registerCallback(REQ_STATE_POLYGON, this);

        // Without Play Services the rest of the setup is skipped, and the activity finishes when
        // the error dialog is dismissed.
        if(!isGooglePlayServicesAvailable()){
            return;
        }


        // getMapAsync calls back once the map exists, and initMap relies on googleMap being
        // assigned just before it runs.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.rgoogleMap);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LocationIdentifierActivity.this.googleMap = googleMap;
                initMap();
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Deletes every row of the polygon table and of the available-states table, so the
                // next InitiateGeoFencingService start finds no local states and asks the server.
                getContentResolver().delete(EyrContract.TableStatePolygons.CONTENT_URI, null, null);
                getContentResolver().delete(EyrContract.TableStatePolygonsAvailable.CONTENT_URI, null, null);
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startService(new Intent(LocationIdentifierActivity.this, FakeStateChangerService.class));
            }
        });

    }







    @Override
    public void onStartNetworkTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object responseData) {

    }

    @Override
    public void onError(int requestCode, Object errorMsg) {

    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle responseData) {
        if(responseData == null) return ;

        // Reset for each response so the encoded path shows only this response's points.
        latLngs = new ArrayList<LatLng>();
        try {
            JSONObject jsonObject = new JSONObject(responseData.getString("json"));

            int totalRecords = jsonObject.getInt("totalRec");
            EoLog.log(EoLog.Level.I, "EOG_OTHERS", "Total records from server "+totalRecords);
            // The array is sized from totalRec but indexed by j, which counts points across all
            // states, so totalRec must be at least the total point count. Example: two states with
            // 3 and 4 points fill indices 0 to 6, so totalRec must be 7 or more.
            ContentValues[] availableStatesInserter = new ContentValues[totalRecords];

            JSONArray jsonArray1 = jsonObject.getJSONArray("result");
            stateCorArrayList = new ArrayList[jsonArray1.length()];
            statesArrayList = new ArrayList();

            // i indexes states, while j is the flat position in availableStatesInserter and is
            // never reset per state.
            for(int i=0, j = 0; i<jsonArray1.length(); i++){
                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                stateCorArrayList[i] = new ArrayList<LatLng>();
                String s = jsonObject1.getString("n");
                statesArrayList.add(s);

                JSONArray jsonArray2 = jsonObject1.getJSONArray("l");
                for(int k = 0; k<jsonArray2.length(); k++, j++){
                    JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
                    availableStatesInserter[j] = new ContentValues();
                    availableStatesInserter[j].put("state", s);
                    // Field t is stored as latitude and field i as longitude, both as strings,
                    // which is the form ProcessGeoFenceFromDbThread parses back with parseDouble.
                    availableStatesInserter[j].put("latitude", jsonObject2.getString("t"));
                    availableStatesInserter[j].put("longitude", jsonObject2.getString("i"));
                    LatLng latLng = new LatLng(Double.valueOf(jsonObject2.getString("t")), Double.valueOf(jsonObject2.getString("i")));
                    stateCorArrayList[i].add(latLng);
                    latLngs.add(latLng);
                }
            }
            Snackbar.make(findViewById(R.id.button2), "Processing Completed", 2000).show();

            // Only TableStatePolygons is written here; the available-states table is left as it
            // is.
            getContentResolver().bulkInsert(EyrContract.TableStatePolygons.CONTENT_URI, availableStatesInserter);



        } catch (JSONException e) {
            // On a JSON error the rest of the method still runs and encodes whatever points were
            // collected before the failure.
            e.printStackTrace();
        }




        // Encodes all states' points as one polyline, so the end of one state runs straight into
        // the start of the next.
        String encodedPath = PolyUtil.encode(latLngs);


        ((TextView)findViewById(R.id.textView)).setText(encodedPath);




        new LatLng(Double.valueOf(SystemManager.getUserLat()), Double.valueOf(SystemManager.getUserLong()));
    }

    /**
     * Tests the point against the parsed polygons in response order and reports the first match.
     * Passing false for geodesic treats edges as straight lines on the Mercator projection. Any
     * exception, including one from a null stateCorArrayList before any response, is printed and
     * nothing is shown.
     */
    private void checkContained(LatLng point) {
        try {
            for(int i=0; i<stateCorArrayList.length; i++){
                Boolean b = PolyUtil.containsLocation(point, stateCorArrayList[i], false);
                if(b){
                    Snackbar.make(findViewById(R.id.button2), statesArrayList.get(i), 5000).show();
                    if(marker != null)
                        googleMap.addMarker(marker.position(point).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true).title(statesArrayList.get(i))).showInfoWindow();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Performs the same check as checkContained, but against the fencing data snapshot. HashMap
     * iteration order is unspecified, so where polygons overlap, which matching state is reported
     * is not fixed.
     */
    private void checkContainedAdvanced(LatLng point) {

        // A null snapshot means no fencing data was ready when initMap ran, so taps then only
        // place the plain marker.
        if(stringArrayListHashMap == null) return;

        for (Map.Entry<String, ArrayList<LatLng>> entry : stringArrayListHashMap.entrySet()) {
            try {
                Boolean b = PolyUtil.containsLocation(point, stringArrayListHashMap.get(entry.getKey()), false);
                if(b){
                    Snackbar.make(findViewById(R.id.button2), entry.getKey(), 5000).show();
                    if(marker != null)
                        googleMap.addMarker(marker.position(point).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true).title(entry.getKey())).showInfoWindow();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        APIHandler.getInstance(this).unregisterCallback(REQ_STATE_POLYGON);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; for any other status it shows the Play
     * Services error dialog and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(status == ConnectionResult.SUCCESS){
            return true;
        }else{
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
     * Runs from onMapReady, so googleMap is set. The fencing snapshot is taken once here; data
     * loaded later is not seen unless updateFencingMap is called again.
     */
    void initMap() {
        updateFencingMap();


        LatLng loc = new LatLng(30.222369,78.778807);

        // The my-location layer is turned on only when both fine and coarse location are granted;
        // otherwise it stays off.
        if( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) ==
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) ==
                        PackageManager.PERMISSION_GRANTED ) {
            googleMap.setMyLocationEnabled( true );
        }

        marker = new MarkerOptions();

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(9f));

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing first leaves only the latest tap marker and, if a state matched, its
                // state marker.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(latLng));
                checkContainedAdvanced(latLng);
            }
        });

    }

    /**
     * Overwrites the snapshot only with non-null data, so an earlier snapshot survives if the
     * application data is later null.
     */
    public void updateFencingMap() {
        if(ObrivelApplication.getInstance().getFencingData()!=null){
            stringArrayListHashMap = ObrivelApplication.getInstance().getFencingData();
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Expects googleMap and marker to be set already by initMap; the shared marker options are
        // moved and retitled for the current location.
        TextView tvLocation = (TextView) findViewById(R.id.RlatlongLocation);

        // Getting latitude of the current location
        double latitude = location.getLatitude();

        // Getting longitude of the current location
        double longitude = location.getLongitude();

        // Creating a LatLng object for the current location
        LatLng latLng = new LatLng(latitude, longitude);

        googleMap.addMarker(marker.position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).draggable(true).title("Unknown Location")).showInfoWindow();

        // Showing the current location in Google Map
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        // Zoom in the Google Map
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        // Setting latitude and longitude in the TextView tv_location
        tvLocation.setText("Latitude:" +  latitude  + ", Longitude:"+ longitude );
        Log.e("LaunchMapActivity", "onLocationChanged -- Latitude:" +  latitude  + ", Longitude:"+ longitude );
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
