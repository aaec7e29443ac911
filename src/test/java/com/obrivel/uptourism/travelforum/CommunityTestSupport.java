/*
 * Before each test it registers a user and installs a media provider. It then offers helpers that
 * act as the camera, run the services the app asked to start, filter the requests the backend
 * recorded, count the rows of a content table and wait a fixed time. Subclasses call takePhoto
 * right after the click that opens the camera. They call runStartedServices after an action that
 * starts a service, because Robolectric only records service starts and does not run them.
 */
package com.obrivel.uptourism.travelforum;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A registered user, the phone's camera and media scanner, and the services the app starts. */
public abstract class CommunityTestSupport extends BackendTestSupport {

    /**
     * Registering the provider under MediaStore.AUTHORITY lets the platform's calls to the media
     * provider reach MediaScanner rather than find no provider.
     */
    @Before
    public void registerUser() {
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserNumber("42");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The platform asks the media provider to scan a camera's output file before the camera starts. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with a file URI for the path given in arg under EXTRA_STREAM; the
         * method name and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations return null or zero, so nothing is ever stored or read through
         * this provider.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** Takes a photo as the camera would: writes the file the screen asked for and returns OK. */
    protected static void takePhoto(Activity activity) throws Exception {
        // Takes the oldest camera request the screen started for a result. It writes a 40 by 30
        // JPEG to the path given in EXTRA_OUTPUT before delivering RESULT_OK, so the screen finds
        // the file when it handles the result.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream stream = new FileOutputStream(out.getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Runs the started services of the given class as the system would. */
    protected static void runStartedServices(Class<? extends Service> type) {
        // Idling the main looper first runs pending posts, so any service starts they make are
        // recorded before the queue is drained.
        shadowOf(getMainLooper()).idle();
        Intent started;
        // Every recorded start is consumed; starts of other service classes are dropped without
        // running.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(type.getName())) {
                // Each start gets a fresh service instance, created and sent one command with
                // start id 1.
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Returns the params of each recorded request whose name matches, in recorded order, or an
     * empty list.
     */
    protected List<JSONObject> requests(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : server.getRequests()) {
            if (r.getString("name").equals(name)) {
                found.add(r.getJSONObject("params"));
            }
        }
        return found;
    }

    protected static int rows(Uri table) {
        // Counts every row of the table, with no projection or filter, and closes the cursor
        // before returning.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Lets the app's threads and the main looper run for half a second. */
    protected static void settle() throws Exception {
        // The condition only becomes true after the deadline, so waitFor keeps polling until half
        // a second has passed.
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
