/*
 * Gathers small Android helpers behind a lazily created singleton, plus a few static ones that
 * need no instance. Each method takes the Context, View or Window it needs, and no state is kept
 * between calls apart from the one shared instance. The longest path is image compression. It
 * reads only the image bounds, decodes at a power-of-two sample size, scales the rest of the way
 * exactly, then writes a JPEG. File output falls back from the app's external storage to its
 * internal storage when the external directory is unavailable.
 */
package com.obrivel.uptourism.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens and services: network check, keyboard, e-mail check, image
 * compression before upload, date labels and small view helpers.
 */
public class Utility {

    /**
     * Log tag passed to ObrivelLogger.
     */
    private static final String TAG = Utility.class.getSimpleName();

    private static final String LOG_FILE_NAME = "eo_log.txt";
    /**
     * Longest side, in pixels, of a compressed image. Both the sample-size loop and the exact
     * scaling step aim at it.
     */
    private static final int MAX_IMAGE_SIZE = 1024;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int IMAGE_QUALITY = 80;

    private static Utility mInstance;

    private Utility() {
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot create two
     * instances.
     */
    public static synchronized Utility getInstance() {
        if (mInstance == null) {
            mInstance = new Utility();
        }
        return mInstance;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active. A network that exists but is
     * not connected also counts as offline.
     */
    public boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focus is requested first because the input method is shown for the focused view.
     */
    public void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isValidEmail(String email) {
        // TextUtils.isEmpty is true for both null and "", so CommonHelper.isValidEmail only
        // receives non-empty strings.
        return !TextUtils.isEmpty(email) && CommonHelper.isValidEmail(email);
    }

    /**
     * Scales the image at srcPath down to at most MAX_IMAGE_SIZE pixels a side and writes it as
     * JPEG. With replaceSource the result overwrites srcPath (a photo the app took itself);
     * otherwise it is written under fileName (e.g. "/a.jpg") in the app's pictures folder and the
     * source is left alone.
     *
     * @return the path of the compressed image, or null if it could not be made.
     */
    public String resizeAndCompressImageBeforeSend(Context context, String srcPath, String fileName, boolean replaceSource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight, so the full
        // image is never loaded just to measure it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // A non-positive size means BitmapFactory could not read the file as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            ObrivelLogger.e(TAG, "Image can not be decoded: " + srcPath);
            return null;
        }

        int sampleSize = 1;
        // Doubles the sample size while halving again would still leave at least MAX_IMAGE_SIZE.
        // For 4000x3000: 4000/2 = 2000 >= 1024 gives 2, then 4000/4 = 1000 stops, so the image
        // decodes at about 2000x1500. For 2048 the result is 2, which decodes to exactly 1024 and
        // skips the scaling step.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        // A fresh Options has inJustDecodeBounds off, so this decode loads real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > MAX_IMAGE_SIZE) {
            // Continuing the 2000x1500 example: scale = 1024/2000 = 0.512, which gives 1024x768.
            float scale = (float) MAX_IMAGE_SIZE / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            // The larger bitmap is recycled once the scaled copy exists, freeing its pixels early.
            bitmap.recycle();
            bitmap = scaled;
        }

        String outPath;
        if (replaceSource) {
            outPath = srcPath;
        } else {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                // getExternalFilesDir returns null when external storage is unavailable, so the
                // internal files directory is used instead.
                dir = context.getFilesDir();
            }
            // fileName is appended to the directory path as it is, so it must carry its own
            // leading separator.
            outPath = dir.getAbsolutePath() + fileName;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            ObrivelLogger.e(TAG, "Image compression failed", e);
            // Null tells the caller that no compressed image exists.
            outPath = null;
        } finally {
            // Recycled in finally, so the pixels are freed on both success and failure.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outPath;
    }

    /**
     * Appends a line to the app's log file.
     */
    public void writeToFile(Context context, String line) {
        // Without a context nothing is written, and no error is raised.
        if (context == null) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        FileWriter writer = null;
        try {
            // The true argument opens the file in append mode, so earlier lines are kept. The text
            // is written exactly as given.
            writer = new FileWriter(new File(dir, LOG_FILE_NAME), true);
            writer.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK value, 1 (Sunday) to 7 (Saturday).
     */
    public static String returnDay(int dayOfWeek) {
        // The weekday array is indexed by the Calendar constants themselves, 1 to 7.
        // Locale.ENGLISH keeps the names in English whatever the device language.
        return new DateFormatSymbols(Locale.ENGLISH).getWeekdays()[dayOfWeek];
    }

    /**
     * @param month Calendar.MONTH value, 0 (January) to 11 (December).
     */
    public static String returnMonth(int month) {
        // The month array is indexed 0 to 11, matching Calendar.MONTH directly.
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }

    /**
     * Whole days from one calendar to the other.
     */
    public long diffInDays(Calendar from, Calendar to) {
        // Integer division truncates toward zero. A gap of 36 hours gives 1, and one of -36 hours
        // gives -1. The result is negative when to is earlier than from.
        return (to.getTimeInMillis() - from.getTimeInMillis()) / (24 * 60 * 60 * 1000);
    }

    public boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE means the list is not cut short. The match is on the fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upper-cases the first letter of each word, e.g. "uttar pradesh" gives "Uttar Pradesh".
     */
    public String capitalizeWord(String text, String delimiter) {
        // Pattern.quote makes the delimiter literal, so "." is not treated as a regex. The -1
        // limit keeps empty pieces. For example, "uttar  pradesh" split on " " gives ["uttar", "",
        // "pradesh"], which is rebuilt as "Uttar  Pradesh" with both spaces kept.
        String[] words = text.split(Pattern.quote(delimiter), -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                builder.append(delimiter);
            }
            String word = words[i];
            if (word.length() > 0) {
                builder.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
            }
        }
        return builder.toString();
    }

    public int changeDpToPx(int dp) {
        // Uses the system display density. At density 1.5, 3 dp is 4.5, which rounds to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void setStatusBarColour(Window window, int colour) {
        // setStatusBarColor exists from API 21. Below that level the call does nothing. The colour
        // only shows once translucent status is cleared and system bar backgrounds are drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colour);
        }
    }

    /**
     * Plain text as HTML: markup characters escaped, line breaks kept.
     */
    public static String convertToHtml(String text) {
        // Null gives an empty string instead of throwing.
        if (text == null) {
            return "";
        }
        // Text is escaped before newlines are replaced, so the inserted <br> tags are not escaped
        // themselves.
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
