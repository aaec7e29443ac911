/*
 * Worker thread that rebuilds the in-memory state polygons from the database. For each given state
 * name it queries the polygon table for that state's rows and turns each row's latitude and
 * longitude strings into a LatLng. It stores the finished map in the application and only then
 * calls onProcessingComplete. Any exception reports onProcessingFailed instead and leaves the
 * application's data unchanged. Both callbacks run on this thread.
 */
package com.obrivel.uptourism.geofencing;

import android.database.Cursor;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class ProcessGeoFenceFromDbThread extends Thread {

    private final ArrayList<String> stateList;
    private final GeoFenceProcessingListener geoFenceProcessingListener;



    public ProcessGeoFenceFromDbThread(ArrayList<String> stateList, GeoFenceProcessingListener geoFenceProcessingListener){
        this.stateList = stateList;
        this.geoFenceProcessingListener = geoFenceProcessingListener;
    }

    @Override
    public void run() {
        // The map is built in full before it is published, so readers of the application's fencing
        // data never see a partly filled map.
        HashMap<String,ArrayList<LatLng>> stateCoordinatesMap = new HashMap<>();
        try{
            Cursor tempCursor = null;
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Initializing db fencing data for "+stateList.size()+" states");
            // A duplicate state name runs the same query again and replaces its entry; a null
            // cursor leaves that state out of the map.
            for(String state : stateList){
                tempCursor = ObrivelApplication.getInstance().getContentResolver().query(EyrContract.TableStatePolygons.CONTENT_URI,
                        null,
                        "state = ? ",
                        new String[]{state},null);
                if(tempCursor!=null){
                    try{
                    EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Db Fencing started for "+state+" with "+tempCursor.getCount()+" coordinates.");
                    ArrayList<LatLng> coordinates = new ArrayList<>();
                    // No sort order is given, so rows come in the provider's default order, and
                    // that order becomes the polygon's vertex order.
                    while (tempCursor.moveToNext()){
                        coordinates.add(new LatLng(Double.parseDouble(tempCursor.getString(tempCursor.getColumnIndex("latitude"))), Double.parseDouble(tempCursor.getString(tempCursor.getColumnIndex("longitude")))));
                    }
                    stateCoordinatesMap.put(state,coordinates);
                    }finally{
                        // The cursor is closed for each state even if parsing throws; the outer
                        // catch then reports the failure.
                        tempCursor.close();
                    }
                }
            }
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Db Fencing for "+stateCoordinatesMap.size()+" completed.(from state map)");

            // The data is set before the listener runs, so the ready broadcast the listener sends
            // finds it in place.
            ObrivelApplication.getInstance().setFencingData(stateCoordinatesMap);
            if(geoFenceProcessingListener!=null){
                geoFenceProcessingListener.onProcessingComplete();
            }
        }catch (Exception e){
            e.printStackTrace();
            if(geoFenceProcessingListener!=null){
                geoFenceProcessingListener.onProcessingFailed(e.getMessage());
            }
        }
    }
}
