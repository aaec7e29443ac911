/*
 * Opens the notification database at the path NotificationDBStore passes, at schema version 2. On
 * a fresh file it creates the table from NotificationDBStore.CREATE_TABLE_NOTIFICATION, and it
 * adds the extra column when an existing file is at version 1.
 */
package com.obrivel.uptourism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDbHelper extends SQLiteOpenHelper {
    private static String TAG = "NotificationDbHelper";

    private static final String DATABASE_NAME = "gabbitupdb";

    private static int DATABASE_VERSION = 2;

    NotificationDbHelper(Context context, String dbPath) {
            super(context, dbPath, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NotificationDBStore.CREATE_TABLE_NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has a step; a fresh install already gets extra from the CREATE
        // statement, so both paths end with the same columns.
        switch(oldVersion) {
            case 1:
                //add extra column with default value ''
                String query  = "ALTER TABLE "+ NotificationDBStore.TABALE_NOTIFICATION+" ADD COLUMN " + NotificationDBStore.COLUMN_EXTRA +
                        " TEXT default ''";
                db.execSQL(query);
        }
    }
}
