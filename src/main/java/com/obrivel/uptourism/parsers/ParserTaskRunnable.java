/*
 * Parses one task's JSON on a pool thread through ApiParser, reporting state 1 at the start, then
 * state 2 with the Bundle or state 3 with an error text.
 */
package com.obrivel.uptourism.parsers;

import android.os.Bundle;

import org.json.JSONException;

public class ParserTaskRunnable implements Runnable
{
    private ParserInfoListener mParserInfoListener;
    public ParserTaskRunnable(ParserInfoListener parserInfoListener)
    {
        mParserInfoListener=parserInfoListener;
    }

    @Override
    public void run()
    {
        mParserInfoListener.setResult("Parsing Started");
        mParserInfoListener.setState(1);
        int requestId=mParserInfoListener.getRequestId();
        String result=mParserInfoListener.getJson();
        Bundle bundle = null;
        try{
            bundle = ApiParser.getInstance().parseData(requestId,result);
        } catch (JSONException | NumberFormatException e) {
            mParserInfoListener.setResult("error in parsing");
            mParserInfoListener.setState(3);
            e.printStackTrace();
            return;
        }
        mParserInfoListener.setResult("Parsing Completed");
        mParserInfoListener.setBundle(bundle);
        mParserInfoListener.setState(2);

    }
}
