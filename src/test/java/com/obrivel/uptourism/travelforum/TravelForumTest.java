/*
 * Exercises the travel forum under Robolectric with the backend and helpers of
 * CommunityTestSupport. It covers the thread list and its paging, a refresh with the server gone,
 * and replies in a thread with and without photos. It also covers a new query from the posting
 * screen, and a query sent with no network that waits in the offline requests table until
 * connectivity returns. Tests check both the screens and what reached the backend: the recorded
 * requests, the stored forum content and the row count of the offline table, which is zero
 * whenever a post went out directly.
 */
package com.obrivel.uptourism.travelforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.service.DbRequestService;
import com.obrivel.uptourism.service.PendingRequestService;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Forum threads, a thread's replies, new queries and the offline queue that sends them later. */
@RunWith(RobolectricTestRunner.class)
public class TravelForumTest extends CommunityTestSupport {

    /**
     * Reads from a child view, so row means a laid-out row on screen, not an adapter position; the
     * list must have drawn that many children.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void threadsListedNewestFirstWithoutEndlessPaging() throws Exception {
        TravelForumActivity activity = Robolectric.buildActivity(TravelForumActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.travel_forum_recycler_view);
        // Two threads appear. settle then gives the list time to ask for further pages before the
        // requests are counted.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        settle();
        assertEquals("Is the Kedarnath road open this week?", text(list, 0, R.id.question_tv));
        assertEquals("1", text(list, 1, R.id.reply_tv));
        // every thread fits on screen: one more page is asked for, then no more
        assertEquals(2, requests("travelupdatelist").size());
    }

    @Test
    public void refreshWithNoServerStopsTheSpinner() throws Exception {
        TravelForumActivity activity = Robolectric.buildActivity(TravelForumActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.travel_forum_recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // The server stops only after the first load succeeds, so the refresh is the call that
        // fails.
        server.stop();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // The fragment is the refresh listener, so calling its onRefresh directly runs what a
        // swipe would, with the spinner already set.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().findFragmentById(R.id.travel_forum_fragment)).onRefresh();
        // The spinner must stop even when the refresh fails.
        assertTrue(waitFor(() -> !refresh.isRefreshing()));
    }

    @Test
    public void replyWithPhotoPostedTwiceAndShownAsOwn() throws Exception {
        TravelForumActivity forum = Robolectric.buildActivity(TravelForumActivity.class).setup().get();
        final RecyclerView threads = (RecyclerView) forum.findViewById(R.id.travel_forum_recycler_view);
        assertTrue(waitFor(() -> threads.getChildCount() == 2));
        // Opens the second thread; its intent is kept and reused below to open the chat a second
        // time.
        threads.getChildAt(1).performClick();
        Intent open = shadowOf(forum).getNextStartedActivity();

        ForumChatActivity chat = Robolectric.buildActivity(ForumChatActivity.class, open).setup().get();
        final RecyclerView rows = (RecyclerView) chat.findViewById(R.id.forum_chat_recycler_view);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        assertEquals("Best time to see the Ganga Aarti at Varanasi?", text(rows, 0, R.id.travel_text_tv));
        assertEquals("Admin", text(rows, 1, R.id.postedby_name_tv));

        chat.findViewById(R.id.send_button).performClick();
        // An empty comment is refused with a toast before anything is sent.
        assertEquals("Please provide message before posting.", ShadowToast.getTextOfLatestToast());
        // Each pass attaches a fresh photo and posts a message. The wait needs both the stored
        // message and the confirmation AlertDialog. The dialog is then dismissed so the next pass
        // sees a new one.
        for (final String message : new String[]{"Thanks, which boat?", "Here is my view"}) {
            chat.findViewById(R.id.camera_btn).performClick();
            takePhoto(chat);
            ((EditText) chat.findViewById(R.id.comment_et)).setText(message);
            chat.findViewById(R.id.send_button).performClick();
            assertTrue(waitFor(() -> server.getStored("forum").toString().contains(message)
                    && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog));
            settle();
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Both replies reached the backend directly, so nothing waits in the offline table.
        List<JSONObject> sent = requests("sendtravelquery");
        assertEquals(2, sent.size());
        // has_image is the string "1" for a reply sent with a photo.
        assertEquals("1", sent.get(1).getString("has_image"));
        assertEquals(0, rows(EyrContract.TableOfflineRequests.CONTENT_URI));

        // Reopening with the same intent reloads the thread: the two original rows plus the two
        // replies. Row 1 holds the later reply, labelled You rather than with the user's name.
        ForumChatActivity again = Robolectric.buildActivity(ForumChatActivity.class, open).setup().get();
        final RecyclerView shown = (RecyclerView) again.findViewById(R.id.forum_chat_recycler_view);
        assertTrue(waitFor(() -> shown.getAdapter().getItemCount() == 4));
        assertEquals("Here is my view", text(shown, 1, R.id.travel_text_tv));
        assertEquals("You", text(shown, 1, R.id.postedby_name_tv));
    }

    @Test
    public void replyPostedAfterAConnectivityChangeGetsItsAnswer() throws Exception {
        TravelForumActivity forum = Robolectric.buildActivity(TravelForumActivity.class).setup().get();
        final RecyclerView threads = (RecyclerView) forum.findViewById(R.id.travel_forum_recycler_view);
        assertTrue(waitFor(() -> threads.getChildCount() == 2));
        threads.getChildAt(1).performClick();
        ForumChatActivity chat = Robolectric.buildActivity(ForumChatActivity.class, shadowOf(forum).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) chat.findViewById(R.id.forum_chat_recycler_view);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));

        // Sends the connectivity broadcast and runs any DbRequestService it started, so the reply
        // below is posted after a network change has been handled.
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedServices(DbRequestService.class);
        EditText comment = (EditText) chat.findViewById(R.id.comment_et);
        comment.setText("Is the evening boat running?");
        chat.findViewById(R.id.send_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Read right after the click, the latest dialog is the one shown for the send; once it
        // closes, the comment box must be cleared.
        assertTrue(waitFor(() -> !loading.isShowing()));
        assertEquals("", comment.getText().toString());
        assertEquals(0, rows(EyrContract.TableOfflineRequests.CONTENT_URI));
        // Exactly one stored copy is required, so a duplicate send would fail here.
        assertEquals(1L, server.getStored("forum").stream().filter(p -> p.optString("content").equals("Is the evening boat running?")).count());
    }

    @Test
    public void newQueryNeedsDescriptionAndLocationThenPostsWithPhoto() throws Exception {
        // An empty latitude counts as no location, which the screen refuses only after the
        // description check passes.
        SystemManager.setUserLat("");
        SendUpdateActivity screen = Robolectric.buildActivity(SendUpdateActivity.class).setup().get();
        TextInputLayout description = (TextInputLayout) screen.findViewById(R.id.description_tin_layout);
        screen.findViewById(R.id.post_tv).performClick();
        // The description is checked first. Its error shows on the TextInputLayout and clears once
        // text is entered.
        assertEquals("Please provide description.", description.getError().toString());
        ((EditText) screen.findViewById(R.id.description_tiet)).setText("Any homestay near Chopta?");
        assertNull(description.getError());
        screen.findViewById(R.id.post_tv).performClick();
        assertEquals("Please provide Location before posting.", ShadowToast.getTextOfLatestToast());

        SystemManager.setUserLat("30.4860");
        SystemManager.setUserLong("79.1500");
        // A new screen is built after the location is set for the successful post.
        final SendUpdateActivity posting = Robolectric.buildActivity(SendUpdateActivity.class).setup().get();
        posting.findViewById(R.id.btn_capture).performClick();
        takePhoto(posting);
        ((EditText) posting.findViewById(R.id.description_tiet)).setText("Any homestay near Chopta?");
        posting.findViewById(R.id.post_tv).performClick();
        // A post with description, location and photo finishes the screen and toasts Success.
        assertTrue(waitFor(() -> posting.isFinishing()));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(EyrContract.TableOfflineRequests.CONTENT_URI));
        JSONObject sent = requests("sendtravelquery").get(0);
        // loc is the stored latitude and longitude joined by a comma, exactly as stored.
        assertEquals("30.4860,79.1500", sent.getString("loc"));
        assertEquals("1", sent.getString("has_image"));
        List<JSONObject> forum = server.getStored("forum");
        assertEquals("Any homestay near Chopta?", forum.get(forum.size() - 1).getString("content"));
    }

    @Test
    public void queryPostedOfflineIsSentWhenTheConnectionReturns() throws Exception {
        // Keeps the active network so it can be restored later; setting null makes the app see no
        // connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SystemManager.setUserLat("30.4860");
        SendUpdateActivity screen = Robolectric.buildActivity(SendUpdateActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.description_tiet)).setText("Is Tungnath trek open?");
        screen.findViewById(R.id.post_tv).performClick();
        // Posting offline queues the query in the offline table. Running PendingRequestService
        // while still offline sends nothing, and the progress dialog stays showing.
        runStartedServices(PendingRequestService.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows(EyrContract.TableOfflineRequests.CONTENT_URI));
        assertEquals(0, requests("sendtravelquery").size());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network and broadcasting the change lets the pending service run again.
        // The test then waits until the queue is drained and the query has been sent once.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedServices(PendingRequestService.class);
        assertTrue(waitFor(() -> rows(EyrContract.TableOfflineRequests.CONTENT_URI) == 0));
        assertEquals(1, requests("sendtravelquery").size());
        assertEquals("Is Tungnath trek open?", requests("sendtravelquery").get(0).getString("content"));
    }
}
