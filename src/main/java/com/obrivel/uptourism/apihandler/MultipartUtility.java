/*
 * Writes a multipart/form-data POST onto a connection the caller supplies. The constructor sets
 * the method and headers and opens the output stream. Each addFormField or addFilePart call then
 * writes one boundary-delimited part, and finish writes the closing boundary and returns the
 * status code. Calls must keep that order. Text goes through a charset PrintWriter while file
 * bytes go straight to the raw stream, so the writer is flushed before the bytes are written.
 */
package com.obrivel.uptourism.apihandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

/**
 * Writes a multipart/form-data POST body on an open HttpURLConnection. finish() returns the HTTP
 * response code and leaves the connection's input stream to the caller.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";

    private final String mBoundary;
    private final String mCharset;
    private HttpURLConnection mConnection;
    private OutputStream mOutputStream;
    private PrintWriter mWriter;

    public MultipartUtility(String requestURL, String charset, HttpURLConnection connection) throws IOException {
        mCharset = charset;
        // The timestamp makes each instance's boundary different. The boundary must not appear
        // inside any part body.
        mBoundary = "===" + System.currentTimeMillis() + "===";
        mConnection = connection;

        mConnection.setUseCaches(false);
        mConnection.setDoOutput(true);
        mConnection.setDoInput(true);
        mConnection.setRequestMethod("POST");
        mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        // Opening the output stream connects, so every request property must be set before this
        // line.
        mOutputStream = mConnection.getOutputStream();
        mWriter = new PrintWriter(new OutputStreamWriter(mOutputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        mWriter.append("--").append(mBoundary).append(LINE_FEED);
        mWriter.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        mWriter.append("Content-Type: text/plain; charset=").append(mCharset).append(LINE_FEED);
        mWriter.append(LINE_FEED);
        // The value ends with CRLF so the next boundary line starts on its own line.
        mWriter.append(value).append(LINE_FEED);
        mWriter.flush();
    }

    /**
     * Adds PNG image bytes as a file part named fieldName.
     */
    public void addFilePart(String fieldName, byte[] pngBytes) throws IOException {
        mWriter.append("--").append(mBoundary).append(LINE_FEED);
        mWriter.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fieldName).append(".png\"").append(LINE_FEED);
        mWriter.append("Content-Type: image/png").append(LINE_FEED);
        mWriter.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        mWriter.append(LINE_FEED);
        // Headers buffered in the writer must reach the stream before the raw bytes, or they would
        // land after the image.
        mWriter.flush();

        mOutputStream.write(pngBytes);
        mOutputStream.flush();

        mWriter.append(LINE_FEED);
        mWriter.flush();
    }

    public int finish() throws IOException {
        // The closing boundary carries a trailing "--". Closing the writer also closes the output
        // stream, and getResponseCode then reads the server's status.
        mWriter.append("--").append(mBoundary).append("--").append(LINE_FEED);
        mWriter.close();
        return mConnection.getResponseCode();
    }
}
