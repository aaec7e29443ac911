/*
 * Carries one parse job's request id, JSON input, outcome text and result Bundle, and owns a
 * Runnable that reads and writes them through ParserInfoListener. ParserTaskManager recycles
 * instances, so initializeParserTask overwrites the previous job's inputs before each run.
 */
package com.obrivel.uptourism.parsers;

import android.os.Bundle;

public class ParserTask implements ParserInfoListener
{
    private ParserTaskRunnable mParserTaskRunnable;
    private String mJson;
    private int mRequestId;
    private ParserTaskManager mInstance;

    private Bundle bundle;
    private String result;

    public ParserTaskRunnable getParserTaskRunnable() {
        return mParserTaskRunnable;
    }

    public ParserTask()
    {
        // One Runnable is created per task and reused every time the task is recycled.
        mParserTaskRunnable= new ParserTaskRunnable(this);
    }

    @Override
    public String getJson() {
        return mJson;
    }

    @Override
    public int getRequestId() {
        return mRequestId;
    }

    @Override
    public void setState(int state) {
        // Requires initializeParserTask to have run first; until then mInstance is null.
        mInstance.setState(state,this);
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    public void initializeParserTask(int requestId, String json, ParserTaskManager instance)
    {
        this.mJson=json;
        this.mRequestId=requestId;
        this.mInstance=instance;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getResult() {
        return result;
    }
}
