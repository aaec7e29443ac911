package com.obrivel.uptourism.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.share.ui.PostActivity;
import com.obrivel.uptourism.share.utility.FbShareActivity;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Facebook share: the sign-in can't sign anyone in here, so the share stops there with its message. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest extends BackendTestSupport {

    @Test
    public void theShareStopsAtTheFacebookSignIn() throws Exception {
        SystemManager.setUserNumber("101");
        POIDetailedMessage poi = new POIDetailedMessage();
        poi.setPoiId("P1");
        poi.setPoiName("Taj Mahal");
        Intent intent = new Intent().putExtra("eyr.poidetail", poi).putExtra("image", server.getBaseUrl() + "/img/poi-P1.png");
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        assertEquals("Taj Mahal", ((TextView) post.findViewById(R.id.post_title)).getText().toString());
        ((EditText) post.findViewById(R.id.post_message)).setText("Sunrise at the Taj");
        post.findViewById(R.id.btnPost).performClick();

        ShadowActivity.IntentForResult signIn = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(FbShareActivity.class.getName(), signIn.intent.getComponent().getClassName());
        Activity fb = Robolectric.buildActivity(FbShareActivity.class, signIn.intent).setup().get();
        assertTrue(fb.isFinishing());
        assertEquals(1, shadowOf(fb).getResultIntent().getIntExtra("status", -1));
        shadowOf(post).receiveResult(signIn.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());

        assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        for (JSONObject request : server.getRequests()) {
            assertFalse(request.getString("name").equals("fbShareHistory"));
        }
    }
}
