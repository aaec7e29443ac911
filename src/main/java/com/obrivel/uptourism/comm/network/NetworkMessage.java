/*
 * Holds one request's settings and its response in public mutable fields. The defaults are an
 * empty url, no body, codes of 0, a timeout of -1, not cancelled, data reading on and progress
 * dialog on.
 */
package com.obrivel.uptourism.comm.network;

import java.io.InputStream;

public class NetworkMessage {
    public String url = "";
    public byte[] requestBody = null;
    public Object requestObject = null;
    public NetworkListener listener = null;
    public int responseCode = 0;
    public int requestCode = 0;
    public byte[] responseBody = null;
    public Object output = null;
    public Object responseObject = null;
    public boolean isCancelled = false;
    public InputStream in = null;
    public long timeout = -1L;
    public String method;
    public boolean isReadData = true;
    public boolean showProgressDialog = true;
    public Object extra;
}
