/*
 * Downloads a URL's body into a byte array, getting the stream from download() and reading it in
 * chunks until the end. The stream is closed even when a read throws.
 */
package com.obrivel.uptourism.comm.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the content of a URL into a byte array.
 */
public class Client {

    private final static String LOG_TAG = Client.class.getCanonicalName();
    /**
     * Public and mutable, so changing it alters the chunk size for every later read.
     */
    public static int CONNECTION_READ_BUFFER_SIZE = 1024;

    private final String url;

    public Client(String url) {
        this.url = url;
    }

    /**
     * Returns null when no stream was opened and an empty array when the stream is empty. Each
     * chunk is appended by copying into a larger array; for example, reads of 1024, 1024 and 452
     * bytes grow it to 1024, 2048 and then 2500.
     */
    public byte[] execute() throws IOException {

        InputStream input = download();
        if (input != null) {
            DataInputStream in = new DataInputStream(input);
            byte[] buffer = new byte[CONNECTION_READ_BUFFER_SIZE];
            byte[] bytearray = new byte[0];

            int count;
            try {
                while ((count = in.read(buffer)) > 0) {
                    byte[] temp = new byte[bytearray.length + count];
                    System.arraycopy(bytearray, 0, temp, 0, bytearray.length);
                    System.arraycopy(buffer, 0, temp, bytearray.length, count);
                    bytearray = temp;
                }
                return bytearray;
            } finally {
                in.close();
            }
        } else {
            return null;
        }
    }

    /**
     * Protected, so a subclass can supply the stream from elsewhere.
     */
    protected InputStream download() throws IOException {
        return HttpHelper.download(url);
    }
}
