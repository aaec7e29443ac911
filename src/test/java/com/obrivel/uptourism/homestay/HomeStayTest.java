/*
 * Two Robolectric tests drive the home stay map screen and its details screen against the test
 * backend. Setup registers a user whose stored position becomes the map's first marker. The first
 * test answers the Play services place picker with a fixed place, searches near it, follows a
 * result marker into the details screen and sends a query, then checks what the backend stored.
 * The second moves the user to where no home stay lies and expects only the server's message, with
 * no markers beyond the user's own.
 */
package com.obrivel.uptourism.homestay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.Marker;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home stays: search a place, find the home stays near it, open one and send a query. */
@RunWith(RobolectricTestRunner.class)
public class HomeStayTest extends BackendTestSupport {

    /**
     * Clears any current activity left by another test and sets an activated user whose latitude
     * and longitude seed the map.
     */
    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
        SystemManager.setUserLat("29.9457");
        SystemManager.setUserLong("78.1642");
    }

    @Test
    public void searchedPlaceGivesNearbyHomeStaysAndAMarkerOpensDetailsWhereAQueryIsSent() throws Exception {
        // The place picker is a Play services screen: a stand-in activity answers its action.
        ComponentName picker = new ComponentName(RuntimeEnvironment.getApplication(), Activity.class);
        // Without an activity registered for the autocomplete action, starting the picker would
        // find no target; the bare Activity only has to resolve the intent, since its answer is
        // supplied below through receiveResult.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(picker, new IntentFilter(PlaceAutocomplete.ACTION_AUTOCOMPLETE));

        HomeStayActivity screen = Robolectric.buildActivity(HomeStayActivity.class).setup().get();
        // Idling the main looper runs the posted map setup, so the user marker exists before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(29.9457, screen.googleMap.getMarkers().get(0).getPosition().latitude, 1e-6);

        screen.findViewById(R.id.search_edittext).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker result carries the place's name, address and coordinates; the search field is
        // then expected to show the name.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, "Agra").putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Agra, Uttar Pradesh")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 27.1767).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 78.0081));
        assertEquals("Agra", ((TextView) screen.findViewById(R.id.search_edittext)).getText().toString());

        screen.findViewById(R.id.btn_findHomeStay).performClick();
        final List<Marker> markers = screen.googleMap.getMarkers();
        // Waits for the three markers from the search reply; the first is expected to carry the
        // home stay's title and a marker icon of hue 30.
        assertTrue(waitFor(() -> markers.size() == 3));
        assertEquals("Mughal Courtyard Homestay", markers.get(0).getTitle());
        assertEquals(30f, markers.get(0).getIcon().getHue(), 0f);

        // The marker click both starts the details screen with the home stay's id "2" and shows a
        // toast naming it.
        screen.googleMap.clickMarker(markers.get(0));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeStayDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("id"));
        assertEquals("Clicked on: Mughal Courtyard Homestay", ShadowToast.getTextOfLatestToast());

        final HomeStayDetailsActivity stay = Robolectric.buildActivity(HomeStayDetailsActivity.class, details).setup().get();
        final TextView address = (TextView) stay.findViewById(R.id.poi_city_name_tv);
        // The address arrives in a backend reply, so the test waits for it instead of reading it
        // at once.
        assertTrue(waitFor(() -> "Civil Lines, Agra".equals(address.getText().toString())));
        assertEquals("Mughal Courtyard Homestay", ((TextView) stay.findViewById(R.id.poi_title_tv)).getText().toString());

        stay.findViewById(R.id.btnSendQuery).performClick();
        final TextView send = (TextView) stay.findViewById(R.id.btnSendQuery);
        // The button text change signals that the query was answered; the stored query must then
        // hold the home stay's name and id.
        assertTrue(waitFor(() -> "Thank you, we will call you".equals(send.getText().toString())));
        JSONObject query = server.getStored("expqueries").get(0);
        assertEquals("Mughal Courtyard Homestay", query.getString("exp_name"));
        assertEquals("2", query.getString("exp_id"));
    }

    @Test
    public void noHomeStayNearTheUserShowsTheServerMessage() throws Exception {
        SystemManager.setUserLat("8.0");
        SystemManager.setUserLong("60.0");
        HomeStayActivity screen = Robolectric.buildActivity(HomeStayActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_findHomeStay).performClick();
        assertTrue(waitFor(() -> "No home stays near you.".equals(ShadowToast.getTextOfLatestToast())));
        // With nothing found, only the user's own marker stays on the map.
        assertEquals(1, screen.googleMap.getMarkers().size());
    }
}
