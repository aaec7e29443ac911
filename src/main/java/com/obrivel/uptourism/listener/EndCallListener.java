/*
 * Watches phone call state. After a call has gone off-hook, the next idle state starts
 * HomeActivity with clear-top and new-task flags. It then finishes the activity that SystemManager
 * reported as current when the listener was built.
 */
package com.obrivel.uptourism.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.unuse.HomeActivity;

public class EndCallListener extends PhoneStateListener {
    Context context;
    Activity currentActivity;
    private static final String LOG_TAG = EndCallListener.class.toString();
    private boolean callPlaced;

    public EndCallListener(Context context) {
        this.context = context;
        // Captured once at construction, so the activity finished after a call is this one, even
        // if another activity has become current since.
        currentActivity = SystemManager.getCurrentActivity();
        callPlaced = false;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (TelephonyManager.CALL_STATE_RINGING == state)
            Log.e(LOG_TAG, "RINGING, number: " + incomingNumber);
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            // Marks that a call was actually in progress, so an idle report that comes before any
            // off-hook does nothing.
            callPlaced = true;
            Log.e(LOG_TAG, "OFFHOOK");
        }
        if (TelephonyManager.CALL_STATE_IDLE == state) {
            Log.e(LOG_TAG, "IDLE");
            if (callPlaced) {
                //End call try to get back to activity.
                Intent toHome = new Intent(currentActivity, HomeActivity.class);
                toHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Starting an activity from a context that is not an Activity requires a new task.
                toHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toHome);
                // Reset so later idle reports do not launch HomeActivity again until another call
                // goes off-hook.
                callPlaced = false;
                currentActivity.finish();
            }
        }
    }
}
