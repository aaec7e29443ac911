/*
 * Downloads a file from a URL into a folder on external storage, on whatever thread runs it, and
 * reports the outcome to an optional MediaDownloadListener. run() first checks that storage is
 * readable and has space, then makes sure the target file exists at the path getFilePath derives
 * from the URL, then streams the response body into it in 5 KB chunks. Callbacks posted through
 * the Handler run on the main thread, so listeners can touch the UI from them.
 */
package com.obrivel.uptourism.util.downloadmanager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obrivel.uptourism.util.ExternalStorageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloaderRunnable implements Runnable{
    public static final int TIMEOUT_CONNECTION = 5000;//5sec
    public static final int TIMEOUT_SOCKET = 30000;//30sec
    public static final String MEDIA_TYPE_PDF = "pdf";

    private String mMediaType;
    private String url;
    private MediaDownloadListener mediaDownloadListener;
    private Context context;
    private Handler handler;

    /**
     * With this constructor the listener stays null, so run() reports nothing and failures show
     * only as printed stack traces.
     */
    public FileDownloaderRunnable(String url) {
        this.url = url;
    }

    public FileDownloaderRunnable(String mediaType, String url, MediaDownloadListener mediaDownloadListener) {
        this.mMediaType = mediaType;
        this.url = url;
        this.mediaDownloadListener = mediaDownloadListener;
    }

    public void run(){
        // Bound to the main looper, so posted callbacks reach the UI thread whichever thread runs
        // this.
        handler = new Handler(Looper.getMainLooper());

        // If either check fails, the method returns before any file or network work.
        if(!(ExternalStorageUtil.isExternalStorageReadable() && ExternalStorageUtil.isDeviceHavingDownloadSpace())) {
            handler.post(new Runnable() {
                public void run() {
                    if(mediaDownloadListener != null) {
                        mediaDownloadListener.mediaDownloadFailed("Not having enough space to save file.");
                    }
                }
            });
            return;
        }
        // The name comes only from the URL's last segment, so two URLs ending in the same name map
        // to the same file.
        File file = new File(getFilePath(url, mMediaType));
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                handler.post(new Runnable() {
                    public void run() {
                        if(mediaDownloadListener != null) {
                            mediaDownloadListener.mediaDownloadFailed("Error saving file.");
                        }
                    }
                });
            }
        } else {
            if(mediaDownloadListener != null) {
                mediaDownloadListener.mediaDownloadFailed("File already downloaded.");
            }
        }
        URLConnection connection;
        InputStream input;
        BufferedInputStream bis = null;
        FileOutputStream output = null;
        try {
            connection = new URL(url).openConnection();
            connection.setReadTimeout(TIMEOUT_CONNECTION);
            connection.setConnectTimeout(TIMEOUT_SOCKET);
            input = connection.getInputStream();
            // Reads in 5 KB chunks; each write passes count, so a short final read of, say, 1200
            // bytes writes only those 1200 bytes.
            bis = new BufferedInputStream(input, 1024*5);
            output = new FileOutputStream(file);
            byte data[] = new byte[1024*5];
            int count;
            while ((count = bis.read(data)) != -1) {
                output.write(data, 0, count);
            }

            handler.post(new Runnable() {
                public void run() {
                    if(mediaDownloadListener != null) {
                        mediaDownloadListener.mediaDownloadComplete();
                    }
                }
            });
            output.flush();
            output.close();
            bis.close();

        } catch (Exception e) {
            // Any failure from opening the connection through writing the last chunk lands here,
            // such as an unknown host or a timeout.
            e.printStackTrace();
            handler.post(new Runnable() {
                public void run() {
                    if(mediaDownloadListener != null) {
                        mediaDownloadListener.mediaDownloadFailed("Error saving file.");
                    }
                }
            });
        } finally {
            // Runs on success too, closing the streams a second time; closing an already closed
            // stream has no further effect.
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bis != null) bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes everything after the last '/', so "a/b/guide.pdf" becomes guide.pdf; with no '/' at
     * all, lastIndexOf gives -1, +1 = 0, and the whole string becomes the name.
     */
    public static String getFilePath(String url, String mediaType) {
        String filename = url.substring( url.lastIndexOf('/')+1, url.length() );
        // Files go into an Explore Outing folder at the root of external storage, and mkdirs also
        // creates any missing parent directories.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Explore Outing/");

        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, filename);
        return file.getAbsolutePath();
    }

    /**
     * Implemented by callers to learn the result; msg is a short human-readable reason.
     */
    public interface MediaDownloadListener {
        public void mediaDownloadComplete();
        public void mediaDownloadFailed(String msg);
    }

}
