/*
 * Background service that makes state polygons available to the application. On each start it
 * reads the state names recorded in the local available-states table. If any exist, it loads their
 * polygons from the database on a ProcessGeoFenceFromDbThread. Otherwise it registers for and
 * issues a polygon request through APIHandler and hands the parsed JSON to a
 * ProcessGeoFencingThread. Both successful paths broadcast the local action
 * intent_filter_geofence_ready, which FencingManager listens for, mark geo fencing ready in
 * SystemManager and stop the service; failures only stop it.
 */
package com.obrivel.uptourism.geofencing;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.logs.EoLog;

import java.util.ArrayList;

public class InitiateGeoFencingService extends Service implements APICallback {


    private static final int MAX_STATES = 29;
    /**
     * Filled by onStartCommand before either path runs. onSuccessParserTask later passes this same
     * list to ProcessGeoFencingThread, so on the server path it is the empty list found at start,
     * unless a later start replaced it.
     */
    private ArrayList<String> stateList;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent there is nothing to act on, so the service stops at once and asks not
        // to be recreated.
        if(intent == null){
            stopSelf();
            return START_NOT_STICKY;
        }

        boolean update = intent.getBooleanExtra("update", false);
        stateList = checkStatesDataLocal();





        // Any locally recorded state, even a single one, sends the service down the database path;
        // only an empty table triggers a server request.
        if(stateList.size()>0){
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fencing moving to db to fetch old data with "+stateList.size()+" states found.");
            processDataFromDb(stateList);
        }else{
            EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fencing moving to initiate new process.");
            initializeGeoFencing(stateList);
        }


        // START_NOT_STICKY means the system does not recreate the service if its process is
        // killed; a later initFencing call starts it again.
        return START_NOT_STICKY;
    }

    private void processDataFromDb(ArrayList<String> stateList) {
        // The callbacks run on the worker thread. The thread stores the map in the application
        // before calling onProcessingComplete, so FencingManager's receiver can read it when the
        // broadcast arrives.
        new ProcessGeoFenceFromDbThread(stateList, new GeoFenceProcessingListener() {
            @Override
            public void onProcessingComplete() {
                LocalBroadcastManager.getInstance(ObrivelApplication.getContext()).sendBroadcast(new Intent("intent_filter_geofence_ready"));
                SystemManager.setGeoFencingReady(true);
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fencing success in processing from Db");
                InitiateGeoFencingService.this.stopSelf();
            }

            @Override
            public void onProcessingFailed(String errMsg) {
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fencing Failed in processing from Db");
                InitiateGeoFencingService.this.stopSelf();
            }
        }).start();
    }

    /**
     * This method will go ahead with the request for getting states data from server.
     * @param list of states available locally in db.
     */
    private void initializeGeoFencing(ArrayList<String> list) {

        // The callback is registered before doRequest so the response for REQ_STATE_POLYGON
        // reaches onSuccessParserTask; exceptions from either call are only printed.
        try {
            // REQ_STATE_POLYGON links the response to this service. It is unregistered in
            // onDestroy. LocationIdentifierActivity uses the same code.
            APIHandler.getInstance(this).registerCallback(REQ_STATE_POLYGON, this);

            APIHandler.getInstance(this).doRequest(REQ_STATE_POLYGON,
                    2,
                    Urls.getRequestPolygonUrl(),
                    new String("{\"type\":\"4\"}"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartNetworkTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object responseData) {

    }

    @Override
    public void onError(int requestCode, Object errorMsg) {
        // Any error for any request code ends the service without broadcasting, so FencingManager
        // keeps its pending LatLng until a later run succeeds.
        stopSelf();
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    /**
     * Called when Fencing Data is fetched from server
     * and starts the task to process it.
     */
    @Override
    public void onSuccessParserTask(int requestCode, Bundle responseData) {
        if(responseData == null) return ;

        EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fencing data got from server and moving into db save and execute.");
        // The raw JSON string stored under the key json is handed to ProcessGeoFencingThread
        // together with the current stateList.
        String results = responseData.getString("json");
        new ProcessGeoFencingThread(results, new GeoFenceProcessingListener() {
            @Override
            public void onProcessingComplete() {
                // Same completion steps as the database path, so FencingManager reacts the same
                // way whichever source supplied the data.
                LocalBroadcastManager.getInstance(ObrivelApplication.getContext()).sendBroadcast(new Intent("intent_filter_geofence_ready"));
                SystemManager.setGeoFencingReady(true);
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fencing success in processing from post Db and process");
                InitiateGeoFencingService.this.stopSelf();
            }

            @Override
            public void onProcessingFailed(String errMsg) {
                EoLog.log(EoLog.Level.I, "EOG_GEO_FENCING", "Fencing Failed in processing from Db");
                InitiateGeoFencingService.this.stopSelf();
            }
        }, stateList).start();
    }

    /**
     * Method to check the existing local available states polygon.
     * @return ArrayList<String> to return available name of states with polygon available locally.
     */
    private ArrayList<String> checkStatesDataLocal() {
        // Holds one entry per row of the available-states table, read from its state column; a
        // null cursor yields an empty list, which sends onStartCommand to the server path.
        ArrayList<String> availableStates = new ArrayList<>();
        Cursor availableStatesCursor = getContentResolver().query(EyrContract.TableStatePolygonsAvailable.CONTENT_URI,
                null, null, null, null);
        if(availableStatesCursor!=null){
            while (availableStatesCursor.moveToNext()){
                availableStates.add(availableStatesCursor.getString(availableStatesCursor.getColumnIndex("state")));
            }
            availableStatesCursor.close();
        }


        return availableStates;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops APIHandler from calling back into a destroyed service.
        APIHandler.getInstance(this).unregisterCallback(REQ_STATE_POLYGON);
    }
}
