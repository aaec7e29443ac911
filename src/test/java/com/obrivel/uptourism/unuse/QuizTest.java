/*
 * Robolectric tests for the quiz flow: a push intent built from the backend seed file's quiz
 * entries is delivered to the listener service, the quiz activity shows the question, and sending
 * an answer posts a reply that the test backend stores and scores, with the outcome shown as a
 * toast. Setup registers a user through the backend's activation endpoint so replies carry that
 * user number. One test answers an option question correctly; the other checks that a blank
 * free-text answer is refused, a wrong one is scored as wrong, and the quiz is gone on the next
 * visit.
 */
package com.obrivel.uptourism.unuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.service.EYRGcmListenerService;
import com.obrivel.uptourism.system.SystemManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Today's quiz: pushed, shown, answered, and scored by the server. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest extends BackendTestSupport {

    /**
     * User number from the activation reply, checked against the stored quiz reply.
     */
    private String userNo;

    @Before
    public void registeredUser() throws Exception {
        JSONObject user = new JSONObject(new String(new URL(server.getBaseUrl() + "/activation?ph=9876543210&name=Asha")
                .openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        userNo = user.getString("userno");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setUserNumber(userNo);
    }

    /** The quiz push as the server side sends it: a seed question in uiobj. */
    private static void pushQuiz(int index) throws Exception {
        // The seed file path is relative to the working directory the tests run in; index picks an
        // entry of its quiz array.
        JSONObject quiz = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8))
                .getJSONArray("quiz").getJSONObject(index);
        // The id is "70" plus the index, so entry 0 gets "700"; the type "quiz" and an expiry far
        // in the future let the service keep it, and uiobj carries the question JSON.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), EYRGcmListenerService.class)
                .putExtra("notification_id", "70" + index).putExtra("notification_msg", "Answer today's quiz")
                .putExtra("notification_title", "Today's Quiz").putExtra("notification_type", "quiz")
                .putExtra("expires_on", "31 Dec 2099 11:00 PM").putExtra("image", "").putExtra("cityId", "")
                .putExtra("cityName", "").putExtra("uiobj", quiz.toString());
        // create() then startCommand delivers the push intent to the service with flags 0 and
        // start id 1.
        Robolectric.buildService(EYRGcmListenerService.class, push).create().startCommand(0, 1);
    }

    private static View quizScreen() {
        // getRootView from a known view gives access to every view in the window, including the
        // question and send button.
        return Robolectric.buildActivity(QuizActivity.class).setup().get().findViewById(R.id.quiz_fragment).getRootView();
    }

    @Test
    public void pushedQuizIsAnsweredAndTheServerScoresTheReply() throws Exception {
        // Seed entry 0 is an option question.
        pushQuiz(0);
        View screen = quizScreen();
        assertEquals("Which river flows past the ghats of Varanasi?", ((TextView) screen.findViewById(R.id.txt_question)).getText().toString());
        RadioGroup options = screen.findViewById(R.id.radioGroup);
        assertEquals("Yamuna", ((RadioButton) options.getChildAt(1)).getText().toString());

        // The first option is the one the stored reply records, "Ganga".
        options.getChildAt(0).performClick();
        TextView send = screen.findViewById(R.id.btnSendRequest);
        send.performClick();

        // The reply is posted asynchronously, so the test polls the backend's stored replies.
        assertTrue(waitFor(() -> server.getStored("quizreplies").size() == 1));
        JSONObject reply = server.getStored("quizreplies").get(0);
        assertEquals("1", reply.getString("quizid"));
        assertEquals(userNo, reply.getString("userno"));
        assertEquals("Ganga", reply.getString("reply"));
        assertTrue(reply.getBoolean("correct"));
        assertTrue(waitFor(() -> "Correct answer! Thank you for taking part.".equals(ShadowToast.getTextOfLatestToast())));
        // After a reply is sent, the send button is no longer clickable.
        assertFalse(send.isClickable());
    }

    @Test
    public void blankAnswerIsRefusedWrongAnswerIsScoredAndTheQuizIsShownOnce() throws Exception {
        // Seed entry 1 is a free-text question, so the answer field is visible.
        pushQuiz(1);
        View screen = quizScreen();
        TextView send = screen.findViewById(R.id.btnSendRequest);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edittxt_answer).getVisibility());

        // Sending with nothing typed shows a toast and posts nothing.
        send.performClick();
        assertEquals("Please select options or write your answere", ShadowToast.getTextOfLatestToast());
        // Running queued tasks first makes sure no delayed post slips past the empty check.
        ShadowLooper.idleMainLooper();
        assertTrue(server.getStored("quizreplies").isEmpty());

        ((EditText) screen.findViewById(R.id.edittxt_answer)).setText("Lucknow");
        send.performClick();
        // A wrong answer is still sent; the server marks it incorrect and the toast gives the
        // right answer.
        assertTrue(waitFor(() -> "Thank you for taking part. The right answer is Dehradun.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(server.getStored("quizreplies").get(0).getBoolean("correct"));

        // Shown quizzes are removed, so the next visit has nothing to answer.
        View again = quizScreen();
        // The quiz was removed once shown, so a new screen hides the question and its send button
        // cannot be clicked.
        assertEquals(View.GONE, again.findViewById(R.id.txt_question).getVisibility());
        assertFalse(again.findViewById(R.id.btnSendRequest).isClickable());
    }
}
