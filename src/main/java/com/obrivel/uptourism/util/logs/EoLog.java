/*
 * Sends a message to Android logcat at the chosen level and, when asked, also appends it with a
 * timestamp to a file through Utility.writeToFile, using the application context.
 */
package com.obrivel.uptourism.util.logs;

import android.util.Log;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EoLog {
    public static enum Level{
        I,E,V,D,W
    }

    private static boolean IS_WRITABLE_TO_FILE;

    public static void log(Level level, String TAG, String msg, boolean isWritableToFile){
        switch (level){
            case I:
                Log.i(TAG, msg);
                break;
            case V:
                Log.v(TAG, msg);
                break;
            case W:
                Log.w(TAG, msg);
                break;
            case D:
                Log.d(TAG, msg);
                break;
            case E:
                Log.e(TAG, msg);
                break;
        }

        if(isWritableToFile) {
            // Each file line is the formatted time, then " --> ", the tag, " <--> " and the
            // message, ending in a newline.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            Utility.getInstance().writeToFile(ObrivelApplication.getContext(), dateFormat.format(date) + " --> " + TAG + " <--> " + msg + "\n");
        }
    }

    public static void log(Level level, String TAG, String msg){
        // The shorter overload takes the file decision from IS_WRITABLE_TO_FILE.
        log(level, TAG, msg, IS_WRITABLE_TO_FILE);
    }
}
