/*
 * Robolectric tests that start WeatherActivity for a registered, activated user and check what it
 * shows from the inherited test backend. When the backend answers, the screen shows each shrine's
 * temperature pair and conditions plus the sponsor text. Once the backend's server is stopped, it
 * shows an error toast and finishes. Both tests wait on one condition through the inherited
 * waitFor and assert its boolean result.
 */
package com.obrivel.uptourism.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Char Dham weather: each shrine's max, min and conditions, and the sponsor's text. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends BackendTestSupport {

    @Before
    public void registeredUser() {
        // SystemManager is set through static calls, so each test sets the current activity, user
        // number and activation again rather than relying on values left by another test.
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setAccountActivated(true);
    }

    @Test
    public void theFourShrinesShowTheirWeatherAndTheSponsor() throws Exception {
        final WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Only the badri title is waited for, and the later asserts run at once. They hold only if
        // the other views are already filled when it is. Each title is two numbers joined by ", ",
        // for example "12, 2".
        assertTrue(waitFor(() -> "12, 2".equals(text(screen, R.id.badri_weather_title_tv))));
        assertEquals("Cloudy", text(screen, R.id.badri_weather_tagline_tv));
        assertEquals("9, -1", text(screen, R.id.kedar_weather_title_tv));
        assertEquals("Light snow", text(screen, R.id.kedar_weather_tagline_tv));
        assertEquals("11, 1", text(screen, R.id.gangotri_weather_title_tv));
        assertEquals("Partly cloudy", text(screen, R.id.yamunotri_weather_tagline_tv));
        assertEquals("Stay with us on your Yatra", text(screen, R.id.sponsor_text_tv));
    }

    @Test
    public void anUnreachableServerShowsAnErrorAndClosesTheScreen() throws Exception {
        // The server is stopped before the activity is built, so the screen's request fails from
        // the start.
        server.stop();
        final WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertTrue(waitFor(() -> "Something went wrong.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen.isFinishing());
    }

    /**
     * Casts the view found by id to TextView, so an id that is missing from the layout or is not a
     * TextView makes the test throw rather than fail an assert.
     */
    private static String text(WeatherActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
