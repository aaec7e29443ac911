/*
 * Tests the city screens under Robolectric: picking a city starts the tabs activity, whose
 * attraction, food and services tabs lead to POI details with deals, terms, feedback, reviews,
 * sharing and travel updates. Each test signs in a user, and the location engine's single instance
 * is told to exit after each test. Activity starts are read from the application's shadow through
 * nextStarted, which consumes one start per call, and the screens are then built by hand from
 * those intents. Checks read list rows, toasts, alert dialogs and the records and requests held by
 * the test server from BackendTestSupport. takeCoupon fetches coupons over HTTP directly to use up
 * a deal's stock.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.share.ui.PostActivity;
import com.obrivel.uptourism.share.utility.FbShareActivity;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The city tabs opened from the city picker, the legacy POI details with deals, terms, feedback and share, and POI updates. */
@RunWith(RobolectricTestRunner.class)
public class CityTabsTest extends BackendTestSupport {

    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
    }

    @After
    public void stopEngine() {
        // Tells the location engine's single instance to exit once each test is done.
        LocationMessageServiceWorker.getInstance().onExit();
    }

    private static Intent nextStarted() throws Exception {
        // Waits with peek so nothing is consumed early, then removes and returns the queued start,
        // so each call consumes exactly one activity start.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the view with the given id in each row of the list. */
    private static List<String> rows(ListView list, int id) {
        // Lays out the rows before reading them. Rows that lack the view are skipped, so the
        // result can be shorter than the child count.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** Agra picked the way the weekend getaways pick it; the tabs the picker starts. */
    private static Activity agraTabs() throws Exception {
        // A picker built with the CityName and CityId extras starts the tabs on its own;
        // nextStarted waits for that start, and the picker is not kept.
        Robolectric.buildActivity(EOSelectCurrentCityActivity.class,
                new Intent().putExtra("CityName", "Agra").putExtra("CityId", "AGR")).setup();
        return Robolectric.buildActivity(EYRFragmentTabsActivity.class, nextStarted()).setup().get();
    }

    /** Taps the named place in the food tab and opens the details screen it starts. */
    private static EYRPOIDetailsActivity foodPlace(Activity tabs, String name) throws Exception {
        ListView food = (ListView) tabs.findViewById(R.id.listCategoryPois);
        // The position is the index of the name among the laid-out titles, so an absent name gives
        // -1.
        shadowOf(food).performItemClick(rows(food, R.id.poititle).indexOf(name));
        return Robolectric.buildActivity(EYRPOIDetailsActivity.class, nextStarted()).setup().get();
    }

    private static Button redeemButton(EYRPOIDetailsActivity poi) {
        ListView deals = (ListView) poi.findViewById(R.id.listPOIDeals);
        // laid out by the window, not by populateItems: a coupon code written on a row must stay
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the first deal row's redeem button is used.
        return (Button) deals.getChildAt(0).findViewById(R.id.btnPoiDealsRedeem);
    }

    private void takeCoupon(String poiId, String userNo) throws Exception {
        // Takes a deal D2 coupon straight from the server for the given place and user, reading
        // one byte of the reply, so later tests find that much less stock.
        try (InputStream in = new URL(server.getBaseUrl() + "/getcouponcode?poiid=" + poiId + "&deal_id=D2&userno=" + userNo).openStream()) {
            in.read();
        }
    }

    @Test
    public void thePickedCityOpensInTheTabsWithItsAttractionsAndMoreInfo() throws Exception {
        EOSelectCurrentCityActivity picker = Robolectric.buildActivity(EOSelectCurrentCityActivity.class).setup().get();
        ListView cities = (ListView) picker.findViewById(R.id.city_list_view);
        // The city list gets its adapter only after setup, so the test waits for it before reading
        // the rows.
        assertTrue(waitFor(() -> cities.getAdapter() != null));
        List<String> names = rows(cities, R.id.textCityName);
        assertEquals("Agra", names.get(0));
        // Clicking the first row, Agra, starts the tabs and finishes the picker.
        cities.getChildAt(0).performClick();
        Activity tabs = Robolectric.buildActivity(EYRFragmentTabsActivity.class, nextStarted()).setup().get();
        assertTrue(picker.isFinishing());

        assertEquals("Agra", text(tabs, R.id.address));
        // attractions only, nearest first
        assertEquals(Arrays.asList("Agra Fort", "Taj Mahal"), rows((ListView) tabs.findViewById(R.id.listCityPOI), R.id.poititle));
        // The deals button text and the city info are the server's Agra data as shown in the tabs.
        assertEquals("4 More Deals", text(tabs, R.id.buttonPointsOfIntNum));
        assertTrue(text(tabs, R.id.cityinfo).startsWith("Capital of the Mughals"));

        tabs.findViewById(R.id.cityinfo).performClick();
        Activity more = Robolectric.buildActivity(EYRMoreCityInfoActivity.class, nextStarted()).setup().get();
        assertEquals("Agra", text(more, R.id.textCityDetCityName));
        assertEquals("Uttar Pradesh", text(more, R.id.textCityState));
        assertEquals("1585704", text(more, R.id.textCityPop));
        more.findViewById(R.id.textCityWebsite).performClick();
        // The website label starts a view of the city's site, whose address is the intent's data.
        assertEquals("http://agra.nic.in", nextStarted().getDataString());
    }

    @Test
    public void aCityTheEngineHoldsOpensAtOnce() throws Exception {
        agraTabs();
        // Counts getcitylocalinfo requests after the first visit. Opening Agra again must finish
        // the picker at once, start the tabs, and leave that count unchanged.
        int asked = 0;
        for (JSONObject r : server.getRequests()) {
            asked += r.getString("name").equals("getcitylocalinfo") ? 1 : 0;
        }
        EOSelectCurrentCityActivity picker = Robolectric.buildActivity(EOSelectCurrentCityActivity.class,
                new Intent().putExtra("CityName", "Agra").putExtra("CityId", "AGR")).setup().get();
        assertTrue(picker.isFinishing());
        assertEquals(EYRFragmentTabsActivity.class.getName(), nextStarted().getComponent().getClassName());
        int askedNow = 0;
        for (JSONObject r : server.getRequests()) {
            askedNow += r.getString("name").equals("getcitylocalinfo") ? 1 : 0;
        }
        assertEquals(asked, askedNow);
    }

    @Test
    public void theFoodTabListsSubscribedPlacesAndSearchesThemAndTheServicesTabOpensMaps() throws Exception {
        Activity tabs = agraTabs();
        ListView food = (ListView) tabs.findViewById(R.id.listCategoryPois);
        // Compared as sets, since the food tab's row order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Pinch of Spice", "Hotel Atithi")), new HashSet<>(rows(food, R.id.poititle)));
        ((EditText) tabs.findViewById(R.id.editSearchPOIBox)).setText("spice");
        // The lowercase query matches a title written with a capital letter, so the search ignores
        // case.
        assertEquals(Arrays.asList("Pinch of Spice"), rows(food, R.id.poititle));

        tabs.findViewById(R.id.pharmacies_ll).performClick();
        Intent maps = nextStarted();
        // The services row hands a geo query for medical stores at the user's coordinates to the
        // maps app's package.
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("geo:" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "?q=Medical Store", maps.getDataString());
    }

    @Test
    public void placeDetailsDialWebsiteDirectionsAndACouponForADeal() throws Exception {
        takeCoupon("207", "301"); // the Rishikesh rest house's deal has the same id and counts there only
        EYRPOIDetailsActivity poi = foodPlace(agraTabs(), "Pinch of Spice");
        assertEquals("Food : Agra", text(poi, R.id.textCategoryName));
        assertEquals("Pinch of Spice", text(poi, R.id.textPOIName));

        poi.findViewById(R.id.textPOIPhone).performClick();
        // The phone label opens a dialog whose first dial button starts ACTION_DIAL with the
        // place's number.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDialFirst).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05622233344", dial.getDataString());
        poi.findViewById(R.id.textPOIWebsite).performClick();
        assertEquals("http://www.pinchofspice.example", nextStarted().getDataString());
        shadowOf(poi).clickMenuItem(R.id.MENU_MAP);
        // The map menu item builds a directions URL from the user's position to the place's
        // coordinates.
        assertEquals("http://maps.google.com/maps?saddr=" + SystemManager.getUserLat() + "," + SystemManager.getUserLong()
                + "&daddr=27.16,78.03", nextStarted().getDataString());

        Button redeem = redeemButton(poi);
        redeem.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The place's deal shows 2 left before the user redeems.
        assertEquals("2 Deals left. Do You Want to Redeem Coupon?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting stores a second coupon, after the one takeCoupon stored, and makes the button
        // unclickable; the button then shows the new coupon's code.
        assertTrue(waitFor(() -> server.getStored("coupons").size() == 2 && !redeem.isClickable()));
        assertEquals(server.getStored("coupons").get(1).getString("couponcode"), redeem.getText().toString());
    }

    @Test
    public void aDealWithNoCouponLeftIsRefusedAndShownAllUsed() throws Exception {
        Activity tabs = agraTabs();
        EYRPOIDetailsActivity poi = foodPlace(tabs, "Pinch of Spice");
        // The previous test showed 2 coupons left for place 111, so these two direct takes by
        // other users leave none.
        takeCoupon("111", "201");
        takeCoupon("111", "202");
        redeemButton(poi).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refused redeem shows the failure dialog, and the server still holds only the two
        // coupons taken directly.
        assertTrue(waitFor(() -> "Coupon code couldn't be fetched. Please try later".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        assertEquals(2, server.getStored("coupons").size());

        // Opening the place again shows the deal as All Used with a disabled button.
        Button again = redeemButton(foodPlace(tabs, "Pinch of Spice"));
        assertEquals(" All Used ", again.getText().toString());
        assertFalse(again.isEnabled());
    }

    @Test
    public void theFeedbackQuestionsAreAnsweredAndSubmitted() throws Exception {
        EYRPOIDetailsActivity poi = foodPlace(agraTabs(), "Pinch of Spice");
        shadowOf(poi).clickMenuItem(R.id.MENU_FEEDBACK);
        EYRPOIFeedBackQuesActivity ques = Robolectric.buildActivity(EYRPOIFeedBackQuesActivity.class, nextStarted()).setup().get();
        assertEquals("Pinch of Spice", text(ques, R.id.textPOIName));
        ListView list = (ListView) ques.findViewById(R.id.listPOIFeedbackQues);
        assertEquals(3, rows(list, R.id.textPOIQuestion).size());
        Button submit = (Button) ques.findViewById(R.id.buttonSubmitFeedback);

        // Each row is answered in a different column. The submit button stays disabled until all
        // three rows have an answer.
        int[] answers = {R.id.radioAnswerOne, R.id.radioAnswerThree, R.id.radioAnswerTwo};
        for (int i = 0; i < 3; i++) {
            assertFalse(submit.isEnabled());
            list.getChildAt(i).findViewById(answers[i]).performClick();
        }
        assertTrue(submit.isEnabled());
        // a row bound again shows the answer given
        for (int i = 0; i < 3; i++) {
            // Binding each row again through the adapter, reusing its view, must show the answer
            // already given.
            View row = list.getAdapter().getView(i, list.getChildAt(i), list);
            assertTrue(((RadioButton) row.findViewById(answers[i])).isChecked());
        }

        submit.performClick();
        assertTrue(waitFor(() -> ques.isFinishing()));
        assertEquals("Thank You! Your Feedback has been submitted Successfully.", ShadowToast.getTextOfLatestToast());
        JSONObject feedback = server.getStored("feedback").get(0);
        assertEquals("111", feedback.getString("poiid"));
        assertEquals("REST", feedback.getString("poicat"));
        // The first answer column is sent as 3, the third as 1 and the second as 2, so the stored
        // values are not the column positions.
        assertEquals(Arrays.asList("3", "1", "2"), Arrays.asList(feedback.getString("que_id1"),
                feedback.getString("que_id2"), feedback.getString("que_id3")));
    }

    @Test
    public void aRatingAndSuggestionForThePlaceAreSubmitted() throws Exception {
        EYRPOIDetailsActivity poi = foodPlace(agraTabs(), "Pinch of Spice");
        shadowOf(poi).clickMenuItem(R.id.MENU_REVIEW);
        Activity rate = Robolectric.buildActivity(EYRFeedbackActivity.class, nextStarted()).setup().get();
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(4);
        ((EditText) rate.findViewById(R.id.suggestions)).setText("Great kebabs");
        rate.findViewById(R.id.submitFeedback).performClick();
        assertTrue(waitFor(() -> !server.getStored("feedback").isEmpty()));
        JSONObject feedback = server.getStored("feedback").get(0);
        assertEquals("111", feedback.getString("poiid"));
        // The rating of 4 reaches the server as the float text 4.0.
        assertEquals("4.0", feedback.getString("rating"));
        assertEquals("Great kebabs", feedback.getString("suggestion"));
    }

    @Test
    public void theDealTermsLabelShowsTheServersTerms() throws Exception {
        EYRPOIDetailsActivity poi = foodPlace(agraTabs(), "Pinch of Spice");
        assertEquals(View.VISIBLE, poi.findViewById(R.id.textDealTermsNConditions).getVisibility());
        poi.findViewById(R.id.textDealTermsNConditions).performClick();
        // Waits until the latest alert dialog holds the terms text view before reading it.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textEulaText) != null));
        assertEquals("Deals are valid on presenting the coupon code at the counter. One coupon per user per deal. Not valid with any other offer.",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textEulaText)).getText().toString());
    }

    /** The Facebook sign-in can't sign anyone in here, so the share stops there with its message. */
    @Test
    public void aSharedPlaceStopsAtTheFacebookSignIn() throws Exception {
        EYRPOIDetailsActivity poi = foodPlace(agraTabs(), "Pinch of Spice");
        shadowOf(poi).clickMenuItem(R.id.MENU_SHARE);
        PostActivity post = Robolectric.buildActivity(PostActivity.class, nextStarted()).setup().get();
        assertEquals("Pinch of Spice", text(post, R.id.post_title));
        ((EditText) post.findViewById(R.id.post_message)).setText("Dinner near the Taj");
        post.findViewById(R.id.btnPost).performClick();

        // Posting starts the sign-in activity for a result. It finishes right after setup, and its
        // result is fed back to the post screen, which then shows Login Cancel and sends no
        // fbShareHistory request.
        ShadowActivity.IntentForResult signIn = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(FbShareActivity.class.getName(), signIn.intent.getComponent().getClassName());
        Activity fb = Robolectric.buildActivity(FbShareActivity.class, signIn.intent).setup().get();
        assertTrue(fb.isFinishing());
        shadowOf(post).receiveResult(signIn.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
        for (JSONObject request : server.getRequests()) {
            assertFalse(request.getString("name").equals("fbShareHistory"));
        }
    }

    @Test
    public void anUpdateWithAPhotoIsPostedAndThePhotoServedBack() throws Exception {
        Activity tabs = agraTabs();
        shadowOf(tabs).clickMenuItem(R.id.MENU_UPLOAD);
        EYRUpdatePOIActivity update = Robolectric.buildActivity(EYRUpdatePOIActivity.class, nextStarted()).setup().get();
        shadowOf(update).clickMenuItem(R.id.MENU_POST);
        // Posting with no update text is refused with a toast.
        assertEquals("Please provide an update before posting", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 2; i++) {
            // Each capture starts an activity for result, answered with a 40 by 30 bitmap in the
            // data extra, so the loop adds two photos.
            update.findViewById(R.id.btn_capture).performClick();
            shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        }
        ListView photos = (ListView) update.findViewById(R.id.lv_photos);
        shadowOf(photos).populateItems();
        // Closing the first photo leaves one. The list's adapter wraps the photo adapter with
        // header views, so the count is read from the wrapped adapter.
        photos.getChildAt(0).findViewById(R.id.btn_close).performClick();
        assertEquals(1, ((HeaderViewListAdapter) photos.getAdapter()).getWrappedAdapter().getCount());

        ((EditText) update.findViewById(R.id.ed_update)).setText("New lights on the Taj road");
        shadowOf(update).clickMenuItem(R.id.MENU_POST);
        assertTrue(waitFor(() -> "Post Successful!".equals(ShadowToast.getTextOfLatestToast())));
        // The newest stored update is the last one in the list.
        JSONObject posted = server.getStored("travelupdates").get(server.getStored("travelupdates").size() - 1);
        assertEquals("New lights on the Taj road", posted.getString("content"));
        assertEquals("1", posted.getString("has_image"));
        // The photo is served under img/ with the update's id. Its first two bytes must be the
        // JPEG start-of-image marker.
        try (InputStream in = new URL(server.getBaseUrl() + "/img/" + posted.getString("update_id") + ".jpg").openStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}
