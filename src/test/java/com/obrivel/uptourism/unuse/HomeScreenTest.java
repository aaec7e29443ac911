/*
 * Robolectric tests that drive the home activity against the test backend from BackendTestSupport,
 * using its server field and its waitFor polling. Setup clears the StateManager singleton through
 * reflection, registers a user with the backend's activation reply and waits for a state to load.
 * Helpers open the activity, click views and take the next started intent from the shadow
 * activity, so each test can check which screen a tile, list row, banner page, drawer entry or
 * menu item launches. Other tests cover the banner timer on destroy, the PIN gate, the collapsing
 * app bar, a state that loads late, switching state and offline fallbacks.
 */
package com.obrivel.uptourism.unuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.authentication.pin.PinVerifyDialog;
import com.obrivel.uptourism.citydetails.CityPoiItem;
import com.obrivel.uptourism.experience.ExperienceTypeDataItem;
import com.obrivel.uptourism.state.CityDetailsItem;
import com.obrivel.uptourism.statefeatures.StateFeaturesConfig;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.touristdestination.TouristDestinationItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/** Home: where each tile, list row, drawer item and menu item leads, the state picker and the banner fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends BackendTestSupport {

    /**
     * Activity under test, set by openHome or directly by a test; every helper reads its views and
     * its started intents.
     */
    private HomeActivity home;

    /**
     * Each test starts from a newly loaded state and a registered user, and PIN verification is
     * left unset. If waitFor times out, the assertTrue fails setup before any test body runs.
     */
    @Before
    public void registeredUserWithLoadedState() throws Exception {
        // A fresh process: no state loaded yet and no activity named current.
        Field manager = StateManager.class.getDeclaredField("stateManager");
        // setAccessible lets the reflective write succeed whatever access the field is declared
        // with.
        manager.setAccessible(true);
        // The receiver is null because the field is static; clearing it makes the next getManager
        // call build a new manager.
        manager.set(null, null);
        SystemManager.setCurrentActivity(null);
        // Registered as activation does: the server's reply, then the same setters.
        JSONObject user = new JSONObject(new String(new URL(server.getBaseUrl() + "/activation?ph=9876543210&name=Asha")
                .openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setUserEmail("asha@mail.example");
        // The user number and password come from the backend's activation reply, not from fixed
        // strings.
        SystemManager.setUserNumber(user.getString("userno"));
        // The server's password is stored as the PIN, which is why the PIN test can type
        // SystemManager.getPin() as the correct answer.
        SystemManager.setPin(user.getString("password"));
        // Loading is asynchronous, so the next line polls isStateReady instead of assuming the
        // state is there on return.
        StateManager.getManager().loadState("uttar pradesh", false);
        assertTrue(waitFor(() -> StateManager.getManager().isStateReady()));
    }

    @After
    public void noCharDhamFeature() {
        // Static flag that the tile test sets to true, so it would otherwise carry into later
        // tests that run in the same process.
        StateFeaturesConfig.isCharDhamYatraSpecialNeed = false;
    }

    private void openHome() throws Exception {
        // setup() takes the activity through create, start and resume, so views and fragments
        // exist on return.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The banner list is filled from the server, so the wait for its three entries applies
        // only when a network is reported. The offline test removes the network first and does not
        // block here.
        if (SystemManager.isNetworkConnected()) {
            assertTrue(waitFor(() -> HomeActivity.arrayListBannerInfoData.size() == 3));
        }
    }

    private Intent next() {
        // Running the queued main-looper tasks first lets clicks that post their work finish
        // starting an activity before it is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so each launch is seen once, and
        // it gives null when nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private String clickOpens(int id) {
        home.findViewById(id).performClick();
        Intent i = next();
        // Null means the click started nothing, such as a toast or dialog; otherwise the short
        // name is relative to the app package, as in ".state.StateActivity".
        return i == null ? null : i.getComponent().getShortClassName();
    }

    private Intent row(int listId, int position) {
        RecyclerView list = home.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // positions already on screen can be used.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next();
    }

    private <T extends Fragment> T banner(Class<T> page) {
        T found = null;
        // The banner pager can hold several fragments of one class; only those with a view count,
        // and the last such match is returned, or null if none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                found = page.cast(f);
            }
        }
        return found;
    }

    /** The drawer slides while frames are drawn; a frame is a clock step plus a scroll step. */
    private Intent drawerItem(int id) {
        // Both the opening and the closing slides need frames stepped by settle before the
        // drawer's open state changes.
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout_home);
        home.findViewById(R.id.hamburger_iv).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        home.findViewById(id).performClick();
        settle(drawer);
        // Clicking an item closes the drawer, which is checked before the launched intent is read.
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        return next();
    }

    private static void settle(DrawerLayout drawer) {
        // Forty frames of 16 ms give 640 ms of clock time for the slide; computeScroll moves the
        // drawer toward its target on each frame.
        for (int n = 0; n < 40; n++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void leavingHomeStopsTheBannerTimer() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The timer is created some time after setup, so the test waits for the field instead of
        // reading it at once.
        assertTrue(waitFor(() -> home.swipeTimer != null));
        controller.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // this proves destroying the activity cancelled it.
        assertThrows(IllegalStateException.class, () -> home.swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }

    @Test
    public void everyTileRowBannerAndMenuItemOpensTheScreenTheCodeNames() throws Exception {
        // Marking the PIN as verified lets the hotel and status tiles launch directly instead of
        // showing the PIN dialog.
        SystemManager.setPinVerified(true);
        // The feature flag shows the feature tile, and FEATURES_TEXT is both its label and the
        // choice of which screen it opens.
        StateFeaturesConfig.isCharDhamYatraSpecialNeed = true;
        StateFeaturesConfig.FEATURES_TEXT = "Kumbh Mela";
        openHome();

        assertEquals(".pyh.hotel.CheckStatusActivity", clickOpens(R.id.hotels_ll));
        assertEquals(".travelforum.TravelForumActivity", clickOpens(R.id.travel_forum_ll));
        assertEquals(".weekendgateway.WeekendGateway", clickOpens(R.id.nearby_ll));
        assertEquals(".state.StateActivity", clickOpens(R.id.attraction_rl));
        assertEquals(".state.StateActivity", clickOpens(R.id.attractions_view_all_tv));
        assertEquals(".citydetails.NearbyMeActivity", clickOpens(R.id.attraction_nearMe));
        assertEquals(".homestay.HomeStayActivity", clickOpens(R.id.hotels_rl));
        assertEquals(".pyh.hotel.CheckStatusActivity", clickOpens(R.id.check_status_rl));
        assertEquals(".touristdestination.TouristDestinationActivity", clickOpens(R.id.td_view_all_tv));
        assertEquals(".travelforum.TravelForumActivity", clickOpens(R.id.travel_forum_rl));
        assertEquals(".travelforum.TravelForumActivity", clickOpens(R.id.see_more_tv));
        assertEquals(".travelforum.ForumChatActivity", clickOpens(R.id.forum_chat_tv));
        assertEquals(".weekendgateway.WeekendGateway", clickOpens(R.id.weekend_gateway_view_all_tv));
        assertEquals(".emergency.updated.EmergencyActivity", clickOpens(R.id.emergency_contact_rl));
        assertEquals("Kumbh Mela", ((TextView) home.findViewById(R.id.cd_tv)).getText().toString());
        // With FEATURES_TEXT set to "Kumbh Mela" the tile opens KumbhMelaActivity; with
        // CHAR_DHAM_FEATURES_NAME it opens the feature list instead.
        assertEquals(".kumbhmela.KumbhMelaActivity", clickOpens(R.id.chardham_feature_list_rl));
        StateFeaturesConfig.FEATURES_TEXT = StateFeaturesConfig.CHAR_DHAM_FEATURES_NAME;
        assertEquals(".ui.activity.EYRCharDhamFeatureListActivity", clickOpens(R.id.chardham_feature_list_rl));
        // This tile starts nothing and only shows a toast.
        assertNull(clickOpens(R.id.monuments_rl));
        assertEquals("Coming soon..", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.travel_pkgs_rl).performClick();
        Intent packages = next();
        assertEquals(".packages.PackageByCriteriaActivity", packages.getComponent().getShortClassName());
        // The packages tile passes criteria "states" to the listing screen.
        assertEquals("states", packages.getStringExtra("criteria"));

        // The activity list rows act differently: position 0 opens a category screen carrying the
        // CAT item, 1 opens a by-criteria listing, and 2 only shows a toast.
        Intent category = row(R.id.act_rv, 0);
        assertEquals(".experience.ExperienceCategoryActivity", category.getComponent().getShortClassName());
        assertEquals("CAT", ((ExperienceTypeDataItem) category.getSerializableExtra("destination_item")).getCode());
        Intent byState = row(R.id.act_rv, 1);
        assertEquals(".experience.ExperienceByCriteriaActivity", byState.getComponent().getShortClassName());
        assertEquals("states", byState.getStringExtra("criteria"));
        assertNull(row(R.id.act_rv, 2));
        assertEquals("Coming Soon... ", ShadowToast.getTextOfLatestToast());
        Intent destination = row(R.id.td_rv, 0);
        assertEquals(".touristdestination.DestinationCitiesActivity", destination.getComponent().getShortClassName());
        // The expected code is read from the loaded state's first destination rather than
        // hard-coded, so the check follows whatever the backend served.
        assertEquals(StateManager.getManager().getState().getTouristDestinationArrayList().get(0).getCode(),
                ((TouristDestinationItem) destination.getSerializableExtra("destination_item")).getCode());
        Intent weekend = row(R.id.weekend_gateway_rv, 0);
        assertEquals(".citydetails.CityDetailsActivity", weekend.getComponent().getShortClassName());
        // The weekend list passes a CityDetailsItem whose city code equals the state's weekend
        // entry id.
        assertEquals(StateManager.getManager().getState().getWeekendArrayList().get(0).getId(),
                ((CityDetailsItem) weekend.getSerializableExtra("statecontent_item")).getCityCode());

        // Banner pages: the state banner, then the server's entries 1 and 2 (an experience and a POI).
        banner(BannerUrlFragment.class).getView().findViewById(R.id.state_banner_iv).performClick();
        assertEquals(".state.StateActivity", next().getComponent().getShortClassName());
        // Online, the weather-named fragment shows server banner entry 1, an experience, passed as
        // a Type and Data pair of strings.
        banner(CharDhamWeatherFragment.class).getView().performClick();
        Intent experience = next();
        assertEquals(".experience.ExperienceDetailsActivity", experience.getComponent().getShortClassName());
        assertEquals("EXP_DATA_ID", experience.getStringExtra("Type"));
        assertEquals("502", experience.getStringExtra("Data"));
        // Online, the route-named fragment shows server banner entry 2, a POI, passed as a
        // CityPoiItem.
        banner(CharDhamRouteFragment.class).getView().performClick();
        Intent poi = next();
        assertEquals(".citydetails.PoiCityDetailsActivity", poi.getComponent().getShortClassName());
        assertEquals("101", ((CityPoiItem) poi.getSerializableExtra("poi_city_details_item")).getPoiId());

        // The notification list is told it was opened from home through the from_home extra.
        shadowOf(home).clickMenuItem(R.id.MENUITEM_NOTIFICATION);
        Intent notifications = next();
        assertEquals(".ui.activity.NotificationListActivity", notifications.getComponent().getShortClassName());
        assertTrue(notifications.getBooleanExtra("from_home", false));
    }

    @Test
    public void drawerItemsOpenProfileScreensDialogAndOutsideApps() throws Exception {
        SystemManager.setPinVerified(true);
        // The share text is this stored message with the activated phone number appended.
        SystemManager.setReferralMsg("Plan your trip with the app. Referred by ");
        openHome();

        assertEquals(".ui.activity.EYRUserInfoActivity", drawerItem(R.id.drawerHeader).getComponent().getShortClassName());
        assertEquals(".emergency.updated.EmergencyActivity", drawerItem(R.id.emergency_contacts_tv).getComponent().getShortClassName());
        assertEquals(".pyh.hotel.CheckStatusActivity", drawerItem(R.id.booking_history_tv).getComponent().getShortClassName());
        assertEquals(".unuse.QuizActivity", drawerItem(R.id.quiz_tv).getComponent().getShortClassName());
        Intent share = drawerItem(R.id.contact_tv);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Message plus the number set in setup gives the full shared text.
        assertEquals("Plan your trip with the app. Referred by 9876543210", share.getStringExtra(Intent.EXTRA_TEXT));
        // The rate entry builds a market URI with the app's package id.
        assertEquals("market://details?id=com.obrivel.uptourism", drawerItem(R.id.rate_tv).getDataString());
        assertEquals("https://www.company.example/privacy-and-policy.html", drawerItem(R.id.privacy_policy_tv).getDataString());
        assertEquals("https://www.company.example/terms/terms.php", drawerItem(R.id.terms_cond_tv).getDataString());
        // This entry starts nothing and only shows a toast.
        assertNull(drawerItem(R.id.tell_friend_tv));
        assertEquals("Tell a friend", ShadowToast.getTextOfLatestToast());

        // The about entry shows a dialog rather than starting an activity; its positive button
        // dismisses it.
        assertNull(drawerItem(R.id.about_us_tv));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(about.isShowing());
    }

    @Test
    public void bookingHistoryAsksForThePinUntilItIsVerified() throws Exception {
        // Setup never marks the PIN verified, so the gated tile must ask for it.
        openHome();
        home.findViewById(R.id.hotels_ll).performClick();
        // No launch yet: the click shows the PIN dialog, found by its fragment tag.
        assertNull(next());
        View pin = ((PinVerifyDialog) home.getSupportFragmentManager().findFragmentByTag("Verify Pin")).getView();
        EditText input = pin.findViewById(R.id.confirm_pin_piv).findViewById(R.id.pin_hidden_edittext);
        // Two digits are too short, so the dialog shows its four-digit warning and verifies
        // nothing.
        input.setText("12");
        pin.findViewById(R.id.confirm_pin_done_btn).performClick();
        assertEquals(View.VISIBLE, pin.findViewById(R.id.enter_4_digit_pin_tv).getVisibility());
        // Picks a four-digit PIN sure to differ from the stored one: 1111 when the stored PIN is
        // 0000, else 0000.
        input.setText(SystemManager.getPin().equals("0000") ? "1111" : "0000");
        pin.findViewById(R.id.confirm_pin_done_btn).performClick();
        // A wrong PIN neither launches the screen nor marks the user verified.
        assertNull(next());
        assertFalse(SystemManager.isPinVerified());

        // The correct PIN launches the pending screen, sets the verified flag and removes the
        // dialog.
        input.setText(SystemManager.getPin());
        pin.findViewById(R.id.confirm_pin_done_btn).performClick();
        assertEquals(".pyh.hotel.CheckStatusActivity", next().getComponent().getShortClassName());
        assertTrue(SystemManager.isPinVerified());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Verify Pin"));
        // Once verified, another gated tile opens at once with no dialog.
        assertEquals(".pyh.hotel.CheckStatusActivity", clickOpens(R.id.check_status_rl));
    }

    @Test
    public void collapsingHomeHidesTheShortcutBarAndExpandingShowsItAgain() throws Exception {
        openHome();
        AppBarLayout bar = home.findViewById(R.id.app_bar);
        View shortcuts = home.findViewById(R.id.top_nav_bar_ll);
        // The second argument false skips the animation, so one idle pass is enough for the offset
        // listener to run.
        bar.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shortcuts.getVisibility());
        bar.setExpanded(true, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        // After re-expanding, the shortcut bar still responds to clicks.
        assertEquals(".travelforum.TravelForumActivity", clickOpens(R.id.travel_forum_ll));
    }

    @Test
    public void homeOpenedBeforeTheStateIsLoadedShowsItsListsWhenItArrives() throws Exception {
        // Clears the state that setup loaded, so the activity below is created with no state.
        Field manager = StateManager.class.getDeclaredField("stateManager");
        manager.setAccessible(true);
        manager.set(null, null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StateManager.getManager().loadState("uttar pradesh", false);
        // The list adapter appears only after loading finishes, showing the activity picks up a
        // state that arrives after it was created.
        assertTrue(waitFor(() -> ((RecyclerView) home.findViewById(R.id.weekend_gateway_rv)).getAdapter() != null));
        assertEquals(StateManager.getManager().getState().getWeekendArrayList().size(),
                ((RecyclerView) home.findViewById(R.id.weekend_gateway_rv)).getAdapter().getItemCount());
    }

    @Test
    public void pickingAStateLoadsItFromTheServerAndRethemesHome() throws Exception {
        openHome();
        Toolbar toolbar = home.findViewById(R.id.toolbar_home);
        // The toolbar menu has three items before switching state.
        assertEquals(3, toolbar.getMenu().size());

        home.findViewById(R.id.change_city_iv).performClick();
        ShadowLooper.idleMainLooper();
        // Item index 2 in the picker is the third state, which the next line expects to be
        // rajasthan.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(waitFor(() -> "rajasthan".equals(StateManager.getManager().getState().getStateName())));
        // Banners are fetched again for the new state, so the test waits for their three entries
        // before checking views.
        assertTrue(waitFor(() -> HomeActivity.arrayListBannerInfoData.size() == 3));
        ShadowLooper.idleMainLooper();

        // Reads the second-to-last recorded request, which must be the home_screen call for the
        // new state.
        JSONObject request = server.getRequests().get(server.getRequests().size() - 2);
        assertEquals("home_screen", request.getString("name"));
        assertEquals("rajasthan", request.getJSONObject("params").getString("state"));
        assertEquals("Rajasthan", ((TextView) banner(BannerUrlFragment.class).getView().findViewById(R.id.state_tv)).getText().toString());
        assertEquals("Sunset on the Sam dunes", ((TextView) banner(CharDhamWeatherFragment.class).getView().findViewById(R.id.text_title)).getText().toString());
        // Only the RGB bits are compared, masking off alpha: #BF360C becomes 0xBF360C whatever
        // alpha the scrim has.
        assertEquals(Color.parseColor("#BF360C") & 0xFFFFFF,
                ((ColorDrawable) ((CollapsingToolbarLayout) home.findViewById(R.id.toolbar_layout)).getContentScrim()).getColor() & 0xFFFFFF);
        // Re-theming keeps three menu items, so none are added twice.
        assertEquals(3, toolbar.getMenu().size());
        assertEquals(StateManager.getManager().getState().getWeekendArrayList().size(),
                ((RecyclerView) home.findViewById(R.id.weekend_gateway_rv)).getAdapter().getItemCount());

        // The menu's pencil opens the same picker.
        shadowOf(home).clickMenuItem(R.id.edit_state_iv);
        ShadowLooper.idleMainLooper();
        // The picker has three entries.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void offlineBannersFallBackToStoredTextsAndGpsOffDialogOpensLocationSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Stored texts that the banner pages fall back to when no server banners can be fetched.
        SystemManager.setDrivingTip("Carry chains in winter");
        SystemManager.setCharDhamWeather("Kedarnath 4 C, snow");
        SystemManager.setCharDhamRoadStatus("All routes open");
        openHome();
        // Opening home offline shows the no-connection toast.
        assertEquals("Sorry, No internet connection. Please, try again later", ShadowToast.getTextOfLatestToast());

        // With GPS off, home shows a dialog whose negative button opens the system location
        // settings for a result.
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gps.isShowing());
        gps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());

        // Offline, the three banner fragments show the stored driving tip, weather and road status
        // texts.
        assertEquals("Carry chains in winter", ((TextView) banner(DrivingTipsFragment.class).getView().findViewById(R.id.f3textViewRow1)).getText().toString());
        assertEquals("Kedarnath 4 C, snow", ((TextView) banner(CharDhamWeatherFragment.class).getView().findViewById(R.id.fWtextViewRow1)).getText().toString());
        assertEquals("All routes open", ((TextView) banner(CharDhamRouteFragment.class).getView().findViewById(R.id.fRotextViewRow1)).getText().toString());
        // Offline banner pages open fixed screens instead of the server-described targets used
        // online.
        banner(DrivingTipsFragment.class).getView().performClick();
        assertEquals(".ui.activity.EYRCharDhamRegActivity", next().getComponent().getShortClassName());
        banner(CharDhamWeatherFragment.class).getView().performClick();
        assertEquals(".weather.WeatherActivity", next().getComponent().getShortClassName());
        banner(CharDhamRouteFragment.class).getView().performClick();
        assertEquals(".ui.activity.EYRCharDhamMapActivity", next().getComponent().getShortClassName());
    }
}
