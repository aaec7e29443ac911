/*
 * Callbacks reporting inserted or deleted row counts, plus request ids that select an offline
 * save.
 */
package com.obrivel.uptourism.offline;

public interface OfflineDataSaveListener {
    void onDataInserted(int count);
    void onDataDeleted(int count);

    public interface DataSaver {
        int PyhRequests = 1001;
        int PyhConfirmedRequests = 1002;
    }
}
