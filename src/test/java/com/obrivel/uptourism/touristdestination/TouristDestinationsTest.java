/*
 * Walks the destination screens under Robolectric against the backend from BackendTestSupport. The
 * category list opens a category's cities, a city opens its places, and a place starts a
 * directions intent from the user's stored position. Each step clicks a row, takes the intent that
 * click started and builds the next screen from it, so the extras one screen writes are the ones
 * the next reads. Other tests cover missing input: cities opened with no category, and categories
 * and a place fetched with the server stopped.
 */
package com.obrivel.uptourism.touristdestination;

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
import com.obrivel.uptourism.citydetails.CityDetailsActivity;
import com.obrivel.uptourism.citydetails.CityPoiItem;
import com.obrivel.uptourism.citydetails.PoiCityDetailsActivity;
import com.obrivel.uptourism.state.CityDetailsItem;
import com.obrivel.uptourism.system.SystemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Destination categories, their cities nearest first, a city's places and a place's details. */
@RunWith(RobolectricTestRunner.class)
public class TouristDestinationsTest extends BackendTestSupport {

    /**
     * Runs before each test: clears the current activity and registers a user whose stored
     * latitude and longitude are the origin for the distances and the directions.
     */
    @Before
    public void registeredUserInAgra() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setAccountActivated(true);
        SystemManager.setUserLat("27.1767");
        SystemManager.setUserLong("78.0081");
    }

    /**
     * Consumes and returns the oldest recorded activity start, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the view with the given id in each row shown. */
    static List<String> rows(RecyclerView list, int id) {
        // Measuring at 1080 by 20000 pixels lets every row be laid out and bound, so
        // findViewHolderForAdapterPosition returns a holder for each position. Rows below a short
        // height would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Clicks the item view of the holder at position. The list must already be laid out, as a
     * prior rows call does, or the holder is null.
     */
    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aCategoryListsItsCitiesNearestFirstAndOpensACity() throws Exception {
        Activity categories = Robolectric.buildActivity(TouristDestinationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.tourist_destination_recycler_view);
        // The five categories come from the backend asynchronously, so the count is awaited before
        // any row is read.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 5));
        assertEquals("HERITAGE", rows(list, R.id.tourist_title_tv).get(0));
        assertEquals("Forts, palaces and monuments", rows(list, R.id.tourist_tagline_tv).get(0));

        tap(list, 0);
        Activity cities = Robolectric.buildActivity(DestinationCitiesActivity.class, nextStarted()).setup().get();
        RecyclerView grid = (RecyclerView) cities.findViewById(R.id.destination_grid_recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 6));
        // The cities follow distance from the user, not the alphabet, so Jaipur comes second after
        // Agra.
        assertEquals(Arrays.asList("Agra", "Jaipur", "Lucknow", "Jodhpur", "Udaipur", "Varanasi"), rows(grid, R.id.destination_title_tv));
        assertEquals("Rajasthan", rows(grid, R.id.destination_tagline_tv).get(1));
        // The first row's distance text is empty while the second reads 277 Km.
        assertEquals("", rows(grid, R.id.distance_tv).get(0));
        assertEquals("277 Km", rows(grid, R.id.distance_tv).get(1));

        tap(grid, 1);
        Intent city = nextStarted();
        assertEquals(CityDetailsActivity.class.getName(), city.getComponent().getClassName());
        // The city item travels as a Serializable in the statecontent_item extra and carries both
        // code and name.
        CityDetailsItem item = (CityDetailsItem) city.getSerializableExtra("statecontent_item");
        assertEquals("JAI", item.getCityCode());
        assertEquals("Jaipur", item.getName());
    }

    @Test
    public void citiesOpenedWithoutACategoryCloseInsteadOfCrashing() {
        // With no category extra, the screen finishes during setup instead of throwing, and
        // isFinishing reports that.
        Activity cities = Robolectric.buildActivity(DestinationCitiesActivity.class).setup().get();
        assertTrue(cities.isFinishing());
    }

    @Test
    public void aCityListsItsPlacesAndAPlaceShowsItsDetailsAndDirections() throws Exception {
        // The city item is built by hand with only a name and a code, so the places must be
        // fetched from the code alone.
        CityDetailsItem agra = new CityDetailsItem();
        agra.setName("Agra");
        agra.setCityCode("AGR");
        Activity city = Robolectric.buildActivity(CityDetailsActivity.class,
                new Intent().putExtra("statecontent_item", agra)).setup().get();
        RecyclerView places = (RecyclerView) city.findViewById(R.id.city_details__rv);
        // The adapter may still be null until the places arrive, so the null check keeps the
        // condition from throwing.
        assertTrue(waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 6));
        assertEquals(View.VISIBLE, city.findViewById(R.id.city_details_rl).getVisibility());
        List<String> names = rows(places, R.id.city_detail_title_tv);
        assertEquals(Arrays.asList("Agra Fort", "Hotel Atithi", "Joney's Place", "Pinch of Spice",
                "Rahi Tourist Bungalow Agra", "Taj Mahal"), names);
        // Index 5 is Taj Mahal in the alphabetical list above; it is also the row tapped next.
        assertEquals("4 KM", rows(places, R.id.city_detail_distance_tv).get(5));

        tap(places, 5);
        Activity place = Robolectric.buildActivity(PoiCityDetailsActivity.class, nextStarted()).setup().get();
        TextView title = (TextView) place.findViewById(R.id.poi_title_tv);
        assertTrue(waitFor(() -> "Taj Mahal".equals(title.getText().toString())));
        assertEquals("Agra", ((TextView) place.findViewById(R.id.poi_city_name_tv)).getText().toString());
        assertEquals(" www.tajmahal.gov.in", ((TextView) place.findViewById(R.id.poi_website_tv)).getText().toString());
        place.findViewById(R.id.btndriveto).performClick();
        Intent drive = nextStarted();
        assertEquals("com.google.android.maps.MapsActivity", drive.getComponent().getClassName());
        // The directions link puts the stored user position as the source and the place's position
        // as the destination.
        assertEquals("http://maps.google.com/maps?saddr=27.1767,78.0081&daddr=27.1751,78.0421", drive.getDataString());
    }

    @Test
    public void withNoServerTheCategoriesCloseTheirProgressAndAPlaceSaysSo() throws Exception {
        // Stopping the shared server makes every backend call in this test fail.
        server.stop();
        Activity categories = Robolectric.buildActivity(TouristDestinationActivity.class).setup().get();
        // After the failed load, the progress dialog must be dismissed and the list left empty.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(0, ((RecyclerView) categories.findViewById(R.id.tourist_destination_recycler_view)).getAdapter().getItemCount());

        CityPoiItem taj = new CityPoiItem();
        taj.setPoiId("101");
        // The place screen needs only a poi id in the poi_city_details_item extra to start its
        // fetch.
        Robolectric.buildActivity(PoiCityDetailsActivity.class, new Intent().putExtra("poi_city_details_item", taj)).setup();
        assertTrue(waitFor(() -> "Error Occurred".equals(ShadowToast.getTextOfLatestToast())));
        // A failed load leaves the category screen open rather than finishing it.
        assertFalse(categories.isFinishing());
    }
}
