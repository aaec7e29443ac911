package com.obrivel.uptourism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obrivel.uptourism.adapter.TravelUpdateItem;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;

/**
 * Singleton wrapper around one SQLite file of travel update rows. Obtain it through getInstance
 * rather than the package-private constructor.
 */
public class TravelUpdatesDB {


    private static String DATABASE_NAME = "travelUpdatesup.db";
    public static final int DATABASE_VERSION = 1;

    public static String TABLE_TRAVEL_UPDATES = "obrivel_travel_updates_table";



    private static final String TAG = TravelUpdatesDB.class.getSimpleName();

    private static TravelUpdatesDB INSTANCE_TRAVEL_UPDATES;

    public static final int STATUS_OFFLINE = 2;

    private static final String COLUMN_UPDATE_ID = "update_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SECOND_TITLE = "second_title";
    private static final String COLUMN_HAS_IMAGE = "has_image";
    private static final String COLUMN_IMAGE_PATH = "image_path";
    private static final String COLUMN_CATEGORY = "category";


    /**
     * Synchronized so that concurrent first calls share one instance. It is built from
     * SystemManager's context, not the caller's.
     */
    public static synchronized TravelUpdatesDB getInstance()
    {
        if(INSTANCE_TRAVEL_UPDATES==null)
        {
            INSTANCE_TRAVEL_UPDATES=new TravelUpdatesDB(SystemManager.getContext());
        }
        return INSTANCE_TRAVEL_UPDATES;
    }

    /**
     * update_id is INTEGER PRIMARY KEY, so it is the rowid, and inserting an id that already
     * exists fails instead of adding a row. has_image and category are kept as text.
     */
    public static final String CREATE_TABLE_TRAVEL_UPDATES = "CREATE TABLE " +
            TABLE_TRAVEL_UPDATES +
            "(" +
            COLUMN_UPDATE_ID + " INTEGER PRIMARY KEY," +
            COLUMN_TITLE + " TEXT," +
            COLUMN_SECOND_TITLE + " TEXT," +
            COLUMN_HAS_IMAGE + " TEXT," +
            COLUMN_IMAGE_PATH + " TEXT," +
            COLUMN_CATEGORY + " TEXT" +
            ")";


    private TravelUpdatesDBHelper			dbHelper;
    private SQLiteDatabase					mSQLLiteDBObj;


    /**
     * With external storage mounted, the helper gets an absolute path under the app's external
     * files dir. Otherwise the bare name is used and SQLiteOpenHelper places it in internal
     * storage. If opening throws, the error is only logged and mSQLLiteDBObj stays null.
     */
    TravelUpdatesDB(Context context)// constructor
    {
        ObrivelLogger.v(TAG, "TravelUpdatesDB[IN], context="+context);

        String file = DATABASE_NAME;// file name of db


        try{

            // on below line we are checking
            // if sd card is present or not
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) // if sd card is mounted then try to save into sdcard
            {
                // Updating the filename to have the full path.
                // The file will be stored in the application's private storage area
                file = context.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME;
            }
            else // if sd card is not present the store in internal memory
            {
                ObrivelLogger.d(TAG, "SD card not mounted, using internal memory");
            }

            ObrivelLogger.d(TAG, "Opening DB: "+file);
            // open the file; if it doesn't exist it is created together with its table
            dbHelper = new TravelUpdatesDBHelper(context, file, 1);
            // call get writable database
            mSQLLiteDBObj = dbHelper.getWritableDatabase();

        }
        catch (Exception e)
        {
            // log the error in case we are not able to open the file
            ObrivelLogger.e(TAG, "Error opening TravelUpdatesDB", e);

        }

        ObrivelLogger.v(TAG, "TravelUpdatesDB[OUT]");

    }

    /**
     * Replaces the database helper.
     * @param dbHelper
     */
    public void setDbHelper(TravelUpdatesDBHelper dbHelper) {
        // Only the helper reference changes. mSQLLiteDBObj still points at the database opened by
        // the previous helper, and releaseInstance will close the new helper.
        this.dbHelper = dbHelper;
    }
    //TravelUpdatesDB class is a singleton. The function below releases SQLite and the instance.



    public void releaseInstance()
    {
        // Closing the helper closes the database it opened. Clearing the static reference makes
        // the next getInstance open the file again with a new object.
        ObrivelLogger.v(TAG, "TravelUpdatesDB releaseInstance[IN]");

        if(dbHelper!=null)
        {
            dbHelper.close();
        }
        INSTANCE_TRAVEL_UPDATES=null;

        ObrivelLogger.v(TAG, "TravelUpdatesDB releaseInstance[OUT]");
    }

    /**
     * Returns true only when insert gives a row id; insert reports failure, such as a duplicate
     * update_id, as -1. image_path is always written empty, and the flag is stored as
     * String.valueOf, e.g. "true".
     */
    public boolean InsertTravelUpdatesRecord(TravelUpdateItem aItem)
    {
        boolean ret=false;
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPDATE_ID,aItem.getUpdateId());
        values.put(COLUMN_TITLE,aItem.getTitle());
        values.put(COLUMN_SECOND_TITLE,aItem.getSecondTitle());
        values.put(COLUMN_HAS_IMAGE, String.valueOf(aItem.getImageflag()));
        values.put(COLUMN_IMAGE_PATH, "");
        values.put(COLUMN_CATEGORY, String.valueOf(aItem.getCategory()));
        long insertId = mSQLLiteDBObj.insert(TABLE_TRAVEL_UPDATES, null,
                values);
        if(insertId != -1)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns null when no row matches. Because update_id is the primary key, at most one row can
     * match, so reading only the first is enough.
     */
    public TravelUpdateItem getTravelUpdateRecord(long updateId)
    {
        TravelUpdateItem updaeItem = null;
        String selectQuery = "SELECT  * FROM " + TABLE_TRAVEL_UPDATES + " WHERE "
                + COLUMN_UPDATE_ID +" = " + updateId;
        Cursor cursor = mSQLLiteDBObj.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0 )
        {
            cursor.moveToFirst();
            updaeItem = new TravelUpdateItem();
            updaeItem.setUpdateId(cursor.getInt(cursor.getColumnIndex(COLUMN_UPDATE_ID)));
            updaeItem.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            updaeItem.setSecondTitle(cursor.getString(cursor.getColumnIndex(COLUMN_SECOND_TITLE)));
            // Reverses the String.valueOf done on insert: parseBoolean gives true only for "true"
            // in any case, and null or other text gives false.
            updaeItem.setImageflag(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_HAS_IMAGE))));
            updaeItem.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
        }
        if (cursor != null) cursor.close();

        return updaeItem;
    }

    // Getting All update details
    public ArrayList<TravelUpdateItem> getAllTravelUpdates() {
        ArrayList<TravelUpdateItem> UpdateList = new ArrayList<TravelUpdateItem>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TRAVEL_UPDATES;

        Cursor cursor = mSQLLiteDBObj.rawQuery(selectQuery, null);

        // looping through all rows and adding to list

        if (cursor != null && cursor.getCount() > 0 ) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TravelUpdateItem updaeItem = new TravelUpdateItem();
                updaeItem.setUpdateId(cursor.getInt(cursor.getColumnIndex(COLUMN_UPDATE_ID)));
                updaeItem.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                updaeItem.setSecondTitle(cursor.getString(cursor.getColumnIndex(COLUMN_SECOND_TITLE)));
                updaeItem.setImageflag(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_HAS_IMAGE))));
                updaeItem.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
                // Adding update to list
                UpdateList.add(updaeItem);
                cursor.moveToNext();
            }// end of outmost while

        }
        if (cursor != null) cursor.close();
        return UpdateList;
    }
}
