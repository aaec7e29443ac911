/*
 * Uploads pending user updates stored in the TableTravelUserUpdates content provider to the
 * sendrouteupdates2 endpoint, one row at a time. makeHit reads the first pending row, builds a
 * JSON body and sends it through APIHandler under request code 100. Rows whose image file exists
 * are first compressed on a background thread. The APICallback methods keep the loop going:
 * success deletes the row and calls makeHit again, while an error calls makeHit without deleting.
 * The service stops itself when there is no network, no row left or an exception occurs.
 * mRequestId and mCount follow the current row and how often it has been sent.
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
import com.obrivel.uptourism.constants.RequestStatus;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Utility;

import java.io.File;

import org.json.JSONObject;

/**
 * @Description : This service executes user requests stored in local data base.
 */

public class DbRequestService extends Service implements APICallback {

    /**
     * Built once when the service object is created, from SystemManager's base web-service URL.
     */
    String URL_2 = SystemManager.getWebServiceURL() + "/sendrouteupdates2";
    private String TAG = DbRequestService.class.getSimpleName();
    /**
     * Attempt number for the row in mRequestId. It starts at 1 and is reset to 1 by
     * deleteRequestFromDb.
     */
    private int mCount = 1;
    /**
     * request_id of the row most recently sent. It is null before the first send and after a
     * deletion.
     */
    private String mRequestId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ObrivelLogger.d(TAG, "SERVICE STARTED");

        makeHit();

        // START_STICKY lets the system restart the service after killing it, and each restart
        // calls makeHit again.
        return START_STICKY;
    }

    /**
     * @Description : This method triggers the network request of user requests
     * stored in local data base.
     */
    private void makeHit() {
        if (!Utility.getInstance().checkNetworkConnection(this)) {
            ObrivelLogger.d(TAG, "NO INTERNET AVAILABLE. Stopping background service");
            stopSelf();
            return;
        }
        // Registered on every pass, so that onSuccessNetworkTask and onError receive the result of
        // the request sent below. onDestroy unregisters it.
        APIHandler.getInstance(this).registerCallback(100, this);
        // Every row is queried with no selection or sort order, but only the first row is used on
        // each pass.
        Cursor cursor = getContentResolver().query(
                EyrContract.TableTravelUserUpdates.CONTENT_URI, null, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ObrivelLogger.d(TAG, "PENDING COUNT " + cursor.getCount());

            JSONObject jsonObject = new JSONObject();

            try {

                // the same request is retried at most 5 times, then dropped
                if (mRequestId != null
                        && mRequestId.equals(cursor.getString(cursor
                        .getColumnIndexOrThrow("request_id")))) {
                    mCount++;
                    // Trace: the first send sets mRequestId while mCount stays 1. Each error
                    // brings the same row back first, raising mCount to 2, 3, 4 and 5, each time
                    // with another send. At 6 the row is deleted instead, so a row is sent five
                    // times in total.
                    if (mCount > 5) {
                        // Deleting resets mRequestId and mCount, so the recursive call starts
                        // counting afresh on the next row. The finally block still closes this
                        // cursor after that call returns.
                        deleteRequestFromDb();
                        makeHit();
                        return;
                    }
                }

                // Stored before sending so that the success callback and deleteRequestFromDb know
                // which row to remove.
                mRequestId = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow("request_id"));

                // getColumnIndexOrThrow throws when a column is missing, and the catch below then
                // stops the service with the row left in place.
                jsonObject
                        .put("userno",
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow("user_number")));
                jsonObject
                        .put("content",
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow("content")));
                jsonObject
                        .put("loc",
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow("loc")));
                jsonObject
                        .put("updateid",
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow("updateid")));
                jsonObject
                        .put("address",
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow("address")));
                jsonObject
                        .put("roadstatus",
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow("roadstatus")));

                String imageUri = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow("image_uri"));

                // When the status column equals NOT_AVAILABLE, the update is sent without an image and the
                // file is not checked.
                if (cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow("image_available_status")) == RequestStatus.NOT_AVAILABLE) {
                    jsonObject.put("has_image", "0");
                    // The null argument means no image path is attached to this request.
                    APIHandler.getInstance(DbRequestService.this)
                            .doMultiPartRequest(100,
                                    2, URL_2,
                                    jsonObject.toString(), null,
                                    150);

                } else {

                    // The stored value is treated as a file-system path. A null value makes this
                    // constructor throw, which ends in the catch block.
                    File file = new File(imageUri);

                    if (file.exists()) {
                        jsonObject.put("has_image", "1");
                        // Compression runs off the calling thread, and the upload is sent later
                        // from the main thread, so makeHit returns without waiting.
                        new ImageCompressionThread(jsonObject.toString(),
                                imageUri).start();
                    } else {
                        // The file is gone, so the update is still sent, but marked as having no
                        // image.
                        jsonObject.put("has_image", "0");
                        APIHandler.getInstance(DbRequestService.this)
                                .doMultiPartRequest(100,
                                        2, URL_2,
                                        jsonObject.toString(), null,
                                        150);

                        ObrivelLogger.d(TAG, "JSON SENT " + jsonObject.toString()
                                + " image : " + imageUri);
                        // Returns early so the log line below is not written twice. The cursor is
                        // still closed by finally.
                        return;
                    }
                }

                ObrivelLogger.d(TAG, "JSON SENT " + jsonObject.toString() +
                        " image : " + imageUri);

            } catch (Exception e) {
                // On any failure the row stays in the provider and is picked up again on the next
                // start.
                e.printStackTrace();
                stopSelf();
            } finally {
                cursor.close();
            }
        } else {
            ObrivelLogger.d(TAG, "NO PENDING REQUEST");
            if (cursor != null) {
                cursor.close();
            }
            // The queue is empty, so the service ends.
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onStartNetworkTask(int requestCode) {
        ObrivelLogger.d(TAG, "MAKING HIT");

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object data) {
        ObrivelLogger.i(TAG, "BACKGROUND HIT SUCCESS");

        // Only a successful upload removes the row that was just sent.
        if (deleteRequestFromDb() > 0) {
            ObrivelLogger.i(TAG, "BACKGROUND HIT REMOVED");
        }

        // Continues with the next pending row.
        makeHit();
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle parsedData) {
    }

    @Override
    public void onError(int requestCode, Object data) {
        ObrivelLogger.i(TAG, "ERROR " + data.toString());
        // The row is not deleted, so the next pass finds it first again and mCount goes up toward
        // the limit of five sends.
        makeHit();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in makeHit, so no callbacks for request code 100 reach a
        // destroyed service.
        APIHandler.getInstance(this).unregisterCallback(100);
        ObrivelLogger.d(TAG, "SERVICE DESTROYED");
        super.onDestroy();
    }

    /**
     * @Description : This method delete the record from local database.
     * @returns no of rows affected after deletion from local database.
     */
    private int deleteRequestFromDb() {

        int deletedRows = 0;
        // Returns 0 without touching the provider when no row is being sent.
        if (mRequestId != null) {
            deletedRows = getContentResolver().delete(
                    EyrContract.TableTravelUserUpdates.CONTENT_URI,
                    "request_id= ?",
                    new String[]{mRequestId});
        }
        // The state is reset whether or not a row was deleted, so the next row's count starts at
        // 1.
        mRequestId = null;
        mCount = 1;
        return deletedRows;
    }

    /**
     * Compresses the image off the main thread, then posts either the upload or a fresh makeHit
     * back to the main looper.
     */
    private class ImageCompressionThread extends Thread {
        private String json;
        private String imageLoc;

        ImageCompressionThread(String json, String imageLoc) {
            this.json = json;
            this.imageLoc = imageLoc;
        }

        @Override
        public void run() {

            // The third argument keeps the last "/" with the file name: for example,
            // "/sdcard/a/pic.jpg" gives "/pic.jpg". A non-null result is taken as success, and the
            // upload below still passes the original imageLoc.
            if (Utility
                    .getInstance()
                    .resizeAndCompressImageBeforeSend(
                            DbRequestService.this,
                            imageLoc,
                            imageLoc.substring(imageLoc.lastIndexOf("/")),
                            true) != null) {

                // The upload is posted to the main looper, which keeps the APIHandler calls on the
                // same thread as the other calls in makeHit.
                Handler uihandler = new Handler(Looper.getMainLooper());
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            APIHandler.getInstance(DbRequestService.this)
                                    .doMultiPartRequest(100,
                                            2, URL_2,
                                            json, imageLoc,
                                            180);
                        } catch (Exception e) {
                            // An exception here is only printed.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // On failure, makeHit runs again without deleting anything. mRequestId still holds
                // this row, so the failed attempt also counts toward the limit of five sends.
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
