/*
 * Drives the location service under Robolectric by feeding fixes through the shadow
 * LocationManager and waiting for the singleton LocationMessageServiceWorker to resolve them. The
 * backend stub from BackendTestSupport answers the lookups and records the SOS request. Each test
 * starts with a registered user set in SystemManager and ends by calling onExit on the worker. The
 * second test counts RebootBroadcastReceiver registrations on the application to check that
 * repeated starts and destroy keep the count right.
 */
package com.obrivel.uptourism.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.receivers.RebootBroadcastReceiver;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRFragmentTabsActivity;
import com.obrivel.uptourism.util.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The location engine: a fix gives the address, the city and its places; the SOS and city changes follow the fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationEngineTest extends BackendTestSupport {

    /**
     * Static, so the counter keeps growing across both tests, and each simulated fix carries a
     * later elapsed-realtime stamp than the one before.
     */
    private static int fixes;

    /**
     * The listener adds to this list and the test reads from it. A copy-on-write list lets those
     * two run on different threads without explicit locking.
     */
    private final List<ApplicationMessage> cityMessages = new CopyOnWriteArrayList<>();

    /**
     * Gives each test a known user number, phone number and name, and no current activity, before
     * the service starts.
     */
    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
    }

    @After
    public void stopEngine() {
        // The worker is reached through getInstance in both tests, so it is shut down after each
        // one.
        LocationMessageServiceWorker.getInstance().onExit();
    }

    /** The engine's address lookup comes one polling round (5 s) after the start or the fix. */
    private static boolean waitLong(Callable<Boolean> condition) throws Exception {
        // The second waitFor runs only when the first returns false, doubling the time allowed
        // before the condition counts as unmet.
        return waitFor(condition) || waitFor(condition);
    }

    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // the location manager keeps the requested interval between fixes by their elapsed-realtime stamps
        location.setElapsedRealtimeNanos(++fixes * 60_000_000_000L);
        // simulateLocation hands the fix to whatever listeners the service has registered with the
        // shadow LocationManager.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    @Test
    public void aFixGivesTheCityAndItsPlacesToTheCityScreenAndTheSosAndCityChangesFollowIt() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1; get() returns the running service so
        // its foreground notification can be checked later.
        ObrivelLocationMessageService service = Robolectric.buildService(ObrivelLocationMessageService.class)
                .create().startCommand(0, 1).get();
        final LocationMessageServiceWorker worker = LocationMessageServiceWorker.getInstance();
        // Registered after the start, so it records every message the worker reports from the
        // first fix onward.
        worker.setInformationListener(new MessageListener() {
            @Override
            public void updateMessage(ApplicationMessage message, Object requestObject) {
                cityMessages.add(message);
            }
        });
        fix(26.85, 80.95);
        // The address lookup follows the fix by one polling round, so the longer wait is used
        // here.
        assertTrue(waitLong(() -> worker.getCurrentCityInfo() != null));
        CityInfoMessage city = worker.getCurrentCityInfo();
        // For this fix the test backend supplies city code LKO with two places, and the first
        // message passed to the listener carries id 107.
        assertEquals("LKO", city.getCityCode());
        assertEquals(2, city.getPoiList().size());
        assertEquals(107, cityMessages.get(0).getMessageId());
        // The user's latitude is stored as text in SystemManager, so the fix's 26.85 comes back as
        // "26.85".
        assertEquals("26.85", SystemManager.getUserLat());
        assertEquals("any", SystemManager.getUserState());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // the city screen, opened as the city list opens it, shows the engine's city and then follows it
        Activity tabs = Robolectric.buildActivity(EYRFragmentTabsActivity.class,
                new Intent().putExtra("CITY_INFO_MODE", AppConstants.LOCAL_CITY_INFO)).setup().get();
        final TextView address = (TextView) tabs.findViewById(R.id.address);
        assertEquals("Lucknow", address.getText().toString());
        assertTrue(((TextView) tabs.findViewById(R.id.cityinfo)).getText().toString().startsWith("The city of Nawabs"));

        // The SOS carries the last fix, sent as "lat,lng" without a space.
        worker.sendEmergencyMessage();
        assertTrue(waitFor(() -> server.getStored("emergencies").size() == 1));
        JSONObject sos = server.getStored("emergencies").get(0);
        assertEquals("26.85,80.95", sos.getString("loc"));

        // A second fix, one minute later by its elapsed stamp, must move the open city screen's
        // address to the new city without reopening it.
        fix(27.18, 78.01);
        assertTrue(waitLong(() -> "Agra".equals(address.getText().toString())));
    }

    @Test
    public void repeatedStartsKeepOneScreenReceiverAndDestroyReleasesIt() {
        // Two start commands (ids 1 and 2) on one service instance must still leave only one
        // screen receiver registered.
        ServiceController<ObrivelLocationMessageService> service = Robolectric.buildService(ObrivelLocationMessageService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, screenReceivers());
        service.destroy();
        assertEquals(0, screenReceivers());
    }

    private static long screenReceivers() {
        // Counts the application's registered receivers whose instance is a
        // RebootBroadcastReceiver.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof RebootBroadcastReceiver).count();
    }
}
