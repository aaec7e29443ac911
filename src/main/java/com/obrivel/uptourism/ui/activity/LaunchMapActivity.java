/*
 * selectedLatLng is the one value this screen edits. onCreate sets it from the extras or the
 * stored location, each map tap replaces it through selectLocation, and Done reads it. The map
 * arrives asynchronously, so the first marker and the tap listener are set only in onMapReady.
 * Geocoding runs only when Done is pressed, inside the click handler.
 */
package com.obrivel.uptourism.ui.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

/**
 * Map location picker. The map opens at the "lat" and "long" extras, or at the user's stored
 * location without them; a tap on the map moves the marker. Done returns RESULT_OK with "LatLng"
 * as "lat,lng" and "Address" as the Geocoder's address for that point. Back returns nothing.
 */
public class LaunchMapActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LaunchMapActivity.class.getName();

    private GoogleMap googleMap;
    private LatLng selectedLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);

        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("long");
        // If either extra is missing, both coordinates come from the stored user location; a "lat"
        // without a "long" is ignored.
        if (lat == null || lng == null) {
            lat = SystemManager.getUserLat();
            lng = SystemManager.getUserLong();
        }
        // Both strings must be decimal numbers; Double.parseDouble throws NumberFormatException
        // otherwise.
        selectedLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.rgoogleMap);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(selectedLatLng));
                // The camera jumps to the point at once, and the zoom to level 12 is then
                // animated.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
                // Marks the starting point, so Done without any tap returns it.
                selectLocation(selectedLatLng);
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        selectLocation(latLng);
                    }
                });
            }
        });
    }

    private void selectLocation(LatLng latLng) {
        selectedLatLng = latLng;
        // Clears the previous marker, so only one marker is ever shown.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(latLng));
    }

    /**
     * The first address line the Geocoder gives for the point, or the coordinates when it finds
     * none.
     */
    private String getAddress(LatLng latLng) {
        try {
            // Asks for at most one result. An IOException, such as when the geocoding service
            // cannot be reached, falls through to the coordinate text.
            List<Address> addresses = new Geocoder(this).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            ObrivelLogger.e(TAG, "getAddress " + e.getMessage());
        }
        // For example, 28.6 and 77.2 give "28.6,77.2".
        return latLng.latitude + "," + latLng.longitude;
    }

    @Override
    public void onClick(View v) {
        // Done also works before onMapReady, since onCreate already set selectedLatLng.
        if (v.getId() == R.id.btnDone) {
            Intent data = new Intent();
            data.putExtra("LatLng", selectedLatLng.latitude + "," + selectedLatLng.longitude);
            data.putExtra("Address", getAddress(selectedLatLng));
            setResult(RESULT_OK, data);
            finish();
        } else {
            onBackPressed();
        }
    }
}
