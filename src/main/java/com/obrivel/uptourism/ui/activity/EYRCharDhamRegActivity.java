/*
 * Adds one pilgrim at a time, and nothing is stored until the server accepts it. onCreate
 * registers this screen with APIHandler under the interim request id, and onDestroy removes that
 * registration. A valid form goes to register, which keeps the entered values in pendingPilgrim
 * and posts them as JSON. An OK reply reaches onSuccessParserTask, and savePendingPilgrim then
 * adds the server id and status, inserts the row through the content resolver, resets the form and
 * starts the payment screen. travelDate is shared by the date picker, the checks and the request.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Char Dham pilgrim registration form: name, age, sex and travel date. A pilgrim that passes the
 * checks is sent to "chardhamreginterim"; the id the server returns becomes the row id of a
 * pending ("T") row in the Char Dham registration table, and EYRCharDhamRegContdActivity opens to
 * pay for the pending pilgrims. Its "Add More" comes back here to a cleared form.
 */
public class EYRCharDhamRegActivity extends BaseActivity implements APICallback, View.OnClickListener {

    private static final String TAG = EYRCharDhamRegActivity.class.getName();

    private EditText editName, editAge;
    private RadioGroup rgSex;
    private TextView txtTravelDate;
    /**
     * Null until a date is picked, and null again after a pilgrim is saved; isValid reads null as
     * "no date chosen". The same formatted text is stored and sent to the server.
     */
    private String travelDate;
    private Toolbar toolbar;
    /**
     * The pilgrim sent to the server, kept until its reply brings the row id.
     */
    private ContentValues pendingPilgrim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.char_dham_reg);
        SystemManager.setCurrentActivity(this);
        // Registered in onCreate, so it is in place before the register button can be tapped.
        APIHandler.getInstance(SystemManager.getContext()).registerCallback(REQ_CHARDHAM_REG_INTERIM, this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.back_button).setOnClickListener(this);

        editName = (EditText) findViewById(R.id.editName);
        editAge = (EditText) findViewById(R.id.editAge);
        rgSex = (RadioGroup) findViewById(R.id.rgSex);
        txtTravelDate = (TextView) findViewById(R.id.txtTravelDate);
        txtTravelDate.setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemManager.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APIHandler.getInstance(SystemManager.getContext()).unregisterCallback(REQ_CHARDHAM_REG_INTERIM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTravelDate:
                showDatePicker();
                break;
            case R.id.btnRegister:
                if (isValid()) {
                    register();
                }
                break;
            // Reached by back_button, the only other view given this listener.
            default:
                onBackPressed();
                break;
        }
    }

    private void showDatePicker() {
        // Used both for the picker's starting selection and for its minimum date.
        Calendar today = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // Only the day is set; the time stays at the current time, but only the day
                // reaches the formatted text. month is zero-based in both DatePicker and Calendar,
                // so it passes through unchanged.
                date.set(year, month, dayOfMonth);
                // For example "05-May-2018".
                travelDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date.getTime());
                txtTravelDate.setText(travelDate);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The journey cannot start in the past.
        picker.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
        // The minimum is one second before the moment today was read, so the current day is still
        // selectable.
        picker.show();
    }

    /**
     * Checks the fields in form order and names the first one missing or wrong.
     */
    private boolean isValid() {
        String age = editAge.getText().toString().trim();
        String message = null;
        if (editName.getText().toString().trim().length() == 0) {
            message = "Please enter the pilgrim's name";
        } else if (!age.matches("\\d{1,3}") || Integer.parseInt(age) == 0) {
            message = "Please enter a valid age";
        } else if (rgSex.getCheckedRadioButtonId() == -1) {
            message = "Please select sex";
        } else if (travelDate == null) {
            message = "Please select the travel date";
        }
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void register() {
        // Built before the request so the reply can complete it with the id and status. A new
        // object is made on each register.
        pendingPilgrim = new ContentValues();
        pendingPilgrim.put(EyrContract.TableCharDhamReg.NAME, editName.getText().toString().trim());
        pendingPilgrim.put(EyrContract.TableCharDhamReg.AGE, editAge.getText().toString().trim());
        // Any checked button other than rbMale is recorded as "Female".
        pendingPilgrim.put(EyrContract.TableCharDhamReg.SEX, rgSex.getCheckedRadioButtonId() == R.id.rbMale ? "Male" : "Female");
        pendingPilgrim.put(EyrContract.TableCharDhamReg.TRAVELDATE, travelDate);
        try {
            JSONObject body = new JSONObject();
            body.put("userno", SystemManager.getUserNumber());
            body.put("mobile_no", SystemManager.getActivatedPhoneNumber());
            body.put("name", pendingPilgrim.getAsString(EyrContract.TableCharDhamReg.NAME));
            body.put("age", pendingPilgrim.getAsString(EyrContract.TableCharDhamReg.AGE));
            body.put("sex", pendingPilgrim.getAsString(EyrContract.TableCharDhamReg.SEX));
            body.put("travel_date", travelDate);
            // The body is the JSON text, posted to the web service base URL plus "/" plus the
            // interim path. A failure while building it or starting the request is only logged,
            // and the user sees no message.
            APIHandler.getInstance(SystemManager.getContext()).doRequest(REQ_CHARDHAM_REG_INTERIM, APIHandler.HTTP_POST,
                    SystemManager.getWebServiceURL() + "/" + ApiConstants.CHAR_DHAM_REG_INTERIM, body.toString());
        } catch (Exception e) {
            ObrivelLogger.e(TAG, "register " + e.getMessage());
        }
    }

    /**
     * Stores the pilgrim as pending under the server's id, clears the form for the next pilgrim and
     * opens the payment screen.
     */
    private void savePendingPilgrim(String regId) {
        // The server's update_id becomes the row id, so the local row and the server entry share
        // one key.
        pendingPilgrim.put(EyrContract.TableCharDhamReg.ID, regId);
        pendingPilgrim.put(EyrContract.TableCharDhamReg.STATUS, "T");
        getContentResolver().insert(EyrContract.TableCharDhamReg.CONTENT_URI, pendingPilgrim);

        Intent intent = new Intent(this, EYRCharDhamRegContdActivity.class);
        // The extras are read from pendingPilgrim and the phone number, so clearing the fields
        // below does not affect them.
        intent.putExtra("age", pendingPilgrim.getAsString(EyrContract.TableCharDhamReg.AGE));
        intent.putExtra("mobile_no", SystemManager.getActivatedPhoneNumber());

        // Clearing here means "Add More" on the next screen returns to an empty form. travelDate
        // is also cleared, so the next pilgrim must pick a date again.
        editName.setText("");
        editAge.setText("");
        rgSex.clearCheck();
        travelDate = null;
        txtTravelDate.setText("");
        startActivity(intent);
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        // Not cancelable. It is dismissed in onSuccessParserTask or onError.
        showProgressSeekBar("Loading...", false);
    }

    @Override
    public void onStartParserTask(int requestId) {
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object object) {
    }

    /**
     * A reply that failed to parse arrives here with a null bundle after onError.
     */
    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle) {
        dismissProgressSeekBar();
        if (bundle == null) {
            return;
        }
        // Only the exact status "OK" saves the pilgrim. Any other status shows the server's
        // "message" and keeps the form as entered.
        if ("OK".equals(bundle.getString("status"))) {
            savePendingPilgrim(bundle.getString("update_id"));
        } else {
            Toast.makeText(this, bundle.getString("message"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(int requestId, Object object) {
        dismissProgressSeekBar();
        // "" + object gives the text "null" for a null object, so the Toast always receives a
        // string.
        Toast.makeText(this, "" + object, Toast.LENGTH_LONG).show();
    }
}
