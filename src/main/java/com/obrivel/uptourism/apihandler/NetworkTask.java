/*
 * Holds one request's url, type, params, optional image path and result for the HttpURLConnection
 * path, and acts as the NetworkTaskInfoListener its runnable reads from. NetworkTaskManager fills
 * it through an initialize method, runs its runnable on the pool, and puts it back in its reuse
 * queue after success or failure. The runnable writes the result and reports each state change
 * here, and the task passes it on to the manager's main-thread handler.
 */
package com.obrivel.uptourism.apihandler;

public class NetworkTask implements NetworkTaskInfoListener {

    private Runnable mNetworkTaskRunnable;
    private NetworkTaskManager manager;
    private String mUrl;
    private int mRequestId;
    private int mRequestType;
    private String mParamsMap;
    private String mImagePath;
    private String mResult;

    /**
     * Created once per task and kept across reuse. It reads url and params through this listener
     * when it runs, so it sends the values from the latest initialize call.
     */
    public Runnable getHTTPRunnable() {
        if (mNetworkTaskRunnable == null)
            mNetworkTaskRunnable = new NetworkTaskRunnable(this);

        return mNetworkTaskRunnable;
    }

    @Override
    public void setCurrentThread(Thread currentThread) {}

    @Override
    public String getImagePath() {
        return mImagePath;
    }

    @Override
    public int getRequestType() {
        return mRequestType;
    }

    @Override
    public String getRequestParams() {
        return mParamsMap;
    }

    @Override
    public String getApiUrl() {
        return mUrl;
    }

    /**
     * Called on the pool thread; the manager posts the state together with this task to the main
     * thread.
     */
    @Override
    public void setState(int state) {
        manager.setState(state, this);
    }

    @Override
    public void setResult(String result) {
        mResult = result;
    }

    /**
     * Must run before the runnable is executed, since run reads these fields.
     */
    public void initializeNetworkTask(String url, int requestId, int requestType, String params, NetworkTaskManager manager) {
        mUrl = url;
        mRequestType = requestType;
        mParamsMap = params;
        this.manager = manager;
        mRequestId = requestId;
    }

    public void initializeMultiPartNetworkTask(String url, int requestId, int requestType, String params, NetworkTaskManager manager, String imagePath) {
        mUrl = url;
        mRequestType = requestType;
        mParamsMap = params;
        this.manager = manager;
        mRequestId = requestId;
        mImagePath = imagePath;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public String getResult() {
        return mResult;
    }

}
