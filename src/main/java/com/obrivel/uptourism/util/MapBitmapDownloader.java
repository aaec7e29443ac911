/*
 * Downloads a static road-map image centred on a latitude and longitude and hands it to a
 * listener. The coordinates arrive as strings, and doInBackground parses them and fetches the
 * image off the main thread. onPostExecute then reports success or failure back on the main
 * thread. Any failure, from parsing through the HTTP request, ends as a null bitmap and so as
 * onError.
 */
package com.obrivel.uptourism.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapBitmapDownloader extends AsyncTask<Void, String, Bitmap> {

    private DownloadStatusListener downloadStatusListener;
    private String lat;
    private String lng;

    public MapBitmapDownloader(String lat, String lng, DownloadStatusListener downloadStatusListener){

        this.lat            = lat;
        this.lng            = lng;
        this.downloadStatusListener = downloadStatusListener;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // With no listener, the result is dropped silently.
        if (downloadStatusListener != null){

            if (bitmap != null){

                downloadStatusListener.onDownloadComplete(bitmap);
            } else {
                downloadStatusListener.onError();
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        Bitmap bitmap = null;
        try {

            // A non-numeric or null coordinate throws here, and the catch leaves bitmap null so
            // the listener gets onError.
            double clat = Double.parseDouble(lat);
            double clon = Double.parseDouble(lng);

            bitmap = getGoogleMapThumbnail(clat,clon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public interface DownloadStatusListener{

        public void onDownloadComplete(Bitmap bitmap);
        public void onError();
    }

    public Bitmap getGoogleMapThumbnail(double lati, double longi){
        // The marker is placed at the same point as the map centre, and the image is 800 by 400
        // pixels at zoom 13.
        String URL = "http://maps.google.com/maps/api/staticmap?center=" +lati + "," + longi + "&" +
                "zoom=13&size=800x400&maptype=roadmap&"+
                "format=png&visual_refresh=true&markers=color:red%7C"+lati+","+longi;
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(URL);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();
            System.out.println("GET Response Code :: " + responseCode);
            // Only a 200 response is decoded, and any other status returns null.
            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                InputStream ins= conn.getInputStream();
                bmp = BitmapFactory.decodeStream(ins);
                ins.close();
            } else {
                System.out.println("GET request not worked");
                InputStream err = conn.getErrorStream();
                if (err != null) err.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on both the success and the
            // exception paths.
            if (conn != null) conn.disconnect();
        }

        return bmp;

    }
}
