/*
 * Registers the current user as a travel agent. initComponents wires a form whose name, email and
 * address are editable while the mobile field is filled from SystemManager's activated number and
 * locked. Submit checks the fields are non-blank, then registerTravelAgent shows a progress dialog
 * and sends a "registertravelagent" request with the user number and the four field values through
 * AsyncTaskHandler. networkListener dismisses the dialog and, when the parsed reply has status
 * "OK" and an id other than "NA", shows the message with the id, stores the id in SystemManager
 * and leaves the screen.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.TARegReq;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.CommonHelper;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.HashMap;
import java.util.Map;

public class EYRTravelAgentActivity extends BaseActivity implements
        View.OnClickListener {

    EditText editTAName;
    EditText editTAMob;

    EditText editTAEmail;
    EditText editTAAddress;

    Button btnTAName;
    Button btnTAMob;
    Button btnTAEmail;
    Button btnTAAddress;

    Button btnSubmit;
    private ImageView imageView;
    private ProgressDialog progressDialog;

    private static final String TAG = EYRTravelAgentActivity.class.getCanonicalName();

    /**
     * Request code tagged on the registration message and checked in the listener before the reply
     * is parsed.
     */
    private static final int REGISTER_TA = 34;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_travel_agent);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initComponents();
    }

    private void initComponents() {


        editTAName = (EditText) findViewById(R.id.textTAName);
        editTAName.setEnabled(true);

        imageView = (ImageView) findViewById(R.id.back_button);
        imageView.setOnClickListener(this);

        editTAMob = (EditText) findViewById(R.id.textTAMob);
        // The mobile number comes from the activated phone and is locked, so the request always
        // carries that number rather than one the user types.
        editTAMob.setText(SystemManager.getActivatedPhoneNumber());
        editTAMob.setEnabled(false);

        editTAEmail = (EditText) findViewById(R.id.textTAEmail);
        editTAEmail.setEnabled(true);

        editTAAddress = (EditText) findViewById(R.id.etTAAddress);
        editTAAddress.setEnabled(true);

        btnSubmit = (Button) findViewById(R.id.btnTASubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Email and address checks both feed this flag, so both toasts can appear on one
                // tap. The name check is separate: a blank name blocks the request whatever the
                // flag holds. Example: email blank, name filled gives one toast, the flag becomes
                // false, and no request is sent.
                boolean validate = true;
                if (editTAEmail.getText().toString().length() == 0) {
                    validate = false;
                    Toast.makeText(EYRTravelAgentActivity.this,
                            "Email is blank!!", Toast.LENGTH_SHORT).show();
                }

                if (editTAAddress.getText().toString().length() == 0) {
                    validate = false;

                    Toast.makeText(EYRTravelAgentActivity.this,
                            "Address is blank!!", Toast.LENGTH_SHORT).show();

                }

                if (editTAName.getText().toString().length() == 0) {

                    Toast.makeText(EYRTravelAgentActivity.this,
                            "Agency/Agent Name is blank!! ", Toast.LENGTH_SHORT).show();

                } else {
                    if (validate) {
                        registerTravelAgent();
                    }
                }

            }
        });

    }

    private void registerTravelAgent() {
        // A new dialog is made on each submission; the listener dismisses whichever one is
        // current.
        progressDialog = new ProgressDialog(EYRTravelAgentActivity.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", SystemManager.getUserNumber());
        // Reads the locked field, which holds the activated number set in initComponents.
        params.put("ph", editTAMob.getText().toString());
        params.put("name", editTAName.getText().toString());
        params.put("email", editTAEmail.getText().toString());
        params.put("addr", editTAAddress.getText().toString());

        String url = ApiConstants.instance().createUrl("registertravelagent",
                params);


        Log.e("URL", url);
        // Send a network request
        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = url;
        msg.extra = "Loading..";
        msg.requestCode = REGISTER_TA;
        AsyncTaskHandler handler = new AsyncTaskHandler(true, "Loading...", true);
        handler.execute(msg);


    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, Object o) {
            // Dismissed before any check, so the dialog closes even when the reply is ignored.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");
            // Only replies to the registration request are handled; a non-OK response code
            // produces no message and the screen stays open.
            if (networkMessage.requestCode == REGISTER_TA) {
                if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK) {
                    byte[] responseBody = networkMessage.responseBody;
                    String responseText = new String(responseBody);
                    TARegReq taReq = JSONParser
                            .parseTARegReq(responseText);
                    // Both conditions must hold; otherwise nothing is shown and the form stays
                    // open for another attempt.
                    if (taReq.getStatus().equals("OK") && !taReq.gettaId().equals("NA")) {
                        CommonHelper.showToastLong(
                                getApplicationContext(),
                                taReq.getMessage() + " " + taReq.gettaId());
                        // Keeps the returned agent id in SystemManager before the screen closes.
                        SystemManager.setTravelAgentId(taReq.gettaId());
                        onBackPressed();
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        // Returning true shows the inflated common menu.
        return true;


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MENU_HOME:
                onBackPressed();
                return true;
            case R.id.MENU_CONTACT_US:
                Alert.showInfo(EYRTravelAgentActivity.this, getResources().getString(R.string.contact_us_title), getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
                return true;
            case R.id.MENU_RATE_US:
                // Uses this screen's own launchMarket rather than a shared helper.
                launchMarket();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void launchMarket() {
        // A market URI built from this package's name opens its store listing; if no installed app
        // can handle it, the ActivityNotFoundException is caught and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The toolbar back image behaves like the system back key.
            case R.id.back_button:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
