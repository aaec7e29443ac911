/*
 * Drives the city picker into the add-city screen under Robolectric and checks what reaches the
 * stub backend started by BackendTestSupport. Each test starts from a registered, activated user
 * set in SystemManager. It opens SearchCityActivity, types a city, and follows the
 * started-for-result intent into AddCityActivity. One test checks that a description is required
 * and then that the trimmed request is stored on the server. The other removes the active network
 * and checks that nothing is stored.
 */
package com.obrivel.uptourism.addcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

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

/** Asking, from the city picker, for a city that isn't there. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest extends BackendTestSupport {

    @Before
    public void registeredUser() {
        // Resets the current activity held by SystemManager to null before the activity is built.
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setAccountActivated(true);
    }

    /** Types a city into the picker and asks to add it, as the picker's "Add City" does. */
    private static Activity addCity(String typed) {
        // setup() takes the activity through create, start and resume.
        Activity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(typed);
        search.findViewById(R.id.add_city_tv).performClick();
        // Robolectric only records the intent and does not launch it. The test builds
        // AddCityActivity from that same intent, so its extras carry over.
        Intent add = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(AddCityActivity.class.getName(), add.getComponent().getClassName());
        return Robolectric.buildActivity(AddCityActivity.class, add).setup().get();
    }

    @Test
    public void aNewCityIsRequestedOnceDescribed() throws Exception {
        Activity add = addCity("Ayodhya");
        // The typed city arrives prefilled in the add-city form.
        assertEquals("Ayodhya", ((EditText) add.findViewById(R.id.ed_update_addcity)).getText().toString());
        add.findViewById(R.id.btnSendRequest).performClick();
        // An empty description is refused with an error on the description field.
        assertEquals("Please provide description.",
                ((TextInputLayout) add.findViewById(R.id.input_layout_password)).getError().toString());

        ((EditText) add.findViewById(R.id.ed_update)).setText("  Birthplace of Lord Rama, on the Saryu.  ");
        add.findViewById(R.id.btnSendRequest).performClick();
        // waitFor idles the main looper while the app's threads send the request. The screen
        // finishing marks the end of the exchange.
        assertTrue(waitFor(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JSONObject request = server.getStored("cityrequests").get(0);
        assertEquals("Ayodhya", request.getString("city_name"));
        // The surrounding spaces from the typed description are not in the stored content.
        assertEquals("Birthplace of Lord Rama, on the Saryu.", request.getString("content"));
    }

    @Test
    public void withoutInternetNothingIsSent() throws Exception {
        // Clearing the shadow's active network makes getActiveNetworkInfo return null, as with no
        // connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity add = addCity("Ayodhya");
        ((EditText) add.findViewById(R.id.ed_update)).setText("Temple town");
        add.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("Internet not available.", ShadowToast.getTextOfLatestToast());
        // The backend stored no city request.
        assertTrue(server.getStored("cityrequests").isEmpty());
    }
}
