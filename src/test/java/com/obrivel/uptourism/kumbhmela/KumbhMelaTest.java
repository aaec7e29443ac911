/*
 * Two Robolectric tests open the Kumbh Mela screen against the test backend and check where a
 * click on its package list leads, which depends on how many sub category 35 experiences the
 * backend serves. The default seed yields two packages and sends the click to the experience list.
 * A backend restarted on a filtered seed yields one package, which opens its details, or none,
 * which shows a toast and starts nothing. loaded waits for the package list before any click is
 * made.
 */
package com.obrivel.uptourism.kumbhmela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.experience.ExperienceDetailsActivity;
import com.obrivel.uptourism.experience.ExperienceListActivity;
import com.obrivel.uptourism.stubserver.BackendServer;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Kumbh Mela: the packages of sub category 35 open the experience screens; the app row opens the store. */
@RunWith(RobolectricTestRunner.class)
public class KumbhMelaTest extends BackendTestSupport {

    /**
     * Clears any current activity left by another test and registers an activated user.
     */
    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setAccountActivated(true);
    }

    @Test
    public void severalPackagesOpenTheExperienceListAndTheAppRowOpensTheStore() throws Exception {
        KumbhMelaActivity screen = loaded();
        // The default seed gives two packages, so the click opens the list filtered by sub
        // category 35.
        assertEquals(2, screen.arrayListKumbhMelaPackageDetails.size());
        screen.findViewById(R.id.km_package_rv).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExperienceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("SubCat", list.getStringExtra("Criteria"));
        assertEquals("35", list.getStringExtra("SubCatId"));

        screen.findViewById(R.id.km_app_rv).performClick();
        // The app row starts an intent whose data is a market: URI for the store page.
        assertEquals("market://details?id=com.tact.kumbh", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void onePackageOpensItsDetailsAndNoneShowsNoData() throws Exception {
        serveKumbhPackages(1);
        KumbhMelaActivity screen = loaded();
        screen.findViewById(R.id.km_package_rv).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExperienceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SUB_CATEGORY", details.getStringExtra("Type"));
        assertEquals("35", details.getStringExtra("SubCatId"));

        // The backend is rebuilt with no packages and a fresh screen is opened; the click must
        // then show the toast and start no activity.
        serveKumbhPackages(0);
        screen = loaded();
        screen.findViewById(R.id.km_package_rv).performClick();
        assertEquals("No Data Found...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    private KumbhMelaActivity loaded() throws Exception {
        final KumbhMelaActivity screen = Robolectric.buildActivity(KumbhMelaActivity.class).setup().get();
        // The list stays null until the backend reply arrives, so waiting on it keeps the clicks
        // from running before the load.
        assertTrue(waitFor(() -> screen.arrayListKumbhMelaPackageDetails != null));
        return screen;
    }

    /** Restarts the backend on a copy of the seed that keeps only the first n Kumbh packages. */
    private void serveKumbhPackages(int n) throws Exception {
        // The seed is read by a path relative to the working directory the tests run in.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray kept = new JSONArray();
        JSONArray all = seed.getJSONArray("experiences");
        int kumbh = 0;
        for (int i = 0; i < all.length(); i++) {
            // Entries of other sub categories are always kept; for sub category 35 the
            // post-increment keeps only the first n. With n = 1, the first 35 entry compares 0 < 1
            // and is kept, and the second compares 1 < 1 and is dropped. The counter moves only
            // for 35 entries, because || skips its right side when the left is true.
            if (!all.getJSONObject(i).getString("subcat").equals("35") || kumbh++ < n) {
                kept.put(all.getJSONObject(i));
            }
        }
        seed.put("experiences", kept);
        // The filtered copy goes to a temporary file that is removed when the JVM exits.
        File copy = File.createTempFile("seed", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped and replaced, and the app is given the new base URL so its
        // requests reach the filtered data.
        server.stop();
        server = new BackendServer(copy.getPath());
        server.start(0);
        SystemManager.setWebServiceURL(server.getBaseUrl());
    }
}
