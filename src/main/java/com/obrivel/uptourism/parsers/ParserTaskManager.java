/*
 * Runs JSON parsing on a pool of worker threads and relays each job's progress to the main thread,
 * where it calls the APICallback that APIHandler holds for that request id. startParsing takes a
 * recycled ParserTask or makes a new one, fills it and queues its Runnable. The Runnable reports
 * states through setState, which posts a Message to a main-looper Handler that handleMessage
 * serves. Tasks that finish, by success or failure, go back into the recycle queue.
 */
package com.obrivel.uptourism.parsers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ParserTaskManager  implements Handler.Callback
{
    private static int NUMBER_OF_CORES =Runtime.getRuntime().availableProcessors();
    /**
     * Core and maximum sizes are both 8, so the pool never grows past eight threads and extra jobs
     * wait in the unbounded work queue; the one-minute keep-alive applies only to threads above
     * the core size.
     */
    private static final int CORE_POOL_SIZE = 8;
    private static final int MAXIMUM_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT= TimeUnit.MINUTES;
    private static ParserTaskManager mInstance=null;
    private Queue<ParserTask> mParserTaskQueue;
    private BlockingQueue<Runnable> mParserWorkQueue;
    private ThreadPoolExecutor mParserThreadPool;
    private Handler mHandler;
    private Context mCtx;

    /**
     * Not synchronized. The first caller's application context is kept for as long as the instance
     * lives.
     */
    public static ParserTaskManager getInstance(Context context)
    {
        if(mInstance==null)
        {
            mInstance=new ParserTaskManager(context.getApplicationContext());
        }
        return mInstance;
    }
    private ParserTaskManager(Context context)
    {
        mCtx=context;
        // Bound to the main looper, so every callback runs on the UI thread whichever worker
        // posted it.
        mHandler=new Handler(Looper.getMainLooper(),this);
        mParserTaskQueue=new LinkedBlockingDeque<ParserTask>();
        mParserWorkQueue= new LinkedBlockingDeque<>();
        mParserThreadPool= new ThreadPoolExecutor(CORE_POOL_SIZE,MAXIMUM_POOL_SIZE,KEEP_ALIVE_TIME,KEEP_ALIVE_TIME_UNIT,mParserWorkQueue);
    }


    @Override
    public boolean handleMessage(Message msg) {
        ParserTask parserTask= (ParserTask) msg.obj;
        int requestId=parserTask.getRequestId();
        // The callback is looked up when the message is handled, so whatever is registered at that
        // moment gets the state; when none is, the state is skipped, but the task is still
        // recycled.
        APICallback apiCallback= APIHandler.getInstance(mInstance.mCtx).getApiCallback(requestId);
        // 1: parsing started, 2: parsing succeeded, 3: parsing failed
        switch (msg.what)
        {
            case 1:
                if(apiCallback!=null)
                {
                    apiCallback.onStartParserTask(requestId);
                }
                break;

            case 3:
                if(null!=apiCallback)
                {
                    apiCallback.onError(requestId,parserTask.getResult());
                }
                mInstance.mParserTaskQueue.offer(parserTask);
                break;
            case 2:
                if(null!=apiCallback)
                {
                    apiCallback.onSuccessParserTask(requestId,parserTask.getBundle());
                }
                mInstance.mParserTaskQueue.offer(parserTask);
                break;
        }
        return true;
    }
    public void setState(int state, ParserTask parserTask)
    {


        // msg.what carries the state and msg.obj carries the task.
        Message completeMessage = mHandler.obtainMessage(state, parserTask);
        completeMessage.sendToTarget();
    }
    public void startParsing(int mRequestId, String result)
    {
        // Reuses a finished task when one is queued; the queue grows only by tasks that reached
        // state 2 or 3.
        ParserTask parserTask = mInstance.mParserTaskQueue.poll();
        if(parserTask==null)
        {
            parserTask = new ParserTask();
        }
        parserTask.initializeParserTask(mRequestId, result,mInstance);
        mInstance.mParserThreadPool.execute(parserTask.getParserTaskRunnable());
    }

}
