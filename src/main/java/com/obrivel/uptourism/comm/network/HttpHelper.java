/*
 * Opens a GET connection to a URL and returns the response stream only when the status is 200. It
 * returns null for any other status and for a connection error. Those errors are logged and not
 * rethrown, so only building the URL itself can throw here. For https, a hostname verifier accepts
 * only a fixed set of names and also requires the platform's default check. The connection stays
 * open when a stream is returned, and the caller closes that stream.
 */
package com.obrivel.uptourism.comm.network;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Opens HTTP(S) connections and returns the response stream.
 */
public class HttpHelper {

    private static final String LOG_TAG = HttpHelper.class.getCanonicalName();

    /**
     * Both branches follow the same steps, so a change to one usually belongs in the other too.
     */
    public static InputStream download(String downloadUrl) throws IOException {
        Log.d(LOG_TAG, "Starting download: " + downloadUrl);
        URL url = new URL(downloadUrl);
        InputStream in = null;
        // https URLs get a custom hostname verifier
        boolean isHttpsRequest = "https".equalsIgnoreCase(url.getProtocol());
        if (isHttpsRequest) {
            HttpsURLConnection httpsUrlConnection = null;
            try {
                httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The peer is accepted only when its hostname equals one of these names,
                        // ignoring case, and its certificate is valid for that hostname.
                        if ((isKnownHost(hostname, "tourism-portal.example") || isKnownHost(hostname, "trip-planner.example") || isKnownHost(hostname, "www.tourism-portal.example"))
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                            return true;
                        }
                        return false;
                    }
                });
                // Reading the response code makes the connection, so the TLS handshake and the
                // hostname check happen here; a rejected host throws and is handled in the catch
                // below.
                int responseCode = httpsUrlConnection.getResponseCode();
                // Any other status, such as 301 or 404, disconnects at once and leaves the result
                // null.
                if (responseCode == 200) {
                    in = httpsUrlConnection.getInputStream();
                } else {
                    httpsUrlConnection.disconnect();
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "Error downloading :: " + downloadUrl, e);
                e.printStackTrace();
                if (httpsUrlConnection != null) {
                    httpsUrlConnection.disconnect();
                }
            }
        } else {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == 200) {
                    in = urlConnection.getInputStream();
                } else {
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "Error downloading :: " + downloadUrl, e);
                e.printStackTrace();
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        // Logged whether or not a stream was obtained.
        Log.d(LOG_TAG, "Download complete");
        return in;
    }

    private static boolean isKnownHost(String hostname, String knownHost) {
        return hostname != null && hostname.equalsIgnoreCase(knownHost);
    }
}
