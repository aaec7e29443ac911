/*
 * Accessors a NetworkTaskRunnable uses to read its request and report its state and result back.
 */
package com.obrivel.uptourism.apihandler;

public interface NetworkTaskInfoListener {

    void setCurrentThread(Thread currentThread);
    String getApiUrl();
    int getRequestType();
    String getRequestParams();
    String getImagePath();
    void setState(int state);
    void setResult(String result);
}
