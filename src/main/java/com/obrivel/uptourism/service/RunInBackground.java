package com.obrivel.uptourism.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class RunInBackground extends Service {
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
        new ToastDisplayer().start();
        return START_REDELIVER_INTENT;
    }

    class ToastDisplayer extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            while (true) {
                Log.e("TAG", "Service Running in background");
                try {
                    sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
