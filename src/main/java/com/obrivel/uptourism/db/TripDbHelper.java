package com.obrivel.uptourism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens TripStore's database file. Nothing stores trips in it yet, so it has no tables.
 */
public class TripDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    TripDbHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
