/*
 * SQLiteOpenHelper for the "uptourism.sqlite" database at schema version 2; it creates the
 * travelers_messages table when the file is first made, and getInstance hands out one cached
 * helper.
 */
package com.obrivel.uptourism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessagesDBHelper extends SQLiteOpenHelper {


    private static final String DB_NAME = "uptourism.sqlite";
    private static MessagesDBHelper instance;
    private Context mContext;

    /**
     * This returns one cached helper, built on the application Context, for every Context passed.
     */
    public static MessagesDBHelper getInstance(Context context){
        if(instance == null){
            instance = new MessagesDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    public MessagesDBHelper(Context context) {
        // Version 2 with an empty onUpgrade means an existing version-1 file is marked as version
        // 2 while its schema stays unchanged.
        super(context, DB_NAME, null, 2);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names match EyrContract.TravelerMessagesColumns. Every value is TEXT, with
        // is_me defaulting to 'NO' and lat/lon to 'NA' when an insert omits them.
        String query = "CREATE TABLE "+ TABLE.TRAVELERS_MESSAGES+"(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "message TEXT," +
                "is_read TEXT," +
                "type TEXT," +
                "is_me TEXT DEFAULT 'NO'," +
                "lat TEXT DEFAULT 'NA'," +
                "lon TEXT DEFAULT 'NA')";

        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public interface TABLE {
        String TRAVELERS_MESSAGES = "travelers_messages";
    }
}
