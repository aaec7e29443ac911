/*
 * Exercises the PIN screens against the stub backend: setting a first PIN from the profile,
 * changing it with the old one, replacing a forgotten one through a server OTP, the PIN input's
 * completion callback, and the validation messages. The @Before registers a user through the
 * backend's activation endpoint and stores the returned password as the app's PIN, so server and
 * app start in agreement. Tests tap the profile's PIN button, find the dialog by its fragment tag
 * and type digits into each PinInputView's hidden field. They then check the server's user record
 * and SystemManager.
 */
package com.obrivel.uptourism.authentication.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.PinInputView;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRUserInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** PIN: set it, change it with the old one, or replace a forgotten one with the server's OTP. */
@RunWith(RobolectricTestRunner.class)
public class PinTest extends BackendTestSupport {

    /**
     * User number issued by the backend at activation.
     */
    private String userNo;
    /**
     * Password issued at activation, used as the starting PIN on both sides.
     */
    private String serverPin;

    @Before
    public void registeredUser() throws Exception {
        // Calls the activation endpoint with a plain HTTP GET and reads the user from the "result"
        // object.
        JSONObject user = new JSONObject(new String(new URL(server.getBaseUrl() + "/activation?ph=9876543210&name=Asha")
                .openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        userNo = user.getString("userno");
        serverPin = user.getString("password");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setUserEmail("");
        SystemManager.setUserNumber(userNo);
        SystemManager.setPin(serverPin);
    }

    /** Types the digits one by one into the PIN view's input field. */
    private static void type(View dialog, int pinView, String digits) {
        // Several PIN views share the hidden field's id, so the lookup starts from the given PIN
        // view.
        EditText input = dialog.findViewById(pinView).findViewById(R.id.pin_hidden_edittext);
        // Cleared first so that retyping replaces earlier digits.
        input.setText("");
        for (char c : digits.toCharArray()) {
            // Appends one digit at a time so that text listeners see each digit as it is typed.
            input.append(String.valueOf(c));
        }
    }

    private static int visibility(View dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /**
     * Walks the view tree recursively and collects the text of every view carrying the snackbar
     * text id.
     */
    private static List<String> snackbars(View v) {
        List<String> out = new ArrayList<>();
        if (v.getId() == android.support.design.R.id.snackbar_text) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(snackbars(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private EYRUserInfoActivity openProfileAndTapPin() {
        EYRUserInfoActivity profile = Robolectric.buildActivity(EYRUserInfoActivity.class).setup().get();
        profile.findViewById(R.id.setPinBtn).performClick();
        // Idling the main looper lets the tap's dialog and fragment work run before the test looks
        // for the dialog.
        ShadowLooper.idleMainLooper();
        return profile;
    }

    @Test
    public void newPinIsSetFromTheProfileAndStoredOnTheServer() throws Exception {
        // With no stored PIN, the tests expect the "Set Pin" dialog in the support fragment
        // manager.
        SystemManager.setPin(null);
        EYRUserInfoActivity profile = openProfileAndTapPin();
        SetPinDialog dialog = (SetPinDialog) profile.getSupportFragmentManager().findFragmentByTag("Set Pin");
        type(dialog.getView(), R.id.new_pin_piv, "4321");
        type(dialog.getView(), R.id.re_enter_pin_piv, "4321");
        dialog.getView().findViewById(R.id.done_btn).performClick();

        // Waits for the server record first, then for the app's stored PIN.
        assertTrue(waitFor(() -> "4321".equals(server.findUser(userNo).getString("pin"))));
        assertTrue(waitFor(() -> "4321".equals(SystemManager.getPin())));
        // The dialog has been removed once the save completes.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("Set Pin"));
        assertEquals("4321", ((TextView) profile.findViewById(R.id.setPinEt)).getText().toString());
    }

    @Test
    public void pinIsChangedWithTheOldOne() throws Exception {
        EYRUserInfoActivity profile = openProfileAndTapPin();
        // With a PIN stored, the "Reset Pin" dialog is expected in the platform fragment manager
        // instead.
        PinResetDialog dialog = (PinResetDialog) profile.getFragmentManager().findFragmentByTag("Reset Pin");
        type(dialog.getView(), R.id.old_pin_piv, serverPin);
        type(dialog.getView(), R.id.new_pin_reset_piv, "2468");
        type(dialog.getView(), R.id.confirm_pin_reset_piv, "2468");
        dialog.getView().findViewById(R.id.reset_pin_done_btn).performClick();

        // The toast marks the end of the exchange, so the values that follow are checked without
        // waiting.
        assertTrue(waitFor(() -> "Pin changed successfully.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2468", server.findUser(userNo).getString("pin"));
        assertEquals("2468", SystemManager.getPin());
    }

    @Test
    public void savedPinsCloseTheirLoading() throws Exception {
        SystemManager.setPin(null);
        EYRUserInfoActivity profile = openProfileAndTapPin();
        SetPinDialog set = (SetPinDialog) profile.getSupportFragmentManager().findFragmentByTag("Set Pin");
        type(set.getView(), R.id.new_pin_piv, "4321");
        type(set.getView(), R.id.re_enter_pin_piv, "4321");
        set.getView().findViewById(R.id.done_btn).performClick();
        assertTrue(waitFor(() -> "4321".equals(SystemManager.getPin())));
        // The latest dialog, the one shown while saving, is no longer showing once the new PIN is
        // stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The PIN is now set, so this tap opens the reset dialog.
        profile = openProfileAndTapPin();
        PinResetDialog reset = (PinResetDialog) profile.getFragmentManager().findFragmentByTag("Reset Pin");
        type(reset.getView(), R.id.old_pin_piv, "4321");
        type(reset.getView(), R.id.new_pin_reset_piv, "2468");
        type(reset.getView(), R.id.confirm_pin_reset_piv, "2468");
        reset.getView().findViewById(R.id.reset_pin_done_btn).performClick();
        assertTrue(waitFor(() -> "2468".equals(SystemManager.getPin())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forgottenPinIsReplacedAfterTheServersOtp() throws Exception {
        EYRUserInfoActivity profile = openProfileAndTapPin();
        PinResetDialog reset = (PinResetDialog) profile.getFragmentManager().findFragmentByTag("Reset Pin");
        reset.getView().findViewById(R.id.forgot_password_reset_pin_tv).performClick();
        // The forgot link starts ForgetPinActivity. The test takes the intent from the
        // application's shadow and builds the screen itself.
        Intent forgot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForgetPinActivity.class.getName(), forgot.getComponent().getClassName());

        // Granted before the screen is built, so it starts with the permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        ForgetPinActivity screen = Robolectric.buildActivity(ForgetPinActivity.class, forgot).setup().get();
        // Starting the screen leads the server to store an OTP on the user's record. The test
        // reads it from there.
        assertTrue(waitFor(() -> server.findUser(userNo).has("otp")));
        String otp = server.findUser(userNo).getString("otp");
        ShadowLooper.idleMainLooper();
        View form = screen.findViewById(R.id.forget_pin_fragment);
        // Picks a code that always differs from the OTP: "0000", or "1111" when the OTP is "0000".
        type(form, R.id.forget_pin_piv, otp.equals("0000") ? "1111" : "0000");
        form.findViewById(R.id.done_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(snackbars(form.getRootView()).contains("Incorrect Pin"));
        type(form, R.id.forget_pin_piv, otp);
        form.findViewById(R.id.done_btn).performClick();
        ShadowLooper.idleMainLooper();

        // After the correct OTP, the "Set Pin" dialog is expected in this screen's support
        // fragment manager.
        SetPinDialog setPin = (SetPinDialog) screen.getSupportFragmentManager().findFragmentByTag("Set Pin");
        type(setPin.getView(), R.id.new_pin_piv, "1357");
        type(setPin.getView(), R.id.re_enter_pin_piv, "1357");
        setPin.getView().findViewById(R.id.done_btn).performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("1357", server.findUser(userNo).getString("pin"));
        assertEquals("1357", SystemManager.getPin());
    }

    @Test
    public void aTypedPinIsReportedCompleteOnceWhenItsFieldLosesAndRegainsFocus() throws Exception {
        SystemManager.setPin(null);
        View set = ((SetPinDialog) openProfileAndTapPin().getSupportFragmentManager().findFragmentByTag("Set Pin")).getView();
        // A one-element array, so the anonymous listener can increment the count.
        final int[] completed = {0};
        ((PinInputView) set.findViewById(R.id.new_pin_piv)).setPinInputListener(new PinInputView.PinInputListener() {
            @Override
            public void onPinEdited(int pinLength, String pinValue) {
            }

            @Override
            public void onLastPinInserted(int pinLength) {
                completed[0]++;
            }
        });
        type(set, R.id.new_pin_piv, "1234");
        EditText input = set.findViewById(R.id.new_pin_piv).findViewById(R.id.pin_hidden_edittext);
        // Losing and regaining focus after four digits have been typed must not report completion
        // again, so the count stays at one.
        input.getOnFocusChangeListener().onFocusChange(input, false);
        input.getOnFocusChangeListener().onFocusChange(input, true);
        assertEquals(1, completed[0]);
    }

    @Test
    public void pinFormsRefuseShortMismatchedAndWrongPins() throws Exception {
        SystemManager.setPin(null);
        EYRUserInfoActivity profile = openProfileAndTapPin();
        View set = ((SetPinDialog) profile.getSupportFragmentManager().findFragmentByTag("Set Pin")).getView();
        // Two digits show the enter-PIN message.
        type(set, R.id.new_pin_piv, "12");
        set.findViewById(R.id.done_btn).performClick();
        assertEquals(View.VISIBLE, visibility(set, R.id.enter_pin_tv));
        type(set, R.id.new_pin_piv, "1234");
        type(set, R.id.re_enter_pin_piv, "1243");
        set.findViewById(R.id.done_btn).performClick();
        assertEquals(View.VISIBLE, visibility(set, R.id.password_not_match_tv));

        SystemManager.setPin(serverPin);
        profile = openProfileAndTapPin();
        View reset = ((PinResetDialog) profile.getFragmentManager().findFragmentByTag("Reset Pin")).getView();
        // Same way of choosing a code that never equals the real PIN.
        type(reset, R.id.old_pin_piv, serverPin.equals("0000") ? "1111" : "0000");
        reset.findViewById(R.id.reset_pin_done_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(snackbars(reset.getRootView()).contains("Enter correct old pin."));
        type(reset, R.id.old_pin_piv, serverPin);
        // A new PIN equal to the old one shows its own message.
        type(reset, R.id.new_pin_reset_piv, serverPin);
        type(reset, R.id.confirm_pin_reset_piv, serverPin);
        reset.findViewById(R.id.reset_pin_done_btn).performClick();
        assertEquals(View.VISIBLE, visibility(reset, R.id.old_pin_new_pin_no_match));
        type(reset, R.id.new_pin_reset_piv, "9753");
        // Confirmation differing by two swapped digits shows the mismatch message.
        type(reset, R.id.confirm_pin_reset_piv, "9735");
        reset.findViewById(R.id.reset_pin_done_btn).performClick();
        assertEquals(View.VISIBLE, visibility(reset, R.id.password_do_not_match_tv));
        // A two-digit confirmation shows the four-digit message.
        type(reset, R.id.confirm_pin_reset_piv, "97");
        reset.findViewById(R.id.reset_pin_done_btn).performClick();
        assertEquals(View.VISIBLE, visibility(reset, R.id.enter_four_digit_pin_tv));

        ShadowLooper.idleMainLooper();
        // None of the refused attempts sent a profileupdate request, and the server's PIN is
        // unchanged.
        for (JSONObject request : server.getRequests()) {
            assertTrue(!request.getString("name").equals("profileupdate"));
        }
        assertEquals(serverPin, server.findUser(userNo).getString("pin"));
    }
}
