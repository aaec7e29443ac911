/*
 * Stores app notifications in one SQLite table and mirrors them into the shared
 * NotificationsDateHolder state. A lazily created singleton opens the database through
 * NotificationDbHelper, on external app storage when it is mounted, and keeps one writable handle
 * in mDB for every call. Each read or write maps a NotificationData to a row, turning its dates
 * into strings with ObrivelEOUtils and its read flag into the text "true" or "false".
 * updateNotificationData loads every row into NotificationsDateHolder.notifications, marking
 * expiry and adding to unreadCount. removeExpiredNotification deletes rows and takes them back out
 * of that set and count.
 */
package com.obrivel.uptourism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelEOUtils;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationDBStore {

    public final static int STATUS_OFFLINE = 2;
    private static final String TAG = "NotificationDBStore";
    /**
     * NotificationDbHelper reads this name in its ALTER statement; CREATE_TABLE_NOTIFICATION
     * captures its value when this class is initialised.
     */
    public static String TABALE_NOTIFICATION = "obrivel_notification_table";
    public static final String COLUMN_EXTRA = "extra";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_CREATED_AT = "created_at";
    private static final String COLUMN_IS_READ = "is_read";
    private static final String COLUMN_EXPIRES_ON = "expires_on";
    private static final String COLUMN_NOTIFICATION_TYPE = "notification_type";
    private static final String COLUMN_POI_ID = "poi_id";
    private static final String COLUMN_POI_BTN_TEXT = "poi_btn_text";

    /**
     * id is an INTEGER PRIMARY KEY, so it is the SQLite row key and a second insert with the same
     * id fails. expires_on is declared DATETIME but receives the string from
     * ObrivelEOUtils.getDateString, and extra defaults to '' for rows inserted without it.
     */
    public static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + TABALE_NOTIFICATION + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_MESSAGE + " TEXT,"
            + COLUMN_IS_READ + " TEXT,"
            + COLUMN_TITLE + " TEXT,"
            + COLUMN_CREATED_AT + " TEXT,"
            + COLUMN_EXPIRES_ON + " DATETIME,"
            + COLUMN_NOTIFICATION_TYPE + " TEXT,"
            + COLUMN_POI_ID + " TEXT,"
            + COLUMN_EXTRA + " TEXT default '',"
            + COLUMN_POI_BTN_TEXT + " TEXT"
            + ")";


    /**
     * This bare name is kept when external storage is not mounted, and SQLiteOpenHelper then opens
     * it in the app's default database directory.
     */
    private static String DATABASE_NAME = "notificationup.db";

    private NotificationDbHelper dbHelper;
    private SQLiteDatabase mDB;
    private static NotificationDBStore INSTANCE = null;

    /**
     * Any failure while opening is logged and swallowed, leaving dbHelper or mDB null;
     * updateNotificationData checks for this and returns early.
     */
    private NotificationDBStore(Context context) {
        ObrivelLogger.d(TAG, "NotificationDBStore[IN], context=" + context);
        String path = DATABASE_NAME;
        try {

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // If getExternalFilesDir returns null, the resulting NullPointerException is
                // caught below; otherwise the path becomes the external root followed by
                // "/notificationup.db".
                String externalRoot = context.getExternalFilesDir(null).getAbsolutePath();
                path = externalRoot + "/" + DATABASE_NAME;
            } else {
                ObrivelLogger.d(TAG, "SD card not mounted, using internal memory");
            }

            ObrivelLogger.d(TAG, "Opening DB: " + path);

            this.dbHelper = new NotificationDbHelper(context, path);
            // Opening here runs NotificationDbHelper.onCreate or onUpgrade as needed, and this one
            // handle serves every later query.
            this.mDB = this.dbHelper.getWritableDatabase();
        } catch(Exception e) {
            ObrivelLogger.e(TAG, "Error opening NotificationDBStore", e);
        }

        ObrivelLogger.v(TAG, "NotificationDBStore[OUT]");
    }

    /**
     * Synchronized so that concurrent first calls build one instance; SystemManager.getContext()
     * must return a usable Context by the first call.
     */
    public static synchronized NotificationDBStore getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new NotificationDBStore(SystemManager.getContext());
        }
        return INSTANCE;
    }

    /**
     * Swaps only the helper: mDB still points at the database opened in the constructor, and
     * destroy will close this new helper instead of the original one.
     */
    public void setDbHelper(NotificationDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }


    /**
     * Other references to this instance keep their mDB field after the close; clearing INSTANCE
     * makes the next getInstance call construct and open a fresh store.
     */
    public void destroy() {
        ObrivelLogger.v(TAG, "NotificationDBStore destroy[IN]");

        if (this.dbHelper != null)
            this.dbHelper.close();

        INSTANCE = null;

        ObrivelLogger.v(TAG, "NotificationDBStore destroy[OUT]");
    }


    //=============================================Methods for Notification Table

    public boolean storeNotification(NotificationData data) {

        // Returns false when insert reports -1, for example when a row with the same id already
        // exists. POI id and button text are written as "" whenever ObrivelEOUtils.isInvalidString
        // flags them.
        ContentValues values = new ContentValues();


        values.put(COLUMN_ID, data.getId());
        values.put(COLUMN_TITLE, data.getTitle());
        values.put(COLUMN_MESSAGE, data.getMessage());
        values.put(COLUMN_CREATED_AT, ObrivelEOUtils.getDateString(data.getCreatedOn()));
        // Stores the Boolean.toString output, "true" or "false", which the readers turn back with
        // Boolean.parseBoolean.
        values.put(COLUMN_IS_READ, data.getIsRead().toString());
        values.put(COLUMN_EXPIRES_ON, ObrivelEOUtils.getDateString(data.getExipresOn()));
        values.put(COLUMN_NOTIFICATION_TYPE, data.getNotificationType());
        values.put(COLUMN_POI_ID, (ObrivelEOUtils.isInvalidString(data.getNotificationTypeID()).booleanValue()) ? "" : data.getNotificationTypeID());
        values.put(COLUMN_POI_BTN_TEXT, (ObrivelEOUtils.isInvalidString(data.getPoiBtnText()).booleanValue()) ? "" : data.getPoiBtnText());
        values.put(COLUMN_EXTRA, data.getExtra());


        long result = mDB.insert(TABALE_NOTIFICATION, null, values);
        return result != -1;
    }

    public boolean updateReadNotification(NotificationData data) {

        ObrivelLogger.d(TAG, " updateReadNotification[IN]");

        // Changes only is_read on the row with this id; returns false when no row has that id.
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ, data.getIsRead().toString());


        // The numeric id is concatenated into the WHERE clause; for id 7 it reads "id=7".
        long results = mDB.update(TABALE_NOTIFICATION, values, COLUMN_ID + "=" + data.getId(), null);

        return results > 0;
    }

    public NotificationData getNotification(long id) {
        SQLiteDatabase db = mDB;

        String selectQuery = "SELECT  * FROM " + TABALE_NOTIFICATION
                + " WHERE " + COLUMN_ID + " = " + id;


        Cursor cursor = db.rawQuery(selectQuery, null);

        NotificationData data = null;

        // Returns null when no row matches. If created_at fails to parse, both dates stay unset;
        // if only expires_on fails, createdOn is set. The remaining fields are filled either way.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            data = new NotificationData();
            data.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            data.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            data.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)));
            try {
                data.setCreatedOn(ObrivelEOUtils.getDate(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_AT))));
                data.setExipresOn(ObrivelEOUtils.getDate(cursor.getString(cursor.getColumnIndex(COLUMN_EXPIRES_ON))));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // parseBoolean yields true only for "true" in any letter case; null or any other text
            // reads as unread.
            data.setIsRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_IS_READ))));
            data.setNotificationType(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_TYPE)));
            data.setNotificationTypeID(cursor.getString(cursor.getColumnIndex(COLUMN_POI_ID)));
            data.setPoiBtnText(cursor.getString(cursor.getColumnIndex(COLUMN_POI_BTN_TEXT)));
            data.setExtra(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA)));
        }
        if (cursor != null)
            cursor.close();
        return data;
    }

    public ArrayList<NotificationData> getAllNotification() {
        ArrayList<NotificationData> list = new ArrayList<>();


        // There is no ORDER BY, so rows come back in SQLite's own order; an empty table yields an
        // empty list, not null.
        String selectQuery = "SELECT  * FROM " + TABALE_NOTIFICATION;

        ObrivelLogger.d(TAG, "getAllNotification[IN]");
        Cursor cursor = mDB.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotificationData data = new NotificationData();

                data.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                data.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                data.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)));
                try {
                    data.setCreatedOn(ObrivelEOUtils.getDate(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_AT))));
                    data.setExipresOn(ObrivelEOUtils.getDate(cursor.getString(cursor.getColumnIndex(COLUMN_EXPIRES_ON))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                data.setIsRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_IS_READ))));
                data.setNotificationType(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_TYPE)));
                data.setNotificationTypeID(cursor.getString(cursor.getColumnIndex(COLUMN_POI_ID)));
                data.setPoiBtnText(cursor.getString(cursor.getColumnIndex(COLUMN_POI_BTN_TEXT)));
                data.setExtra(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA)));
                list.add(data);
                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        ObrivelLogger.d(TAG, "getAllNotification[OUT]");

        return list;
    }

    public void updateNotificationData(){

        if(mDB == null)
            return;

        Set<NotificationData> notifications = new HashSet<>();
        String selectQuery = "SELECT  * FROM " + TABALE_NOTIFICATION;
        // Captured once, so every row is compared with the same instant.
        Date todayDate = new Date();


        ObrivelLogger.d(TAG, "updateNotificationData[IN]");
        Cursor cursor = mDB.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotificationData data = new NotificationData();

                data.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                data.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                data.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)));
                try {
                    data.setCreatedOn(ObrivelEOUtils.getDate(cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_AT))));
                    Date date = ObrivelEOUtils.getDate(cursor.getString(cursor.getColumnIndex(COLUMN_EXPIRES_ON)));
                    data.setExipresOn(date);
                    // is_read is parsed inside the try, so a row whose dates fail to parse skips
                    // the read flag, the expiry flag and the unread count.
                    data.setIsRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_IS_READ))));

                    // A row counts as expired when its expiry is at or before the captured now: an
                    // expiry of yesterday gives true, one of tomorrow gives false, and a null
                    // parsed date gives false.
                    if (date != null && (date.equals(todayDate) || date.before(todayDate))) {
                        ObrivelLogger.d(TAG, "updateNotificationData SetExpired True");
                        data.setExpired(true);
                    } else {
                        ObrivelLogger.d(TAG, "updateNotificationData SetExpired False");
                        data.setExpired(false);
                    }

                    if (!data.getIsRead()) {
                        // The counter is only added to here and is not reset first, so two calls
                        // over three unread rows raise it by six.
                        NotificationsDateHolder.unreadCount++;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                data.setNotificationType(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_TYPE)));
                data.setNotificationTypeID(cursor.getString(cursor.getColumnIndex(COLUMN_POI_ID)));
                data.setPoiBtnText(cursor.getString(cursor.getColumnIndex(COLUMN_POI_BTN_TEXT)));
                data.setExtra(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA)));

                notifications.add(data);
                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        // Replaces the shared set with the freshly built one in a single assignment after the
        // cursor is closed.
        NotificationsDateHolder.notifications = notifications;
        ObrivelLogger.d(TAG, "updateNotificationData[OUT]");

    }
    public List <Integer> getExpiredNotification() {
        List<Integer> expideIds = new ArrayList<>();

        // Reads only id and expires_on and compares strictly before now, whereas
        // updateNotificationData also treats an exact match as expired; nothing is deleted here.
        String selectQuery = "SELECT " + COLUMN_ID + "," + COLUMN_EXPIRES_ON + " FROM " + TABALE_NOTIFICATION;

        Date todayDate = new Date();
        Cursor cursor = mDB.rawQuery(selectQuery, null);
        ObrivelLogger.d(TAG, "getExpiredNotification[IN]");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Date date = null;
                try {
                    date = ObrivelEOUtils.getDate(cursor.getString(cursor.getColumnIndex(COLUMN_EXPIRES_ON)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date != null && date.before(todayDate)) {
                    expideIds.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        ObrivelLogger.d(TAG, "getExpiredNotification[OUT]");
        return expideIds;
    }

    public boolean updateNotification(NotificationData data) {
        ContentValues values = new ContentValues();

        ObrivelLogger.d(TAG, "updateNotification[IN]");
        values.put(COLUMN_ID, data.getId());
        values.put(COLUMN_TITLE, data.getTitle());
        values.put(COLUMN_MESSAGE, data.getMessage());
        values.put(COLUMN_CREATED_AT, ObrivelEOUtils.getDateString(data.getCreatedOn()));
        values.put(COLUMN_IS_READ, data.getIsRead().toString());
        values.put(COLUMN_EXPIRES_ON, ObrivelEOUtils.getDateString(data.getExipresOn()));
        values.put(COLUMN_NOTIFICATION_TYPE, data.getNotificationType());

        values.put(COLUMN_POI_ID, (ObrivelEOUtils.isInvalidString(data.getNotificationTypeID()).booleanValue()) ? "" : data.getNotificationTypeID());
        values.put(COLUMN_POI_BTN_TEXT, (ObrivelEOUtils.isInvalidString(data.getPoiBtnText()).booleanValue()) ? "" : data.getPoiBtnText());
        values.put(COLUMN_EXTRA, data.getExtra());

        // Rewrites every column of the row whose id matches data.getId(), including id to the same
        // value; returns false when no row exists, since update does not insert.
        long result = mDB.update(TABALE_NOTIFICATION, values, COLUMN_ID + "=" + data.getId(), null);
        ObrivelLogger.d(TAG, "updateNotification[OUT]");
        return result > 0;
    }

    public void removeExpiredNotification(List <NotificationData> expideIds) {
        ObrivelLogger.d(TAG, "removeExpiredNotification[IN]");
        // Takes full NotificationData objects and deletes each by its id; a null or empty list
        // does nothing.
        if(expideIds != null && expideIds.size() > 0) {
            for(NotificationData ID : expideIds) {

                long deletedValue = mDB.delete(TABALE_NOTIFICATION, COLUMN_ID + "=" + ID.getId(), null);

                // Only once a row is actually deleted is it removed from the shared set and, if
                // unread, taken off unreadCount, undoing the increment updateNotificationData made
                // for it.
                if(deletedValue > 0){
                  NotificationsDateHolder.notifications.remove(ID);
                    ObrivelLogger.d(TAG, "Removed Notification ID:::: "+ID.getId());

                    if(!ID.getIsRead()){
                        NotificationsDateHolder.unreadCount--;
                    }
                }

            }
        }
        ObrivelLogger.d(TAG, "removeExpiredNotification[OUT]");
    }
}
