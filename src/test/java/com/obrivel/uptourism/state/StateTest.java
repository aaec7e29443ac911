/*
 * Drives the state screens under Robolectric against the backend from BackendTestSupport. Each
 * test starts from a registered user with a loaded state. It builds a screen, waits for its
 * asynchronous data, then clicks a row and builds the next screen from the intent that click
 * started. The state overview leads to a city and to a place, and the activities list leads to an
 * activity's options and their dialog. The StateManager singleton carries the loaded state across
 * tests, so a test that swaps it must put it back.
 */
package com.obrivel.uptourism.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.citydetails.CityDetailsActivity;
import com.obrivel.uptourism.poidetails.ActivityDetailsActivity;
import com.obrivel.uptourism.poidetails.PoiDetailsActivity;
import com.obrivel.uptourism.statemodulation.State;
import com.obrivel.uptourism.statemodulation.StateManager;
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

/** The state overview, the activities in the state with their options, and a place of the state. */
@RunWith(RobolectricTestRunner.class)
public class StateTest extends BackendTestSupport {

    /**
     * Runs before each test: it clears the current activity, registers the user, stores a position
     * and loads the state. Setup fails unless the manager reports ready with the UP theme, so no
     * test starts from a half-loaded or earlier state.
     */
    @Before
    public void registeredUserInUttarPradesh() throws Exception {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setAccountActivated(true);
        SystemManager.setUserLat("27.1767");
        SystemManager.setUserLong("78.0081");
        StateManager.getManager().loadState("uttar pradesh", true);
        assertTrue(waitFor(() -> StateManager.getManager().isStateReady()
                && "UP".equals(StateManager.getManager().getCurrentStateTheme().getStatecode())));
    }

    /**
     * Returns the oldest activity start the application recorded and not yet read, or null if
     * there is none. Each call consumes one start, so it is read once per click.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Collects the text of view id in every adapter row. The list is first measured and laid out
     * at 1080 by 20000 pixels so that each row gets a bound view holder. At a shorter height, rows
     * past the bottom would have no holder and the cast chain would throw a NullPointerException.
     */
    private static List<String> rows(RecyclerView list, int id) {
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
     * Checks the overview's title, capital, population, description, three images and the
     * alphabetical city list. Clicking index 1, Lucknow, must start the city screen with the LKO
     * item, and clicking Taj Mahal among the attractions must open the place screen.
     */
    @Test
    public void theStateShowsItsHistoryCitiesAndAttractionsAndOpensThem() throws Exception {
        Activity state = Robolectric.buildActivity(StateActivity.class).setup().get();
        assertEquals("Uttar Pradesh", ((CollapsingToolbarLayout) state.findViewById(R.id.collapsing_toolbar_state)).getTitle().toString());
        TextView capital = (TextView) state.findViewById(R.id.capital_tv);
        // The capital arrives asynchronously, so the test waits for it; the leading space is part
        // of the shown text.
        assertTrue(waitFor(() -> " Lucknow".equals(capital.getText().toString())));
        assertEquals(" 199.81 M", ((TextView) state.findViewById(R.id.population_tv)).getText().toString());
        assertTrue(((TextView) state.findViewById(R.id.state_description_tv)).getText().toString().startsWith("Home of the Taj Mahal"));
        assertEquals(3, ((ViewPager) state.findViewById(R.id.state_images_vp)).getAdapter().getCount());
        RecyclerView cities = (RecyclerView) state.findViewById(R.id.state_city_rv);
        assertEquals(Arrays.asList("Agra", "Lucknow", "Mathura", "Prayagraj", "Varanasi"), rows(cities, R.id.state_city_title_tv));
        RecyclerView attractions = (RecyclerView) state.findViewById(R.id.famous_city_attractions_rv);
        List<String> names = rows(attractions, R.id.famous_city_title_tv);
        // Only the first attraction's position is fixed, so Taj Mahal is found by name below
        // rather than by index.
        assertEquals("Agra Fort", names.get(0));

        cities.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent city = nextStarted();
        assertEquals(CityDetailsActivity.class.getName(), city.getComponent().getClassName());
        // The city screen reads its item from the statecontent_item extra, as a Serializable.
        assertEquals("LKO", ((CityDetailsItem) city.getSerializableExtra("statecontent_item")).getCityCode());

        attractions.findViewHolderForAdapterPosition(names.indexOf("Taj Mahal")).itemView.performClick();
        // The place screen is built from the started intent, so it receives exactly the extras the
        // click put there.
        Activity place = Robolectric.buildActivity(PoiDetailsActivity.class, nextStarted()).setup().get();
        TextView title = (TextView) place.findViewById(R.id.poi_title_tv);
        assertTrue(waitFor(() -> "Taj Mahal".equals(title.getText().toString())));
        // The place's toolbar shows the city name, not the place name.
        assertEquals("Agra", ((CollapsingToolbarLayout) place.findViewById(R.id.poi_collapsing_toolbar)).getTitle().toString());
        assertEquals(3, ((ViewPager) place.findViewById(R.id.poi_images_vp)).getAdapter().getCount());
    }

    @Test
    public void theActivitiesOfTheStateOpenWithTheirOptions() throws Exception {
        Activity state = Robolectric.buildActivity(StateActivity.class).setup().get();
        state.findViewById(R.id.state_activities_tv).performClick();
        Intent opened = nextStarted();
        assertEquals(ActivitiesInStateActivity.class.getName(), opened.getComponent().getClassName());
        Activity activities = Robolectric.buildActivity(ActivitiesInStateActivity.class, opened).setup().get();
        ListView list = (ListView) activities.findViewById(R.id.lv_state_activity);
        // The activities arrive asynchronously. populateItems is still needed after the count is
        // right, because a ListView has no child views until laid out and getChildAt would return
        // null.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        shadowOf(list).populateItems();
        assertEquals("Ganga Aarti at Dashashwamedh Ghat", ((TextView) list.getChildAt(0).findViewById(R.id.SA_item_name)).getText().toString());
        assertEquals("Varanasi", ((TextView) list.getChildAt(0).findViewById(R.id.SA_City)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent in = nextStarted();
        assertEquals(ActivityDetailsActivity.class.getName(), in.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ActivityDetailsActivity.class, in).setup().get();
        RecyclerView options = (RecyclerView) details.findViewById(R.id.activity_option_rv);
        // The adapter may be set only when the options arrive, so the null check keeps the
        // condition from throwing while it waits.
        assertTrue(waitFor(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("Boat seat for the aarti", "Guided evening walk"), rows(options, R.id.paid_activity_option_title_tv));
        assertEquals("Rs 300", rows(options, R.id.paid_activity_option_price_tv).get(0));
        // the second option needs a confirmation: it can be checked, not booked
        View confirmRow = options.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, confirmRow.findViewById(R.id.btnCheckAvail).getVisibility());
        assertEquals(View.INVISIBLE, confirmRow.findViewById(R.id.bookActivity).getVisibility());
        // The first, directly bookable option hides its check button, the reverse of the second
        // row.
        assertEquals(View.INVISIBLE, options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCheckAvail).getVisibility());

        // Clicking the whole row of the confirmation option shows an AlertDialog whose message is
        // that option's description.
        confirmRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Two hour walk along the ghats ending at the aarti",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Swaps in a bare State with no activities and expects the toast. The state loaded in setup is
     * saved first and restored in finally, so the singleton is left as found even when the
     * assertion fails.
     */
    @Test
    public void aStateWithNoActivitiesSaysSo() throws Exception {
        State goa = new State();
        goa.setStateName("goa");
        goa.setStateId("goa");
        State loaded = StateManager.getManager().getState();
        StateManager.getManager().setState(goa);
        try {
            Robolectric.buildActivity(ActivitiesInStateActivity.class).setup();
            assertTrue(waitFor(() -> "Sorry, No Weekend Getaway Available....".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StateManager.getManager().setState(loaded);
        }
    }
}
