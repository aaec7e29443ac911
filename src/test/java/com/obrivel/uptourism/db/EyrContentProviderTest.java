/*
 * Exercises the offline-request provider on its own, with no test server. The provider is set up
 * under authority "com.uptourism.content" and reached only through the application's
 * ContentResolver. One row is inserted, read back by its JSON column, then deleted with no
 * selection, and the table is checked empty. A query on a path the provider does not know must
 * give null, not a cursor.
 */
package com.obrivel.uptourism.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline queue keeps a request in the provider until it is sent, then removes it. */
@RunWith(RobolectricTestRunner.class)
public class EyrContentProviderTest {

    @Test
    public void queuedRequestIsKeptUntilRemovedAndUnknownUriGivesNoCursor() {
        // Registering the provider here makes resolver calls with this authority reach an
        // EyrContentProvider instance.
        Robolectric.setupContentProvider(EyrContentProvider.class, "com.uptourism.content");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(EyrContract.TableOfflineRequests.REQUEST_ID, 100);
        values.put(EyrContract.TableOfflineRequests.REQUEST_TYPE, "sendtravelquery");
        values.put(EyrContract.TableOfflineRequests.REQUEST_JSON, "{\"msg\":\"road open\"}");
        resolver.insert(EyrContract.TableOfflineRequests.CONTENT_URI, values);

        Cursor cursor = resolver.query(EyrContract.TableOfflineRequests.CONTENT_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("{\"msg\":\"road open\"}",
                cursor.getString(cursor.getColumnIndex(EyrContract.TableOfflineRequests.REQUEST_JSON)));
        cursor.close();

        // A null selection deletes every row; a count of 1 shows the inserted row was the only
        // one.
        assertEquals(1, resolver.delete(EyrContract.TableOfflineRequests.CONTENT_URI, null, null));
        cursor = resolver.query(EyrContract.TableOfflineRequests.CONTENT_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // A path with the right authority but no matching table yields null rather than an empty
        // cursor, so callers must check for null.
        assertNull(resolver.query(Uri.parse("content://com.uptourism.content/unknown"), null, null, null, null));
    }
}
