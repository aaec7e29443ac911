/*
 * Runs the payment step of a Char Dham group registration: it gathers every locally stored member
 * row whose state is "T", shows their names, charges 5 per member through Paytm, and then confirms
 * the registration with the web service. A pay click builds an order id and posts it to the
 * checksum endpoint. The parsed reply arrives in onSuccessParserTask, which passes the checksum to
 * startTransaction. A successful Paytm response marks the local rows as "F" and sends the
 * confirmation request, whose reply closes the screen. The shared fields (no_members, name,
 * reg_id, amount_to_pay, orderid) are filled before payment and read by the later callbacks.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.payment.PaymentGatewayCredentials;
import com.obrivel.uptourism.payment.PaytmPaymentListener;
import com.obrivel.uptourism.pyh.confirmations.PaymentEoPayload;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.callback.EYREULACallback;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Urls;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EYRCharDhamRegContdActivity extends BaseActivity implements APICallback,PaytmPaymentListener {

    private static final String TAG = EYRCharDhamRegContdActivity.class.getName();
    /**
     * Request codes passed to APIHandler when sending; onSuccessParserTask uses them to tell the
     * checksum reply from the confirmation reply.
     */
    private static final int REQ_PROCESS_CHECKSUM = 129;
    private static final int REQ_CHAR_DHAM_REG_CONFIRM = 130;
    private TextView btnAddMore, btnDeleteUsers, txtAddedUser;
    private boolean havingImage;
    private Toolbar toolbar;
    private Bitmap mImageBitmap;
    private EYRCharDhamRegContdActivity activityInstance;
    private TextView btnPaySubmit;
    private HashMap<String, String> paramMap;
    private HashMap<Integer, PaytmPaymentListener> paymentListenerHashMap;

    private PaytmPGService service;
    private PaymentEoPayload paymentEoPayload;

    private Context ctx;
    private EYREULACallback eulaDialog;
    private ProgressDialog progressDialog;

    /**
     * Replaced on each pay click with a value of the form "GMVNEO-CDR-U<user
     * number>I<HHmmssyyMMdd>", so each attempt in a different second gets a distinct order id.
     */
    String orderid = "GMVNEO-CDR-";
    String mobile_no;
    String age;
    String reg_id;
    String name;
    /**
     * Counter that getUnregisteredUsers increments per "T" row; it must start at 0 so the first
     * match sets name and reg_id instead of appending to null.
     */
    int no_members = 0;
    /**
     * Derived as no_members * 5; it is both the button label and the TXN_AMOUNT sent to Paytm, so
     * the two always agree.
     */
    int amount_to_pay = 0;
    String URL = SystemManager.getWebServiceURL() + "/chardhamregconfirm";

    String possibleEmail = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Both callbacks must be registered before any doRequest so the checksum and confirmation
        // replies reach this activity.
        APIHandler.getInstance(SystemManager.getContext()).registerCallback(REQ_PROCESS_CHECKSUM,EYRCharDhamRegContdActivity.this);
        APIHandler.getInstance(SystemManager.getContext()).registerCallback(REQ_CHAR_DHAM_REG_CONFIRM,EYRCharDhamRegContdActivity.this);


        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.char_dham_reg_contd);

        ctx =this;
        SystemManager.setCurrentActivity(this);

        // age and mobile_no are read only when extras exist; otherwise they stay null.
        if (getIntent().getExtras() != null) {
            age = getIntent().getExtras().getString("age");
            mobile_no = getIntent().getExtras().getString("mobile_no");

        }

        // initComponents reads the content provider and sets every click handler, so it has to run
        // after setContentView, once the views exist.
        initComponents();


        activityInstance = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    private void initComponents() {
        txtAddedUser = (TextView) findViewById(R.id.txtaddeduser);
        btnAddMore = (TextView) findViewById(R.id.btnAddMore);
        btnDeleteUsers = (TextView) findViewById(R.id.btnDeleteUsers);
        fillRoundRectStroked(btnAddMore, Color.parseColor("#8b4513"), 1);
        fillRoundRectStroked(btnDeleteUsers, Color.parseColor("#FF1744"), 1);


        paymentListenerHashMap = new HashMap<>();

        // Must run before the label and text are set below, because it fills name, reg_id and
        // amount_to_pay; with no "T" rows, name stays null and the amount is 0.
        getUnregisteredUsers();
        txtAddedUser.setText(name);

        service = PaymentGatewayCredentials.getPGService();
        paramMap = new HashMap<>();




        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnDeleteUsers.setOnClickListener(new View.OnClickListener() {
            // Deletes every pending "T" row before leaving, so the previous screen no longer sees
            // those members.
            @Override
            public void onClick(View v) {
                deleteUnregisteredUsers();
                onBackPressed();
            }
        });


        btnPaySubmit = (TextView) findViewById(R.id.btnPaySubmit);
        // Built from amount_to_pay once at creation; with 3 pending members it reads "Pay Rs 15
        // and Register".
        btnPaySubmit.setText("Pay Rs " + amount_to_pay +" "+ "and Register");

        fillRoundRectStroked(btnPaySubmit, Color.parseColor("#6b8e23"), 1);

        btnPaySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemManager.isNetworkConnected()) {
                    // Takes a time stamp at second precision for the order id; two clicks within
                    // the same second produce the same id.
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmssyyMMdd");
                    String currentDateTime = sdf.format(new Date());
                    orderid = "GMVNEO-CDR-" + "U" + SystemManager.getUserNumber() + "I" + currentDateTime;
                    hitInitialization();
                } else {
                    Toast.makeText(SystemManager.getCurrentActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    /**
     * Gives the view a filled rectangle whose corner radius is converted from dp to pixels.
     */
    private void fillRoundRectStroked(View view, int color, float corner) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(returnScaleFactor(corner));
        view.setBackground(drawable);
    }

    /**
     * Converts dp to pixels with rounding: 1 dp at density 2.625 gives 2.625 + 0.5 = 3.125, which
     * truncates to 3.
     */
    private int returnScaleFactor(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Maps the Paytm response keys to the field names the confirmation endpoint expects, adding
     * the comma-joined reg_id of all members paid for; any missing key is stored as whatever
     * getString returns.
     */
    private JSONObject getJSONFromBundle(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reg_id", reg_id);
            jsonObject.put("bank_name", bundle.getString("BANKNAME"));
            jsonObject.put("order_id", bundle.getString("ORDERID"));
            jsonObject.put("txn_date", bundle.getString("TXNDATE"));
            jsonObject.put("txn_id", bundle.getString("TXNID"));

            jsonObject.put("resp_code", bundle.getString("RESPCODE"));
            jsonObject.put("payment_mode", bundle.getString("PAYMENTMODE"));
            jsonObject.put("gateway_name", bundle.getString("GATEWAYNAME"));

            jsonObject.put("resp_msg", bundle.getString("RESPMSG"));
            jsonObject.put("bank_txn_id", bundle.getString("BANKTXNID"));
            jsonObject.put("app_payment_gateway", "Paytm");

            // booking_id repeats ORDERID, the same order id sent in paramMap.
            jsonObject.put("booking_id", bundle.getString("ORDERID"));
            jsonObject.put("amountpaid", bundle.getString("TXNAMOUNT"));
            Log.v("getJSONFromBundle", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void startProgress() {
        // Reuses a hidden dialog; if none exists or one is already showing, a new one is created
        // and shown.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Uploading..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }
    }



    /**
     * Removes each provider row whose state is "T", one delete per _id; a row with a null state
     * would throw here, since there is no try block.
     */
    private void deleteUnregisteredUsers(){
        String regID;
        Cursor cursor = SystemManager.getContext().getContentResolver().query(
                EyrContract.TableCharDhamReg.CONTENT_URI, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                String state = cursor.getString(cursor.getColumnIndex("state"));
                // A literal "T" marks a member added but not yet paid for; updateUnregisteredUsers
                // changes it to "F" after payment.
                if(state.equals("T")) {
                    regID = cursor.getString(cursor.getColumnIndex("_id"));
                    getContentResolver().delete(EyrContract.TableCharDhamReg.CONTENT_URI,
                            "_id= ?", new String[]{regID});
                }
            }
            cursor.close();
        }

    }





    /**
     * Scans all rows and joins the names and _ids of "T" rows with commas, in cursor order. For
     * example, rows A(1,T), B(2,F), C(3,T) give name "A,C", reg_id "1,3", no_members 2 and
     * amount_to_pay 10.
     */
    private void getUnregisteredUsers(){
        String regID,status,memberName;
        Cursor cursor = SystemManager.getContext().getContentResolver().query(
                EyrContract.TableCharDhamReg.CONTENT_URI, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                status = cursor.getString(cursor.getColumnIndex("state"));
               // A row whose state is null throws inside this try, gets logged and is skipped, and
               // the scan goes on.
               try {
                   if (status.equals("T")) {
                       memberName = cursor.getString(cursor.getColumnIndex("name"));
                       regID = cursor.getString(cursor.getColumnIndex("_id"));

                       if (no_members == 0) {
                           name = memberName;
                           reg_id = regID;

                       } else {
                           name = name + "," + memberName;
                           reg_id = reg_id + "," + regID;
                       }

                       no_members = no_members + 1;

                   }
               }
               catch(Exception e){
                   e.printStackTrace();
               }
            }
            // Set only when the cursor is non-null; a null cursor leaves the amount at 0.
            amount_to_pay = no_members*5;
            cursor.close();
        }
    }



    /**
     * Flips every "T" row to "F" by _id, so once payment succeeds these members are no longer
     * picked up as pending.
     */
    private void updateUnregisteredUsers(){
        String regID,status;
        Cursor cursor = SystemManager.getContext().getContentResolver().query(
                EyrContract.TableCharDhamReg.CONTENT_URI, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                status = cursor.getString(cursor.getColumnIndex("state"));
                try {
                    if (status.equals("T")) {
                        regID = cursor.getString(cursor.getColumnIndex("_id"));
                        ContentValues cv = new ContentValues();
                        cv.put("state", "F");
                        getContentResolver().update(EyrContract.TableCharDhamReg.CONTENT_URI,
                                cv, "_id= ?", new String[]{regID});

                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

    }



    @Override
    public void onStartNetworkTask(int requestCode) {
        startProgressBar();
    }

    /**
     * Same reuse rule as startProgress, but with a "Loading..." message; dismissProgressBar nulls
     * the field, so the next call builds a fresh dialog.
     */
    private void startProgressBar() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object data) {

    }

    @Override
    public void onError(int requestCode, Object data) {
        final Handler handler = new Handler();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("Something went wrong. \nPlease try again after sometime.");
            progressDialog.show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar();
                finish();
            }
        }, 2000);
    }

    /**
     * Nulls the field after dismissing so startProgressBar creates a new dialog next time.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle bundle) {
        if (bundle != null) {
            switch (requestCode) {
                case REQ_PROCESS_CHECKSUM:
                    if ("OK".equals(bundle.getString("status"))) {
                        String checksumhash = bundle.getString("checksum");
                        Log.v("REQ_PROCESS_CHECKSUM 1", checksumhash);
                        // The checksum from the server is required in CHECKSUMHASH for Paytm to
                        // accept the order.
                        startTransaction(checksumhash);
                    }
                    break;

                case REQ_CHAR_DHAM_REG_CONFIRM:
                    if ("OK".equals(bundle.getString("status"))) {
                        Toast toast = Toast.makeText(activityInstance,"Successfully Registered", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Uses the base class back handling to leave this screen once the server
                        // confirms the registration.
                        super.onBackPressed();
                    }
                    break;
            }

        }
        dismissProgressBar();
    }


    /**
     * Fills the Paytm order from orderid, amount_to_pay and the stored gateway settings, then
     * launches the payment UI; paramMap is reused, so each call overwrites the same keys.
     */
    public void startTransaction(String checksumhash){

        paramMap.put("ORDER_ID", orderid);
        paramMap.put("MID", PaymentGatewayCredentials.getMid());
        paramMap.put("CUST_ID", SystemManager.getUserNumber());
        paramMap.put("CHANNEL_ID", PaymentGatewayCredentials.getChannelId());
        paramMap.put("INDUSTRY_TYPE_ID", PaymentGatewayCredentials.getIndustryTypeId());
        paramMap.put("WEBSITE", PaymentGatewayCredentials.getWebsite());
        // Must equal the amountpaid value sent with the checksum request, since both come from
        // amount_to_pay.
        paramMap.put("TXN_AMOUNT", amount_to_pay + "");
        paramMap.put("CALLBACK_URL", PaymentGatewayCredentials.getPaytmCallbackUrl(orderid));
        paramMap.put("EMAIL", SystemManager.getUserEmail());
        paramMap.put("MOBILE_NO", SystemManager.getActivatedPhoneNumber());
        paramMap.put("CHECKSUMHASH", checksumhash);

        PaytmOrder paytmOrder = new PaytmOrder(paramMap);

        service.initialize(paytmOrder,null);



        service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                ObrivelLogger.i("PAYMENT_manager", "onTransactionResponse" + bundle.toString());
                JSONObject jsonObjectDirectAppCall = getJSONFromBundle(bundle);
                String paymentStatus = bundle.getString("STATUS");

                try {
                    if (paymentStatus != null && paymentStatus.equalsIgnoreCase("TXN_SUCCESS")) {
                        jsonObjectDirectAppCall.put("status", "1");
                        registration_confirm(jsonObjectDirectAppCall);
                    } else {
                        jsonObjectDirectAppCall.put("status", "2");

                        Toast toast = Toast.makeText(activityInstance,"Payment Failed, Please Try Again ", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The remaining gateway callbacks only log; none of them changes state or leaves the
            // screen.
            @Override
            public void networkNotAvailable() {
                ObrivelLogger.i("PAYMENT_manager", "networkNotAvailable");

            }

            @Override
            public void clientAuthenticationFailed(String s) {

                ObrivelLogger.i("PAYMENT_manager", "clientAuthenticationFailed" + s);

            }

            @Override
            public void someUIErrorOccurred(String s) {
                ObrivelLogger.i("PAYMENT_manager", "someUIErrorOccurred" + s);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                ObrivelLogger.i("PAYMENT_manager", "onErrorLoadingWebPage" + s + ".............. " + s1);

            }

            @Override
            public void onBackPressedCancelTransaction() {
                ObrivelLogger.i("PAYMENT_manager", "onBackPressedCancelTransaction");
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                ObrivelLogger.i("PAYMENT_manager", "onTransactionCancel" + s + "..........." + bundle.toString());


            }
        });
    }






    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onPaymentFailure(String response) {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Report activity start to Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Report activity stop to Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Closes and drops any dialog, whether or not it is showing.
     */
    public void requestCompleted(int requestCode, String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }


    @Override
    public void onPaymentResponse(Bundle bundle, JSONObject jsonObject, boolean b) {
        Log.d("onPaymentResponse", "ENTERING..........................");

    }


    /**
     * Body of the checksum request; booking_id and amountpaid have to match the ORDER_ID and
     * TXN_AMOUNT later placed in the Paytm order.
     */
    private JSONObject getPaymentInitializeJson() {
        JSONObject paymentInitializeJson = new JSONObject();
        try {
            paymentInitializeJson.put("userno", SystemManager.getUserNumber());
            paymentInitializeJson.put("booking_id", orderid);
            paymentInitializeJson.put("amountpaid", amount_to_pay+"");
            paymentInitializeJson.put("email", SystemManager.getUserEmail());
            paymentInitializeJson.put("mobile", SystemManager.getActivatedPhoneNumber());
            paymentInitializeJson.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paymentInitializeJson;
    }

    /**
     * Sends the checksum request; the reply arrives in onSuccessParserTask under
     * REQ_PROCESS_CHECKSUM.
     */
    private void hitInitialization() {

        try {
            APIHandler.getInstance(SystemManager.getContext()).doRequest(REQ_PROCESS_CHECKSUM,2, Urls.processCheckSum(),getPaymentInitializeJson().toString());
             } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after a successful payment; the local rows are set to "F" before the confirmation
     * is sent to URL with the payment details.
     */
    private void registration_confirm(JSONObject jsonObject) {
        Log.v("registration_confirm","ENTERING.........................");

        updateUnregisteredUsers();

        try {
            APIHandler.getInstance(SystemManager.getContext()).doRequest(
                    REQ_CHAR_DHAM_REG_CONFIRM, 2, URL,jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
