/*
 * Replays offline requests stored in the offline requests table, one row at a time, while the
 * network is available. makeHit reads the first row, sends its JSON to /sendtravelquery through
 * APIHandler, and then waits. The registered callbacks delete the row on success or retry it on
 * error, and each callback calls makeHit again, so the queue drains as a chain of request and
 * callback. mRequestId and mCount track the row being retried. The service stops itself when the
 * network is gone, the table is empty or an exception is caught.
 */
package com.obrivel.uptourism.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.offline.CompressionListener;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Utility;

import java.io.File;

import org.json.JSONObject;

public class PendingRequestService extends Service implements APICallback{

    private String TAG = PendingRequestService.class.getSimpleName();
    /**
     * The ID of the row last sent; it is compared with the next first row to count retries.
     */
    private String mRequestId;
    /**
     * The number of attempts for mRequestId so far; it is 1 for the first send.
     */
    private int mCount = 1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // Registering before makeHit lets the success and error callbacks for this request ID reach
       // this service.
       APIHandler.getInstance(this).registerCallback(REQ_PENDING_REQUESTS,this);
        ObrivelLogger.d(TAG, "SERVICE STARTED");

        makeHit();
        return START_STICKY;
    }

    private void makeHit()
    {

        // With no network the service stops, and pending rows stay in the table for a later start.
        if(!Utility.getInstance().checkNetworkConnection(this))
        {
            ObrivelLogger.d(TAG, "NO INTERNET AVAILABLE. Stopping background service");
            stopSelf();
            return;
        }

        // Queries all rows in default order; only the first row is handled on each pass.
        Cursor cursor = getContentResolver().query(EyrContract.TableOfflineRequests.CONTENT_URI,null,null,null,null);
        if(cursor != null && cursor.moveToFirst())
        {
            ObrivelLogger.d(TAG, "PENDING COUNT " + cursor.getCount());
            try {
                // Counts retries of the same first row. The first send leaves mCount at 1, and
                // each error brings the same row back and adds 1. Sends happen at counts 1 to 5,
                // and on the sixth pick the count reaches 6, so the row is deleted and the next
                // row is taken.
                if (mRequestId != null) {
                    if (mRequestId.equals(cursor.getString(cursor.getColumnIndexOrThrow("request_id")))) {
                        mCount = mCount + 1;
                        if (mCount > 5) {
                            deleteRequestFromDb();
                            makeHit();
                            return;
                        }
                    }
                }
                // The JSON body is kept in the image_uri column and the endpoint key in
                // roadstatus.
                String jsonData = cursor.getString(cursor.getColumnIndexOrThrow("image_uri"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("roadstatus"));
                mRequestId = cursor.getString(cursor.getColumnIndexOrThrow("request_id"));
                // Only these two keys send anything, and other values send nothing, so no callback
                // follows. A null key throws, and the catch turns that into stopSelf.
                switch (path) {
                    case "sendtravelquery":
                        makeTravelQuery(jsonData);
                        break;
                    case "sendtravelquery_comment":
                        makeTravelQueryForComments(jsonData);
                        break;
                }

            }
            catch (Exception e)
                {e.printStackTrace(); stopSelf();}
            finally
                {cursor.close();}
        }
        else
        {
            if (cursor != null)
                cursor.close();
            ObrivelLogger.d(TAG, "NO PENDING REQUEST");
            stopSelf();
        }
    }

    String mUrl;
    /**
     * Posts the row's JSON to /sendtravelquery. With has_image "1" and the image file on disk, the
     * image is compressed first and sent as a multipart request. If the file is missing, has_image
     * is set to "0" and the JSON alone is sent. Without has_image "1", the JSON is sent as it is.
     */
    private void makeTravelQueryForComments(String json)
    {
        mUrl = SystemManager.getWebServiceURL() + "/sendtravelquery";
        try
        {
            final JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optString("has_image").equals("1"))
            {
                final String imageLocation = jsonObject.optString("image");
                if (imageLocation != null)
                {
                    File image =  new File(imageLocation);
                    if(!image.exists())
                    {
                        jsonObject.put("has_image","0");
                        APIHandler.getInstance(this).doRequest(REQ_PENDING_REQUESTS, 2, mUrl,jsonObject.toString());
                        ObrivelLogger.d(TAG,"JSON SENT " + jsonObject.toString() + " image : " + imageLocation);
                        return;
                    }
                    new ImageCompressionThread(new CompressionListener() {
                        @Override
                        public void onCompressionSuccess() {
                            try {
                                // The image path is removed from the JSON because the file itself
                                // travels as the multipart part.
                                jsonObject.remove("image");
                                APIHandler.getInstance(PendingRequestService.this).doMultiPartRequest(REQ_PENDING_REQUESTS, 2, mUrl, jsonObject.toString(), imageLocation, 150);
                                ObrivelLogger.d(TAG,"JSON SENT " + jsonObject.toString() + " image : " + imageLocation);
                            }
                            catch (Exception e)
                            {e.printStackTrace();}

                        }
                    },imageLocation).start();
                }
            }
            else
            {
                APIHandler.getInstance(this).doRequest(REQ_PENDING_REQUESTS, 2, mUrl, jsonObject.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A malformed JSON body stops the service; the row stays in the table.
            stopSelf();
        }
    }
    /**
     * Follows the same steps as makeTravelQueryForComments, to the same endpoint.
     */
    private void makeTravelQuery(String json)
    {
        mUrl = SystemManager.getWebServiceURL() + "/sendtravelquery";
        try
        {
            final JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optString("has_image").equals("1"))
            {
                final String imageLocation = jsonObject.optString("image");
                if (imageLocation != null)
                {
                    File image =  new File(imageLocation);
                    if(!image.exists())
                    {
                        jsonObject.put("has_image","0");
                        APIHandler.getInstance(this).doRequest(REQ_PENDING_REQUESTS, 2, mUrl,jsonObject.toString());
                        ObrivelLogger.d(TAG,"JSON SENT " + jsonObject.toString() + " image : " + imageLocation);
                        return;
                    }
                    new ImageCompressionThread(new CompressionListener() {
                        @Override
                        public void onCompressionSuccess() {
                            try {
                                jsonObject.remove("image");
                                APIHandler.getInstance(PendingRequestService.this).doMultiPartRequest(REQ_PENDING_REQUESTS, 2, mUrl, jsonObject.toString(), imageLocation, 150);
                                ObrivelLogger.d(TAG,"JSON SENT " + jsonObject.toString() + " image : " + imageLocation);
                            }
                            catch (Exception e)
                            {e.printStackTrace();}

                        }
                    },imageLocation).start();
                }
            }
            else
            {
                APIHandler.getInstance(this).doRequest(REQ_PENDING_REQUESTS, 2, mUrl, jsonObject.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            stopSelf();
        }
    }


    @Override
    public void onStartNetworkTask(int apiId) {
        ObrivelLogger.d(TAG, "MAKING HIT");
    }

    @Override
    public void onStartParserTask(int apiId) {

    }

    /**
     * Success removes the finished row and resets the retry state, then moves on to the next row.
     */
    @Override
    public void onSuccessNetworkTask(int apiId, Object object) {
        ObrivelLogger.i(TAG, "BACKGROUND HIT SUCCESS");
        int count = deleteRequestFromDb();
        if(count > 0)
            ObrivelLogger.i(TAG, "BACKGROUND HIT REMOVED");
        makeHit();

    }

    @Override
    public void onSuccessParserTask(int apiId, Bundle bundle) {

    }

    /**
     * Leaves the row in place; makeHit then sees the same request ID and counts another attempt.
     */
    @Override
    public void onError(int apiId, Object error) {
        ObrivelLogger.i(TAG,"ERROR "+error.toString());
        makeHit()
        ; }

    @Override
    public void onDestroy() {
       APIHandler.getInstance(this).unregisterCallback(REQ_PENDING_REQUESTS);
        ObrivelLogger.d(TAG, "SERVICE DESTROYED");
        super.onDestroy();
    }

    /**
     * Deletes the row for mRequestId and returns how many rows were removed. Both branches reset
     * mRequestId and mCount, so the next row starts again at attempt 1.
     */
    private int deleteRequestFromDb()
    {
        if(mRequestId != null) {
            String where = "request_id= ?";
            String where_args[] = {mRequestId};
            int deleted = getContentResolver().delete(EyrContract.TableOfflineRequests.CONTENT_URI, where, where_args);
            // reset the retry tracking once the request is gone
            mRequestId = null;
            mCount = 1;
            return deleted;
        }
        else
        {
            mRequestId = null;
            mCount = 1;
            return 0;
        }
    }
    /**
     * Compresses the image off the main thread, then posts the outcome to the main looper, so the
     * listener and makeHit run on the main thread like the other callbacks.
     */
    private class ImageCompressionThread extends Thread
    {
        private CompressionListener compressionListener;
        private String imageLoc;

        ImageCompressionThread(CompressionListener compressionListener, String imageLoc)
        {
            this.compressionListener = compressionListener;
            this.imageLoc = imageLoc;
        }

        @Override
        public void run()
        {

            // The target name is the substring from the last slash, slash included:
            // "/sdcard/pics/a.jpg" gives "/a.jpg". A null result means compression failed.
            if (Utility.getInstance().resizeAndCompressImageBeforeSend(PendingRequestService.this, imageLoc,imageLoc.substring(imageLoc.lastIndexOf("/")), true) != null)
            {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(compressionListener != null)
                            compressionListener.onCompressionSuccess();
                    }
                });

            }
            else
            {
                // On failure makeHit runs again with mRequestId unchanged, so this counts as a
                // retry of the same row.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        makeHit();
                    }
                });
            }
        }
    }
}
