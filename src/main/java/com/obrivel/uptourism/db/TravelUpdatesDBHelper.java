/*
 * Supplies the SQLiteOpenHelper that TravelUpdatesDB uses to open its database at the path it
 * passes in, and runs that class's table statement in onCreate when the file is new.
 */
package com.obrivel.uptourism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TravelUpdatesDBHelper extends SQLiteOpenHelper {


    TravelUpdatesDBHelper(Context context, String name, int version) {
        super(context, name, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {// database does not exist yet, create the table
        db.execSQL(TravelUpdatesDB.CREATE_TABLE_TRAVEL_UPDATES);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}
