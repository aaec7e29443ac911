/*
 * Sends API requests with OkHttp and delivers each outcome to the APICallback registered for that
 * request id. A request method first notifies the callback synchronously, then builds a GET, JSON
 * POST or multipart POST and enqueues it. OkHttp's callback thread packs the request id, status
 * code and body into a message for a main-looper Handler. handleMessage looks up the callback by
 * id, reports success or an error message, and on success hands the body to ParserTaskManager. The
 * singleton, its OkHttpClient and the callback map are shared by all callers, including
 * NetworkTaskManager through getApiCallback.
 */
package com.obrivel.uptourism.apihandler;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrivel.uptourism.parsers.ParserTaskManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.logs.EoLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHandler implements Handler.Callback {

    public static final int STATE_START      =   1;
    public static final int STATE_SUCCESS    =   2;
    public static final int STATE_FAIL       =   3;

    public static final int HTTP_GET         = 1;
    public static final int HTTP_POST        = 2;
    public static final int HTTP_MULTIPART   = 3;

    private static APIHandler mInstance;
    public static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request. The timeout setters change this shared instance, so each
     * request method sets them again before enqueuing.
     */
    private OkHttpClient client = new OkHttpClient();
    private Context mContext;
    private Handler mHandler;

    /**
     * Keyed by request id and created lazily on the first registration. There is one callback per
     * id, and a later registration for the same id replaces the earlier one.
     */
    private HashMap<Integer , APICallback> mCallbackMap;

    private APIHandler(Context applicationContext) {
        mContext = applicationContext;
        // This class handles the messages on the main thread, so every callback reached through
        // handleMessage runs on the UI thread, whichever thread OkHttp used.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Only the first caller's application context is kept; contexts passed on later calls are ignored.
     */
    public static APIHandler getInstance(final Context applicationContext) {
        if (mInstance == null) {
            synchronized (APIHandler.class) {
                if (mInstance == null)
                    mInstance = new APIHandler(applicationContext.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * Register before sending a request, because the request methods look up the callback at the
     * moment they are called to fire onStartNetworkTask.
     */
    public void registerCallback(int registerId , APICallback callback) {
        if (mCallbackMap == null) {
            mCallbackMap = new HashMap<>();
        }
        mCallbackMap.put(registerId , callback);
    }

    /**
     * Does nothing if no callback was ever registered or the id is absent. Responses that still
     * arrive for this id are parsed but reported to no one.
     */
    public void unregisterCallback(int registrationId) {
        if (mCallbackMap != null)
            mCallbackMap.remove(registrationId);
    }

    /**
     * Runs on the caller's thread up to enqueue: it notifies start, builds a form-data body from
     * the JSON params plus an optional image, and posts it with sec-second timeouts. Building the
     * body can throw; start has then been reported but no message is ever posted.
     */
    public void doMultiPartRequest(int requestId, int requestType, String url, String paramsMap , String imagePath,int sec) throws Exception {
        if (mCallbackMap != null) {
            APICallback callback = mCallbackMap.get(requestId);
            if (callback != null) {
                callback.onStartNetworkTask(requestId);
            }
        }

        RequestBody uploadBodyAvatar = getFormDataMultipartBuilder(paramsMap, imagePath, new MultipartBuilder().type(MultipartBuilder.FORM)).build();
        Request request = new Request.Builder().tag(requestId)
                .url(url)
                .post(uploadBodyAvatar)
                .addHeader("common", ApiConstants.getHeaders())
                .build();

        client.setConnectTimeout(sec, TimeUnit.SECONDS);
        client.setReadTimeout(sec, TimeUnit.SECONDS);
        client.setWriteTimeout(sec, TimeUnit.SECONDS);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures carry code 0 in arg2 and the exception message as the body,
                // which handleMessage turns into an error message.
                mHandler.obtainMessage(0,(int)request.tag(), 0, e.getMessage()).sendToTarget();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();

                // what: 1 = success, 0 = failure
                if (responseCode == 200 ) {
                    mHandler.obtainMessage(1,(int)response.request().tag(), responseCode, response.body().string()).sendToTarget();
                } else {
                    mHandler.obtainMessage(0,(int)response.request().tag(), responseCode, response.body().string()).sendToTarget();
                }
            }
        });
    }

    /**
     * Notifies start on the caller's thread, adds appid to non-empty params, builds the request
     * for the given type and enqueues it with 120-second timeouts. The outcome arrives later
     * through handleMessage.
     */
    public void doRequest(int requestId, int requestType, String url, String params) throws Exception {
        if (mCallbackMap != null) {
            APICallback callback = mCallbackMap.get(requestId);
            if (callback != null)
                callback.onStartNetworkTask(requestId);
        }

        // Expects params to be JSON text whose last character is the closing brace. Example:
        // {"a":1} loses its brace, gains a comma and becomes {"a":1,"appid":"UPT"}, while {}
        // becomes {"appid":"UPT"} because the remainder ends with {. The check is a plain
        // substring test, so any key or value containing appid skips the addition.
        if (params != null && params.length() != 0) {
            // Every request carries the app id
            if (!params.trim().contains("appid"))
                params = params.substring(0 , params.length()-1) + (params.substring(0 , params.length()-1).trim().endsWith("{") ? "" : ",") + "\"appid\":\"UPT\"}";
            EoLog.log(EoLog.Level.I, "EOG_API_CALL", requestId + "  " + params);
        } else {
            EoLog.log(EoLog.Level.I,"EOG_API_CALL",requestId + "null");
        }

        Request request = null;

        // Only HTTP_GET and HTTP_POST build a request here; multipart uploads go through
        // doMultiPartRequest.
        switch(requestType) {

            case HTTP_GET:

                try {
                    // GET sends the params as a URL query built from the JSON. If that conversion
                    // fails, the failure is posted as a what=0 message and nothing is sent,
                    // although start was already reported.
                    if (params != null) {
                        url = url + "?" + getParamString(params);
                    }

                    request = new Request.Builder()
                            .tag(requestId)
                            .url(url)
                            .build();

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(0, requestId, 0, e.getMessage()).sendToTarget();
                    return;
                }

                break;

            case HTTP_POST:
                // The JSON text, including any added appid, is sent unchanged as the body.
                RequestBody body = RequestBody.create(JSON, params);

                request = new Request.Builder().tag(requestId)
                        .url(url)
                        .post(body)
                        .addHeader("common", ApiConstants.getHeaders())
                        .build();
                break;

        }

        client.setConnectTimeout(120, TimeUnit.SECONDS);
        client.setReadTimeout(120, TimeUnit.SECONDS);
        client.setWriteTimeout(120, TimeUnit.SECONDS);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.obtainMessage(0,(int)request.tag(), 0, e.getMessage()).sendToTarget();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();

                // 200 and 201 count as success. Any other status still reads the body so the
                // server's error message can reach handleMessage.
                if (responseCode == 200 || responseCode == 201 ) {
                    mHandler.obtainMessage(1,(int)response.request().tag(), responseCode, response.body().string()).sendToTarget();
                } else {
                    mHandler.obtainMessage(0,(int)response.request().tag(), responseCode, response.body().string()).sendToTarget();
                }
            }
        });
    }


    /**
     * Turns a flat JSON object into a form-encoded query by URL-encoding each key and the toString
     * of each value. Example: {"q":"a b","n":2} gives q=a+b&n=2. A nested object is sent as its
     * encoded JSON text, and {} gives an empty string. Invalid JSON throws JSONException.
     */
    public static String getParamString(String paramJson) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;


        JSONObject jsonObject = new JSONObject(paramJson);

        Iterator<String> iterator = jsonObject.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(jsonObject.get(key).toString(), "UTF-8"));

        }

        return result.toString();
    }


    public static MultipartBuilder getFormDataMultipartBuilder(String params, String imagePath, MultipartBuilder multipartBuilder) throws Exception {
        if (imagePath != null && imagePath.contains("http")) {
            imagePath = null;
        } else if (imagePath != null) {
            imagePath = Uri.parse(imagePath).getPath();
        }

        if (imagePath != null) {
            File file = new File(imagePath);
            multipartBuilder.addFormDataPart("file", file.getName(), RequestBody
                    .create(MediaType.parse("image/png"), file));
        }

        JSONObject jsonObject = new JSONObject(params);


        Iterator<String> iterator = jsonObject.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            multipartBuilder.addFormDataPart(key, jsonObject.optString(key));
        }

        return multipartBuilder;
    }


    /**
     * arg1 carries the request id and obj the body or message. The callback is looked up at
     * delivery time, so a callback unregistered in the meantime gets nothing. Returning true marks
     * the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        APICallback callback = null;
        if (mCallbackMap != null)
            callback = mCallbackMap.get(msg.arg1);

        switch(msg.what) {

            case 1:

                if (callback != null)
                    callback.onSuccessNetworkTask(msg.arg1 , msg.obj);

                // Parsing starts even when no callback is registered; obj is the body String
                // placed there by the OkHttp callbacks.
                ParserTaskManager.getInstance(mInstance.mContext).startParsing(msg.arg1, msg.obj.toString());
                break;

            case 0:
                // The default text is kept when the body is absent or lacks result.message,
                // because getJSONObject and getString throw JSONException for a missing key, which
                // is caught. Example: {"result":{"message":"Invalid OTP"}} yields Invalid OTP,
                // while plain HTML yields the default.
                String errorMsg = "Something went wrong, Please try again later.";
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String)msg.obj);
                        if (jsonObject.getJSONObject("result") != null && jsonObject.getJSONObject("result").getString("message") != null) {
                            errorMsg = jsonObject.getJSONObject("result").getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null)
                    callback.onError(msg.arg1 , errorMsg);

                break;
        }

        return true;
    }


    /**
     * Lets NetworkTaskManager reach the callbacks registered here, so one registration serves both
     * request paths. Returns null when none is registered.
     */
    public APICallback getApiCallback(int reqId) {
        if (mCallbackMap != null) {
            return mCallbackMap.get(reqId);
        }
        return null;
    }

}
