/*
 * Feeds a fixed list of coordinates into SystemManager's stored user latitude and longitude, one
 * pair every 15 seconds after a 10-second delay. Each start command builds a new coordinate map
 * and starts a worker thread that walks a snapshot of its keys. The thread posts each pair to the
 * main thread for the setter calls. With ten entries a full pass takes about 160 seconds.
 */
package com.obrivel.uptourism.unuse;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class FakeStateChangerService extends Service {
    HashMap<String, LatLng> stateCoordinates;

    public FakeStateChangerService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The worker captures this local copy, so a later start that replaces the field leaves an
        // already running thread unaffected.
        final HashMap<String, LatLng> stateCoordinates = this.stateCoordinates = new HashMap<>();
        stateCoordinates.put("goa", new LatLng(15.2993, 74.1240));
        stateCoordinates.put("haryana",new LatLng(29.0588, 76.0856));
        stateCoordinates.put("himachal pradesh",new LatLng(31.1048, 77.1734));

        stateCoordinates.put("jammu and kashmir",new LatLng( 33.7782, 76.5762  ));
        stateCoordinates.put("madhya pradesh",new LatLng(22.9734, 78.6569 ));
        stateCoordinates.put("punjab",new LatLng( 31.1471, 75.3412 ) );

        stateCoordinates.put("rajasthan",new LatLng( 27.0238, 74.2179   ));
        stateCoordinates.put("uttar pradesh",new LatLng( 26.8467 , 80.9462   ));
        stateCoordinates.put("Delhi", new LatLng(28.7041, 77.1025));
        stateCoordinates.put("uttarakhand",new LatLng( 30.0668, 79.0193  ));


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10*1000);

                    ArrayList<String> array = new ArrayList<>();
                    // The visiting order follows HashMap iteration, which is unspecified.
                    array.addAll(stateCoordinates.keySet());

                    while (stateCoordinates.size() > 0 && array.size()>0){
                        final LatLng  latLng = stateCoordinates.get(array.get(0));
                        EoLog.log(EoLog.Level.I, "EOG_OTHERS", "Fake service setting "+latLng + " : "+array.get(0));

                        // latLng is a new final per iteration, so each posted task sets its own
                        // pair.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Numbers are stored as strings, so 15.2993 becomes "15.2993".
                                SystemManager.setUserLat(latLng.latitude+"");
                                SystemManager.setUserLong(latLng.longitude+"");
                            }
                        });
                        Thread.sleep(15*1000);
                        stateCoordinates.remove(array.get(0));
                        array.remove(0);
                    }


                } catch (InterruptedException e) {
                    // An interrupt during any sleep ends the sequence at the last pair set.
                    e.printStackTrace();
                }
            }
        } ).start();

        // START_STICKY lets the system restart the service after it is killed, which starts a
        // fresh pass.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
