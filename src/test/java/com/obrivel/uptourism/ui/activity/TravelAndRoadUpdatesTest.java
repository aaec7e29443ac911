/*
 * Covers posting travel updates and road (route) updates through CommunityTestSupport, which
 * supplies the fake server and the takePhoto, settle, rows, requests and runStartedServices
 * helpers. Each posting flow opens the list screen, reaches the send screen from its menu, checks
 * the form's refusals, posts with a photo and reopens the list to find the new entry first. One
 * test recreates the send screen while the camera is out; another queues a road update in the
 * local table while offline and sends it once connectivity returns.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.service.DbRequestService;
import com.obrivel.uptourism.travelforum.CommunityTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TravelAndRoadUpdatesTest extends CommunityTestSupport {

    /**
     * Reads the title of the first row in the updates list inside the given pager; the row must
     * already be laid out, which is why callers settle first.
     */
    private static String firstRow(Activity screen, int pager) {
        ListView list = (ListView) screen.findViewById(pager).findViewById(R.id.lvUpdates);
        return ((TextView) list.getChildAt(0).findViewById(R.id.titleText)).getText().toString();
    }

    /**
     * Intent for the route-update screen at the given update id, with a place name and latitude
     * and longitude as strings; the server later receives them joined as "30.7300,79.0670".
     */
    private static Intent roadUpdatesAt(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), EYRRouteUpdateDetails.class).putExtra("UPDATE_ID", id)
                .putExtra("LOC_NAME", "Kedarnath Marg near Gaurikund").putExtra("LAT", "30.7300").putExtra("LNG", "79.0670");
    }

    @Test
    public void travelUpdatePostedWithPhotoAndListedFirstUnderItsTab() throws Exception {
        EYRTravelUpdates updates = Robolectric.buildActivity(EYRTravelUpdates.class).setup().get();
        // The tabs are added asynchronously, so the test waits until both exist before using the
        // menu.
        assertTrue(waitFor(() -> updates.getSupportActionBar().getTabCount() == 2));
        shadowOf(updates).clickMenuItem(R.id.MENU_POST_UPDATES);
        Intent open = shadowOf(updates).getNextStartedActivity();
        assertEquals(EYRSendUpdateActivity.class.getName(), open.getComponent().getClassName());

        EYRSendUpdateActivity send = Robolectric.buildActivity(EYRSendUpdateActivity.class, open).setup().get();
        shadowOf(send).clickMenuItem(R.id.MENU_POST);
        // Posting with no text is refused before a photo or category is asked for.
        assertEquals("Please provide an update before posting", ShadowToast.getTextOfLatestToast());
        send.findViewById(R.id.btn_capture).performClick();
        takePhoto(send);
        ((EditText) send.findViewById(R.id.ed_update)).setText("Fog on the Yamuna Expressway after 10 pm");
        shadowOf(send).clickMenuItem(R.id.MENU_POST);
        // With text and a photo, posting opens a category dialog, and OK with nothing chosen is
        // refused.
        Dialog category = ShadowDialog.getLatestDialog();
        category.findViewById(R.id.bOK).performClick();
        assertEquals("Please select a category before proceeding.", ShadowToast.getTextOfLatestToast());
        ((RadioButton) category.findViewById(R.id.rbWarn)).setChecked(true);
        category.findViewById(R.id.bOK).performClick();
        assertTrue(waitFor(() -> send.isFinishing()));
        List<JSONObject> stored = server.getStored("travelupdates");
        // The newest entry is last in the store, which may already hold seeded updates.
        JSONObject update = stored.get(stored.size() - 1);
        // The rbWarn choice is stored as the category "warn", and the photo shows up as has_image
        // "1".
        assertEquals("warn", update.getString("category"));
        assertEquals("1", update.getString("has_image"));

        EYRTravelUpdates again = Robolectric.buildActivity(EYRTravelUpdates.class).setup().get();
        assertTrue(waitFor(() -> again.getSupportActionBar().getTabCount() == 2));
        // Index 1 is the second tab, which lists warn updates; its page is the pager's second
        // child.
        again.getSupportActionBar().setSelectedNavigationItem(1);
        settle();
        ListView warnings = (ListView) ((ViewGroup) again.findViewById(R.id.updatePager)).getChildAt(1).findViewById(R.id.lvUpdates);
        assertEquals("Fog on the Yamuna Expressway after 10 pm",
                ((TextView) warnings.getChildAt(0).findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsListedAndACancelledOneIsNot() throws Exception {
        // Built with an explicit intent so that recreate can restart the same screen.
        ActivityController<EYRSendUpdateActivity> screen = Robolectric.buildActivity(EYRSendUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EYRSendUpdateActivity.class)).setup();
        screen.get().findViewById(R.id.btn_capture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera by writing a small JPEG to the output URI before the screen is
        // recreated.
        try (FileOutputStream stream = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // recreate destroys and rebuilds the activity, so the result below reaches a new instance
        // that must still know the output URI.
        EYRSendUpdateActivity send = screen.recreate().get();
        // Delivers the camera result directly with the request code the screen used.
        send.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ListView photos = (ListView) send.findViewById(R.id.lv_photos);
        assertEquals(1, photos.getFooterViewsCount());
        // The count includes the footer, so 2 means one photo row plus the footer.
        assertEquals(2, photos.getAdapter().getCount());

        send.findViewById(R.id.btn_capture).performClick();
        // A cancelled capture must add no row; both counts stay as they were.
        send.onActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, photos.getFooterViewsCount());
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void roadUpdateCheckedSentWithPhotoAndListedFirst() throws Exception {
        EYRRouteUpdateDetails details = Robolectric.buildActivity(EYRRouteUpdateDetails.class, roadUpdatesAt("1")).setup().get();
        assertTrue(waitFor(() -> details.findViewById(R.id.lvUpdates) != null));
        settle();
        // Seeded data for update "1" puts this text first before anything is posted.
        assertEquals("Landslide debris on the road, clearing in progress.", firstRow(details, R.id.routeUpdatePager));
        shadowOf(details).clickMenuItem(R.id.MENU_POST_UPDATES);
        EYRSendRouteUpdateActivity send = Robolectric.buildActivity(EYRSendRouteUpdateActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("Kedarnath Marg near Gaurikund", ((TextView) send.findViewById(R.id.txtlbtn)).getText().toString());

        send.findViewById(R.id.btnSendRequest).performClick();
        // An empty comment is shown as an error on the input layout, not as a toast.
        assertEquals("Please provide your comment before posting",
                ((TextInputLayout) send.findViewById(R.id.input_layout_password)).getError().toString());
        ((EditText) send.findViewById(R.id.ed_update)).setText("Road cleared, one lane open");
        send.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("Please select the road status.", ShadowToast.getTextOfLatestToast());
        ((RadioButton) send.findViewById(R.id.rbOpen)).setChecked(true);
        send.findViewById(R.id.btn_capture).performClick();
        takePhoto(send);
        send.findViewById(R.id.btnSendRequest).performClick();
        assertTrue(waitFor(() -> send.isFinishing()));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // A send made while online leaves no row in the local queue table.
        assertEquals(0, rows(EyrContract.TableTravelUserUpdates.CONTENT_URI));
        JSONObject sent = requests("sendrouteupdates2").get(0);
        // loc is the intent's LAT and LNG joined by a comma.
        assertEquals("30.7300,79.0670", sent.getString("loc"));
        assertEquals("1", sent.getString("has_image"));

        EYRRouteUpdateDetails again = Robolectric.buildActivity(EYRRouteUpdateDetails.class, roadUpdatesAt("1")).setup().get();
        assertTrue(waitFor(() -> again.findViewById(R.id.lvUpdates) != null));
        settle();
        assertEquals("Road cleared, one lane open", firstRow(again, R.id.routeUpdatePager));
    }

    @Test
    public void roadUpdateQueuedOfflineIsSentWithItsLocationWhenOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the send is queued rather than sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent open = roadUpdatesAt("2");
        EYRSendRouteUpdateActivity send = Robolectric.buildActivity(EYRSendRouteUpdateActivity.class, open).setup().get();
        ((EditText) send.findViewById(R.id.ed_update)).setText("Blocked by a fallen tree");
        ((RadioButton) send.findViewById(R.id.rbBlock)).setChecked(true);
        send.findViewById(R.id.btnSendRequest).performClick();
        // Runs the DbRequestService work the screen started, after which the pending update sits
        // as one row in the queue table.
        runStartedServices(DbRequestService.class);
        // The progress dialog stays showing while the update waits in the queue.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows(EyrContract.TableTravelUserUpdates.CONTENT_URI));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Announcing CONNECTIVITY_ACTION starts the queued send, and the services it starts are
        // run again.
        send.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedServices(DbRequestService.class);
        assertTrue(waitFor(() -> rows(EyrContract.TableTravelUserUpdates.CONTENT_URI) == 0));
        JSONObject sent = requests("sendrouteupdates2").get(0);
        assertEquals("30.7300,79.0670", sent.getString("loc"));
        // The rbBlock choice is sent as roadstatus "b".
        assertEquals("b", sent.getString("roadstatus"));
        // Index 1 because the store already holds an entry before it; the queued text must be the
        // second stored route update.
        assertTrue(server.getStored("routeupdates").get(1).toString().contains("Blocked by a fallen tree"));
    }
}
