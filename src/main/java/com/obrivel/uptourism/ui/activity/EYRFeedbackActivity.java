/*
 * Collects a star rating and a free-text suggestion for one point of interest and submits them as
 * a createfeedback request. onCreate takes the phone, user number and POI id from the launching
 * intent and puts them in the shared params map. sendFeed adds the rating and the encoded
 * suggestion to that map before building the URL. The reply comes back to networkListener, which
 * recognises it by POI_FEEDBACK_RESPONSE and shows a toast. The options menu and the back image
 * handle navigation, a store link and a confirmed exit that stops location tracking and ends the
 * process.
 */
package com.obrivel.uptourism.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class EYRFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EYRFeedbackActivity.class.getName();

    EditText suggestionText;
    RatingBar ratingBar;
    String suggestions,rating;
    Button submitFeedback;
    ImageView imgeview;
    private Toolbar toolbar;
    /**
     * Insertion order is kept, so the parameters come out as ph, userno, poiid, then rating and
     * suggestion. The map lasts as long as the activity, so a second submit overwrites rating and
     * suggestion instead of adding keys.
     */
    Map<String, String> params =new LinkedHashMap<String,String>();





    /**
     * Request code attached to the feedback request; the listener acts only on replies that carry
     * it.
     */
    private static final int POI_FEEDBACK_RESPONSE=5;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SystemManager.setCurrentActivity(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent i = getIntent();
        // getStringExtra returns null for a missing extra, and that null is stored as the value.
        params.put("ph",i.getStringExtra("ph"));
        params.put("userno",i.getStringExtra("userno"));
        params.put("poiid",i.getStringExtra("poiid"));
       
        instantiate();
    }

    public void instantiate(){

        suggestionText = (EditText) findViewById(R.id.suggestions);

        ratingBar =(RatingBar) findViewById(R.id.ratingBar1);
        submitFeedback = (Button) findViewById(R.id.submitFeedback);
        imgeview = (ImageView)findViewById(R.id.back_button);
        imgeview.setOnClickListener(this);
        submitFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                suggestions = suggestionText.getText().toString();

                float rat = ratingBar.getRating();
                // getRating gives a float, so 3.5 stars becomes the string "3.5".
                rating = String.valueOf(rat);


                sendFeed();
            }
        });

    }

    protected void sendFeed(){
        // The stored value is "=" followed by the rating, for example "=3.5".
        params.put("rating", "=" + rating);

        try {
            // URL-encodes the text, so "good view" becomes "good+view". UTF-8 is always supported,
            // so the catch does not run in practice; if it did, the unencoded text would be sent.
            suggestions = URLEncoder.encode(suggestions,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("suggestion", "=" + suggestions);
        // Turns the button cyan to show that the submission has started.
        submitFeedback.setBackgroundColor(Color.CYAN);
        ApiConstants apiconst = ApiConstants.instance();

        String reqUrl = apiconst.createUrlResponse("createfeedback", params);
        System.out.println(reqUrl);
        NetworkMessage nmsg = new NetworkMessage();

        nmsg.listener = networkListener;

        nmsg.extra ="Requesting Feedback...";
        nmsg.url = reqUrl;
        nmsg.requestCode = POI_FEEDBACK_RESPONSE;
        AsyncTaskHandler handler = new AsyncTaskHandler(true,"Submitting Feedback...",true);
        handler.execute(nmsg);
        // Runs as soon as the request is handed to AsyncTaskHandler, without waiting for the reply
        // that networkListener handles later.
        onBackPressed();

    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage msg, Object userData) {
            ObrivelLogger.d(TAG, "requestCompleted");
            // An HTTP OK reply to the feedback request shows the thank-you toast; any other reply
            // to it shows a failure toast.
            if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {

                if (msg.requestCode == POI_FEEDBACK_RESPONSE) {
                    Toast.makeText(EYRFeedbackActivity.this, "Thank You! Your Feedback has been submitted Successfully.",
                            Toast.LENGTH_SHORT).show();


                    // Closes the screen once the server has accepted the feedback.
                    finish();
                }
            } else if (msg.requestCode == POI_FEEDBACK_RESPONSE) {
                Toast.makeText(getApplicationContext(), "Feedback could not be submitted. Please try again.",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Home acts the same as the back key.
            case R.id.MENU_HOME:
                onBackPressed();
                return true;


            case R.id.MENU_CONTACT_US:
                // The contact email and phone resources are joined with a space and shown in one
                // info alert.
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title), getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");

                return true;
            case R.id.MENU_RATE_US:


                launchMarket();
                return true;
            case R.id.MENU_EXIT:
                ObrivelLogger.d(TAG , "EXIT APP MENU CALLED");
                String confirmationMsg ;
                // An active trip id of "-1" means no trip is running and selects the plain exit
                // question; any other id adds the warning that a trip is running.
                if (TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1")) {
                    confirmationMsg =   "Do you want to exit?" ;
                } else {
                    confirmationMsg = "Trip is running. Do you want to exit?" ;
                }
                ConfirmationListener listener = new ConfirmationListener(){

                    @Override
                    public void onConfirmationSet(boolean confirmed) {
                        // On confirm, the location service stops and the trip id is reset before
                        // the logger closes. The home screen is then started and the process
                        // killed, so nothing after killProcess runs.
                        if(confirmed){
                            SystemManager.getApplicationInstance().stopLocationService();
                            SystemManager.setActiveTripId("-1");
                            ObrivelLogger.close();
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            Process.killProcess(Process.myPid());
                        }
                    }
                };
                Alert.showConfirmation(this, listener, "Confirmatation", confirmationMsg, "Yes", "No");
                return true;

            default:

                return super.onOptionsItemSelected(item);

        }

    }


    private void launchMarket() {
        // The market URI opens this app's store page by package name. If no app can handle it,
        // startActivity throws ActivityNotFoundException, which is caught below and shown as a
        // toast.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener; the submit button has its own.
        if (view.getId() == R.id.back_button) {
            onBackPressed();

        }

    }
}
