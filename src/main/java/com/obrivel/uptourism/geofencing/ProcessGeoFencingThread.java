package com.obrivel.uptourism.geofencing;

import android.content.ContentValues;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines, a background worker thread to parse the Geo fencing data and
 * store it in a DB as ContentValues. It also hands the parsed state polygons to the
 * application's fencing data cache.
 */
public class ProcessGeoFencingThread extends Thread {

    /** jsonString string received from server. */
    private final String jsonString;

    /** Listener to notify geo fencing completion or failure. */
    private final GeoFenceProcessingListener geoFenceProcessingListener;

    /** ArrayList containing the states available in Db. */
    private ArrayList<String> statesAvailableInDb;

    /**
     * Constructs a new worker thread object. Sets the json, listener and statesAvailableInDb.
     *
     * @param jsonString                       : JSON String.
     * @param geoFenceProcessingListener       : Listener to notify geo fencing done status.
     * @param statesAvailableInDb            : ArrayList of states which are already in Db.
     */
    public ProcessGeoFencingThread(final String jsonString, final GeoFenceProcessingListener geoFenceProcessingListener,
                                   final ArrayList<String> statesAvailableInDb) {
        // statesAvailableInDb is kept by reference, and its names are matched exactly against each
        // state's "n" value.
        this.jsonString = jsonString;
        this.geoFenceProcessingListener = geoFenceProcessingListener;
        this.statesAvailableInDb = statesAvailableInDb;
    }

    /**
     * Runs process to do fencing from JSONString and insert into Db (as Async).
     */
    @Override
    public void run() {
        // Holds only states not already in the DB. It replaces the application's fencing data
        // after both inserts.
        HashMap<String, ArrayList<LatLng>> stateMap = new HashMap<>();
        try {
            final JSONObject jObject = new JSONObject(jsonString);

            // totalRec sizes the coordinate row array, so it must be at least the total number of
            // points across new states. Unused slots stay null.
            final int totalRec = jObject.getInt("totalRec");
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING",
                    "Total fencing records from server " + totalRec);

            ContentValues[] fencingCv = new ContentValues[totalRec];
            int recCount = 0;
            final JSONArray jsonArray = jObject.getJSONArray("result");
            // One slot per entry in "result". States skipped as already present leave their slot
            // null.
            ContentValues[] contentValuesCoordinates = new ContentValues[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ArrayList<LatLng> coordinates = new ArrayList<>();

                String stateName = obj.getString("n");
                //If state is already in DB then no need to re-insert.
                if (!statesAvailableInDb.contains(stateName)) {
                    JSONArray jArray = obj.getJSONArray("l");

                    contentValuesCoordinates[i] = new ContentValues();
                    contentValuesCoordinates[i].put("coordinates_available",
                            "" + jArray.length());
                    contentValuesCoordinates[i].put("state", stateName);

                    for (int j = 0; j < jArray.length(); j++) {
                        obj = jArray.getJSONObject(j);
                        fencingCv[recCount] = new ContentValues();
                        fencingCv[recCount].put("state", stateName);
                        fencingCv[recCount].put("latitude",
                                obj.getString("t"));
                        fencingCv[recCount].put("longitude",
                                obj.getString("i"));
                        // recCount runs across all states, so each state's rows follow the
                        // previous state's rows in fencingCv.
                        recCount = recCount + 1;
                        // The "t" and "i" strings must parse as doubles. A NumberFormatException
                        // is not caught by the JSONException handler, so it ends the thread
                        // without notifying the listener.
                        coordinates.add(new LatLng(Double.valueOf(obj.getString("t"))
                                , Double.valueOf(obj.getString("i"))));
                    }
                    stateMap.put(stateName, coordinates);
                }
            }
            // Points are inserted before the availability rows, and both inserts finish before the
            // cache and listener are told.
            ObrivelApplication.getInstance().getContentResolver().bulkInsert(EyrContract.TableStatePolygons.CONTENT_URI,
                    fencingCv);
            ObrivelApplication.getInstance().getContentResolver().bulkInsert(
                    EyrContract.TableStatePolygonsAvailable.CONTENT_URI, contentValuesCoordinates);

            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Db Fencing for " +
                    stateMap.size() + " completed.(From state map)");
            // The cache receives only the states parsed in this run, not the ones already in the
            // DB.
            ObrivelApplication.getInstance().setFencingData(stateMap);
            if (geoFenceProcessingListener != null) {
                geoFenceProcessingListener.onProcessingComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed payload reports failure. If parsing stops before the bulk inserts,
            // nothing is inserted.
            if (geoFenceProcessingListener != null) {
                geoFenceProcessingListener.onProcessingFailed(e.getMessage());
            }
        }
    }
}
