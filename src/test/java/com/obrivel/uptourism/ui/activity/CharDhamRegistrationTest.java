/*
 * Tests the Char Dham pilgrim registration flow under Robolectric, covering the form, the payment
 * screen it starts, and the list of registered pilgrims opened from the Char Dham menu. Each test
 * first signs in an activated user through SystemManager, then calls register to fill the form and
 * capture the intent that starts the payment screen. Results are checked in three places: pending
 * rows in the content provider (state T), the records and requests held by the test server from
 * BackendTestSupport, and the toasts shown. With the screen's own gateway service a payment
 * attempt ends in the failure toast, while PaidService, set by reflection, answers with a success
 * for the order it was given.
 */
package com.obrivel.uptourism.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/** Char Dham registration: pilgrims wait as pending rows until their payment is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class CharDhamRegistrationTest extends BackendTestSupport {

    /**
     * Runs before every test so each screen sees an activated, signed-in user. The user number 101
     * set here reappears in the booking ids matched later, and the phone number comes back as the
     * mobile_no extra.
     */
    @Before
    public void registeredUser() {
        // Sets the current activity to none before the user fields are filled in.
        SystemManager.setCurrentActivity(null);
        SystemManager.setUserNumber("101");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setUserEmail("asha@example.com");
        SystemManager.setAccountActivated(true);
    }

    /**
     * Two pilgrims registered from one form leave two pending rows and an unpaid server record.
     * The payment screen lists and prices them together, and deleting them clears the rows and
     * closes the screen.
     */
    @Test
    public void pilgrimsAreKeptPendingAndListedForPayment() throws Exception {
        EYRCharDhamRegActivity form = Robolectric.buildActivity(EYRCharDhamRegActivity.class).setup().get();
        // The started intent carries the entered age and the signed-in user's phone number, and
        // the name field is emptied so the next pilgrim can be typed.
        Intent next = register(form, "Ravi", "34");
        assertEquals("34", next.getStringExtra("age"));
        assertEquals("9876543210", next.getStringExtra("mobile_no"));
        assertEquals("", ((EditText) form.findViewById(R.id.editName)).getText().toString());
        // The intent from this second registration is not used. The payment screen is built from
        // the first intent, yet it lists both names, so that list does not come from the first
        // intent alone.
        register(form, "Sita", "31");

        EYRCharDhamRegContdActivity pay = Robolectric.buildActivity(EYRCharDhamRegContdActivity.class, next).setup().get();
        assertEquals("Ravi,Sita", text(pay, R.id.txtaddeduser));
        // Two pilgrims are priced at Rs 10, and in the next test a single pilgrim's payment
        // records an amount of 5.
        assertEquals("Pay Rs 10 and Register", text(pay, R.id.btnPaySubmit));
        assertEquals(2, pending().getCount());
        // The server holds the registration with paid set to 0 before any payment is made.
        assertEquals("0", server.getStored("chardham").get(0).getString("paid"));

        // Deleting removes every pending row and finishes the payment screen.
        pay.findViewById(R.id.btnDeleteUsers).performClick();
        assertEquals(0, pending().getCount());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anUnpaidAnswerConfirmsNothingAndEachTryHasItsOwnOrderId() throws Exception {
        EYRCharDhamRegActivity form = Robolectric.buildActivity(EYRCharDhamRegActivity.class).setup().get();
        EYRCharDhamRegContdActivity pay = Robolectric.buildActivity(EYRCharDhamRegContdActivity.class,
                register(form, "Ravi", "34")).setup().get();
        // Makes two payment attempts. The toast is reset before each tap so the wait matches this
        // attempt's failure toast, not the previous one.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            pay.findViewById(R.id.btnPaySubmit).performClick();
            assertTrue(waitFor(() -> "Payment Failed, Please Try Again ".equals(ShadowToast.getTextOfLatestToast())));
        }
        List<JSONObject> payments = server.getStored("payments");
        assertEquals(2, payments.size());
        for (JSONObject p : payments) {
            // Each booking id is the user number 101 followed by twelve digits. The id is also the
            // assertion message, so a mismatch shows the actual value.
            assertTrue(p.getString("booking_id"), p.getString("booking_id").matches("GMVNEO-CDR-U101I\\d{12}"));
            assertEquals("5", p.getString("amountpaid"));
        }
        // After the failures the pilgrim is still pending, and no chardhamregconfirm request was
        // ever sent.
        assertEquals(1, pending().getCount());
        for (JSONObject r : server.getRequests()) {
            assertTrue(!r.getString("name").equals("chardhamregconfirm"));
        }

        // With nothing confirmed, the registered-pilgrims screen shows the Not Found toast.
        registeredPilgrims();
        assertTrue(waitFor(() -> "Not Found ...".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aPaidAnswerRegistersThePilgrimsOnTheServerAndTheListShowsThem() throws Exception {
        EYRCharDhamRegActivity form = Robolectric.buildActivity(EYRCharDhamRegActivity.class).setup().get();
        final EYRCharDhamRegContdActivity pay = Robolectric.buildActivity(EYRCharDhamRegContdActivity.class,
                register(form, "Ravi", "34")).setup().get();
        // Replaces the screen's private service field before the tap, so the payment goes through
        // PaidService and is answered as paid.
        ReflectionHelpers.setField(pay, "service", new PaidService());
        pay.findViewById(R.id.btnPaySubmit).performClick();
        assertTrue(waitFor(() -> "Successfully Registered".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(pay.isFinishing());
        // A paid answer sets the server record's paid flag to 1 and removes the pilgrim from the
        // pending rows.
        assertEquals("1", server.getStored("chardham").get(0).getString("paid"));
        assertEquals(0, pending().getCount());

        EYRCharDhamRegList registered = registeredPilgrims();
        final ListView list = (ListView) registered.findViewById(R.id.lv_char_dham_reg_list);
        // Waits until the list has an adapter, then lays out its rows so the first row's name view
        // can be read.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ravi", ((TextView) list.getChildAt(0).findViewById(R.id.reg_name)).getText().toString());
    }

    @Test
    public void theFormNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
        EYRCharDhamRegActivity form = Robolectric.buildActivity(EYRCharDhamRegActivity.class).setup().get();
        // The messages come in this order as each gap is filled in turn. An age of 0 is refused
        // just like an empty age, and the travel date is the last thing checked.
        String[] expected = {"Please enter the pilgrim's name", "Please enter a valid age", "Please enter a valid age",
                "Please select sex", "Please select the travel date"};
        for (int step = 0; step < expected.length; step++) {
            // Each step fills only the field named by the previous message, so the next click
            // names the next missing field.
            if (step == 1) {
                ((EditText) form.findViewById(R.id.editName)).setText("Ravi");
            } else if (step == 2) {
                ((EditText) form.findViewById(R.id.editAge)).setText("0");
            } else if (step == 3) {
                ((EditText) form.findViewById(R.id.editAge)).setText("34");
            } else if (step == 4) {
                ((RadioButton) form.findViewById(R.id.rbFemale)).setChecked(true);
            }
            form.findViewById(R.id.btnRegister).performClick();
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
        }
        // None of the five clicks stored a registration or started the payment screen.
        assertEquals(0, server.getStored("chardham").size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Fills the form as a user would, registers, and returns the payment screen's intent. */
    private Intent register(final EYRCharDhamRegActivity form, String name, String age) throws Exception {
        ((EditText) form.findViewById(R.id.editName)).setText(name);
        ((EditText) form.findViewById(R.id.editAge)).setText(age);
        ((RadioButton) form.findViewById(R.id.rbMale)).setChecked(true);
        // Tapping the date label opens a DatePickerDialog; the date chosen is today plus 30 days,
        // confirmed with the positive button.
        form.findViewById(R.id.txtTravelDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 30);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the positive button, so the chosen date is on the
        // form before Register is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnRegister).performClick();
        final Intent[] started = new Intent[1];
        // Waits until the payment screen's start is queued. The one-element array lets the lambda
        // hand that intent back out.
        assertTrue(waitFor(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null));
        assertEquals(EYRCharDhamRegContdActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The registered pilgrims, opened from their row of the Char Dham menu. */
    private static EYRCharDhamRegList registeredPilgrims() {
        EYRCharDhamFeatureListActivity menu = Robolectric.buildActivity(EYRCharDhamFeatureListActivity.class).setup().get();
        // Clicking this menu row must start EYRCharDhamRegList, and that intent is then used to
        // build the list screen.
        menu.findViewById(R.id.cd_reg1_rv).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(EYRCharDhamRegList.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(EYRCharDhamRegList.class, opened).setup().get();
    }

    /**
     * Pending pilgrims are the provider rows whose state column equals T.
     */
    private static Cursor pending() {
        return RuntimeEnvironment.getApplication().getContentResolver().query(EyrContract.TableCharDhamReg.CONTENT_URI,
                null, "state = ?", new String[]{"T"}, null);
    }

    private static String text(EYRCharDhamRegContdActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Test code only: a gateway that answers paid for the order it was given. */
    private static class PaidService extends PaytmPGService {
        private PaytmOrder mOrder;

        @Override
        public void initialize(PaytmOrder order, Object clientCertificate) {
            // Keeps the order so the later response can echo its ORDER_ID and TXN_AMOUNT.
            mOrder = order;
        }

        @Override
        public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAll,
                PaytmPaymentTransactionCallback callback) {
            // Calls back at once, on the caller's thread, with TXN_SUCCESS and the stored order's
            // id and amount, so the screen's handling of a paid response runs.
            Bundle response = new Bundle();
            response.putString("ORDERID", mOrder.getRequestParamMap().get("ORDER_ID"));
            response.putString("TXNAMOUNT", mOrder.getRequestParamMap().get("TXN_AMOUNT"));
            response.putString("TXNID", "TXN1");
            response.putString("STATUS", "TXN_SUCCESS");
            callback.onTransactionResponse(response);
        }
    }
}
