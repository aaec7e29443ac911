package com.obrivel.uptourism.travelforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TravelForumWip extends BackendTestSupport {

    @Before
    public void registerUser() {
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserNumber("42");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // the phone's media provider, which the platform asks to scan a camera file before the camera starts
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    private List<JSONObject> requests(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : server.getRequests()) {
            if (r.getString("name").equals(name)) {
                found.add(r.getJSONObject("params"));
            }
        }
        return found;
    }

    private static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int queued(Activity activity) {
        Cursor c = activity.getContentResolver().query(EyrContract.TableOfflineRequests.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Takes a photo as the camera would: writes the file the screen asked for and returns OK. */
    private static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream stream = new FileOutputStream(out.getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void threadsListedNewestFirstWithoutEndlessPaging() throws Exception {
        TravelForumActivity activity = Robolectric.buildActivity(TravelForumActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.travel_forum_recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        settle();
        assertEquals("Is the Kedarnath road open this week?", text(list, 0, R.id.question_tv));
        assertEquals("1", text(list, 1, R.id.reply_tv));
        // every thread fits on screen: one more page is asked for, then no more
        assertEquals(2, requests("travelupdatelist").size());
    }

    @Test
    public void replyWithPhotoPostedTwiceAndShownAsOwn() throws Exception {
        TravelForumActivity forum = Robolectric.buildActivity(TravelForumActivity.class).setup().get();
        final RecyclerView threads = (RecyclerView) forum.findViewById(R.id.travel_forum_recycler_view);
        assertTrue(waitFor(() -> threads.getChildCount() == 2));
        threads.getChildAt(1).performClick();
        Intent open = shadowOf(forum).getNextStartedActivity();

        ForumChatActivity chat = Robolectric.buildActivity(ForumChatActivity.class, open).setup().get();
        final RecyclerView rows = (RecyclerView) chat.findViewById(R.id.forum_chat_recycler_view);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        assertEquals("Best time to see the Ganga Aarti at Varanasi?", text(rows, 0, R.id.travel_text_tv));
        assertEquals("Admin", text(rows, 1, R.id.postedby_name_tv));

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
        List<JSONObject> sent = requests("sendtravelquery");
        assertEquals(2, sent.size());
        assertEquals("1", sent.get(1).getString("has_image"));
        assertEquals(0, queued(chat));

        ForumChatActivity again = Robolectric.buildActivity(ForumChatActivity.class, open).setup().get();
        final RecyclerView shown = (RecyclerView) again.findViewById(R.id.forum_chat_recycler_view);
        assertTrue(waitFor(() -> shown.getChildCount() == 4));
        assertEquals("Here is my view", text(shown, 1, R.id.travel_text_tv));
        assertEquals("You", text(shown, 1, R.id.postedby_name_tv));
    }
}
