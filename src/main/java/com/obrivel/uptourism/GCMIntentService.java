/*
 * Fetches a push-messaging registration token on this service's worker thread and passes it on to
 * the app's server. onHandleIntent reads the sender id from resources and asks InstanceID for a
 * token. It hands the token to RegisterToObrivel, which writes it to a file and then calls
 * updateGCMToObrivel to build a request URL and send it synchronously. The token is also stored in
 * the static StateFeaturesConfig.GCM_ID for other code to read.
 */
package com.obrivel.uptourism;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.statefeatures.StateFeaturesConfig;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.ObrivelEOUtils;
import com.google.android.gms.iid.InstanceID;

import java.util.HashMap;
import java.util.Map;

public class GCMIntentService extends IntentService {

    private static final String TAG = "GCMIntentService";

    public static int NOTIFICATION_ID = 8001;
    public static String KEY_NOTIFICATION_TEXT = "notification_text";

    Context ctx ;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    /**
     * The token goes to the local file first and to the server second.
     */
    protected void RegisterToObrivel(String strRegisteredGCMid) {

        Log.i(TAG, "Device registered: regId = " + strRegisteredGCMid);

        // Write the current GCM id to the SD card
        ObrivelEOUtils.writeGCMRegIDToSDFile(strRegisteredGCMid);

        // Update GCM Id to the Obrivel Server
        updateGCMToObrivel(strRegisteredGCMid);
    }

    private void updateGCMToObrivel(String strRegisteredGCMid) {

        // These four entries become the query parameters of the "getgcmid" URL that ApiConstants
        // builds. Concatenating with "" turns the phone number into a String whatever type it has,
        // and a null reference becomes the text "null".
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userno", SystemManager.getUserNumber());
        dataMap.put("ph", "" + SystemManager.getActivatedPhoneNumber());
        dataMap.put("gcmid", strRegisteredGCMid);
        dataMap.put("appid", "UPT");


        // The static field is set before the request is sent, so it holds the new token whatever
        // the request's outcome.
        StateFeaturesConfig.GCM_ID = strRegisteredGCMid;
        String url = ApiConstants.instance().createUrl("getgcmid", dataMap);

        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.extra = "Registring Device....";
        networkMessage.url = url;

        // This blocks until the call ends. IntentService runs onHandleIntent on its own worker
        // thread, so the UI thread is not held up.
        ObrivelEOUtils.sendSyncHttpCall(networkMessage, TAG);
        return;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            synchronized (TAG) {
                // In the (unlikely) event that multiple refresh operations occur simultaneously,
                // ensure that they are processed sequentially.
                String senderId = getString(R.string.gcm_defaultSenderId);
                InstanceID instanceId = InstanceID.getInstance(this);
                // getToken may do network I/O and block, which is why it runs here on the worker
                // thread; the third argument passes no extra options.
                String token = instanceId.getToken(senderId, "GCM", null);

                Log.i(TAG, "GCM Registration Token: " + token);

                RegisterToObrivel(token);

            }
        } catch (Exception e) {
            // Any failure, whether from the token call, the file write or the request, is only
            // logged at debug level, and nothing here retries.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }
}
