/*
 * Opens one shared SQLite database through TripDbHelper. The file goes on external app storage
 * when that is mounted, and is given as the bare file name otherwise. getInstance builds the
 * single instance on first use. destroy closes the helper and clears the instance, so the next
 * getInstance opens the database again.
 */
package com.obrivel.uptourism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;

public class TripStore
{
    private static final String TAG = TripStore.class.getSimpleName();

    public static final int STATUS_OFFLINE = 2;

    private static TripStore INSTANCE;

    private static Context context;

    private TripDbHelper dbHelper;
    private SQLiteDatabase mDB;

    private static String DATABASE_NAME = "eyrup.db";

    public static synchronized TripStore getInstance()
    {
        if(INSTANCE == null)
        {
            INSTANCE = new TripStore(SystemManager.getContext());
        }
        return INSTANCE;
    }

    /**
     * Any exception while opening is logged and swallowed, so the instance is still built, and mDB
     * stays null if opening failed.
     */
    TripStore(Context context)
    {
        ObrivelLogger.v(TAG, "TripStore[IN], context="+context);

        String file = DATABASE_NAME;

        try
        {
            // When storage is mounted, the path becomes the app's external files directory plus
            // the name; otherwise the bare name goes to the helper unchanged.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                // Updating the filename to have the full path.
                // The file will be stored in the application's private storage area
                file = context.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME;
            }
            else
            {
                ObrivelLogger.d(TAG, "SD card not mounted, using internal memory");
            }

            ObrivelLogger.d(TAG, "Opening DB: "+file);

            dbHelper = new TripDbHelper(context, file);

            mDB = dbHelper.getWritableDatabase();
        }
        catch (Exception e)
        {
            // log the error
            ObrivelLogger.e(TAG, "Error opening TripStore", e);

        }

        ObrivelLogger.v(TAG, "TripStore[OUT]");
    }

    public void destroy()
    {
        ObrivelLogger.v(TAG, "TripStore destroy[IN]");

        if(dbHelper != null)
        {
            dbHelper.close();
        }

        INSTANCE = null;

        ObrivelLogger.v(TAG, "TripStore destroy[OUT]");
    }
}
