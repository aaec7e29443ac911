/*
 * Lets a parsing Runnable read its input and report its result text, Bundle and progress state.
 */
package com.obrivel.uptourism.parsers;

import android.os.Bundle;

public interface ParserInfoListener
{
    public String getJson();
    public int getRequestId();
    public void setState(int state);
    public void setBundle(Bundle bundle);
    public void setResult(String result);

}
