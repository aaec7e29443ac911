/*
 * Service that, once started, keeps a background thread logging a message every ten seconds until
 * the service is destroyed. onStartCommand starts a new thread only when none is alive, and
 * onDestroy interrupts it.
 */
package com.obrivel.uptourism.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class RunInBackground extends Service {
    private ToastDisplayer displayer;

    @Override
    public void onCreate() {
        Log.e("TAG", "Service Started");
        Toast.makeText(getApplicationContext(), "Service Started", Toast.LENGTH_LONG).show();
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The liveness check stops repeated start commands from spawning extra threads.
        if (displayer == null || !displayer.isAlive()) {
            displayer = new ToastDisplayer();
            displayer.start();
        }
        // If the service is killed, the system restarts it and redelivers the last intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (displayer != null) {
            // The interrupt wakes the thread from sleep with an exception, which ends its loop.
            displayer.interrupt();
        }
        super.onDestroy();
    }

    class ToastDisplayer extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            while (true) {
                Log.e("TAG", "Service Running in background");
                try {
                    // Any exception from sleep, including the interrupt sent by onDestroy, breaks
                    // the loop and ends the thread.
                    sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

}
