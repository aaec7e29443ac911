/*
 * Covers the Char Dham screens under Robolectric with the BackendTestSupport backend. These are
 * the menu rows and the screens they start, the road-update map whose markers come from the
 * backend's route updates, and the rest house list ordered by distance from the stored user
 * position. A user is registered before each test. Two tests change the position or the backend's
 * seed data to reach the empty cases, which show a text or a toast instead of markers or rows.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.chardham.CharDhamTourList;
import com.obrivel.uptourism.stubserver.BackendServer;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.weather.WeatherActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The Char Dham menu, the road-update map and the tourist rest houses. */
@RunWith(RobolectricTestRunner.class)
public class CharDhamMenuMapRestHouseTest extends BackendTestSupport {

    /**
     * Runs before each test; the stored latitude and longitude are the position the rest houses
     * are measured from.
     */
    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setAccountActivated(true);
        SystemManager.setUserLat("29.9457");
        SystemManager.setUserLong("78.1642");
    }

    /** The screen a row of the Char Dham menu opens. */
    private static <T extends Activity> T fromMenu(int row, Class<T> screen) {
        // Builds a fresh menu, clicks the row and checks the class of the started screen. It then
        // builds that screen from the same intent, so its extras reach it.
        EYRCharDhamFeatureListActivity menu = Robolectric.buildActivity(EYRCharDhamFeatureListActivity.class).setup().get();
        menu.findViewById(row).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    @Test
    public void menuRowsOpenTheCharDhamScreens() {
        EYRCharDhamFeatureListActivity menu = Robolectric.buildActivity(EYRCharDhamFeatureListActivity.class).setup().get();
        // rows and screens are parallel arrays: the i-th menu row must start the i-th class. Each
        // start is read once, so the loop consumes them in click order.
        int[] rows = {R.id.cd_reg_rv, R.id.cd_reg1_rv, R.id.km_package_rv, R.id.km_route_rv, R.id.cd_trh_rv, R.id.cd_weather_rv};
        Class<?>[] screens = {EYRCharDhamRegActivity.class, EYRCharDhamRegList.class, CharDhamTourList.class,
                EYRCharDhamMapActivity.class, EYRTouristRestHouse.class, WeatherActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // The pooja row starts no screen and shows a toast instead.
        menu.findViewById(R.id.cd_pooja_rv).performClick();
        assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roadUpdatesAreMarkedByStatusAndAMarkerOpensItsDetails() throws Exception {
        final EYRCharDhamMapActivity map = Robolectric.buildActivity(EYRCharDhamMapActivity.class).setup().get();
        // googleMap is set once the map is ready and the markers arrive after it, so both checks
        // are needed.
        assertTrue(waitFor(() -> map.googleMap != null && map.googleMap.getMarkers().size() == 2));
        List<Marker> markers = map.googleMap.getMarkers();
        // The two seeded road updates get different hues, 0 and 30, according to their status.
        assertEquals(0f, markers.get(0).getIcon().getHue(), 0f);
        assertEquals(30f, markers.get(1).getIcon().getHue(), 0f);

        // Clicking a marker starts the details screen with that update's name and latitude as
        // string extras.
        map.googleMap.clickMarker(markers.get(1));
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EYRRouteUpdateDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Chamba - Dharasu Road", details.getStringExtra("LOC_NAME"));
        assertEquals("30.43", details.getStringExtra("LAT"));

        // The set-location button starts the send-update screen and finishes the map.
        map.findViewById(R.id.btnRSetLocation).performClick();
        assertEquals(EYRSendRouteUpdateActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void noRoadUpdateShowsNoRoadBlock() throws Exception {
        // Reads the seed file relative to the working directory, empties its route_updates array
        // and writes the result to a temporary file. Only the backend of this test is started from
        // that copy.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        seed.put("route_updates", new JSONArray());
        File copy = File.createTempFile("seed", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new BackendServer(copy.getPath());
        server.start(0);
        // The app must be pointed at the new server's base URL, or it would keep calling the
        // stopped one.
        SystemManager.setWebServiceURL(server.getBaseUrl());

        EYRCharDhamMapActivity map = Robolectric.buildActivity(EYRCharDhamMapActivity.class).setup().get();
        final TextView box = (TextView) map.findViewById(R.id.txtDetailBox);
        assertTrue(waitFor(() -> "No Road-Block Found".equals(box.getText().toString())));
        // With no updates, the box shows the no-road-block text and no marker is added.
        assertEquals(0, map.googleMap.getMarkers().size());
    }

    @Test
    public void restHousesInRangeAreListedNearestFirstAndOpenTheirDetails() throws Exception {
        EYRTouristRestHouse trh = fromMenu(R.id.cd_trh_rv, EYRTouristRestHouse.class);
        final ListView list = (ListView) trh.findViewById(R.id.lv_hotel_resort);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // populateItems lays out the ListView so getChildAt returns rows.
        shadowOf(list).populateItems();
        // Three rest houses are in range of the stored position, nearest first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("GMVN Tourist Rest House Haridwar",
                ((TextView) list.getChildAt(0).findViewById(R.id.GW_item_name)).getText().toString());
        assertEquals("GMVN Tourist Rest House Rishikesh",
                ((TextView) list.getChildAt(1).findViewById(R.id.GW_item_name)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The clicked row passes its POI id and the HotelMsg flow type to the details screen.
        assertEquals("208", details.getStringExtra("POI_ID"));
        assertEquals("HotelMsg", details.getStringExtra("flowType"));
        EYRPOIDetailsActivity poi = Robolectric.buildActivity(EYRPOIDetailsActivity.class, details).setup().get();
        final TextView name = (TextView) poi.findViewById(R.id.textPOIName);
        assertTrue(waitFor(() -> "GMVN Tourist Rest House Haridwar".equals(name.getText().toString())));
    }

    @Test
    public void noRestHouseInRangeShowsTheToast() throws Exception {
        // A position far from every seeded rest house leaves the list empty, which the screen
        // reports with a toast.
        SystemManager.setUserLat("8.0");
        SystemManager.setUserLong("60.0");
        fromMenu(R.id.cd_trh_rv, EYRTouristRestHouse.class);
        assertTrue(waitFor(() -> "Sorry, No TRH Available....".equals(ShadowToast.getTextOfLatestToast())));
    }
}
