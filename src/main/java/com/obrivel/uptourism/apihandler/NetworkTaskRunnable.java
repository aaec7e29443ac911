/*
 * Performs one HTTP request with HttpURLConnection on a pool thread, reading what to send through
 * a NetworkTaskInfoListener and reporting back through it. It reports STATE_START and converts the
 * JSON params to a form-encoded query. It then sends either a GET with that query, a POST with the
 * query as body, or a multipart form with each field and an optional image re-encoded as PNG. A
 * 200 response is read into the result before STATE_SUCCESS; any other status or any exception
 * ends in STATE_FAIL.
 */
package com.obrivel.uptourism.apihandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTaskRunnable implements Runnable {

    private NetworkTaskInfoListener mNetworkTaskInfoListener;

    private String Tag = "multipart";

    public NetworkTaskRunnable(NetworkTaskInfoListener mNetworkTaskInfoListener) {
        this.mNetworkTaskInfoListener = mNetworkTaskInfoListener;
    }

    @Override
    public void run() {
        try {

            int responseCode = 0;
            mNetworkTaskInfoListener.setState(APIHandler.STATE_START);
            String url = mNetworkTaskInfoListener.getApiUrl();
            String params = mNetworkTaskInfoListener.getRequestParams();
            String imagePath;
            String query = null;
            // The query is built even for multipart, so params that are not valid JSON fail here
            // for every request type before a connection is opened.
            if (params != null)
                query = APIHandler.getParamString(params);

            int requestType = mNetworkTaskInfoListener.getRequestType();

            HttpURLConnection urlConnection = null;

            switch (requestType) {
                case APIHandler.HTTP_GET:
                    if (query != null)
                        url = url + "?" + query;

                    URL apiUrl = new URL(url);

                    urlConnection = (HttpURLConnection) apiUrl
                            .openConnection();

                    urlConnection.setRequestMethod("GET");
                    responseCode = urlConnection.getResponseCode();
                    break;

                case APIHandler.HTTP_POST:
                    apiUrl = new URL(url);

                    urlConnection = (HttpURLConnection) apiUrl
                            .openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    // Closing the writer flushes the form body, and the connection sends it when
                    // getResponseCode is called.
                    if (query != null) {
                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(query);
                        writer.flush();
                        writer.close();
                        os.close();
                    }
                    responseCode = urlConnection.getResponseCode();

                    break;

                case APIHandler.HTTP_MULTIPART:

                    apiUrl = new URL(url);
                    urlConnection = (HttpURLConnection) apiUrl
                            .openConnection();

                    imagePath = mNetworkTaskInfoListener.getImagePath();

                    // finish() completes the upload, and its return value is taken as the HTTP
                    // status.
                    MultipartUtility multipart = new MultipartUtility(url, "UTF-8",urlConnection);

                    if (params != null) {
                        JSONObject jsonObject = new JSONObject(params);

                        Iterator<String> iterator = jsonObject.keys();
                        String dataKey;
                        while(iterator.hasNext()) {
                            dataKey = iterator.next();
                            multipart.addFormField(dataKey, jsonObject.getString(dataKey));
                        }
                    }

                    // The file is decoded and re-encoded as PNG, so any format BitmapFactory can
                    // read is sent as PNG bytes under "picture". A file it cannot decode gives a
                    // null bitmap, and the resulting exception ends in STATE_FAIL.
                    if (imagePath != null) {
                        imagePath = Uri.parse(imagePath).getPath();
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, baos);
                        byte[] bitmapdata = baos.toByteArray();
                        multipart.addFilePart("picture" ,  bitmapdata);
                    }
                    responseCode = multipart.finish();

                    break;

            }

            // Only a 200 response is read, and its lines are joined without separators, so a body
            // of a and b on two lines becomes ab. The finally block closes the reader and
            // disconnects even if reading fails.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = null;
                String inputLine;
                StringBuffer response = new StringBuffer();
                try {
                    in = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                } finally {
                    if (in != null)
                        in.close();
                    urlConnection.disconnect();
                }

                // The result must be set before STATE_SUCCESS, since the main thread reads it
                // while handling that message.
                mNetworkTaskInfoListener.setResult(response.toString());

                mNetworkTaskInfoListener.setState(APIHandler.STATE_SUCCESS);

            } else {
                // The body of a non-200 response is not read, and no result is set.
                if (urlConnection != null)
                    urlConnection.disconnect();
                mNetworkTaskInfoListener.setState(APIHandler.STATE_FAIL);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mNetworkTaskInfoListener.setState(APIHandler.STATE_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
            mNetworkTaskInfoListener.setState(APIHandler.STATE_FAIL);
        }
    }
}
