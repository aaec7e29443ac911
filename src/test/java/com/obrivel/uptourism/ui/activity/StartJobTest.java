/*
 * Follows the app's start-up against the fake backend. launch grants runtime permissions and
 * starts the splash screen with the launcher intent; follow waits for the next activity the app
 * starts and builds it with that same intent, so splash, activation and home run in sequence as
 * they would on a device. The tests cover first-run registration with home's requests and lists,
 * the activation form's checks, a second start with a stored user that goes straight home and
 * registers for push, and the old main screen's upgrade prompt, which depends on the server's
 * version.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.GCMIntentService;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.service.FileDownloadService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.unuse.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: launcher, registration on first run, then home with the state's banners and lists. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends BackendTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the intent that follow's polling lambda finds; it is a field because a lambda cannot
     * assign a local variable.
     */
    private Intent next;

    private void launch() {
        // Granted before the splash screen is built, so start-up runs with these permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        Robolectric.buildActivity(EYRSplashScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** Waits for the screen the app starts next and opens it with the app's intent. */
    private <T extends Activity> T follow(Class<T> screen) throws Exception {
        // Polls because the next screen starts only after background work; the assignment inside
        // the lambda keeps the intent for the lines below.
        assertTrue(waitFor(() -> (next = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building with the captured intent hands the new screen whatever extras the previous one
        // put on it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Every text shown under the view. */
    private static List<String> texts(View v) {
        // Depth-first; any TextView subclass, buttons included, contributes its text and is not
        // searched further.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Name field of each request the fake server received, in the order the server lists them.
     */
    private List<String> requestNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject r : server.getRequests()) {
            names.add(r.getString("name"));
        }
        return names;
    }

    private static void register(EYRActivationActivity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.editUserName)).setText(name);
        ((EditText) form.findViewById(R.id.editUserPhone)).setText(phone);
        form.findViewById(R.id.btnGenerateActCode).performClick();
    }

    @Test
    public void firstRunRegistersThenHomeShowsStateBannersAndLists() throws Exception {
        launch();
        register(follow(EYRActivationActivity.class), "Asha Verma", "9876543210");
        HomeActivity home = follow(HomeActivity.class);

        // containsAll ignores order and extra entries, so home may make further calls beyond these
        // seven.
        assertTrue(requestNames().containsAll(Arrays.asList("getstateappfeature", "gettravelnews",
                "getdrivingtips", "getchardhamweather", "getchardhamroadstatus", "getreferralmsg", "home_screen")));
        // The only user stored so far is the one just registered; its userno and pin must have
        // been copied into SystemManager.
        JSONObject user = server.getUsers().get(0);
        assertEquals("Asha Verma", user.getString("name"));
        assertEquals("9876543210", user.getString("ph"));
        assertEquals(user.getString("userno"), SystemManager.getUserNumber());
        assertEquals(user.getString("pin"), SystemManager.getPin());

        // Banners load asynchronously, so the test waits for one known caption before reading the
        // whole banner pager.
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.imagesVP)).contains("The Taj Mahal at sunrise")));
        List<String> banners = texts(home.findViewById(R.id.imagesVP));
        assertTrue(banners.toString(), banners.containsAll(Arrays.asList("Uttar Pradesh", "Welcome",
                "Stay at the Kumbh tent city")));
        assertTrue(texts(home.findViewById(R.id.td_rv)).contains("Heritage"));
        assertTrue(texts(home.findViewById(R.id.act_rv)).contains("Experiences"));
        assertTrue(texts(home.findViewById(R.id.weekend_gateway_rv)).contains("Agra"));
    }

    @Test
    public void formChecksShowTheirMessagesAndSendNothing() throws Exception {
        EYRActivationActivity form = Robolectric.buildActivity(EYRActivationActivity.class).setup().get();

        // A name made only of spaces is refused like an empty one.
        register(form, "  ", "9876543210");
        assertEquals("Please enter Valid Username", ShadowToast.getTextOfLatestToast());
        register(form, "Asha", "98765");
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        // Ten digits, but starting with 0, so it gets the invalid-number message rather than the
        // length message.
        register(form, "Asha", "0987654321");
        assertEquals("Invalid Mobile Number number. Kindly enter correct Number and try again",
                ShadowToast.getTextOfLatestToast());
        // Idling lets any posted work run before checking that no activation request was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(requestNames().contains("activation"));

        // A number the form lets through but the server refuses: its message is shown, nobody is stored.
        register(form, "Asha", "98765-4321");
        assertTrue(waitFor(() -> "Please provide a valid 10 digit mobile number.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.getUsers().isEmpty());
        assertNull(SystemManager.getUserName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void secondStartWithStoredUserGoesStraightToHome() throws Exception {
        // An activated account with a stored number and name makes start-up skip activation.
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha Verma");
        SystemManager.setUserEmail("");
        SystemManager.setUserNumber("1001");
        SystemManager.setAccountActivated(true);
        launch();
        HomeActivity home = follow(HomeActivity.class);

        assertTrue(waitFor(() -> texts(home.findViewById(R.id.imagesVP)).contains("Welcome")));
        assertTrue(waitFor(() -> requestNames().contains("cache_image")));
        assertFalse(requestNames().contains("activation"));
        // GCMIntentService must be among the started services; the loop discards the services
        // started before it.
        Intent gcm;
        do {
            gcm = shadowOf(app).getNextStartedService();
        } while (!gcm.getComponent().getClassName().equals(GCMIntentService.class.getName()));
        // Running handleIntent directly must store a gcm record carrying the stored user number
        // "1001".
        Robolectric.buildIntentService(GCMIntentService.class, gcm).handleIntent();
        assertEquals("1001", server.getStored("gcm").get(0).getString("userno"));
    }

    @Test
    public void oldMainScreenFromTheLauncherOffersTheUpgradeOnlyForANewerServerVersion() throws Exception {
        // The launcher intent limited to the app's own package.
        Intent entry = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(entry, 0)) {
            launchers.add(r.activityInfo.name);
        }
        assertTrue(launchers.contains(ObrivelActivity.class.getName()));
        Intent bind = new Intent(app, FileDownloadService.class);
        // Binding to FileDownloadService is answered with the binder of a real created instance,
        // so the screen gets a working service when it binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(FileDownloadService.class).create().get().onBind(bind));

        // installed at the server's version (seed: 20): no prompt
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20;
        Robolectric.buildActivity(ObrivelActivity.class, entry).setup();
        assertTrue(waitFor(() -> requestNames().contains("version")));
        // The pause and idle give a late dialog time to appear before asserting that none was
        // shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // at the manifest's version (1): the prompt
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        Robolectric.buildActivity(ObrivelActivity.class, entry).setup();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Update available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // YES downloads the package from the download setting's address and opens the installer only
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppConstants.APP_DOWNLOAD_URL, server.getBaseUrl().replaceAll("api/.*", "")).commit();
        // Drains activities started earlier so that only those started after YES are counted.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> started = new ArrayList<>();
        assertTrue(waitFor(() -> {
            // Each newly started activity is recorded as its action and MIME type; the loop keeps
            // polling until the installer intent shows up.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i.getAction() + " " + i.getType());
            }
            // The installer intent is ACTION_VIEW with the Android package MIME type.
            return started.contains(Intent.ACTION_VIEW + " application/vnd.android.package-archive");
        }));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After a further pause nothing more was started, and the installer was the only activity
        // opened after YES.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, started.size());
    }
}
