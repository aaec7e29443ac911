/*
 * Robolectric tests drive the price your hotel screens end to end against the test backend, from
 * the request form through status, offers, booking and payment. Screens are opened through open,
 * which retargets a captured or fresh intent and records each snackbar's text on the content view
 * for snackbar to read, while next takes the next started intent, so a test chains screens by
 * passing one screen's intent to open. Earlier state is placed on the backend directly through
 * post and requestHotel as user 1001, the number that setup registers. Results are checked on
 * screen, in what the server stored and in how many requests of a name it saw. Without the paid
 * shadow, the tests expect the payment gateway to answer unpaid.
 */
package com.obrivel.uptourism.pyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.BackendTestSupport;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.addcity.SearchCityActivity;
import com.obrivel.uptourism.pyh.confirmations.BookingActivity;
import com.obrivel.uptourism.pyh.confirmations.BookingPreviewActivity;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;
import com.obrivel.uptourism.pyh.hotel.HotelDetailsActivity;
import com.obrivel.uptourism.pyh.hotel.HotelListActivity;
import com.obrivel.uptourism.pyh.requesthotel.AddRoomActivity;
import com.obrivel.uptourism.pyh.requesthotel.PriceYourHotelActivity;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.LaunchMapActivity;
import com.obrivel.uptourism.unuse.HomeActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

/** Price your hotel: request, status, offers, booking and payment, run against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PriceYourHotelJobsTest extends BackendTestSupport {

    @Before
    public void registered() {
        // 1001 is also the userno that post and requestHotel send, so requests made there appear
        // in this user's lists.
        SystemManager.setUserNumber("1001");
        SystemManager.setActivatedPhoneNumber("9876543210");
        SystemManager.setUserName("Asha");
        SystemManager.setUserEmail("asha@example.com");
        SystemManager.setAccountActivated(true);
        // Snackbars then show and hide without animations, whose frames wait on the clock.
        shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
    }

    /**
     * Sets the intent's target class, so both intents captured from another screen and a bare new
     * Intent() start the named activity; setClass changes the intent that is passed in.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Each snackbar's text is kept as it is added: the clock moves with animations, so one may
        // come and go within a single idle.
        ((ViewGroup) a.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Looks for a snackbar text view inside each view added to the content view and stores
            // its text as a tag on the content view; each new snackbar overwrites the previous
            // text.
            public void onChildViewAdded(View parent, View child) {
                TextView t = child.findViewById(R.id.snackbar_text);
                if (t != null) {
                    parent.setTag(R.id.snackbar_text, t.getText().toString());
                }
            }

            // Nothing is cleared on removal, so the text can still be read after the snackbar has
            // gone.
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return a;
    }

    /**
     * Removes and returns the oldest intent the activity started that has not been taken yet; the
     * booking form test relies on it returning null when there is none.
     */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The text of the last snackbar the activity showed, or null. */
    static String snackbar(Activity a) {
        return (String) a.findViewById(android.R.id.content).getTag(R.id.snackbar_text);
    }

    /**
     * waitFor's result is ignored and its condition is always true, so the call is made only for
     * what BackendTestSupport does while it waits.
     */
    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    int requestsNamed(String name) throws Exception {
        int n = 0;
        for (JSONObject r : server.getRequests()) {
            n += r.getString("name").equals(name) ? 1 : 0;
        }
        return n;
    }

    /** The hub, through home's menu. */
    static MainPyhActivity hub() throws Exception {
        // The state must be ready before home is built; home's price your hotel menu item is then
        // expected to start the hub, which is opened with that same intent.
        StateManager.getManager().loadState("uttar pradesh", false);
        assertTrue(waitFor(() -> StateManager.getManager().isStateReady()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.price_your_hotel);
        Intent intent = next(home);
        assertEquals(MainPyhActivity.class.getName(), intent.getComponent().getClassName());
        return open(MainPyhActivity.class, intent);
    }

    @Test
    public void requestPriceWithItsChecks() throws Exception {
        MainPyhActivity hub = hub();
        click(hub, R.id.booking_history_cv);
        assertEquals(CheckStatusActivity.class.getName(), next(hub).getComponent().getClassName());
        click(hub, R.id.price_your_hotel_cv);
        PriceYourHotelActivity pyh = open(PriceYourHotelActivity.class, next(hub));

        // An empty form is rejected first for its destination.
        click(pyh, R.id.btnSendRequest);
        assertTrue(waitFor(() -> "Please provide Destination.".equals(snackbar(pyh))));

        // destination through the city search
        click(pyh, R.id.add_destination_et);
        Intent cityIntent = next(pyh);
        // open receives a copy, because its setClass would otherwise change the recorded intent
        // that receiveResult is given later.
        final SearchCityActivity search = open(SearchCityActivity.class, new Intent(cityIntent));
        final GridView grid = (GridView) search.findViewById(R.id.search_city_gv);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        ((EditText) search.findViewById(R.id.search_et)).setText("Agr");
        // Typing the prefix narrows the grid to one city, whose result is handed back to the
        // request form.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1));
        grid.performItemClick(null, 0, 0);
        shadowOf(pyh).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Agra", ((TextView) pyh.findViewById(R.id.add_destination_et)).getText().toString());

        // rooms: a second room with a child
        click(pyh, R.id.room_req_ll);
        Intent roomIntent = next(pyh);
        AddRoomActivity rooms = open(AddRoomActivity.class, new Intent(roomIntent));
        // Adding a room gives two rows, and the child goes to the second. Each room starts with
        // one adult, as roomEditorLimits shows, so two rooms give two adults and one child.
        click(rooms, R.id.add_room_tv);
        RecyclerView rv = (RecyclerView) rooms.findViewById(R.id.add_room_rv);
        waitFor(() -> rv.getChildCount() == 2);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.positive_children_tv).performClick();
        shadowOf(rooms).clickMenuItem(R.id.menu_add_room_done);
        shadowOf(pyh).receiveResult(roomIntent, Activity.RESULT_OK, shadowOf(rooms).getResultIntent());
        assertEquals("2", ((TextView) pyh.findViewById(R.id.no_room_tv)).getText().toString());
        assertEquals("2", ((TextView) pyh.findViewById(R.id.no_adult_tv)).getText().toString());
        assertEquals("1", ((TextView) pyh.findViewById(R.id.no_child_tv)).getText().toString());

        // three nights: check-out moved to check-in + 3
        click(pyh, R.id.check_out_rl);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar out = Calendar.getInstance();
        out.add(Calendar.DATE, 3);
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so it is passed
        // unchanged; check-out three days after check-in gives three nights.
        picker.getDatePicker().updateDate(out.get(Calendar.YEAR), out.get(Calendar.MONTH), out.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("3", ((TextView) pyh.findViewById(R.id.no_nights_tv)).getText().toString());

        // optional map location: the picker answers "lat,lng"
        click(pyh, R.id.add_location_iv);
        LaunchMapActivity map = open(LaunchMapActivity.class, new Intent(next(pyh)));
        click(map, R.id.btnDone);
        // Only the map screen's own result is checked: a "LatLng" string that holds a comma.
        assertTrue(shadowOf(map).getResultIntent().getStringExtra("LatLng").contains(","));

        // The chosen star category is later stored as star_rating "1".
        click(pyh, R.id.category_star_radio_btn);
        ((EditText) pyh.findViewById(R.id.price_et)).setText("400");
        click(pyh, R.id.btnSendRequest);
        assertTrue(waitFor(() -> "Minimum quoted amount should be \u20b9 500.".equals(snackbar(pyh))));
        // A price of 400 is refused on the device with the minimum of 500, and no
        // priceyourhotelreq request reaches the server.
        assertEquals(0, requestsNamed("priceyourhotelreq"));

        ((EditText) pyh.findViewById(R.id.price_et)).setText("3000");
        // The accepted request shows a dialog with a message view; the stored row then holds the
        // city code "AGR", the star rating, nights, rooms and child chosen above.
        click(pyh, R.id.btnSendRequest);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_set_message_tv) != null));
        JSONObject stored = server.getStored("hotelrequests").get(0);
        assertEquals("AGR", stored.getString("city"));
        assertEquals("1", stored.getString("star_rating"));
        assertEquals("3", stored.getString("nights"));
        assertEquals("2", stored.getString("rooms"));
        assertEquals("1", stored.getString("child"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.alert_dialog_set_message_tv);
        assertTrue(message.getText().toString().startsWith("Your request #1 for Agra"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the form and starts the status screen.
        assertTrue(waitFor(pyh::isFinishing));
        assertEquals(CheckStatusActivity.class.getName(), next(pyh).getComponent().getClassName());
    }

    /** Posts to the backend as the app does, to set up what an earlier run left there. */
    JSONObject post(String path, JSONObject body) throws Exception {
        // Opens a connection to the given path under the server's base URL and sends the body as
        // JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // put adds appid "UPT" to the caller's own body object before it is written.
        c.getOutputStream().write(body.put("appid", "UPT").toString().getBytes("UTF-8"));
        // The \A delimiter matches only at the start of the input, so next returns the whole reply
        // as one token, which is parsed as a JSON object.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Places a request as user 1001 for one room, two adults and no child, checking in today and
     * out two days later, which matches nights "2". The dates use dd-MMM-yy in whatever the
     * default locale is when this runs.
     */
    void requestHotel(String city, String price, int rating) throws Exception {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yy");
        String in = f.format(c.getTime());
        c.add(Calendar.DATE, 2);
        post("priceyourhotelreq", new JSONObject().put("userno", "1001").put("loc", city).put("rating", rating)
                .put("price", price).put("rooms", "1").put("checkindate", in).put("checkoutdate", f.format(c.getTime()))
                .put("nights", "2").put("adults", "2").put("child", "0"));
    }

    /**
     * Waits until the adapter holds exactly count items and at least one row is laid out, and
     * fails the test if that never happens.
     */
    static RecyclerView rows(Activity a, int id, int count) throws Exception {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0));
        return rv;
    }

    static View row(RecyclerView rv, int position, int id) throws Exception {
        // Scrolling first binds a holder for the position, since findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        rv.scrollToPosition(position);
        waitFor(() -> true);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void statusListWithCancelAndOfflineCache() throws Exception {
        // Agra is placed first and Lucknow second; the list shows the newest first, so Lucknow is
        // row 0 and Agra row 1.
        requestHotel("Agra, Uttar Pradesh", "3000", 2);
        requestHotel("Lucknow, Uttar Pradesh", "600", 1);
        CheckStatusActivity status = open(CheckStatusActivity.class, new Intent());
        RecyclerView rv = rows(status, R.id.check_status_rv, 2);
        // newest first: Lucknow found nothing, Agra has offers
        assertEquals("No hotel found for your price", ((TextView) row(rv, 0, R.id.status_hotel_found_tv)).getText().toString());
        assertEquals(View.GONE, row(rv, 0, R.id.hotel_details_btn).getVisibility());
        assertEquals("Agra", ((TextView) row(rv, 1, R.id.city_tv)).getText().toString());
        assertEquals(View.VISIBLE, row(rv, 1, R.id.hotel_details_btn).getVisibility());

        row(rv, 1, R.id.cancel_request_iv).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "CANCELLED".equals(((TextView) row(rv, 1, R.id.status_hotel_found_tv)).getText().toString())));
        // The server's first stored request, Agra's, is expected to be marked UCR after the
        // cancel.
        assertEquals("UCR", server.getStored("hotelrequests").get(0).getString("internal_status"));

        // offline: the completed rows cached from the last reply
        ConnectivityManager cm = (ConnectivityManager) status.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the reopened screen takes its rows from the cache; the cancelled
        // state shows there, so the cache holds the reply received after the cancel.
        shadowOf(cm).setActiveNetworkInfo(null);
        CheckStatusActivity offline = open(CheckStatusActivity.class, new Intent());
        RecyclerView cached = rows(offline, R.id.check_status_rv, 2);
        assertEquals("CANCELLED", ((TextView) row(cached, 1, R.id.status_hotel_found_tv)).getText().toString());
    }

    @Test
    public void activityRequestPayIsAnsweredUnpaid() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Two experience queries for user 1001 give two rows in the activity request list.
            post("sendexperiencequery", new JSONObject().put("userno", "1001").put("ph", "9876543210").put("name", "Asha")
                    .put("exp_name", "Rishikesh White Water Rafting"));
        }
        CheckStatusActivity status = open(CheckStatusActivity.class, new Intent());
        click(status, R.id.btn_activityrequest);
        ListView list = (ListView) status.findViewById(R.id.lst_query);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // populateItems builds the list's child views, so their buttons can be read and clicked.
        shadowOf(list).populateItems();
        assertEquals("PAY NOW", ((Button) list.getChildAt(1).findViewById(R.id.btn_paynow)).getText().toString());
        Button pay = (Button) list.getChildAt(0).findViewById(R.id.btn_paynow);
        assertEquals("PAY NOW", pay.getText().toString());
        // Paying for the first row goes through the default gateway, which is expected to answer
        // unpaid: a failure toast, a stored payment of 1200, no confirmexperiencequery request,
        // and enable_pay left at "1".
        pay.performClick();
        assertTrue(waitFor(() -> "Payment Failed, Please Try Again ".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1200", server.getStored("payments").get(0).getString("amountpaid"));
        assertEquals(0, requestsNamed("confirmexperiencequery"));
        assertEquals("1", server.getStored("activityrequests").get(0).getString("enable_pay"));
    }

    /** Offers list of the first request, through the status row's details button, to the booking preview. */
    BookingPreviewActivity offersToPreview() throws Exception {
        requestHotel("Agra, Uttar Pradesh", "3000", 2);
        CheckStatusActivity status = open(CheckStatusActivity.class, new Intent());
        row(rows(status, R.id.check_status_rv, 1), 0, R.id.hotel_details_btn).performClick();
        HotelListActivity offers = open(HotelListActivity.class, next(status));
        // a message row, then the hotels that took the price (Agra Residency, Shanti Lodge), then the alternates
        RecyclerView rv = rows(offers, R.id.hotel_list_rv, 5);
        TextView title = (TextView) row(rv, 1, R.id.hotel_title_tv);
        assertEquals("Agra Residency", title.getText().toString());
        // The price row shows the requested 3000 after a space and the rupee sign.
        assertEquals(" \u20b9 3000", ((TextView) row(rv, 1, R.id.rupee_tv)).getText().toString());
        title.performClick();
        HotelDetailsActivity details = open(HotelDetailsActivity.class, next(offers));
        TextView name = (TextView) details.findViewById(R.id.hotel_name_tv);
        assertTrue(waitFor(() -> "Agra Residency".equals(name.getText().toString())));
        click(details, R.id.book_now_tv);

        BookingActivity booking = open(BookingActivity.class, next(details));
        TextView total = (TextView) booking.findViewById(R.id.hotel_total_charges_tv);
        // 1 room x 3000 x 2 nights, 2 % convenience, 12 % tax
        assertTrue(waitFor(() -> " \u20b9 6840".equals(total.getText().toString())));
        click(booking, R.id.terms_of_service_tv);
        assertTrue(next(booking).getStringExtra("url").endsWith("/files/terms.html"));
        EditText nameEt = (EditText) booking.findViewById(R.id.confirmation_screen_name_et);
        EditText mailEt = (EditText) booking.findViewById(R.id.confirmation_screen_mail_et);
        // The form is checked in order: name, email presence, email format, then terms; each
        // failure shows its snackbar and starts nothing, as the null check below confirms.
        click(booking, R.id.pay_now_tv);
        assertTrue(waitFor(() -> "Please provide name.".equals(snackbar(booking))));
        nameEt.setText("Asha Rao");
        click(booking, R.id.pay_now_tv);
        assertTrue(waitFor(() -> "Please provide email.".equals(snackbar(booking))));
        mailEt.setText("asha@example");
        click(booking, R.id.pay_now_tv);
        assertTrue(waitFor(() -> "Invalid email. Please check your email id.".equals(snackbar(booking))));
        mailEt.setText("asha@example.com");
        click(booking, R.id.pay_now_tv);
        assertTrue(waitFor(() -> "Please check Terms of Service before proceeding.".equals(snackbar(booking))));
        assertNull(next(booking));
        click(booking, R.id.terms_0f_service_check_box);
        // Once the box is ticked, the form starts the preview, whose pay button shows the same
        // total.
        click(booking, R.id.pay_now_tv);

        BookingPreviewActivity preview = open(BookingPreviewActivity.class, next(booking));
        TextView pay = (TextView) preview.findViewById(R.id.pay_now_tv);
        assertTrue(waitFor(() -> " Pay \u20b9 6840".equals(pay.getText().toString())));
        return preview;
    }

    @Test
    public void offersDetailsBookingFormAndPayAnsweredUnpaid() throws Exception {
        BookingPreviewActivity preview = offersToPreview();
        click(preview, R.id.pay_now_tv);
        // Waits for two pyhBookingConfirm requests and then for the stored booking to read FAILED,
        // with the amount stored as 6840.0 and the request's final_status as UAN.
        assertTrue(waitFor(() -> requestsNamed("pyhBookingConfirm") == 2));
        JSONObject booking = server.getStored("bookings").get(0);
        assertTrue(waitFor(() -> "FAILED".equals(booking.getString("status"))));
        assertEquals("Asha Rao", booking.getString("name"));
        assertEquals("6840.0", booking.getString("amountpaid"));
        assertEquals("UAN", server.getStored("hotelrequests").get(0).getString("final_status"));
        // After an unpaid answer the pay button stays visible and no booking id is shown.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.pay_now_tv).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.booking_id_ll).getVisibility());
    }

    /** A gateway that answers paid; installed for one test through the SDK's service factory. */
    public static class PaidService extends PaytmPGService {
        /**
         * Set by initialize and read by startPaymentTransaction, so initialize must run first.
         */
        private PaytmOrder order;

        @Override
        public void initialize(PaytmOrder order, Object clientCertificate) {
            this.order = order;
        }

        @Override
        public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAll,
                PaytmPaymentTransactionCallback callback) {
            // Answers at once with a success status, echoing the order's ORDER_ID and TXN_AMOUNT
            // along with a fixed transaction id, to the app's callback.
            Bundle response = new Bundle();
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
            response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
            response.putString("TXNID", "T100");
            callback.onTransactionResponse(response);
        }
    }

    @Implements(PaytmPGService.class)
    public static class ShadowPaidGateway {
        @Implementation
        public static PaytmPGService getProductionService() {
            return new PaidService();
        }
    }

    @Test
    @Config(shadows = ShadowPaidGateway.class, instrumentedPackages = "com.paytm.pgsdk")
    public void paidAnswerBooksTheHotel() throws Exception {
        BookingPreviewActivity preview = offersToPreview();
        click(preview, R.id.pay_now_tv);
        TextView bookingId = (TextView) preview.findViewById(R.id.book_id_tv);
        // A paid answer shows a booking id starting with PYH1B, stores the booking as PAID and the
        // request as BDU, and shows the congratulation dialog.
        assertTrue(waitFor(() -> bookingId.getText().toString().startsWith("PYH1B")));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.booking_id_ll).getVisibility());
        assertEquals("PAID", server.getStored("bookings").get(0).getString("status"));
        assertEquals("BDU", server.getStored("hotelrequests").get(0).getString("internal_status"));
        assertEquals("Congratulations! Your booking has been done.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // back after payment leads to the status list
        preview.onBackPressed();
        assertEquals(CheckStatusActivity.class.getName(), next(preview).getComponent().getClassName());
        // the booked hotel's screen leads to the hotel
        BookingActivity booked = open(BookingActivity.class, new Intent().putExtras(preview.getIntent()));
        TextView bookedId = (TextView) booked.findViewById(R.id.book_id_tv);
        assertTrue(waitFor(() -> bookedId.getText().toString().startsWith("PYH1B")));
        click(booked, R.id.hotel_direction_iv);
        assertEquals("http://maps.google.com/maps?daddr=27.2,78.005", next(booked).getDataString());
    }

    @Test
    public void roomEditorLimits() throws Exception {
        MainPyhActivity hub = hub();
        click(hub, R.id.price_your_hotel_cv);
        PriceYourHotelActivity pyh = open(PriceYourHotelActivity.class, next(hub));
        click(pyh, R.id.room_req_ll);
        AddRoomActivity rooms = open(AddRoomActivity.class, next(pyh));
        RecyclerView rv = rows(rooms, R.id.add_room_rv, 1);
        // A lone room shows no delete button.
        assertEquals(View.GONE, row(rv, 0, R.id.delete_room).getVisibility());
        for (int i = 0; i < 4; i++) {
            // Four increments from the starting single adult give five.
            row(rv, 0, R.id.positive_adult_tv).performClick();
        }
        assertEquals("5", ((TextView) row(rv, 0, R.id.count_adult_tv)).getText().toString());
        // A child would make six guests, over the five allowed per room, so it is refused with a
        // snackbar and the children count stays at 0.
        row(rv, 0, R.id.positive_children_tv).performClick();
        waitFor(() -> true);
        assertTrue(waitFor(() -> "Up to 5 guests allowed in 1 room. \nPlease add a new room.".equals(snackbar(rooms))));
        assertEquals("0", ((TextView) row(rv, 0, R.id.count_children_tv)).getText().toString());
        // The minus button is disabled at one adult, which ends the loop.
        while (row(rv, 0, R.id.negative_adult_tv).isEnabled()) {
            row(rv, 0, R.id.negative_adult_tv).performClick();
        }
        assertEquals("1", ((TextView) row(rv, 0, R.id.count_adult_tv)).getText().toString());
        assertEquals(false, row(rv, 0, R.id.negative_children_tv).isEnabled());

        // Nine additions to the first room make ten; the add button then hides and a snackbar
        // states the limit.
        for (int i = 1; i < 10; i++) {
            click(rooms, R.id.add_room_tv);
        }
        assertEquals(View.GONE, rooms.findViewById(R.id.add_room_tv).getVisibility());
        assertTrue(waitFor(() -> "Maximum of 10 rooms can be booked in one request.".equals(snackbar(rooms))));
        // Deleting one room leaves nine and shows the add button again.
        row(rv, 1, R.id.delete_room).performClick();
        waitFor(() -> true);
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.add_room_tv).getVisibility());
    }

    @Test
    public void offersOfARequestMadeWeeksAgoShowTheNormalMessage() throws Exception {
        requestHotel("Agra, Uttar Pradesh", "3000", 2);
        // A creation time 30 days back is passed in the bundle as yyyy-MM-dd HH:mm:ss, together
        // with the request id "1".
        Calendar created = Calendar.getInstance();
        created.add(Calendar.DATE, -30);
        Bundle bundle = new Bundle();
        bundle.putString("hotelReqId", "1");
        bundle.putString("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(created.getTime()));
        HotelListActivity offers = open(HotelListActivity.class, new Intent().putExtra("bundle", bundle));
        RecyclerView rv = rows(offers, R.id.hotel_list_rv, 5);
        // Row 3 is the message shown before the alternates.
        assertEquals("These hotels offer their own price", ((TextView) row(rv, 3, R.id.message_tv)).getText().toString());
    }

    @Test
    public void statusListShowsTheStayDatesOnAHindiDevice() throws Exception {
        // The request is placed before the locale changes, so its date text uses the original
        // locale.
        requestHotel("Agra, Uttar Pradesh", "3000", 2);
        Locale locale = Locale.getDefault();
        // The locale is restored in finally so later tests keep theirs. The expected text is
        // formatted after the change, in hi-IN month names, for today, the check-in date.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            CheckStatusActivity status = open(CheckStatusActivity.class, new Intent());
            RecyclerView rv = rows(status, R.id.check_status_rv, 1);
            assertEquals(new SimpleDateFormat("dd MMM, yy").format(Calendar.getInstance().getTime()),
                    ((TextView) row(rv, 0, R.id.from_date_tv)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
