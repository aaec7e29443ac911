/*
 * Registration screen: it collects a name and phone number, plus an optional referrer, address and
 * emergency number that are shown when their underlined links are tapped. It checks the input and
 * sends it, together with device identifiers and a Google account name, as an "activation" request
 * through AsyncTaskHandler. networkListener handles the reply; on success it stores the user data
 * in SystemManager, starts GCMIntentService when Play Services are available, and replaces the
 * task with HomeActivity. Holding the register button for three seconds opens a debug-mode dialog.
 * The StateManager listener is added in onResume and removed in onPause, so a register click
 * queued in mPendingCallInQueue is replayed only while this screen is in front.
 */
package com.obrivel.uptourism.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.GCMIntentService;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.data.NetworkStatusMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.statemodulation.StateThemeListener;
import com.obrivel.uptourism.statemodulation.StateThemeObject;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.callback.EYREULACallback;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.CommonHelper;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Utility;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EYRActivationActivity extends BaseActivity implements StateThemeListener {
    private TextView btnRegister;
    private EditText edt_username;
    private EditText edt_phone;
    private EditText etReferredBy;
    private EditText etAddress;
    private EditText etEmergencyPhone;
    private TextView txtReferredBy, txtVwAddAlternateNo, txtVwAddAddress;
    LinearLayout layoutReferredBy, layoutAlternateNo, layoutAddress;
    private static final String TAG = EYRActivationActivity.class.getName();
    //Services_API
    public static final String TC_ID = "12112";
    public static final String OBRIVEL_WS_TYPE = "/activeverify?";

    //Progress Bar
    private ProgressDialog progressDialog; //handles the progress bar
    private Intent callingIntent;
    private Handler messageHandler; //to handle any incoming messages

    //Configuring the Communication
    private final static int GET_ACTIVATION_CODE = 1;//requestCode
    //Boolean var to check the activecode has been received or not
    private boolean isActCoderecd = false;

    public static boolean result = false;
    private EYREULACallback eulaDialog;
    /**
     * Set in onCreate so the anonymous networkListener can build the HomeActivity intent from this
     * activity when the reply arrives.
     */
    private EYRActivationActivity activityInstance;
    /**
     * Holds the name of the last Google account found in initComponents, or stays empty if there
     * is none or the lookup throws. It is sent as "email" and stored by setUserAppData.
     */
    String possibleEmail = ""; //stores the emailid of the user

    /**
     * Queried only by GET_EMAIL_ADDRESSES.
     */
    Uri EMAIL_ACCOUNTS_DATABASE_CONTENT_URI = Uri.parse("content://com.android.email.provider/account");
    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private boolean mPendingCallInQueue;//set when the register click must be repeated once the state is loaded

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //Handle the keyboard and its different attribute
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activation);
        // The register click's offline toast reads SystemManager.getCurrentActivity(), so this
        // activity has to be registered before the listeners can fire.
        SystemManager.setCurrentActivity(this);
        initComponents();

        activityInstance = this;
    }

    private void initComponents() {
        edt_username = (EditText) findViewById(R.id.editUserName);
        edt_phone = (EditText) findViewById(R.id.editUserPhone);
        etReferredBy = (EditText) findViewById(R.id.editReferredByContact);
        etAddress = (EditText) findViewById(R.id.editAddress);
        etEmergencyPhone = (EditText) findViewById(R.id.editEmergencyContact);

        // Swaps the text cursor drawable on every input field, including the optional ones that
        // start hidden.
        changeCursorColor(edt_username);
        changeCursorColor(edt_phone);
        changeCursorColor(etReferredBy);
        changeCursorColor(etAddress);
        changeCursorColor(etEmergencyPhone);
        txtReferredBy = (TextView) findViewById(R.id.tvAddReferredByNo);
        txtVwAddAlternateNo = (TextView) findViewById(R.id.tvAddAlternateNo);
        txtVwAddAddress = (TextView) findViewById(R.id.tvAddAddress);
        layoutReferredBy = (LinearLayout) findViewById(R.id.layoutReferredByNo);
        layoutAlternateNo = (LinearLayout) findViewById(R.id.layoutAlternateNo);
        layoutAddress = (LinearLayout) findViewById(R.id.layoutAddress);

        // Each link is underlined by ORing UNDERLINE_TEXT_FLAG into existing paint flags; the
        // referrer link takes its base flags from the alternate-number link.
        txtReferredBy.setPaintFlags(txtVwAddAlternateNo.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        txtVwAddAlternateNo.setPaintFlags(txtVwAddAlternateNo.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        txtVwAddAddress.setPaintFlags(txtVwAddAddress.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        // Each link shows its hidden section, focuses that field and hides itself; nothing here
        // hides a section again once it is shown.
        txtReferredBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutReferredBy.setVisibility(View.VISIBLE);
                etReferredBy.requestFocus();
                txtReferredBy.setVisibility(View.GONE);


            }
        });
        txtVwAddAlternateNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutAlternateNo.setVisibility(View.VISIBLE);
                etEmergencyPhone.requestFocus();
                txtVwAddAlternateNo.setVisibility(View.GONE);

            }
        });
        txtVwAddAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutAddress.setVisibility(View.VISIBLE);
                etAddress.requestFocus();
                txtVwAddAddress.setVisibility(View.GONE);

            }
        });

        try {
            // Every account name overwrites possibleEmail, so with several Google accounts the
            // last one returned is kept. Any exception, such as a missing permission, is only
            // logged.
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            for (Account account : accounts) {
                // TODO: Check possibleEmail against an email regex or treat
                // account.name as an email address only for certain account.type values.
                possibleEmail = account.name;

            }
        } catch (Exception ex) {
            Log.i("Exception", "Exception:" + ex);
        }


        btnRegister = (TextView) findViewById(R.id.btnGenerateActCode);
        // Red rounded background; the 1.0 argument becomes a 1dp corner radius through
        // returnScaleFactor.
        fillRoundRectStroked(btnRegister, Color.parseColor("#FF1744"), 1.0f);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Connectivity is checked here for the toast and again inside validInputInfo.
                if (SystemManager.isNetworkConnected()) {
                    if (validInputInfo()) {
                        // The TCID must be set before registerUser, which reads it back through
                        // SystemManager.getTCID() for the "tcid" parameter.
                        SystemManager.setTCID("1");
                        registerUser();
                    }
                } else {
                    Toast.makeText(SystemManager.getCurrentActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Reads the emailAddress column of every row from the email provider's account table. It
     * returns null both when the query gives no cursor and when the cursor is empty; otherwise it
     * returns one entry per row. The cursor is closed on both paths where it is not null.
     */
    public ArrayList<String> GET_EMAIL_ADDRESSES() {
        ArrayList<String> res = new ArrayList<String>();

        //getContentResolverr() is available to all activities and others classes that inherit from Content, so something like this is done
        Cursor cur = getContentResolver().query(EMAIL_ACCOUNTS_DATABASE_CONTENT_URI, null, null, null, null);
        if (cur == null) {
            Log.e("TEST", "Cannot access email accounts database");
            return null; //could not access database
        }

        if (cur.getCount() <= 0) {
            Log.e("TEST", "No accounts"); //accessed database, but no accounts found
            cur.close();
            return null;
        }

        String s = "";

        while (cur.moveToNext()) {
            s = cur.getString(cur.getColumnIndex("emailAddress"));
            res.add(s);
            Log.d("TEST", cur.getString(cur.getColumnIndex("emailAddress")));
        }
        cur.close();

        return res; //data successfully retrieved, and is returned
    }


    /**
     * Uses reflection to point TextView's private mCursorDrawableRes at R.drawable.cursor. If the
     * field is missing on a platform, the exception is printed and the field keeps the default
     * cursor.
     */
    private void changeCursorColor(EditText view2) {
        Field f;
        try {
            f = TextView.class.getDeclaredField("mCursorDrawableRes");

            f.setAccessible(true);
            f.set(view2, R.drawable.cursor);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a fill colour and a corner radius are set, and no stroke is drawn; strokeWidth is used
     * as the corner radius in dp.
     */
    private void fillRoundRectStroked(View view, int colour, float strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setColor(colour);

        shape.setCornerRadius(returnScaleFactor(strokeWidth));

        view.setBackground(shape);
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating; for example, 1.0 dp at
     * density 2.75 gives 3.25, which becomes 3 px.
     */
    private int returnScaleFactor(float scale) {
        final float scaleFactor = getResources().getDisplayMetrics().density;
        int noOfPixels = (int) (scale * scaleFactor + 0.5f);
        return noOfPixels;
    }

    private String getMyPhoneNumber() {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // May return null or an empty string, depending on the SIM and carrier.
        return mTelephonyMgr.getLine1Number();
    }

    /**
     * Returns null when no number is available, including the literal text "null". Otherwise it
     * drops the first two characters, so a 12-character value yields its last 10.
     */
    private String getMy10DigitPhoneNumber() {
        String s = getMyPhoneNumber();
        if (s == null || s.isEmpty() || s.equals("null"))
            return null;
        else
            return s.substring(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the removal in onPause; onStateChanged can replay a queued register click
        // only while this listener is registered.
        StateManager.getManager().addStateChangeListener(this);
        // Runs on every resume, so a device that has already received its code always sees the
        // locked, prefilled form.
        fillUserInfo();
        // Sets the touch listener again on each resume, replacing the one set before.
        handleSUMode();

    }

    /**
     * Returns false on the first failing rule, with a toast: no network, empty name, a phone
     * shorter than 10 characters, or a phone starting with "0" or equal to ten zeros. For example,
     * "98765" fails the length check and "0987654321" fails the leading-zero check. The last
     * branch runs whenever the earlier checks pass, because trim never returns null.
     */
    private boolean validInputInfo() {

        if (!SystemManager.isNetworkConnected()) {
            Toast.makeText(SystemManager.getContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            return false;
        }
        String username = edt_username.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        if (username.equals("")) {
            CommonHelper.showToast(getApplicationContext(), "Please enter Valid Username");
            edt_username.setFocusable(true);
            return false;
        } else if (phone.equals("") || phone.length() < 10) {
            CommonHelper.showToast(getApplicationContext(), "Please enter a valid phone number");
            edt_phone.setFocusable(true);
            return false;
        } else if (phone != null) {
            // substring(0, 1) is safe here, since the branch above has already rejected phones
            // shorter than 10 characters.
            if (phone.substring(0, 1).equals("0") || phone.equals("0000000000")) {
                CommonHelper.showToast(getApplicationContext(), "Invalid Mobile Number number. Kindly enter correct Number and try again");
                return false;
            }
        }

        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The listener is added again in onResume, so state changes reach this activity only
        // while it is in front.
        StateManager.getManager().removeStateChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

    /**
     * Only replies to GET_ACTIVATION_CODE that carry HTTP OK are acted on; any other response code
     * produces no feedback here.
     */
    NetworkListener networkListener = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage message, Object data) {
            ObrivelLogger.d(TAG, "requestCompleted");

            if (message.requestCode == GET_ACTIVATION_CODE) {

                if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {

                    byte[] b = message.responseBody;
                    // The body is decoded with the platform default charset before parsing.
                    NetworkStatusMessage networkMesage = JSONParser.parseActivationCodeResponse(new String(b));

                    // A "NOK" status shows the server's message and keeps the user on the form to
                    // retry.
                    if (networkMesage.getNetworkStatus().equalsIgnoreCase("NOK")) {
                        CommonHelper.showToastLong(getApplicationContext(), networkMesage.getNetworkMessage());
                    } else {
                        // setUserAppData reads the input fields directly, so it must run before
                        // finish() tears the screen down.
                        setUserAppData();

                        // The server's extra value becomes the user number and its password
                        // becomes the PIN.
                        SystemManager.setUserNumber(networkMesage.getExtra());
                        SystemManager.setPin(networkMesage.getNetworkPassword());
                        // The image is optional; the profile URL is stored, and both sizes are
                        // loaded into the image loader's cache with no target view.
                        if (networkMesage.getBundleExtra() != null && networkMesage.getBundleExtra().getSerializable("image") != null) {
                            Image image = (Image) networkMesage.getBundleExtra().getSerializable("image");
                            if (image != null) {
                                SystemManager.setUserProfileImage(image.getOriginalImage());
                                ImageProvider.getInstance().getImageLoader().loadImage(image.getOriginalImage(), null);
                                ImageProvider.getInstance().getImageLoader().loadImage(image.getThumbImage(), null);
                            }
                        }
                        CommonHelper.showToast(getApplicationContext(), "You are successfully registered with us.");
                        // checkPlayServices may show a dialog or call finish() itself; the home
                        // screen is started either way.
                        initiateGCMRegistration();
                        Intent i = new Intent(activityInstance, HomeActivity.class);
                        i.addCategory(Intent.CATEGORY_HOME);
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing
                        // back from home cannot return to registration.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }

            }


        }

    };


    private void initiateGCMRegistration() {
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, GCMIntentService.class);
            startService(intent);
        }
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                // For an unrecoverable Play Services error the activity closes. Both failure paths
                // return false, so GCM registration is skipped.
                finish();
            }
            return false;
        }
        return true;
    }

    //common_menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        // Item 768 exists only in debug mode; the findItem check stops a second copy being added
        // when the menu is rebuilt.
        if (SystemManager.getSUStatus()) {
            if (menu.findItem(768) == null) {
                menu.add(0, 768, 0, "Location Info");
            }
        } else {
            menu.removeItem(768);
        }

        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MENU_HOME: {
                // The home item acts as a back press on this screen.
                onBackPressed();
                return true;
            }
            case R.id.MENU_CONTACT_US: {
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title),
                        getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile), "Ok");
                return true;
            }
            case R.id.MENU_RATE_US: {
                launchMarket();
                return true;
            }
            case R.id.MENU_ABOUT: {
                Alert.showInfo(this, "About " + getResources().getString(R.string.app_name),
                        getResources().getString(R.string.app_name) + " version( " + SystemManager.getVersionName() + "/" + SystemManager.getVersionCode() + ")", "Ok");

                return true;
            }
            case R.id.MENU_EXIT: {
                ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
                String msg = "";
                // An active trip id other than "-1" means a trip is running, which changes the
                // exit warning.
                if (!TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1")) {
                    msg = "Trip is running. Do you want to exit?";
                } else {
                    msg = "Do you want to exit?";
                }
                Alert.showConfirmation(this, new ConfirmationListener() {
                    @Override
                    public void onConfirmationSet(boolean status) {
                        // On confirm, location tracking stops, the trip id is reset and the logger
                        // is closed, all before the home screen is shown and the process is
                        // killed. Anything placed after killProcess would never run.
                        if (status) {
                            SystemManager.getApplicationInstance().stopLocationService();
                            SystemManager.setActiveTripId("-1");
                            ObrivelLogger.close();
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            EYRActivationActivity.this.startActivity(i);
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    }
                }, "Confirmatation", msg, "Yes", "No");

                return true;
            }

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses any open progress dialog, then posts the status to messageHandler with the request
     * code as the message's what value.
     */
    public void requestCompleted(int requestCode, String networkStatus) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
        Message message = Message.obtain(messageHandler, requestCode,
                networkStatus);
        messageHandler.sendMessage(message);
    }

    /**
     * @MethodName
     * @Description To activate debug mode when the register button is held for 3sec
     */
    private void handleSUMode() {

        // Only active while debug mode is off. ACTION_DOWN records the time and darkens the
        // button, and ACTION_UP restores the colour. A press from t to t+3200 ms opens checkSU and
        // returns true, which consumes the release so no register click fires. Shorter presses
        // return false, so the normal click still runs.
        btnRegister.setOnTouchListener(new View.OnTouchListener() {
            long startTime = -1;

            @SuppressWarnings("deprecation")
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (!SystemManager.getSUStatus()) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        fillRoundRectStroked(btnRegister, Color.parseColor("#D7002B"), 1.0f);
                        startTime = System.currentTimeMillis();

                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        fillRoundRectStroked(btnRegister, Color.parseColor("#FF1744"), 1.0f);

                    } else if (action == MotionEvent.ACTION_UP) {
                        fillRoundRectStroked(btnRegister, Color.parseColor("#FF1744"), 1.0f);

                        long duration = System.currentTimeMillis() - startTime;
                        if (duration >= 3 * 1000) {
                            checkSU();
                            return true;

                        } else {
                            startTime = -1;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Offline, it only shows a toast. If StateManager's state is not ready, it starts loading the
     * last known state and sets mPendingCallInQueue, which makes onStateChanged replay a register
     * click rather than reopen this dialog. Otherwise the input is compared with a fixed code: a
     * match enables debug mode, and anything else disables it, even if it was already on.
     */
    private void checkSU() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.debug_mode));

        final EditText input = new EditText(this);
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (!Utility.getInstance().checkNetworkConnection(EYRActivationActivity.this)) {
                    Toast.makeText(EYRActivationActivity.this, "Internet not available.", Toast.LENGTH_SHORT).show();
                } else {
                    if (!StateManager.getManager().isStateReady()) {
                        StateManager.getManager().loadState(SystemManager.getInstance().getLastKnownState(), false);
                        mPendingCallInQueue = true;
                        Toast.makeText(EYRActivationActivity.this, "Please try again after sometime.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String value = input.getText().toString();

                    if (value.equals("54321")) {

                        SystemManager.setSUStatus(true);
                        Toast.makeText(getApplicationContext(), "Debug mode activated", Toast.LENGTH_LONG).show();
                        Log.e("CheckSU", "Set as true");
                    } else {
                        SystemManager.setSUStatus(false);
                        Toast.makeText(getApplicationContext(), "Incorrect password.Please retry!", Toast.LENGTH_LONG).show();
                        Log.e("CheckSU", "Set as false");
                    }
                }


            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is captured before and after super.dispatchTouchEvent, because the touch itself
        // can move focus. The check runs only if an EditText had focus beforehand, and it measures
        // against the field focused afterwards.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the focused view's parent coordinates; for
            // example, raw 300 with the view at screen x 100 and left 20 gives 220, which is then
            // tested against its left and right edges.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Hide the keyboard when a touch ends outside the focused field
            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    private void registerUser() {
        Map<String, String> parametersMap = new HashMap<String, String>();
        // Cleared before the request so fillUserInfo will not lock the form until the server
        // confirms a new code.
        SystemManager.setActCodeRecvd(false);
        // The phone is sent as typed, untrimmed, while validInputInfo tested the trimmed text.
        parametersMap.put("ph", edt_phone.getText() + "");
        parametersMap.put("imei", SystemManager.getDeviceIMEI());
        parametersMap.put("imsi", SystemManager.getPhoneIMSI());
        parametersMap.put("name", edt_username.getText().toString());
        parametersMap.put("email", possibleEmail);
        parametersMap.put("tcid", SystemManager.getTCID());
        parametersMap.put("address", etAddress.getText().toString());
        parametersMap.put("referredby", etReferredBy.getText().toString());
        parametersMap.put("emerph", etEmergencyPhone.getText().toString());
        // Group sizes, trip dates and the image flag are sent as fixed defaults at registration.
        parametersMap.put("grpmale", "0");
        parametersMap.put("grpfemale", "0");
        parametersMap.put("grpchild", "0");
        parametersMap.put("tripstart", "");
        parametersMap.put("tripend", "");
        parametersMap.put("has_image", "0");

        // ApiConstants builds the final URL from the "activation" endpoint and these parameters.
        String urlString = ApiConstants.instance().createUrl("activation", parametersMap);

        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.listener = networkListener;
        networkMessage.url = urlString;
        // The request code routes the reply to the activation branch in networkListener.
        networkMessage.requestCode = GET_ACTIVATION_CODE;

        AsyncTaskHandler asyncTaskHandler = new AsyncTaskHandler(true, "Registering ...", true);
        asyncTaskHandler.execute(networkMessage);
    }

    private void fillUserInfo() {
        // Once a code is recorded, registration is hidden and the phone field is locked to the
        // activated number.
        if (SystemManager.isActCodeRecvd()) {
            btnRegister.setVisibility(View.GONE);
            edt_username.setText(SystemManager.getUserName());
            edt_phone.setText(SystemManager.getActivatedPhoneNumber());
            edt_phone.setEnabled(false);
        }
    }

    /**
     * Stores the form values in SystemManager; only the name is trimmed, and the account is then
     * marked as activated.
     */
    private void setUserAppData() {
        SystemManager.setActivatedPhoneNumber(edt_phone.getText().toString());
        SystemManager.setUserName(edt_username.getText().toString().trim());
        SystemManager.setUserEmail(possibleEmail);
        SystemManager.setUserAddress(etAddress.getText().toString());
        SystemManager.setEmergencyContact(etEmergencyPhone.getText().toString());
        SystemManager.setAccountActivated(true);
    }

    private void launchMarket() {
        // Uses the market: scheme; if no app handles it, ActivityNotFoundException is caught and
        // reported with a toast.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(StateThemeObject stateThemeObject) {
        // Replays the register button's click, which repeats the network and input checks before
        // registerUser. The flag is cleared afterwards, so each queued request is replayed once.
        if (mPendingCallInQueue) {
            btnRegister.performClick();
            mPendingCallInQueue = false;
        }
    }
}
