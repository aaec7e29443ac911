/*
 * Walks the experience and package screens against the test server. Four helpers are shared: open
 * builds an activity for an intent, next reads the intent a tap started, list waits until a
 * RecyclerView has items and laid-out rows, and tap clicks a row by adapter position. The
 * navigation tests chain them, opening each screen from the intent the previous tap recorded.
 * Other tests cover the send-query button offline and online, a details load that fails, empty
 * branches, and how the parser reports a reply that lacks the list its request expects.
 */
package com.obrivel.uptourism.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.chardham.CharDhamTourList;
import com.obrivel.uptourism.packages.PackageByCriteriaActivity;
import com.obrivel.uptourism.parsers.ParserTaskManager;
import com.obrivel.uptourism.system.SystemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Experiences and tour packages, run against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceJobsTest extends BackendTestSupport {

    /**
     * Phone "9876543210" is later checked as the ph of the stored experience query.
     */
    @Before
    public void registered() {
        SystemManager.setUserNumber("1001");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
    }

    /**
     * setClass points the intent at cls, so a hand-made intent with no component and one captured
     * from a tap both open the intended screen.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Waiting on the child count as well ensures rows are bound, so tap's
     * findViewHolderForAdapterPosition returns a holder.
     */
    private static RecyclerView list(final Activity a, int id) throws Exception {
        final RecyclerView rv = (RecyclerView) a.findViewById(id);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0));
        return rv;
    }

    private static void tap(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void categoryToSubCategoryToListToDetails() throws Exception {
        ExperienceCategoryActivity cat = open(ExperienceCategoryActivity.class, new Intent());
        RecyclerView rv = list(cat, R.id.experience_category_recycler_view);
        assertEquals(4, rv.getAdapter().getItemCount());
        tap(rv, 0);
        Intent i = next(cat);
        ExperienceSubCategoryActivity sub = open(ExperienceSubCategoryActivity.class, i);
        assertEquals("Spiritual", ((TextView) sub.findViewById(R.id.titleTv)).getText().toString());
        rv = list(sub, R.id.experience_subcategory_recycler_view);
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(rv, 1);
        i = next(sub);
        ExperienceListActivity lst = open(ExperienceListActivity.class, i);
        assertEquals("Exotic Stay at Kumbh", ((TextView) lst.findViewById(R.id.titleTv)).getText().toString());
        rv = list(lst, R.id.experience_list_recycler_view);
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(rv, 0);
        ExperienceDetailsActivity det = open(ExperienceDetailsActivity.class, next(lst));
        assertEquals("Kumbh Tent City Stay", ((TextView) det.findViewById(R.id.expName)).getText().toString());
        // Shown from the list's item: options collapse the text; View More shows all its lines
        TextView more = (TextView) det.findViewById(R.id.expDetailsExpand);
        TextView text = (TextView) det.findViewById(R.id.expDetails);
        assertEquals("View More", more.getText().toString());
        // The details text starts collapsed to 10 lines behind "View More".
        assertEquals(10, text.getMaxLines());
        more.performClick();
        assertEquals("View Less", more.getText().toString());
        // Expanded, maxLines equals the real line count, and the next check rules out both being
        // zero.
        assertEquals(text.getLineCount(), text.getMaxLines());
        assertTrue(text.getLineCount() > 0);

        // the Char Dham category (id 9) opens the tour list
        RecyclerView cats = (RecyclerView) cat.findViewById(R.id.experience_category_recycler_view);
        // Position 3 may have no bound holder until it is scrolled into view; idling the looper
        // lets the scroll run before the tap.
        cats.scrollToPosition(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(cats, 3);
        // The category screen is still alive, and its earlier intent was already consumed, so
        // next(cat) returns the one this tap started.
        assertEquals(CharDhamTourList.class.getName(), next(cat).getComponent().getClassName());
    }

    @Test
    public void detailsWithOptionsAndSendQuery() throws Exception {
        ExperienceSubCategoryActivity sub = open(ExperienceSubCategoryActivity.class,
                new Intent().putExtra("exp_cat", "2").putExtra("exp_cat_name", "Adventure"));
        RecyclerView rv = list(sub, R.id.experience_subcategory_recycler_view);
        tap(rv, 0);
        Intent i = next(sub);
        assertEquals("SUB_CATEGORY", i.getStringExtra("Type"));
        final ExperienceDetailsActivity det = open(ExperienceDetailsActivity.class, i);
        assertEquals("River Rafting", ((TextView) det.findViewById(R.id.titleTv)).getText().toString());
        final TextView name = (TextView) det.findViewById(R.id.expName);
        // The name arrives with the server reply, so it is awaited before being compared.
        assertTrue(waitFor(() -> name.getText().length() > 0));
        assertEquals("Rishikesh White Water Rafting", name.getText().toString());
        rv = list(det, R.id.experience_option_recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        tap(rv, 0);
        // Tapping an option shows a dialog; only that it is showing is checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TextView send = (TextView) det.findViewById(R.id.btnSendQuery);
        ConnectivityManager cm = (ConnectivityManager) det.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the send must only toast the no-internet message and store
        // nothing, as the next checks confirm.
        shadowOf(cm).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals(det.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getStored("expqueries").size());
        shadowOf(cm).setActiveNetworkInfo(online);
        send.performClick();
        // The button's own text turns into the thank-you message once the query is sent, so that
        // text is what is awaited.
        assertTrue(waitFor(() -> send.getText().toString().equals("Thank you, we will call you")));
        assertEquals("Rishikesh White Water Rafting", server.getStored("expqueries").get(0).getString("exp_name"));
        assertEquals("9876543210", server.getStored("expqueries").get(0).getString("ph"));
    }

    @Test
    public void sendQueryAfterTheDetailsFailedToLoadSendsNothing() throws Exception {
        // Pointing the web service at a local port where no server listens makes the details
        // request fail.
        SystemManager.setWebServiceURL("http://127.0.0.1:1/api/webservice.php");
        ExperienceDetailsActivity det = open(ExperienceDetailsActivity.class,
                new Intent().putExtra("Type", "EXP_DATA_ID").putExtra("Data", "1"));
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        TextView send = (TextView) det.findViewById(R.id.btnSendQuery);
        send.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The text stays "Send Query": with no details loaded, nothing was sent.
        assertEquals("Send Query", send.getText().toString());
    }

    @Test
    public void experiencesAndPackagesByDestination() throws Exception {
        ExperienceByCriteriaActivity dest = open(ExperienceByCriteriaActivity.class,
                new Intent().putExtra("criteria", "states").putExtra("BackPress", "NewHomeFragment"));
        assertEquals("Destination Experiences", ((TextView) dest.findViewById(R.id.titleTv)).getText().toString());
        assertTrue(dest.getSupportActionBar() != null);
        RecyclerView rv = list(dest, R.id.experience_subcategory_recycler_view);
        assertEquals(3, rv.getAdapter().getItemCount());
        tap(rv, 0);
        ExperienceListActivity lst = open(ExperienceListActivity.class, next(dest));
        assertEquals(2, list(lst, R.id.experience_list_recycler_view).getAdapter().getItemCount());

        PackageByCriteriaActivity pkg = open(PackageByCriteriaActivity.class,
                new Intent().putExtra("criteria", "states").putExtra("BackPress", "NewHomeFragment"));
        assertTrue(pkg.getSupportActionBar() != null);
        rv = list(pkg, R.id.experience_subcategory_recycler_view);
        assertEquals(4, rv.getAdapter().getItemCount());
        tap(rv, 0);
        Intent i = next(pkg);
        // Package rows pass Type "Pkg", and ExperienceListActivity shows the packages too.
        assertEquals("Pkg", i.getStringExtra("Type"));
        lst = open(ExperienceListActivity.class, i);
        assertEquals(2, list(lst, R.id.experience_list_recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void emptyBranches() throws Exception {
        ExperienceSubCategoryActivity sub = open(ExperienceSubCategoryActivity.class,
                new Intent().putExtra("exp_cat", "2").putExtra("exp_cat_name", "Adventure"));
        RecyclerView rv = list(sub, R.id.experience_subcategory_recycler_view);
        // Position 2 is a subcategory with no activities, so the toast shows and no screen starts,
        // which makes next return null.
        tap(rv, 2);
        assertEquals("Sorry, These Activities Not Available for Now, Pls Check Later", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(sub));

        final ExperienceDetailsActivity det = open(ExperienceDetailsActivity.class,
                new Intent().putExtra("Type", "EXP_DATA_ID").putExtra("Data", "999"));
        // An unknown id such as 999 makes the details screen finish itself with a not-found toast.
        assertTrue(waitFor(() -> det.isFinishing()));
        assertEquals("Experience Not Found...!! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsReplyMissingItsListIsAnErrorOnly() throws Exception {
        final List<String> calls = new ArrayList<>();
        // A callback is registered for request id 133 on the APIHandler singleton; calls records
        // which outcome methods fire, in order.
        APIHandler.getInstance(RuntimeEnvironment.getApplication()).registerCallback(133, new APICallback() {
            public void onStartNetworkTask(int requestId) {
            }

            public void onStartParserTask(int requestId) {
            }

            public void onSuccessNetworkTask(int requestId, Object object) {
            }

            public void onSuccessParserTask(int requestId, Bundle bundle) {
                calls.add("success");
            }

            public void onError(int requestId, Object object) {
                calls.add("error");
            }
        });
        // The parser gets a reply whose status is OK but whose result holds only userno, not the
        // list that request 133 expects.
        ParserTaskManager.getInstance(RuntimeEnvironment.getApplication())
                .startParsing(133, "{\"status\":\"OK\",\"result\":{\"userno\":\"1001\"}}");
        assertTrue(waitFor(() -> !calls.isEmpty()));
        // Once the first outcome arrives, sleeping and idling give any second callback time to
        // land, so the final check proves error fired alone and success never followed.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Unregistering keeps the singleton from holding this callback into later tests.
        APIHandler.getInstance(RuntimeEnvironment.getApplication()).unregisterCallback(133);
        assertEquals("[error]", calls.toString());
    }
}
