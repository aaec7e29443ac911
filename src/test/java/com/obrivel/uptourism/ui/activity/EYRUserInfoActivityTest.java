/*
 * Exercises the profile screen end to end against the fake backend. Setup registers a user through
 * the server's activation endpoint, copies the issued user number and password into SystemManager,
 * installs a media-store provider and opens the screen. Helpers unlock and fill a field, act as
 * the camera by writing a JPEG to the URI the screen supplies, and gather snackbar texts by
 * walking the view tree. The tests cover a full save with a photo, saves cut off by an unreachable
 * address or a lost connection that succeed when repeated, and form checks that send nothing.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.CommunityTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Profile: edit the details and the photo, save them to the server, see them again. */
@RunWith(RobolectricTestRunner.class)
public class EYRUserInfoActivityTest extends BackendTestSupport {

    /**
     * Number the server assigned to the user registered in setup, used to look up the stored
     * record after a save.
     */
    private String userNo;
    private EYRUserInfoActivity profile;

    /** The phone's media store: a scanned file keeps its path; the gallery answers with galleryPath. */
    public static class MediaStoreStandIn extends CommunityTestSupport.MediaScanner {
        /**
         * Static so the test can set it before the screen queries the provider. While it is null
         * every query returns an empty cursor, which the screen reports as "Unable to detect image
         * path".
         */
        static String galleryPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds a single value, so the query must ask for exactly one column (the file
            // path); MatrixCursor.addRow rejects a row whose length differs from the projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (galleryPath != null) {
                cursor.addRow(new Object[]{galleryPath});
            }
            return cursor;
        }
    }

    @Before
    public void registeredUser() throws Exception {
        // Registers over plain HTTP and reads the result object, so the user number and password
        // used below are the ones the server issued.
        JSONObject user = new JSONObject(new String(new URL(server.getBaseUrl()
                + "/activation?ph=9876543210&name=Asha&email=asha@mail.example&address=Hazratganj&emerph=9000000001")
                .openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        userNo = user.getString("userno");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setUserEmail("asha@mail.example");
        SystemManager.setUserAddress("Hazratganj");
        SystemManager.setEmergencyContact("9000000001");
        SystemManager.setUserNumber(userNo);
        SystemManager.setPin(user.getString("password"));
        // Reset because the field is static and would otherwise carry a gallery path over from a
        // previous test.
        MediaStoreStandIn.galleryPath = null;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        profile = Robolectric.buildActivity(EYRUserInfoActivity.class).setup().get();
    }

    /**
     * Writes a blank 1600x1200 JPEG at quality 90, a photo-sized input for the screen to compress
     * before upload.
     */
    private static void jpeg(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Presses the field's edit button first, the way a user unlocks the field, then sets the text
     * directly.
     */
    private void edit(int button, int field, String text) {
        profile.findViewById(button).performClick();
        ((EditText) profile.findViewById(field)).setText(text);
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Takes a photo with the camera the way the screen asks for one. */
    private void takePhoto() throws Exception {
        // The photo circle opens a chooser dialog, and its camera button must start
        // ACTION_IMAGE_CAPTURE for a result with an output URI in EXTRA_OUTPUT.
        profile.findViewById(R.id.photoCircle).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.camera_btn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera by writing the JPEG to the path the screen supplied and
        // returning RESULT_OK with no data, so the screen has to read the photo from its own
        // output URI.
        jpeg(output.getPath());
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Presses save and idles the main looper so any snackbar is attached, then asserts that the
     * message is among the snackbar texts; all of them are printed if it fails.
     */
    private void assertSaveShows(String message) {
        profile.findViewById(R.id.btnSaveChanges).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(snackbars().toString(), snackbars().contains(message));
    }

    private List<String> snackbars() {
        List<String> out = new ArrayList<>();
        collect(profile.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first walk: a view with the design library's snackbar_text id counts as a message and
     * its children are not searched.
     */
    private static void collect(View v, List<String> out) {
        if (v.getId() == android.support.design.R.id.snackbar_text) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void editedDetailsAndPhotoAreSavedAndShownAgain() throws Exception {
        assertEquals("Asha", text(R.id.textProfileUserName));
        assertEquals("9876543210", text(R.id.textProfileUserMob));
        edit(R.id.btnProfileUserName, R.id.textProfileUserName, "Asha Verma");
        edit(R.id.btnProfileUserEmail, R.id.textProfileUserEmail, "asha.verma@mail.example");
        edit(R.id.btnAddress, R.id.etAddress, "12 Mall Road, Lucknow");
        edit(R.id.btnEmergencyContact, R.id.etEmergencyContact, "9123456780");
        takePhoto();
        profile.findViewById(R.id.btnSaveChanges).performClick();

        // The save with the photo upload runs in the background, so the test polls until the
        // screen finishes.
        assertTrue(waitFor(() -> profile.isFinishing()));
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.findUser(userNo);
        assertEquals("Asha Verma", user.getString("name"));
        assertEquals("asha.verma@mail.example", user.getString("email"));
        assertEquals("12 Mall Road, Lucknow", user.getString("address"));
        assertEquals("9123456780", user.getString("emerph"));
        // The image URL stored on the server must also be kept in SystemManager as the profile
        // image.
        assertEquals(user.getString("image"), SystemManager.getUserProfileImage());
        byte[] photo = new URL(user.getString("image")).openStream().readAllBytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the server holds an encoded JPEG rather
        // than an empty upload.
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);

        // A new instance of the screen must show the saved details and have the photo button
        // visible.
        profile = Robolectric.buildActivity(EYRUserInfoActivity.class).setup().get();
        assertEquals("Asha Verma", text(R.id.textProfileUserName));
        assertEquals("asha.verma@mail.example", text(R.id.textProfileUserEmail));
        assertEquals("12 Mall Road, Lucknow", text(R.id.etAddress));
        assertEquals("9123456780", text(R.id.etEmergencyContact));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.photoBtn).getVisibility());

        profile.findViewById(R.id.btnRegisterTravelAgent).performClick();
        // The travel-agent button must start EYRTravelAgentActivity.
        assertEquals(EYRTravelAgentActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSaveThatFailsOnTheNetworkSendsTheEditsWhenRepeated() throws Exception {
        edit(R.id.btnProfileUserName, R.id.textProfileUserName, "Asha Verma");
        // Nothing listens on port 1 of the loopback address, so the connection is refused and the
        // save fails at the network.
        SystemManager.setWebServiceURL("http://127.0.0.1:1/api/webservice.php");
        profile.findViewById(R.id.btnSaveChanges).performClick();
        // The wait ends once the progress dialog has closed; the screen must stay open and keep
        // the edit so that the repeated save can send it.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(profile.isFinishing());

        // Restoring the fake server's address lets the same, unchanged edit go through on the
        // second press.
        SystemManager.setWebServiceURL(server.getBaseUrl());
        profile.findViewById(R.id.btnSaveChanges).performClick();
        assertTrue(waitFor(() -> profile.isFinishing()));
        assertEquals("Asha Verma", server.findUser(userNo).getString("name"));
    }

    @Test
    public void formChecksSendNothingAndASaveCutOffByTheNetworkCanBeRepeated() throws Exception {
        edit(R.id.btnProfileUserName, R.id.textProfileUserName, "");
        assertSaveShows("User name can not be blank.");
        edit(R.id.btnProfileUserName, R.id.textProfileUserName, "Asha");
        edit(R.id.btnProfileUserEmail, R.id.textProfileUserEmail, "");
        assertSaveShows("User email can not be blank.");
        edit(R.id.btnProfileUserEmail, R.id.textProfileUserEmail, "asha.mail.example");
        assertSaveShows("Invalid email");
        // Each failed check stops the save before any request is made, so the only request counted
        // is the activation call from setup.
        assertEquals(1, server.getRequests().size());

        // No gallery app answers with a file path.
        profile.findViewById(R.id.photoCircle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // galleryPath is still null, so the media store returns no rows for the picked content URI
        // and the screen cannot resolve a path.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowLooper.idleMainLooper();
        assertTrue(snackbars().contains("Unable to detect image path"));

        // A gallery photo; the network drops while it is being compressed, and the save is tried again.
        edit(R.id.btnProfileUserEmail, R.id.textProfileUserEmail, "asha@mail.example");
        MediaStoreStandIn.galleryPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg").getPath();
        jpeg(MediaStoreStandIn.galleryPath);
        // This time the chooser is opened from the photo button instead of the circle.
        profile.findViewById(R.id.photoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        profile.findViewById(R.id.btnSaveChanges).performClick();
        // The network is removed right after save is pressed, while compression is still running,
        // so the upload that follows finds no connection; the screen must stay open and show the
        // no-internet toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(waitFor(() -> "Sorry, No internet connection. Please, try again later".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(profile.isFinishing());
        // Putting back the saved NetworkInfo restores the connection, so the repeated save goes
        // through and stores a non-empty image URL.
        shadowOf(cm).setActiveNetworkInfo(online);
        profile.findViewById(R.id.btnSaveChanges).performClick();
        assertTrue(waitFor(() -> profile.isFinishing()));
        assertFalse(server.findUser(userNo).getString("image").isEmpty());
    }
}
