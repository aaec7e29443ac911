/*
 * Drives the push pipeline end to end under Robolectric. Each push is built as an intent and
 * handed to EYRGcmListenerService; the tests then read the tray through the shadow
 * NotificationManager, the notification store, NotificationsDateHolder's static set and unread
 * count, and the requests recorded by the inherited server. Screens are opened from saved tray
 * intents or from list taps and then built as activities to check what they show and what they
 * request. The store and holder are process-wide, so each test starts by emptying them and
 * resetting the count, and ends by restoring the default time zone.
 */
package com.obrivel.uptourism.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.GCMIntentService;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.db.NotificationDBStore;
import com.obrivel.uptourism.db.UniversalDbHelper;
import com.obrivel.uptourism.gcmscreens.DynamicUiActivity;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.CommunityTestSupport;
import com.obrivel.uptourism.ui.activity.EYRChatsBroadcastActivity;
import com.obrivel.uptourism.ui.activity.EYRPOIDetailsActivity;
import com.obrivel.uptourism.ui.activity.EYRSafeDriveTipActivity;
import com.obrivel.uptourism.ui.activity.EYRSplashScreenActivity;
import com.obrivel.uptourism.ui.activity.NotificationDetailsActivity;
import com.obrivel.uptourism.ui.activity.NotificationListActivity;
import com.obrivel.uptourism.ui.activity.NotificationPromoDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/** Push registration, incoming pushes of every kind, the notification list and the screens pushes open. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends CommunityTestSupport {

    /**
     * The default time zone captured before each test, so it can be put back afterwards.
     */
    private TimeZone zone;

    @Before
    public void freshNotificationStore() {
        zone = TimeZone.getDefault();
        // The singleton store and the static holder outlive a test, so they are emptied and the
        // unread count reset before every test.
        NotificationDBStore.getInstance().destroy();
        NotificationsDateHolder.notifications = new HashSet<>();
        NotificationsDateHolder.unreadCount = 0;
    }

    @After
    public void restoreZone() {
        // registration writes the token file and sets the process time zone on the way
        TimeZone.setDefault(zone);
    }

    /** Delivers a push the way the GCM stand-in does: the service is started with the message as extras. */
    private static void push(int id, String type, String... keyValues) {
        // Every push carries sender "1234", its id as text, and a title and message derived from
        // the type. For type "POI" these are "POI title" and "POI message", which later assertions
        // look for.
        Intent message = new Intent().putExtra("from", "1234").putExtra("notification_id", String.valueOf(id))
                .putExtra("notification_type", type).putExtra("notification_title", type + " title")
                .putExtra("notification_msg", type + " message");
        // Extras come in key/value pairs; an odd count would make keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // The service is started with the message as its intent, so handling runs synchronously
        // inside startCommand.
        Robolectric.buildService(EYRGcmListenerService.class, message).create().startCommand(0, 1);
    }

    private static Notification tray(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the posted notification for that id, or null when nothing was posted under it.
        return shadowOf(nm).getNotification(id);
    }

    /** The screen a tap on the tray notification opens. */
    private static Intent tapped(int id) {
        // The PendingIntent's saved intent is the screen intent that tapping would fire.
        return shadowOf(tray(id).contentIntent).getSavedIntent();
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tokenRegisteredAndRegisteredAgainOnRefresh() throws Exception {
        // The first registration must store one record holding the user number "42", the phone
        // number and a non-empty token.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent()).create().handleIntent();
        List<JSONObject> tokens = server.getStored("gcm");
        assertEquals(1, tokens.size());
        assertEquals("42", tokens.get(0).getString("userno"));
        assertEquals("9876543210", tokens.get(0).getString("ph"));
        String token = tokens.get(0).getString("gcmid");
        assertFalse(token.isEmpty());

        // A token refresh must start GCMIntentService again, and running that intent must register
        // the same token a second time, as record 1.
        Robolectric.buildService(ERYInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), again.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, again).create().handleIntent();
        assertEquals(token, server.getStored("gcm").get(1).getString("gcmid"));
    }

    @Test
    public void eachKindOfPushStoredNotifiedAndOpenedFromTheList() throws Exception {
        // type, its id key, the screen a tray tap opens, the screen a list tap opens ("" = none)
        String[][] kinds = {
                {"POI", "poi_id", "ui.activity.NotificationDetailsActivity", "ui.activity.NotificationDetailsActivity"},
                {"EXP", "exp_id", "experience.ExperienceDetailsActivity", ""},
                {"PROMO", "promo_id", "ui.activity.NotificationPromoDetailsActivity", "ui.activity.NotificationPromoDetailsActivity"},
                {"PYH_RESP", "pyh_resp_id", "pyh.hotel.CheckStatusActivity", ""},
                {"TRAVEL_FORUM", "travel_forum_id", "ui.activity.EYRTravelUpdates", "ui.activity.EYRTravelUpdates"},
                {"DRIVING_TIP", "driving_tip_id", "ui.activity.EYRSafeDriveTipActivity", "ui.activity.EYRSafeDriveTipActivity"},
                {"wu", "driving_tip_id", "ui.activity.FullScreenImageActivity", "ui.activity.FullScreenImageActivity"},
                {"GENERAL", "general_id", "ui.activity.NotificationListActivity", "ui.activity.NotificationDetailsActivity"},
                {"CITYCHANGE", "CITYCHANGE_id", "citydetails.CityDetailsActivity", "citydetails.CityDetailsActivity"},
                {"Generic_Notification", "general_id", "gcmscreens.DynamicUiActivity", "gcmscreens.DynamicUiActivity"},
                {"PYH_NOTIFICATION", "pyh_notification_id", "pyh.hotel.CheckStatusActivity", "pyh.hotel.CheckStatusActivity"},
                {"quiz", "quiz_id", "unuse.QuizActivity", ""},
        };
        // Ids run from 10 to 21, one per kind. Every push carries the same extras (image, city and
        // a quiz uiobj), with only the kind's id key set to "7".
        for (int i = 0; i < kinds.length; i++) {
            push(10 + i, kinds[i][0], kinds[i][1], "7", "image", "http://127.0.0.1/img/wu.png", "cityId", "AGR",
                    "cityName", "Agra", "uiobj", "{\"mode\":\"full_text\",\"full_text_message\":\"Hello\",\"background\":\"#FFFFFF\","
                            + "\"color\":\"#000000\",\"taskbasr\":\"0\",\"ques_id\":\"9\",\"question\":\"Capital of Uttarakhand?\","
                            + "\"ques_type\":\"T\",\"options\":{},\"reply_time\":\"24\",\"image\":\"\"}");
            String target = "com.obrivel.uptourism." + kinds[i][2];
            // The kind is the assertion message, so a failure names the push type whose tray tap
            // went to the wrong screen.
            assertEquals(kinds[i][0], target, tapped(10 + i).getComponent().getClassName());
        }
        // A traveller message is stored in its own table and posted to no tray entry, and it is
        // not among the twelve unread.
        push(30, "USER_MSG", "lat", "29.94", "lon", "78.16");
        assertNull(tray(30));
        assertEquals(1, rows(EyrContract.TableTravelerMessages.CONTENT_URI));
        // The quiz question in the uiobj JSON is saved as quiz details.
        assertEquals("Capital of Uttarakhand?", UniversalDbHelper.getInstance(RuntimeEnvironment.getApplication()).getQuizDetails().getQuestion());
        assertEquals(12, NotificationsDateHolder.unreadCount);

        Activity list = Robolectric.buildActivity(NotificationListActivity.class,
                new Intent().putExtra("from_home", true)).setup().get();
        // Opening the list resets the unread count from 12 to 0.
        assertEquals(0, NotificationsDateHolder.unreadCount);
        ListView rows = (ListView) list.findViewById(R.id.notification_list_view);
        assertEquals(12, rows.getAdapter().getCount());
        // The quiz, pushed last, is expected at row 0.
        assertEquals("quiz title", ((NotificationData) rows.getAdapter().getItem(0)).getTitle());
        // Each row is matched to its kind by title, since row order is not push order. Kinds whose
        // list tap opens nothing give a null intent, which is compared as "".
        for (int row = 0; row < 12; row++) {
            String title = ((NotificationData) rows.getAdapter().getItem(row)).getTitle();
            shadowOf(rows).performItemClick(row);
            Intent opened = shadowOf(list).getNextStartedActivity();
            for (String[] kind : kinds) {
                if (title.equals(kind[0] + " title")) {
                    // substring(22) drops the 22 characters of "com.obrivel.uptourism.", leaving
                    // names such as "ui.activity.EYRTravelUpdates".
                    assertEquals(kind[0], kind[3], opened == null ? "" : opened.getComponent().getClassName().substring(22));
                }
            }
        }
    }

    @Test
    public void hotelRequestPushesOpenTheirRequestFromTheTrayAndFromTheList() throws Exception {
        push(90, "pyh_booked", "hotelReqId", "501");
        push(91, "pyh_found", "hotelReqId", "502");
        Activity list = Robolectric.buildActivity(NotificationListActivity.class,
                new Intent().putExtra("from_home", true)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.notification_list_view);
        // Four screen intents in all, two from tray taps and two from list taps, and each one is
        // built below as a real activity.
        List<Intent> opened = new ArrayList<>(Arrays.asList(tapped(90), tapped(91)));
        for (int row = 0; row < 2; row++) {
            shadowOf(rows).performItemClick(row);
            opened.add(shadowOf(list).getNextStartedActivity());
        }
        for (Intent screen : opened) {
            Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
        }
        // Each opened screen makes one request, so both request kinds appear twice:
        // bookingConfirmation carries the booked request 501 and pyhmyhotels the found request
        // 502.
        assertTrue(waitFor(() -> requests("bookingConfirmation").size() == 2 && requests("pyhmyhotels").size() == 2));
        for (int i = 0; i < 2; i++) {
            assertEquals("501", requests("bookingConfirmation").get(i).getString("hotelReqId"));
            assertEquals("502", requests("pyhmyhotels").get(i).getString("pyhreqid"));
        }
    }

    @Test
    public void detailsFromTheTrayMarkReadShowTheMessageAndOpenThePoi() throws Exception {
        push(40, "POI", "poi_id", "101", "poi_btn_text", "See the Taj");
        push(41, "PROMO", "promo_id", "3");
        // Both pushes start unread; opening each details screen must mark it read, and the count
        // drops to 0 after the second.
        assertEquals(2, NotificationsDateHolder.unreadCount);

        Activity poi = Robolectric.buildActivity(NotificationDetailsActivity.class, tapped(40)).setup().get();
        assertEquals("POI title", shown(poi, R.id.pageText));
        assertEquals("POI message", shown(poi, R.id.textNotificationMessage));
        assertTrue(NotificationDBStore.getInstance().getNotification(40).getIsRead());
        assertEquals("See the Taj", shown(poi, R.id.btnPoiDetails));
        poi.findViewById(R.id.btnPoiDetails).performClick();
        // The POI button leads to a details request before the next screen starts, so the test
        // waits for the start before reading it.
        assertTrue(waitFor(() -> shadowOf(poi).peekNextStartedActivity() != null));
        assertEquals(EYRPOIDetailsActivity.class.getName(), shadowOf(poi).getNextStartedActivity().getComponent().getClassName());
        // The POI request carries the poi_id from the push, "101".
        assertEquals("101", requests("poidetail").get(0).getString("poiid"));

        Activity promo = Robolectric.buildActivity(NotificationPromoDetailsActivity.class, tapped(41)).setup().get();
        assertEquals("PROMO title", shown(promo, R.id.pageText));
        assertTrue(NotificationDBStore.getInstance().getNotification(41).getIsRead());
        assertEquals(0, NotificationsDateHolder.unreadCount);
        promo.onBackPressed();
        // Back from a promo opened from the tray goes to the notification list.
        assertEquals(NotificationListActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dynamicScreenBuiltFromItsJsonAndReportedRead() throws Exception {
        // A dual_mode screen with HTML text, an image URL, a toolbar text and hex colours, used to
        // check each part of the built layout.
        push(50, "Generic_Notification", "general_id", "5", "uiobj", "{\"mode\":\"dual_mode\",\"full_text_message\":\"<b>Diwali</b> lights at the ghats\","
                + "\"full_image_url\":\"http://127.0.0.1/img/diwali.png\",\"taskbasr\":\"0\",\"taskbar_text\":\"Festival\","
                + "\"background\":\"#FFEEDD\",\"color\":\"#112233\"}");
        Activity screen = Robolectric.buildActivity(DynamicUiActivity.class, tapped(50)).setup().get();
        assertEquals("Festival", shown(screen, R.id.toolbar_title_tv));
        // The <b> tags are rendered rather than shown, so the visible text has no markup.
        assertEquals("Diwali lights at the ghats", shown(screen, R.id.duo_tv));
        // "#112233" becomes the opaque colour 0xFF112233; the background "#FFEEDD" likewise
        // becomes 0xFFFFEEDD.
        assertEquals(0xFF112233, ((TextView) screen.findViewById(R.id.duo_tv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.duo_iv).getVisibility());
        assertEquals(0xFFFFEEDD, ((ColorDrawable) screen.findViewById(R.id.outer_most_rl).getBackground()).getColor());
        // Opening the screen reports the notification as read, with its push id "50".
        assertTrue(waitFor(() -> server.getStored("notificationsread").size() == 1));
        assertEquals("50", server.getStored("notificationsread").get(0).getString("notificationid"));
    }

    @Test
    public void safeDriveTipShownReportedReadAndBackOpensTheStart() throws Exception {
        push(60, "DRIVING_TIP", "driving_tip_id", "2");
        Activity tip = Robolectric.buildActivity(EYRSafeDriveTipActivity.class, tapped(60)).setup().get();
        assertEquals("DRIVING_TIP message", shown(tip, R.id.driveTipOfDay));
        assertTrue(waitFor(() -> server.getStored("notificationsread").size() == 1));
        assertEquals("60", server.getStored("notificationsread").get(0).getString("notificationid"));
        tip.onBackPressed();
        // Back from a tip opened from the tray goes to the splash screen.
        assertEquals(EYRSplashScreenActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void broadcastChatShowsTravellersMessagesAndSendsAPickedOneWithLocation() throws Exception {
        // The user's own position, which a sent message reports; it differs from the coordinates
        // inside the pushed message.
        SystemManager.setUserLat("29.9450");
        SystemManager.setUserLong("78.1600");
        push(70, "USER_MSG", "lat", "30.08", "lon", "78.27");
        Activity notifications = Robolectric.buildActivity(NotificationListActivity.class,
                new Intent().putExtra("from_home", true)).setup().get();
        shadowOf(notifications).clickMenuItem(R.id.MENU_TRAVELER_MESSAGES);
        Intent opened = shadowOf(notifications).getNextStartedActivity();
        assertEquals(EYRChatsBroadcastActivity.class.getName(), opened.getComponent().getClassName());
        final Activity chat = Robolectric.buildActivity(EYRChatsBroadcastActivity.class, opened).setup().get();
        final ListView messages = (ListView) chat.findViewById(R.id.listView1);
        assertTrue(waitFor(() -> messages.getChildCount() == 1));
        assertEquals("USER_MSG message", shown(chat, R.id.chat_message));
        // The sender's position from the push is shown as "lat, lon" with a comma and a space.
        assertEquals("30.08, 78.27", shown(chat, R.id.chat_location));

        chat.findViewById(R.id.buttonSend).performClick();
        // Tapping the text field is repeated inside the wait until an AlertDialog with a list of
        // preset messages is the latest dialog.
        assertTrue(waitFor(() -> {
            chat.findViewById(R.id.chatText).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null;
        }));
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the preset list is expected to be the traffic message copied into the text
        // field.
        shadowOf(pick.getListView()).performItemClick(1);
        assertEquals("Heavy traffic near the toll plaza", shown(chat, R.id.chatText));
        chat.findViewById(R.id.buttonSend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> server.getStored("travelermsgs").size() == 1));
        JSONObject sent = server.getStored("travelermsgs").get(0);
        assertEquals("Heavy traffic near the toll plaza", sent.getString("content"));
        assertEquals("Y", sent.getString("locflag"));
        assertEquals("29.9450", sent.getString("lat"));

        // answering No sends the message without the position
        ((TextView) chat.findViewById(R.id.chatText)).setText("Road clear now");
        chat.findViewById(R.id.buttonSend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> server.getStored("travelermsgs").size() == 2));
        assertEquals("N", server.getStored("travelermsgs").get(1).getString("locflag"));
        // Joining lat and lon gives "" only when both are empty, so neither field leaks the
        // position.
        assertEquals("", server.getStored("travelermsgs").get(1).getString("lat") + server.getStored("travelermsgs").get(1).getString("lon"));
    }

    @Test
    public void incompleteOrExpiredPushesDroppedAndMissingOptionalKeysTolerated() throws Exception {
        // An empty title or an expiry already passed drops the push, leaving no tray entry and
        // nothing in the holder's set.
        push(80, "PROMO", "promo_id", "1", "notification_title", "");
        push(81, "PROMO", "promo_id", "1", "expires_on", "01 Jan 2020 10:00 AM");
        assertNull(tray(80));
        assertNull(tray(81));
        assertTrue(NotificationsDateHolder.notifications.isEmpty());

        // no expires_on (kept seven days)
        push(82, "Generic_Notification", "general_id", "5", "uiobj", "{\"mode\":\"full_text\",\"full_text_message\":\"Hi\","
                + "\"background\":\"#FFFFFF\",\"color\":\"#000000\",\"taskbasr\":\"0\"}");
        // Six days in milliseconds is 518,400,000. An expiry beyond now plus six days is
        // consistent with the seven-day default without tying the check to the exact moment of the
        // push.
        long sixDays = 6L * 24 * 3600 * 1000;
        assertTrue(NotificationDBStore.getInstance().getNotification(82).getExipresOn().getTime() > System.currentTimeMillis() + sixDays);
        Activity screen = Robolectric.buildActivity(DynamicUiActivity.class, tapped(82)).setup().get();
        // In full_text mode the message appears in main_tv.
        assertEquals("Hi", shown(screen, R.id.main_tv));
    }

    @Test
    public void pushWithoutATypeIsShownAndStored() throws Exception {
        // A null type with no extra pairs still yields a stored, posted notification whose title
        // is built as "null title".
        push(83, null);
        assertNotNull(tray(83));
        assertNotNull(NotificationDBStore.getInstance().getNotification(83));
    }

    @Test
    public void genericPushWithoutItsScreenIsShownAndStored() throws Exception {
        // With no uiobj extra, both the tray tap and the list tap still open DynamicUiActivity.
        push(84, "Generic_Notification", "general_id", "5");
        assertEquals(DynamicUiActivity.class.getName(), tapped(84).getComponent().getClassName());
        assertNotNull(NotificationDBStore.getInstance().getNotification(84));
        Activity list = Robolectric.buildActivity(NotificationListActivity.class,
                new Intent().putExtra("from_home", true)).setup().get();
        shadowOf((ListView) list.findViewById(R.id.notification_list_view)).performItemClick(0);
        assertEquals(DynamicUiActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
