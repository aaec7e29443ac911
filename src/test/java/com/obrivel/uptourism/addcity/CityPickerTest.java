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
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking a city from the server's list, and asking for a city that isn't there. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest extends BackendTestSupport {

    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setAccountActivated(true);
    }

    private static List<String> names(GridView grid) {
        shadowOf(grid).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.textCityName)).getText().toString());
        }
        return out;
    }

    @Test
    public void typingNarrowsTheCitiesAndATapReturnsTheCity() throws Exception {
        Activity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        GridView grid = (GridView) search.findViewById(R.id.search_city_gv);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 14));
        ((EditText) search.findViewById(R.id.search_et)).setText("ja");
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
        assertEquals(Arrays.asList("Jaipur", "Jaisalmer"), names(grid));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        City city = (City) shadowOf(search).getResultIntent().getSerializableExtra("city");
        assertEquals("Jaisalmer", city.getCityName());
        assertEquals("Jaisalmer, Rajasthan", city.getCityLocation());
    }

    @Test
    public void aNewCityIsRequestedOnceDescribed() throws Exception {
        Activity add = Robolectric.buildActivity(AddCityActivity.class,
                new Intent().putExtra(AddCityActivity.CITY_NAME, "Ayodhya")).setup().get();
        assertEquals("Ayodhya", ((EditText) add.findViewById(R.id.ed_update_addcity)).getText().toString());
        add.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("Please provide description.",
                ((TextInputLayout) add.findViewById(R.id.input_layout_password)).getError().toString());

        ((EditText) add.findViewById(R.id.ed_update)).setText("  Birthplace of Lord Rama, on the Saryu.  ");
        add.findViewById(R.id.btnSendRequest).performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        JSONObject request = server.getStored("cityrequests").get(0);
        assertEquals("Ayodhya", request.getString("city_name"));
        assertEquals("Birthplace of Lord Rama, on the Saryu.", request.getString("content"));
    }

    @Test
    public void withoutInternetNothingIsSent() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity add = Robolectric.buildActivity(AddCityActivity.class,
                new Intent().putExtra(AddCityActivity.CITY_NAME, "Ayodhya")).setup().get();
        ((EditText) add.findViewById(R.id.ed_update)).setText("Temple town");
        add.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("Internet not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getStored("cityrequests").isEmpty());
    }
}
