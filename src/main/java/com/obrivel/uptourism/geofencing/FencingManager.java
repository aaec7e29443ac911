package com.obrivel.uptourism.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that turns a LatLng into a state name using the polygon map held by the application.
 * When that map is not loaded yet, the lookup is put off until the "intent_filter_geofence_ready"
 * local broadcast arrives.
 */
public class FencingManager {

    private static FencingManager fencingManager;
    private final ObrivelApplication ctx;
    /**
     * Holds only the latest location that could not be resolved. A newer call to processLatLng
     * overwrites it.
     */
    private LatLng pendingLatLng;

    private IntentFilter intentFilter;
    private BroadcastReceiver fencingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()){
                case "intent_filter_geofence_ready":
                    EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Update as broadcast received that fencing got completed.");
                    // A stored pending location takes priority over the last location kept by
                    // SystemManager.
                    if(pendingLatLng != null){
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Found pending LatLng to check from geo fence data. "+pendingLatLng.toString());
                        String  state = getStateFromLatLng(pendingLatLng);
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fetched "+state);
                        StateManager.getManager().loadState(state, false);
                        removePendingLatLngChecks();
                    }else{
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "No pending LatLng, Fetching last from System.");
                        // SystemManager keeps the coordinates as strings, so they are parsed back
                        // to doubles here.
                        String  state = getStateFromLatLng(new LatLng(Double.parseDouble(SystemManager.getUserLat()),
                                Double.parseDouble(SystemManager.getUserLong())));
                        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fetched "+state);
                        StateManager.getManager().loadState(state, false);
                    }
                    break;
            }
        }
    };


    private FencingManager(){
        ctx = ObrivelApplication.getInstance();
        intentFilter = new IntentFilter();
        intentFilter.addAction("intent_filter_geofence_ready");
        // Registered once, when the singleton is created.
        LocalBroadcastManager.getInstance(ObrivelApplication.getContext()).registerReceiver(fencingReceiver, intentFilter);
    }


    public static FencingManager getManager(){
        // Created on the first call and reused after that.
        if(fencingManager == null) fencingManager = new FencingManager();


        return fencingManager;
    }

    /**
     * Method to initialize the process of fetching and doing processing over map, multiple maps.
     * Starts the geo fencing service unless it is already running.
     */
    public void initFencing(){
        // If the service is already running, its request is still in flight. Its ready broadcast
        // will also serve this caller.
        if(!Utility.getInstance().isMyServiceRunning(InitiateGeoFencingService.class, ctx)){
            ctx.startService(new Intent(ctx, InitiateGeoFencingService.class));
        }else{
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Waiting for old request as Service already initiated.");
        }
    }

    /**
     * Method to return the state only if the geo fence data is ready.
     * @param latLng to be used for fetching geo fence
     * @return String state if data is available.
     */
    private String getStateFromLatLng(LatLng latLng){
        // Null means the polygons are not loaded yet. In that case this lookup also starts loading
        // them.
        HashMap<String, ArrayList<LatLng>> stringArrayListHashMap = ObrivelApplication.getInstance().getFencingData();
        if(stringArrayListHashMap == null){
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Get state not working as map not ready. Initializing the process");
            initFencing();
        }else{
            // The first polygon that contains the point wins. HashMap order is not fixed, so
            // overlapping polygons have no fixed winner. An exception on one polygon is printed
            // and that polygon is skipped.
            for (Map.Entry<String, ArrayList<LatLng>> entry : stringArrayListHashMap.entrySet()) {
                try {
                    // With geodesic false, polygon edges are treated as rhumb lines, not
                    // great-circle arcs.
                    Boolean b = PolyUtil.containsLocation(latLng, stringArrayListHashMap.get(entry.getKey()), false);
                    if(b){
                        return entry.getKey();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned both when the data is not loaded and when the point lies in no polygon.
        return null;
    }

    /**
     * Method to trigger to start the processing of state from LatLng.
     * will check for the LatLng and if not available then will store it and initialize the process of fetching.
     * @param latLng location to resolve into a state
     */
    public void processLatLng(LatLng latLng){
        String  state = getStateFromLatLng(latLng);
        if(state == null){
            // Kept for a retry when the ready broadcast arrives. This also happens when the point
            // is outside every polygon.
            pendingLatLng = latLng;
        }else{
            // On this path, the state name goes to StateManager in lower case.
            StateManager.getManager().loadState(state.toLowerCase(), false);
        }
    }

    /**
     * Method to remove pending lat lng check from process.
     * @return true if a pending LatLng was removed
     */
    public boolean removePendingLatLngChecks(){
        if(pendingLatLng != null){
            pendingLatLng = null;
            return true;
        }else{
            return false;
        }
    }



}
