/*
 * Tracks SCREEN_ON and SCREEN_OFF broadcasts and ignores every other action. Each screen event
 * that comes less than 4000 ms after the previous one raises nOnScreenCount, and a longer gap
 * resets it. The count and timestamp live in this receiver instance, so they persist only while
 * the same instance keeps receiving.
 */
package com.obrivel.uptourism.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrivel.uptourism.util.ObrivelLogger;

public class RebootBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = RebootBroadcastReceiver.class.getName();
    Context appContext;
    public boolean wasScreenOn = true;
    public int nOnScreenCount = 0;
    /**
     * Starting at 0 makes the first screen event's gap far above 4000 ms, so the first event
     * always sets the count to 0.
     */
    long lastTime = 0;

    public RebootBroadcastReceiver() {
    }

    public RebootBroadcastReceiver(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ObrivelLogger.d(TAG, "Broadcast Received, Counts = " + nOnScreenCount);
        if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && !intent.getAction().equals(Intent
                .ACTION_SCREEN_ON))
            return;

        // Count screen toggles that follow each other within 4 seconds; reset after the third
        if (System.currentTimeMillis() - lastTime < 4000) {
            ObrivelLogger.d(TAG, "Difference is less than 4000, Counts = " + nOnScreenCount);
            nOnScreenCount++;
            // Toggles at 0 s, 2 s, 3 s and 3.5 s move the count 0, 1, 2, then 0 again.
            if (nOnScreenCount == 3) {
                nOnScreenCount = 0;
            }
        } else {
            nOnScreenCount = 0;
        }
        // The timestamp is updated on every screen event, so each gap is measured from the
        // previous toggle, not from the first one.
        lastTime = System.currentTimeMillis();
    }
}
