/*
 * One Robolectric test runs the fencing service twice against the test backend from
 * BackendTestSupport and the app's content provider, and checks what the application object holds
 * after each run. The first run starts from emptied polygon tables, so the polygons must be
 * fetched, and a point queued before the run is placed once they arrive. The second run, after the
 * in-memory data is dropped, must rebuild the same number of states with no further coordinate
 * request. Server traffic is checked by counting the recorded requests by name.
 */
package com.obrivel.uptourism.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.db.EyrContentProvider;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Geofencing: state polygons from the server, kept in the database; a point is placed in its state's polygon. */
@RunWith(RobolectricTestRunner.class)
public class GeoFencingTest extends BackendTestSupport {

    /**
     * Counts the backend's recorded requests whose "name" field equals the given one, adding 1 or
     * 0 for each.
     */
    private int requests(String name) throws Exception {
        int n = 0;
        for (JSONObject request : server.getRequests()) {
            n += request.getString("name").equals(name) ? 1 : 0;
        }
        return n;
    }

    /**
     * Builds the service with an empty intent and calls create before startCommand, the order a
     * started service receives them in.
     */
    private static void runFencingService() {
        Robolectric.buildService(InitiateGeoFencingService.class, new Intent()).create().startCommand(0, 1);
    }

    @Test
    public void polygonsComeFromTheServerThenFromTheDatabaseAndPlaceAPointInItsState() throws Exception {
        SystemManager.setUserNumber("101");
        Robolectric.setupContentProvider(EyrContentProvider.class, "com.uptourism.content");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Emptying the three tables makes the first run fetch polygons from the server instead of
        // reading rows left by another test.
        resolver.delete(EyrContract.TableStatePolygons.CONTENT_URI, null, null);
        resolver.delete(EyrContract.TableStatePolygonsAvailable.CONTENT_URI, null, null);
        resolver.delete(EyrContract.TableStateDetailsOffline.CONTENT_URI, null, null);
        final ObrivelApplication app = ObrivelApplication.getInstance();

        // no polygons yet: the point waits, and is placed (and its state loaded) once they are ready
        FencingManager fencing = FencingManager.getManager();
        fencing.processLatLng(new LatLng(26.85, 80.95));
        runFencingService();
        // Polls until the data exists and exactly one home_screen request has been seen, so the
        // queued point loaded its state a single time; the key check confirms Uttar Pradesh is
        // among the fetched states.
        assertTrue(waitFor(() -> app.getFencingData() != null && requests("home_screen") == 1));
        assertTrue(app.getFencingData().containsKey("Uttar Pradesh"));
        assertFalse(fencing.removePendingLatLngChecks());

        fencing.processLatLng(new LatLng(8.0, 60.0));
        // The test expects true for a point that lies outside every loaded state polygon, and
        // false for the next one, which lies inside a state.
        assertTrue(fencing.removePendingLatLngChecks());
        fencing.processLatLng(new LatLng(30.09, 78.28));
        assertFalse(fencing.removePendingLatLngChecks());

        int states = app.getFencingData().size();
        // Dropping the in-memory data forces the second run to rebuild it; a total of one
        // getcordinates request shows the rebuild did not ask the server again.
        app.setFencingData(null);
        runFencingService();
        assertTrue(waitFor(() -> app.getFencingData() != null));
        assertEquals(states, app.getFencingData().size());
        assertEquals(1, requests("getcordinates"));
    }
}
