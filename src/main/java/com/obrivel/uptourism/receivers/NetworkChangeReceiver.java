/*
 * On each broadcast it receives, checks connectivity through Utility. When a connection is
 * present, it starts DbRequestService and PendingRequestService. When there is none, it does
 * nothing.
 */
package com.obrivel.uptourism.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrivel.uptourism.service.DbRequestService;
import com.obrivel.uptourism.service.PendingRequestService;
import com.obrivel.uptourism.util.Utility;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkChangeReceiver() {
    }

    public enum CONNECTION_STATE {CONNECTED, DISCONNECTED}

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both services are started on every connected broadcast, even if they are already
        // running.
        if (Utility.getInstance().checkNetworkConnection(context)) {
            Intent dbService = new Intent(context, DbRequestService.class);
            Intent pendingService = new Intent(context, PendingRequestService.class);
            context.startService(dbService);
            context.startService(pendingService);
        }
    }
}
