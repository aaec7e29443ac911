/*
 * Checks the travel-agent registration form against the fake backend that BackendTestSupport
 * provides. Setup stores a registered user in SystemManager with no agent id. The test then
 * submits three times: first with every field blank, then with only the name blank, then with the
 * form complete. Only the last submit may store a travelagents record, and the id the server
 * returns must end up in SystemManager before the screen finishes.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register as travel agent: blank fields are refused; the server's agent id is kept. */
@RunWith(RobolectricTestRunner.class)
public class EYRTravelAgentActivityTest extends BackendTestSupport {

    @Before
    public void registeredUser() {
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        // The activated number is what the form shows in its mobile field and what the server
        // receives as ph.
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        // The id is cleared so that the wait below passes only once registration stores the id the
        // server hands back.
        SystemManager.setTravelAgentId(null);
    }

    @Test
    public void blankFieldsAreRefusedThenTheAgentIsRegisteredAndItsIdKept() throws Exception {
        EYRTravelAgentActivity screen = Robolectric.buildActivity(EYRTravelAgentActivity.class).setup().get();
        assertEquals("9876543210", ((EditText) screen.findViewById(R.id.textTAMob)).getText().toString());
        screen.findViewById(R.id.btnTASubmit).performClick();
        // All three blank-field toasts are expected from a single press, so the form reports every
        // missing field at once.
        assertTrue(ShadowToast.showedToast("Email is blank!!"));
        assertTrue(ShadowToast.showedToast("Address is blank!!"));
        assertTrue(ShadowToast.showedToast("Agency/Agent Name is blank!! "));
        ((EditText) screen.findViewById(R.id.textTAEmail)).setText("asha@travels.in");
        ((EditText) screen.findViewById(R.id.etTAAddress)).setText("Mall Road, Mussoorie");
        screen.findViewById(R.id.btnTASubmit).performClick();
        // With only the name still blank, nothing reaches the server's travelagents store.
        assertEquals(0, server.getStored("travelagents").size());

        ((EditText) screen.findViewById(R.id.textTAName)).setText("Asha Travels");
        screen.findViewById(R.id.btnTASubmit).performClick();
        // Registration completes asynchronously, so waitFor polls until the id "TA1" appears in
        // SystemManager.
        assertTrue(waitFor(() -> "TA1".equals(SystemManager.getTravelAgentId())));
        JSONObject agent = server.getStored("travelagents").get(0);
        assertEquals("Asha Travels", agent.getString("name"));
        assertEquals("asha@travels.in", agent.getString("email"));
        assertEquals("Mall Road, Mussoorie", agent.getString("addr"));
        assertEquals("9876543210", agent.getString("ph"));
        // The toast text repeats the agent id after the message.
        assertEquals("Registered as travel agent TA1. TA1", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
