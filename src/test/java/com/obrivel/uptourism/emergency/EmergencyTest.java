/*
 * Tests two emergency screens against the test server, with setup placing the user at 30.09,78.28.
 * confirmSos taps the SOS row, accepts the dialog and runs the main looper; the tests then check
 * either a stored emergency record or, when the user's state is "uttarakhand", a store intent with
 * nothing stored. The other rows are checked by the intents they start: map searches, the LED text
 * screen, and the rescuers screen. The rescuers tests read the police and hospital lists, follow
 * their dial and directions taps, and check the toast shown when nothing is near.
 */
package com.obrivel.uptourism.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.emergency.updated.EmergencyActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRLedTextDisplay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Emergency screen: SOS to the server (or the state police app), map searches, nearby rescuers by tab. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest extends BackendTestSupport {

    /**
     * State "any" is not "uttarakhand", so SOS takes the server path; the coordinates come back as
     * "30.09,78.28" in the stored loc and in the map URIs.
     */
    @Before
    public void registeredUserInRishikesh() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setUserState("any");
        SystemManager.setUserLat("30.09");
        SystemManager.setUserLong("78.28");
    }

    /**
     * Reading from the application's shadow catches intents started from any activity or the app
     * context; each call consumes one intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Shared by both SOS tests: it clicks the SOS row, confirms with the positive button, then
     * idles the looper so the work that button posted has run before any assertion.
     */
    private static void confirmSos(Activity screen) {
        screen.findViewById(R.id.sos_ll).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rescuers list, opened from its row of the emergency screen. */
    private static Activity rescuers() {
        // The emergency screen is built only to follow its travel_safe row; the target of the
        // started intent is checked before the rescuers screen is built from it.
        Activity emergency = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
        emergency.findViewById(R.id.travel_safe_tv).performClick();
        Intent opened = nextStarted();
        assertEquals(EYREmergencyActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(EYREmergencyActivity.class, opened).setup().get();
    }

    @Test
    public void sosIsSentAndStoredAndTheOtherRowsOpenMapsAndLedText() throws Exception {
        Activity screen = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
        confirmSos(screen);
        assertEquals("Message Sent Successfully", ShadowToast.getTextOfLatestToast());
        // The toast is checked at once, but the stored record is awaited, since it lands on the
        // server after the request completes.
        assertTrue(waitFor(() -> server.getStored("emergencies").size() == 1));
        JSONObject sos = server.getStored("emergencies").get(0);
        assertEquals("30.09,78.28", sos.getString("loc"));
        assertEquals("101", sos.getString("userno"));
        assertEquals("SDRF Rishikesh", sos.getString("notified"));

        screen.findViewById(R.id.police_station_ll).performClick();
        Intent police = nextStarted();
        assertEquals("geo:30.09,78.28?q=Police Station", police.getData().toString());
        // The police search is addressed to the Google Maps app package rather than left to any
        // geo handler.
        assertEquals("com.google.android.apps.maps", police.getPackage());
        screen.findViewById(R.id.hospital_ll).performClick();
        assertEquals("geo:30.09,78.28?q=Hospital", nextStarted().getData().toString());
        screen.findViewById(R.id.text_help_ll).performClick();
        assertEquals(EYRLedTextDisplay.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void inUttarakhandSosOpensThePoliceAppStorePageInstead() throws Exception {
        SystemManager.setUserState("uttarakhand");
        confirmSos(Robolectric.buildActivity(EmergencyActivity.class).setup().get());
        assertEquals("market://details?id=com.eukpolice.uttarakhandpolice", nextStarted().getData().toString());
        // No toast and, after the sleep, no stored record: the server path was skipped.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The short sleep gives a stray background send time to reach the server, so a zero count
        // means none was made rather than one that was late.
        Thread.sleep(300);
        assertEquals(0, server.getStored("emergencies").size());
    }

    @Test
    public void policeConnectWithoutTheAppOrAStoreTellsSoInsteadOfCrashing() throws Exception {
        SystemManager.setUserState("uttarakhand");
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // with no police app and no store installed; the toast shows the screen handles that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity screen = Robolectric.buildActivity(EYREmergencyActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.MENU_POLICE_CONNECT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Police app not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyRescuersAreListedByTabNearestFirstWithDialAndDirections() throws Exception {
        Activity screen = rescuers();
        final ListView police = (ListView) screen.findViewById(R.id.police_lv);
        final ListView hospital = (ListView) screen.findViewById(R.id.hospital_lv);
        // Both lists are filled from one server reply, so both adapters are awaited before their
        // counts are read.
        assertTrue(waitFor(() -> police.getAdapter() != null && hospital.getAdapter() != null));
        assertEquals(1, police.getAdapter().getCount());
        assertEquals(2, hospital.getAdapter().getCount());
        shadowOf(police).populateItems();
        shadowOf(hospital).populateItems();
        // SDRF Rishikesh comes before AIIMS Rishikesh in the hospital tab, nearest first.
        assertEquals("SDRF Rishikesh", ((TextView) hospital.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("AIIMS Rishikesh", ((TextView) hospital.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        TextView phone = (TextView) police.getChildAt(0).findViewById(R.id.tv_item_phone);
        assertEquals("Police Control Room Haridwar", ((TextView) police.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("Ranipur More, Haridwar", ((TextView) police.getChildAt(0).findViewById(R.id.tv_item_address)).getText().toString());
        // The phone field joins several numbers with ", "; the dial tap below uses only the first,
        // "100".
        assertEquals("100, 01334226600", phone.getText().toString());

        phone.performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:100", dial.getData().toString());
        police.getChildAt(0).findViewById(R.id.MAPTS).performClick();
        // Directions use the user's position as saddr and the rescuer's coordinates as daddr.
        assertEquals("http://maps.google.com/maps?saddr=30.09,78.28&daddr=29.945,78.16", nextStarted().getData().toString());
    }

    @Test
    public void noRescuerNearbyShowsTheToast() throws Exception {
        // 8.0,60.0 is far from every rescuer the server holds, so no helper is near and the toast
        // is expected.
        SystemManager.setUserLat("8.0");
        SystemManager.setUserLong("60.0");
        rescuers();
        assertTrue(waitFor(() -> "Sorry, No Nearby Helper Available ....".equals(ShadowToast.getTextOfLatestToast())));
    }
}
