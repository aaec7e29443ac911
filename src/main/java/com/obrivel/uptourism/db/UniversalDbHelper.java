/*
 * Creates and upgrades the app's shared SQLite file, and reads and writes its quiz table.
 * getInstance keeps one instance per process, holding the application context. onCreate builds
 * every table at version 6, while onUpgrade adds the tables an older file lacks, step by step;
 * both route most schemas through createTable. Each quiz method opens the database from the
 * helper, runs one statement and closes it in finally, so the next call reopens it.
 */
package com.obrivel.uptourism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrivel.uptourism.data.QuizData;

public class UniversalDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "up.sqlite.h";

    private static UniversalDbHelper instance;

    /**
     * Raising this number makes existing files run onUpgrade with their old version. A new table
     * has to go both into onCreate and into an onUpgrade block, since fresh files only run
     * onCreate and existing ones only run onUpgrade.
     */
    private static int VERSION = 6;

    private Context mContext;


    /**
     * Not synchronized. The first application context is kept for the life of the instance, and later
     * arguments are ignored.
     */
    public static UniversalDbHelper getInstance(Context context) {
        if(instance == null) {
            instance = new UniversalDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private UniversalDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The first two tables use plain CREATE TABLE, which would fail on a file that already has
        // them. That is why each is created only here and in a single onUpgrade block.
        String updatequery = "CREATE TABLE "+ TABLE.TRAVEL_USER_UPDATES +"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_number TEXT,content TEXT,loc TEXT,updateid TEXT,address TEXT,request_status NUMERIC DEFAULT 1244,image_uri TEXT," +
                "request_id TEXT,image_available_status NUMERIC DEFAULT 1247,roadstatus TEXT)";
        db.execSQL(updatequery);
        String offlineRequests = "CREATE TABLE "+ TABLE.OFFLINE_REQUESTS +"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "request_id TEXT,image_uri TEXT,roadstatus TEXT)";
        db.execSQL(offlineRequests);

        createTable(TABLE.OFFLINE_PYH_REQUESTS, db);
        createTable(TABLE.OFFLINE_PYH_REQUEST_CONFIRMED, db);

        createTable(TABLE.STATE_POLYGONS, db);
        createTable(TABLE.STATE_POLYGONS_AVAILABLE, db);
        createTable(TABLE.STATE_DETAILS_OFFLINE, db);


        // offline tables for char dham registration and quiz details
        createTable(TABLE.CHAR_DHAM_REG, db);
        createTable(TABLE.QUIZ_DETAILS, db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are cumulative rather than else-if: a file at version 2 runs all four blocks
        // in turn, from offline_requests up to the quiz table, and ends at version 6.
        if(oldVersion < 3) {
            String offlineRequests = "CREATE TABLE "+ TABLE.OFFLINE_REQUESTS +"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "request_id TEXT,image_uri TEXT,roadstatus TEXT)";
            db.execSQL(offlineRequests);
        }
        if(oldVersion<4)
        {
            createTable(TABLE.OFFLINE_PYH_REQUESTS, db);
            createTable(TABLE.OFFLINE_PYH_REQUEST_CONFIRMED, db);
        }
        if(oldVersion<5)
        {
            createTable(TABLE.STATE_POLYGONS, db);
            createTable(TABLE.STATE_POLYGONS_AVAILABLE, db);
            createTable(TABLE.STATE_DETAILS_OFFLINE, db);
            createTable(TABLE.CHAR_DHAM_REG, db);


        }
        // A file at version 4 reaches both this block and the previous one, so char_dham_reg is
        // created twice; the second call does nothing because createTable uses IF NOT EXISTS.
        if(oldVersion<6)
        {
            createTable(TABLE.CHAR_DHAM_REG, db);
            createTable(TABLE.QUIZ_DETAILS, db);


        }

    }

    /**
     * These names are compile-time constants, which lets createTable use them directly as switch
     * case labels.
     */
    interface TABLE {
        String TRAVEL_USER_UPDATES = "travel_user_updates";
        String OFFLINE_REQUESTS = "offline_requests";

        String OFFLINE_PYH_REQUESTS = "offline_pyh_requests";
        String OFFLINE_PYH_REQUEST_CONFIRMED = "offline_pyh_request_confirmed";

        String STATE_POLYGONS = "state_polygons";
        String STATE_POLYGONS_AVAILABLE = "state_polygons_available";
        String STATE_DETAILS_OFFLINE = "state_details_offline";


        // offline table for char dham registration
        String CHAR_DHAM_REG = "char_dham_reg";


        // offline table for quiz details
        String QUIZ_DETAILS = "Quiz";

    }

    private void createTable(String tablename, SQLiteDatabase db)
    {
        // A name with no case here, such as travel_user_updates or offline_requests, creates
        // nothing and raises no error.
        switch (tablename)
        {
            case TABLE.OFFLINE_PYH_REQUESTS: db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE.OFFLINE_PYH_REQUESTS+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,request_id TEXT NOT NULL UNIQUE,json TEXT)");break;

            case TABLE.OFFLINE_PYH_REQUEST_CONFIRMED: db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE.OFFLINE_PYH_REQUEST_CONFIRMED+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,request_id TEXT NOT NULL UNIQUE,json TEXT)");break;

            case TABLE.STATE_POLYGONS: db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE.STATE_POLYGONS+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT ,longitude TEXT ,state TEXT)");break;

            case TABLE.STATE_POLYGONS_AVAILABLE: db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE.STATE_POLYGONS_AVAILABLE+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,additional_data TEXT ,state_id TEXT ,state_priority TEXT ,coordinates_available TEXT ,state TEXT NOT NULL UNIQUE)");break;

            case TABLE.STATE_DETAILS_OFFLINE: db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE.STATE_DETAILS_OFFLINE+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,additional_data TEXT ,state_id TEXT ,state TEXT NOT NULL UNIQUE)");break;

            case TABLE.CHAR_DHAM_REG: db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE.CHAR_DHAM_REG+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,age TEXT ,sex TEXT " +
                    ", traveldate TEXT , state TEXT )");break;

            case TABLE.QUIZ_DETAILS: db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE.QUIZ_DETAILS+"(quizid INTEGER PRIMARY KEY" +
                    " , question TEXT ,type TEXT ,options TEXT ,validity TEXT ,time TEXT ,answere TEXT " +
                    ",isRead TEXT ,imgurl TEXT ,createdDate TEXT )");break;


        }
    }



	/**
	 * Keys the row by quizid. SQLiteDatabase.insert reports a failure such as a duplicate quizid
	 * by returning -1, which this method does not check, and any other exception is only printed.
	 */
	public void insertQuizDetails(QuizData quizdata) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("quizid", quizdata.getquizid());
			cv.put("question", quizdata.getQuestion());
			cv.put("type", quizdata.getType());
			cv.put("options", quizdata.getOptions());
			cv.put("validity", quizdata.getValidity());
			cv.put("time", quizdata.getTime());
			cv.put("answere", quizdata.getAnswere());
			cv.put("isRead", quizdata.getIsread());
            cv.put("imgurl",quizdata.getImage_url());
			cv.put("createdDate", quizdata.getCreatedDate());

			db.insert("Quiz", null, cv);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Closing here also closes the helper's cached connection, so the next call to
			// getWritableDatabase or getReadableDatabase opens a new one.
			db.close();
		}
	}

    public void deleteQuiz(String quizid) {

		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			// The id is bound as text but compared with an INTEGER primary key, so SQLite converts
			// a numeric string such as "42" and it matches row 42.
			db.execSQL("DELETE FROM Quiz WHERE quizid = ?;", new Object[]{quizid});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

    public QuizData getQuizDetails() {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		QuizData quizdata = null;
		try {
			db = getReadableDatabase();
			// isRead is a TEXT column, so the literal 0 is compared as the text '0'. createdDate
			// is also sorted as text, so which row counts as newest depends on the stored format
			// sorting correctly as strings.
			String selectquery = "SELECT  * FROM Quiz where isRead=0 order by createdDate desc LIMIT 1;";
			cursor = db.rawQuery(selectquery, null);
			// LIMIT 1 means the loop body runs at most once; with no unread quiz, or on any
			// exception, the method returns null.
			if (cursor.moveToFirst()) {
				do {
					quizdata = new QuizData();
					quizdata.setquizid(cursor.getString(cursor
							.getColumnIndex("quizid")));
					quizdata.setQuestion(cursor.getString(cursor
							.getColumnIndex("question")));
					quizdata.setType(cursor.getString(cursor
							.getColumnIndex("type")));

					quizdata.setOptions(cursor.getString(cursor
							.getColumnIndex("options")));

					quizdata.setValidity(cursor.getString(cursor
							.getColumnIndex("validity")));
					quizdata.setTime(cursor.getString(cursor
							.getColumnIndex("time")));

					quizdata.setAnswere(cursor.getString(cursor
							.getColumnIndex("answere")));
					quizdata.setIsread(cursor.getString(cursor
							.getColumnIndex("isRead")));
					quizdata.setImage_url(cursor.getString(cursor
							.getColumnIndex("imgurl")));
					quizdata.setCreatedDate(cursor.getString(cursor
							.getColumnIndex("createdDate")));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return quizdata;
	}

}
