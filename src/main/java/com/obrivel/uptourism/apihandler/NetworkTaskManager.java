/*
 * Runs NetworkTask requests on a fixed pool of worker threads and relays their progress to
 * callbacks on the main thread. startTask and startMultipartTask take a task from a reuse queue or
 * create one, fill it and execute its runnable. The runnable reports each state through setState,
 * which posts the task to a main-looper handler. handleMessage finds the callback registered in
 * APIHandler for the task's request id, reports start, success or failure, starts parsing on
 * success, and returns finished tasks to the reuse queue.
 */
package com.obrivel.uptourism.apihandler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrivel.uptourism.parsers.ParserTaskManager;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkTaskManager implements Handler.Callback{

    private static int NUMBER_OF_CORES =
            Runtime.getRuntime().availableProcessors();

    /**
     * Core and maximum sizes are equal, so the pool holds eight threads and further tasks wait in
     * the unbounded work queue.
     */
    private static final int CORE_POOL_SIZE = 8;
    private static final int MAXIMUM_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MINUTES;

    private BlockingQueue<Runnable> mNetworkWorkQueue;

    // Finished tasks kept for reuse
    private Queue<NetworkTask> mNetworkTaskQueue;

    // A managed pool of background download threads
    private ThreadPoolExecutor mDownloadThreadPool;

    private static NetworkTaskManager mInstance;

    private Handler mHandler;
    private Context mCtx;

    /**
     * Not synchronized, and keeps the context as passed; the first caller's context is the one
     * used from then on.
     */
    public static NetworkTaskManager getInstance(Context appCtx) {
        if (mInstance == null) {
            mInstance = new NetworkTaskManager(appCtx);
        }
        return mInstance;
    }

    private NetworkTaskManager(Context appCtx) {
        mCtx = appCtx;
        mHandler = new Handler(Looper.getMainLooper(), this);
        // Instantiates a new queue of tasks
        mNetworkTaskQueue = new LinkedBlockingDeque<NetworkTask>();

        mNetworkWorkQueue = new LinkedBlockingDeque<Runnable>();

        mDownloadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,MAXIMUM_POOL_SIZE,KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                mNetworkWorkQueue);
    }

    /**
     * Returns the task that is already running. Callers learn the outcome only through the
     * APICallback registered for requestId, and the task may be reused for later requests once it
     * has finished.
     */
    public NetworkTask startTask(String url, int requestId, int requestType, String params) {
        NetworkTask networkTask = mInstance.mNetworkTaskQueue.poll();

        if (networkTask == null) {
            networkTask = new NetworkTask();
        }

        networkTask.initializeNetworkTask(url, requestId,
                requestType, params,
                mInstance);

        mInstance.mDownloadThreadPool.execute(networkTask.getHTTPRunnable());

        return networkTask;
    }

    public NetworkTask startMultipartTask(String url, int requestId, int requestType, String params, String imagePath) {
        NetworkTask networkTask = mInstance.mNetworkTaskQueue.poll();

        if (networkTask == null) {
            networkTask = new NetworkTask();
        }

        networkTask.initializeMultiPartNetworkTask(url, requestId,
                requestType, params,
                mInstance, imagePath);

        mInstance.mDownloadThreadPool.execute(networkTask.getHTTPRunnable());

        return networkTask;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // obj is the NetworkTask passed to setState, and what is one of the APIHandler STATE_
        // values.
        NetworkTask networkTask = (NetworkTask) msg.obj;
        int requestId = networkTask.getRequestId();
        APICallback callback = APIHandler.getInstance(mInstance.mCtx).getApiCallback(requestId);

        switch(msg.what) {

            case APIHandler.STATE_START:
                if (callback != null)
                    callback.onStartNetworkTask(requestId);
                break;

            case APIHandler.STATE_SUCCESS:

                if (callback != null)
                    callback.onSuccessNetworkTask(requestId , networkTask.getResult());

                // Tasks go back to the reuse queue only after success or failure, which the
                // runnable reports as its last step, so a task is not handed out again while it is
                // still sending.
                ParserTaskManager.getInstance(mInstance.mCtx).startParsing(requestId, networkTask.getResult());
                mInstance.mNetworkTaskQueue.offer(networkTask);
                break;

            case APIHandler.STATE_FAIL:

                if (callback != null)
                    callback.onError(requestId , networkTask.getResult());

                mInstance.mNetworkTaskQueue.offer(networkTask);
                break;
        }

        return true;
    }

    /**
     * Called from pool threads. Messages for one task are handled in the order they were posted,
     * so start comes before success or failure.
     */
    public void setState(int state, NetworkTask taskWrapperArg) {
        mHandler.obtainMessage(state, taskWrapperArg)
                .sendToTarget();
    }
}
