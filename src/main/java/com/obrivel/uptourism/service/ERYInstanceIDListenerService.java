package com.obrivel.uptourism.service;

import android.content.Intent;

import com.obrivel.uptourism.GCMIntentService;
import com.google.android.gms.iid.InstanceIDListenerService;

public class ERYInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated; starts the registration service
     * again.
     */
    @Override
    public void onTokenRefresh() {

        // A new InstanceID token means registration must run again, so GCMIntentService is
        // restarted.
        Intent intent = new Intent(this, GCMIntentService.class);

        startService(intent);
    }

}
