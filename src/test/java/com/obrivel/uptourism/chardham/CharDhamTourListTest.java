/*
 * Drives the Char Dham flow end to end under Robolectric against the test server. Setup fills
 * SystemManager with an activated user. The test opens the packages-by-destination screen, taps
 * its last row, and builds the tour list from the intent that tap recorded, so the extras travel
 * as they would on a device. It then reads the tour rows drawn from the server's reply, taps the
 * second tour, confirms the dialog, and checks the query the server stored. Each screen must be
 * built from the intent captured on the one before it.
 */
package com.obrivel.uptourism.chardham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.packages.PackageByCriteriaActivity;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Char Dham tours: the list from the server, and a query sent for the tour the user taps. */
@RunWith(RobolectricTestRunner.class)
public class CharDhamTourListTest extends BackendTestSupport {

    /**
     * Clearing the current activity keeps an activity left by an earlier test from leaking in;
     * user number "101" is what the stored query's userno is checked against at the end.
     */
    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setAccountActivated(true);
    }

    @Test
    public void toursAreListedAndATappedTourSendsAQuery() throws Exception {
        // the home's travel packages tile opens the packages by destination; the Char Dham row opens the tours
        PackageByCriteriaActivity packages = Robolectric.buildActivity(PackageByCriteriaActivity.class,
                new Intent().putExtra("criteria", "states").putExtra("BackPress", "NewHomeFragment")).setup().get();
        RecyclerView rows = (RecyclerView) packages.findViewById(R.id.experience_subcategory_recycler_view);
        // Both counts are awaited: the item count shows the reply arrived, and the child count
        // shows the rows were laid out, which findViewHolderForAdapterPosition below needs to
        // return a holder.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() == 4));
        // Position 3 is the fourth of the four rows, the Char Dham row.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        // getNextStartedActivity hands back, and consumes, the intent the row's click started, so
        // the tour list gets whatever extras the packages screen put in.
        CharDhamTourList screen = Robolectric.buildActivity(CharDhamTourList.class, shadowOf(packages).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_char_dham_tour_list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // Without a real layout pass the ListView has no child views; populateItems creates them
        // so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Char Dham Yatra by Bus", ((TextView) list.getChildAt(0).findViewById(R.id.tour_name)).getText().toString());
        assertEquals("Rs 18500", ((TextView) list.getChildAt(0).findViewById(R.id.tour_price)).getText().toString());

        // Item 1 is the second tour, which is why the stored query's tour_id is expected to be
        // "2".
        shadowOf(list).performItemClick(1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the positive button before the toast and the
        // stored query are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waitFor(() -> "Thank you, we will call you".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject query = server.getStored("tourqueries").get(0);
        assertEquals("2", query.getString("tour_id"));
        assertEquals("101", query.getString("userno"));
    }
}
