/*
 * Robolectric tests for the WeekendGateway screen, which lists cities for the user location held
 * in SystemManager. Each test sets a latitude and longitude as strings before building the
 * activity, so the location is in place at setup. The first test waits for the list adapter to
 * fill and checks the order and distance of the rows. It then taps a row and checks the intent
 * that opens EOSelectCurrentCityActivity. The second test uses a location with no city in range
 * and expects only the empty toast.
 */
package com.obrivel.uptourism.weekendgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EOSelectCurrentCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Weekend getaways: cities near the user, nearest first; a tap opens the city. */
@RunWith(RobolectricTestRunner.class)
public class WeekendGatewayTest extends BackendTestSupport {

    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
    }

    @Test
    public void nearbyCitiesAreListedNearestFirstAndATapOpensTheCity() throws Exception {
        // With these coordinates, Haridwar is expected as the first row at "0 Km", so the shown
        // distance is measured from this point.
        SystemManager.setUserLat("29.9457");
        SystemManager.setUserLong("78.1642");
        WeekendGateway screen = Robolectric.buildActivity(WeekendGateway.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_weekend_gw);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        // Under Robolectric the ListView has no child rows until it is laid out. populateItems
        // builds them so that getChildAt(0) and getChildAt(1) return views.
        shadowOf(list).populateItems();
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.GW_item_name);
        assertEquals("Haridwar", first.getText().toString());
        assertEquals("0 Km", ((TextView) list.getChildAt(0).findViewById(R.id.GWdistance)).getText().toString());
        assertEquals("Rishikesh", ((TextView) list.getChildAt(1).findViewById(R.id.GW_item_name)).getText().toString());

        // This taps position 1, the Rishikesh row, so the intent must carry that name under
        // "CityName" and "RSK" under "CityId".
        shadowOf(list).performItemClick(1);
        // The intent is read from Robolectric's record of started activities on the application.
        // If the tap started nothing it would be null, and the next line would throw.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EOSelectCurrentCityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Rishikesh", started.getStringExtra("CityName"));
        assertEquals("RSK", started.getStringExtra("CityId"));
    }

    @Test
    public void noCityInRangeShowsTheEmptyToast() throws Exception {
        // With these coordinates the list is expected to stay empty, so the screen answers with
        // the toast instead of rows.
        SystemManager.setUserLat("8.0");
        SystemManager.setUserLong("60.0");
        // The activity is not kept, because only the latest toast text is checked.
        Robolectric.buildActivity(WeekendGateway.class).setup();
        assertTrue(waitFor(() -> "Sorry, No Weekend Getaway Available....".equals(ShadowToast.getTextOfLatestToast())));
    }
}
