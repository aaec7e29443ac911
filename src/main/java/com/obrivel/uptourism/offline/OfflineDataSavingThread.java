/*
 * Background thread that stores a JSON response in an offline content-provider table chosen by
 * requestId. For PyhRequests it keeps only the entries in "result" whose final_status is COM and
 * bulk-inserts them. For PyhConfirmedRequests it inserts the whole JSON under the req_id taken
 * from extra. A listener set before start receives the inserted row count.
 */
package com.obrivel.uptourism.offline;

import android.content.ContentValues;
import android.os.Bundle;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.util.logs.EoLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineDataSavingThread extends Thread {

    private int requestId;
    private String jsonObj;
    /**
     * Optional callback; when it is null, rows are still saved but nobody is notified.
     */
    private OfflineDataSaveListener offlineDataSaveListener;
    private Bundle extra;

    public OfflineDataSavingThread(int requestId, String jsonObj, Bundle extra) {

        this.requestId = requestId;
        this.jsonObj = jsonObj;
        this.extra = extra;
    }

    @Override
    public void run() {
        super.run();
        int savedRows = 0;
        // A zero request id or missing JSON ends the thread without saving or notifying.
        if (requestId == 0 || jsonObj == null)
            return;

        switch (requestId) {
            case OfflineDataSaveListener.DataSaver.PyhRequests:
                try {

                    JSONObject respObj1 = new JSONObject(jsonObj);
                    JSONArray jsonArray = respObj1.getJSONArray("result");
                    // A first pass counts the matching entries so the array is sized exactly. For
                    // example, 5 entries of which 2 have final_status COM (in any case) give an
                    // array of 2.
                    int plannedCount = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jObj = jsonArray.getJSONObject(i);
                        // An entry without final_status makes getString throw, which aborts the
                        // whole save with no insert and no callback.
                        if (jObj.getString("final_status").equalsIgnoreCase("COM"))
                            plannedCount += 1;
                    }
                    EoLog.log(EoLog.Level.I, "EOG_OFFLINE_HANDLING", "Total " + plannedCount + " confirmed entries.");
                    ContentValues[] contentValues = new ContentValues[plannedCount];
                    int index = 0;
                    // The second pass applies the same filter, so index never passes plannedCount.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jObj = jsonArray.getJSONObject(i);
                        if (!jObj.getString("final_status").equalsIgnoreCase("COM"))
                            continue;
                        contentValues[index] = new ContentValues();
                        contentValues[index].put("json", String.valueOf(jObj));
                        contentValues[index].put("request_id", jObj.getString("requestId"));
                        index++;
                    }
                    // bulkInsert returns the number of rows written, and that number is what the
                    // listener receives.
                    savedRows = ObrivelApplication.getInstance().getContentResolver().bulkInsert(EyrContract.TableOfflinePyhRequests.CONTENT_URI, contentValues);
                    if (offlineDataSaveListener != null) {
                        offlineDataSaveListener.onDataInserted(savedRows);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case OfflineDataSaveListener.DataSaver.PyhConfirmedRequests:
                // This local requestId hides the field; it holds the request's own id from extra,
                // stored next to the raw JSON without any filtering.
                String requestId = extra.getString("req_id");
                ContentValues contentValues = new ContentValues();
                contentValues.put("request_id", requestId);
                contentValues.put("json", jsonObj);
                ObrivelApplication.getInstance().getContentResolver().insert(EyrContract.TableOfflinePyhRequestsConfirmed.CONTENT_URI, contentValues);

                // This branch always reports 1 row, whatever insert returned, and logs only when a
                // listener is set.
                if (offlineDataSaveListener != null) {
                    EoLog.log(EoLog.Level.I, "EOG_OFFLINE_HANDLING", "Data cached for request id " + requestId + ".");
                    offlineDataSaveListener.onDataInserted(1);
                }

                break;
        }

    }

    /**
     * The listener must be set before start(), or the thread may finish without calling it.
     */
    public void setOfflineDataSaveListener(OfflineDataSaveListener offlineDataSaveListener) {
        this.offlineDataSaveListener = offlineDataSaveListener;
    }
}
