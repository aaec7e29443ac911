package com.obrivel.uptourism.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Provider tables the jobs use: traveller messages, bulk-inserted queues, and the quiz table after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTablesTest {

    private static int count(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void messagesAreKeptUpdatedAndRemovedAndQueuesTakeBulkInserts() {
        Robolectric.setupContentProvider(EyrContentProvider.class, "com.uptourism.content");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(EyrContract.TableTravelerMessages.CONTENT_URI, null, null);
        resolver.delete(EyrContract.TableOfflineRequests.CONTENT_URI, null, null);

        ContentValues message = new ContentValues();
        message.put(EyrContract.TableTravelerMessages.COLUMN_MESSAGE, "Road to Kedarnath open");
        message.put(EyrContract.TableTravelerMessages.COLUMN_TYPE, "USER_MSG");
        message.put(EyrContract.TableTravelerMessages.COLUMN_IS_READ, "false");
        resolver.insert(EyrContract.TableTravelerMessages.CONTENT_URI, message);
        Cursor cursor = resolver.query(EyrContract.TableTravelerMessages.CONTENT_URI, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("NO", cursor.getString(cursor.getColumnIndex(EyrContract.TableTravelerMessages.IS_ME)));
        assertEquals("NA", cursor.getString(cursor.getColumnIndex(EyrContract.TableTravelerMessages.COLUMN_LAT)));
        cursor.close();
        ContentValues read = new ContentValues();
        read.put(EyrContract.TableTravelerMessages.COLUMN_IS_READ, "true");
        assertEquals(1, resolver.update(EyrContract.TableTravelerMessages.CONTENT_URI, read, "type = ?", new String[]{"USER_MSG"}));
        assertEquals(1, resolver.delete(EyrContract.TableTravelerMessages.CONTENT_URI, "is_read = ?", new String[]{"true"}));
        assertEquals(0, count(resolver, EyrContract.TableTravelerMessages.CONTENT_URI));

        ContentValues[] queued = new ContentValues[2];
        for (int i = 0; i < 2; i++) {
            queued[i] = new ContentValues();
            queued[i].put(EyrContract.TableOfflineRequests.REQUEST_ID, 200 + i);
            queued[i].put(EyrContract.TableOfflineRequests.REQUEST_TYPE, "sendtravelquery");
        }
        assertEquals(2, resolver.bulkInsert(EyrContract.TableOfflineRequests.CONTENT_URI, queued));
        assertEquals(2, count(resolver, EyrContract.TableOfflineRequests.CONTENT_URI));
        resolver.delete(EyrContract.TableOfflineRequests.CONTENT_URI, null, null);

        SQLiteDatabase version5 = SQLiteDatabase.create(null);
        UniversalDbHelper.getInstance(RuntimeEnvironment.getApplication()).onUpgrade(version5, 5, 6);
        assertEquals(1, version5.rawQuery("SELECT name FROM sqlite_master WHERE name = 'Quiz'", null).getCount());
    }
}
