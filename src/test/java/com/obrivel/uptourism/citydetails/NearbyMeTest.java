/*
 * Checks the nearby-places screen against the test server. Setup registers the user through the
 * server's activation call, reports an Agra position with the location call, then copies the
 * server-assigned user number and the same coordinates into SystemManager. The first test lays the
 * list out, reads every title, and checks one row's distance and the intent its click starts. The
 * second stops the server and checks that the loading dialog still closes.
 */
package com.obrivel.uptourism.citydetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Places near me: the server picks the places around the user's last reported location. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMeTest extends BackendTestSupport {

    /**
     * Requests a path under the server's base URL and parses the whole body as one JSON object;
     * the "\\A" delimiter makes Scanner.next() return the entire stream as a single token, and
     * try-with-resources closes the stream even when parsing throws.
     */
    private JSONObject call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + pathAndQuery).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Registered, and in Agra by the last location the app reported. */
    @Before
    public void registeredUserInAgra() throws Exception {
        // The server assigns the user number, so it is read from the reply's result rather than
        // fixed in the test.
        JSONObject user = call("/activation?ph=9876543210&name=Asha").getJSONObject("result");
        // The server picks places by the last location it was sent, so the location is reported
        // before the screen opens; the lat and long given to SystemManager below match it.
        call("/location/?loc=27.1767,78.0081&ph=9876543210");
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber(user.getString("userno"));
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setAccountActivated(true);
        SystemManager.setUserLat("27.1767");
        SystemManager.setUserLong("78.0081");
    }

    @Test
    public void placesAroundTheUserAreListedAndOpenTheirDetails() throws Exception {
        Activity nearby = Robolectric.buildActivity(NearbyMeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) nearby.findViewById(R.id.nearbyme_details__rv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // A RecyclerView with no parent is never laid out, so no view holders would exist;
        // measuring exactly 1080 by 20000 pixels and laying it out gives room to bind every row,
        // so the lookup in the loop finds a holder for each index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.nearbyme_detail_title_tv))
                    .getText().toString());
        }
        // Agra's places and Mathura's, 50 km away; none from Lucknow or further
        assertEquals(Arrays.asList("Agra Fort", "Hotel Atithi", "Joney's Place", "Krishna Janmabhoomi", "Pinch of Spice",
                "Rahi Tourist Bungalow Agra", "Taj Mahal"), names);
        // Index 3 is "Krishna Janmabhoomi" in the expected list above, the Mathura place.
        TextView mathura = (TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.nearbyme_detail_distance_tv);
        assertEquals("61 KM", mathura.getText().toString());

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The click is read from the application's shadow rather than the activity's, so an
        // activity started through the app context is seen too.
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PoiCityDetailsActivity.class.getName(), in.getComponent().getClassName());
        // The extra carries the whole serialized CityPoiItem; POI id "107" ties it to the tapped
        // row.
        assertEquals("107", ((CityPoiItem) in.getSerializableExtra("poi_city_details_item")).getPoiId());
    }

    @Test
    public void withNoServerTheLoadingCloses() throws Exception {
        // With the server stopped the request fails; only the closing of the loading dialog is
        // checked, not any message.
        server.stop();
        Robolectric.buildActivity(NearbyMeActivity.class).setup();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }
}
