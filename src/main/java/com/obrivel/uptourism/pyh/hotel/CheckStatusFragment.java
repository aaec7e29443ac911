/*
 * Shows the user's requests on one screen with two tabs: hotel price requests in a RecyclerView
 * and activity requests in a ListView, switched by two buttons. Server replies arrive through
 * APIHandler callbacks, and onSuccessParserTask routes them by task id. Hotel replies are also
 * cached, so the hotel list can be rebuilt from the content provider when offline. Payment for an
 * activity row runs in a fixed order: makePayments builds the order id, request 129 returns a
 * checksum, startTransaction opens the gateway, and a successful transaction is confirmed with
 * request 159. Callbacks are registered in onActivityCreated and released in onDestroy, and a
 * local broadcast refreshes hotel status while the fragment is resumed.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.offline.OfflineDataSaveListener;
import com.obrivel.uptourism.offline.OfflineDataSavingThread;
import com.obrivel.uptourism.parsers.LocalParser;
import com.obrivel.uptourism.payment.PaymentGatewayCredentials;
import com.obrivel.uptourism.payment.PaytmPaymentListener;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.logs.EoLog;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network and parser results as an APICallback, cache results as an
 * OfflineDataSaveListener, and gateway results as a PaytmPaymentListener. All of these update
 * views, so they assume the fragment still has its view and activity.
 */
public class CheckStatusFragment extends Fragment implements APICallback, OfflineDataSaveListener, PaytmPaymentListener {

    /**
     * orderid holds only this prefix until makePayments adds the request, user and time parts.
     */
    private static final String ORDER_ID_PREFIX = "GMVNEO-CDR-";

    private RecyclerView mRecyclerView;
    private TextView mNoResultsTv;
    private CheckStatusAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<CheckStatusDataItem> mCheckStatusDataItemArrayList;
    private ListView lst_query;
    private Button btn_pricehotel, btn_activityrequest;
    private boolean show;
    private Handler handler;
    private boolean loader = true;
    /**
     * Rows for the activity tab. parseQueriesJson clears and refills this list, and
     * showListandSetListener then wraps it in a new QueryAdapter.
     */
    private ArrayList<QueryData> queryDataArrayList = new ArrayList<>();

    private PaytmPGService service;
    /**
     * Created once and reused by every payment. startTransaction writes the same keys on each run,
     * so a later payment overwrites the earlier values.
     */
    private HashMap<String, String> paramMap;
    /**
     * The same orderid must reach both the checksum request (booking_id) and the gateway order
     * (ORDER_ID). Both read this field, so it must not change between makePayments and
     * startTransaction.
     */
    String orderid = ORDER_ID_PREFIX;

    /**
     * The activity row being paid for. It is set in makePayments and read when the checksum reply
     * arrives and again when the transaction response is turned into JSON.
     */
    private QueryData paymentQueryData = null;

    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.f_check_status, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Task ids handled here: REQ_CHECK_HOTEL_STATUS hotel request status, REQ_REQUEST_CANCELATION cancellation, REQ_ACTIVITY_REQUEST activity
        // requests, 129 payment checksum, 159 payment confirmation. They are registered before the
        // first request is sent so its reply is not missed. onDestroy must unregister the same
        // ids.
        APIHandler.getInstance(getContext()).registerCallback(REQ_CHECK_HOTEL_STATUS, this);
        APIHandler.getInstance(getContext()).registerCallback(REQ_REQUEST_CANCELATION, this);
        APIHandler.getInstance(getContext()).registerCallback(REQ_ACTIVITY_REQUEST, this);

        APIHandler.getInstance(getContext()).registerCallback(129, this);
        APIHandler.getInstance(getContext()).registerCallback(159, this);

        // Must run before showPriceYourHotelData, which uses mRecyclerView, mAdapter and
        // mNoResultsTv. getView() is non-null here because onCreateView has already returned the
        // layout.
        initComponents();
        // The hotel tab is the default view, so its data is loaded first, without a tap.
        showPriceYourHotelData();
    }

    private void showActivityRequestData() {
        getQueryFromServer();
    }

    /**
     * Sends the user number as REQ_ACTIVITY_REQUEST. onSuccessParserTask passes the reply to parseQueriesJson.
     */
    public void getQueryFromServer() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("userno", SystemManager.getUserNumber());
            // Any exception is only printed, so no reply arrives and the activity list keeps its
            // previous contents.
            APIHandler.getInstance(getActivity()).doRequest(REQ_ACTIVITY_REQUEST, 1, Urls.getActivityRequestUrl(), jObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed to the adapter and called with the row the user wants to cancel. A row whose final
     * status is exactly "PEN" only gets an info dialog. Every other status goes to the Yes/No
     * confirmation.
     */
    private CheckStatusAdapter.CancelRequestListener cancelRequestListener = new CheckStatusAdapter.CancelRequestListener() {
        @Override
        public void onRequestCancelled(CheckStatusDataItem itemToCancel) {
            String status = itemToCancel.getFinalStatus();
            if (status.equals("PEN")) {
                EoLog.log(EoLog.Level.I, "EOG_CHECK_STATUS", "Pending request cannot be cancelled.");
                showInfoDialog("Negotiation in process. Please wait for 60 minutes.");
            } else {
                EoLog.log(EoLog.Level.I, "EOG_CHECK_STATUS", "Processing cancellation.");
                showConfirmationDialog(itemToCancel.getReqid());
            }
        }

        @Override
        public void onReset(long pyhReqId) {
        }
    };

    /**
     * Online, this fetches fresh status (REQ_CHECK_HOTEL_STATUS). Offline, it shows the rows cached by an
     * earlier successful fetch.
     */
    private void showPriceYourHotelData() {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (SystemManager.isNetworkConnected()) {
            getHotelStatusData();
        } else {
            // Snackbar.make needs a non-null view, which holds once onActivityCreated has run.
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
            processDataOffline();
        }
    }

    /**
     * Rebuilds the hotel list from every cached row. Each "json" column goes through LocalParser
     * type 3001. A row that throws JSONException is skipped, so three cached rows with one
     * malformed row give two items. If the query returns null, the list is not cleared and the old
     * items stay.
     */
    private void processDataOffline() {
        Cursor cursor = getContext().getContentResolver().query(
                EyrContract.TableOfflinePyhRequests.CONTENT_URI,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {

            // Clears the adapter's own list instead of replacing it, so the adapter built in
            // initComponents sees the new rows.
            mCheckStatusDataItemArrayList.clear();

            int index;
            while(cursor.moveToNext()) {
                index = cursor.getColumnIndex("json");
                String jsonString = cursor.getString(index);
                CheckStatusDataItem item = null;
                try {
                    item = (CheckStatusDataItem) LocalParser.getInstance().parseData(3001, jsonString);
                    mCheckStatusDataItemArrayList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        // Runs whether or not the cursor was null, so the no-results text always matches the
        // list's current size.
        mAdapter.notifyDataSetChanged();
        if (mCheckStatusDataItemArrayList.size() > 0)
            setNoResultsVisibility(false);
        else
            setNoResultsVisibility(true);
    }

    private void initComponents() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.check_status_rv);
        lst_query = (ListView) getView().findViewById(R.id.lst_query);
        mNoResultsTv = (TextView) getView().findViewById(R.id.no_results_check_status_tv);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps this exact instance. Every later refresh clears and refills it rather
        // than assigning a new list, otherwise the adapter would keep showing stale rows.
        mCheckStatusDataItemArrayList = new ArrayList<>();
        mAdapter = new CheckStatusAdapter(getActivity(), mCheckStatusDataItemArrayList, cancelRequestListener);
        mRecyclerView.setAdapter(mAdapter);
        btn_pricehotel = (Button) getView().findViewById(R.id.btn_pricehotel);
        btn_activityrequest = (Button) getView().findViewById(R.id.btn_activityrequest);

        // Paytm setup
        service = PaymentGatewayCredentials.getPGService();
        paramMap = new HashMap<String, String>();

        // Each tap marks this tab as active by swapping the two button colours, shows the
        // RecyclerView and fetches hotel data again, so switching tabs always reloads.
        btn_pricehotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_pricehotel.setBackgroundColor(getResources().getColor(R.color.DarkBlue));
                btn_activityrequest.setBackgroundColor(getResources().getColor(R.color.bluesky));
                lst_query.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                showPriceYourHotelData();
            }
        });

        // Mirrors the hotel tab: hides the RecyclerView, shows the ListView and reloads activity
        // requests from the server on every tap.
        btn_activityrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_activityrequest.setBackgroundColor(getResources().getColor(R.color.DarkBlue));
                btn_pricehotel.setBackgroundColor(getResources().getColor(R.color.bluesky));
                lst_query.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                showActivityRequestData();
            }
        });
    }

    /**
     * Task REQ_CHECK_HOTEL_STATUS. It is also run when the "intent_filter_update_screen" broadcast arrives.
     */
    public void getHotelStatusData() {
        // Unlike showPriceYourHotelData, this does not check the network first, so a
        // broadcast-triggered refresh sends the request even when offline.
        JSONObject jObj = getHotelRequest();
        try {
            APIHandler.getInstance(getActivity()).doRequest(REQ_CHECK_HOTEL_STATUS, 2, Urls.getHotelRequestStatusUrl(), jObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject getHotelRequest() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj;
    }

    @Override
    public void onStartNetworkTask(int taskId) {
        ((BaseActivity) getActivity()).showProgressSeekBar("Loading data...", true);
    }

    @Override
    public void onSuccessNetworkTask(int taskId, Object obj) {
        // Do Nothing
    }

    @Override
    public void onStartParserTask(int taskId) {
        // Do Nothing
    }

    @Override
    public void onError(int taskId, Object errorObj) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onSuccessParserTask(int taskId, Bundle result) {
        // Tasks REQ_ACTIVITY_REQUEST, 129 and 159 return early. Any other id, including REQ_CHECK_HOTEL_STATUS and REQ_REQUEST_CANCELATION, falls through
        // to the hotel status handling at the end.
        if (taskId == REQ_ACTIVITY_REQUEST) {
            if (result != null) {
                String jsonString = result.getString("result");
                parseQueriesJson(jsonString);
            }
            ((BaseActivity) getActivity()).dismissProgressSeekBar();
            return;
        }
        if(taskId == 129){
            if(result!= null){
                // Only status "OK" continues to the gateway. For any other status, or a null
                // bundle, the progress bar is dismissed and the payment stops here.
                String status = result.getString("status");
                if("OK".equals(status)){
                    String checksumHash = result.getString("checksum");
                    Log.v("REQ_PROCESS_CHECKSUM 1", checksumHash);
                    startTransaction(checksumHash ,paymentQueryData);
                }
            }
            ((BaseActivity) getActivity()).dismissProgressSeekBar();

            return;
        }

        if(taskId == 159){
            if(result!=null){
                try{
                    // The reply text must parse as a JSON object with a "message" key. If either
                    // fails, the exception is caught and no toast is shown.
                    String jsonString = result.getString("result");
                    JSONObject object= new JSONObject(jsonString);
                    String status = result.getString("status");
                    // Both branches show the server's message, so the user sees the confirmation
                    // result either way.
                    if("OK".equals(status)){
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();

                    }


                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            ((BaseActivity) getActivity()).dismissProgressSeekBar();

            return;

        }





        // Caches the raw reply under DataSaver.PyhRequests. This is the data processDataOffline reads back when
        // there is no network, and onDataInserted logs the row count.
        if (result != null) {
            // Saving runs on its own thread so the list update below does not wait for the
            // database write.
            String jsonString = result.getString("json");

            OfflineDataSavingThread offlineDataSavingThread = new OfflineDataSavingThread(OfflineDataSaveListener.DataSaver.PyhRequests, jsonString, null);
            offlineDataSavingThread.setOfflineDataSaveListener(this);
            offlineDataSavingThread.start();
        }

        // The list is replaced only when "list" holds an ArrayList. Any other value leaves the
        // current rows on screen.
        if (result != null) {
            Serializable object = result.getSerializable("list");

            if (object != null && object instanceof ArrayList) {
                loader = false;
                ArrayList<CheckStatusDataItem> arrDestinationList = new ArrayList<>();
                ArrayList<CheckStatusDataItem> arrList = (ArrayList<CheckStatusDataItem>) object;
                arrDestinationList.addAll(arrList);

                // Clear and addAll on the adapter's own list keep the adapter reference valid (see
                // initComponents).
                mCheckStatusDataItemArrayList.clear();
                mCheckStatusDataItemArrayList.addAll(arrDestinationList);
                mAdapter.notifyDataSetChanged();

                // For example, a reply with zero items hides the RecyclerView and shows the
                // no-results text, and one item shows the list and hides the text.
                if (arrList.size() > 0)
                    setNoResultsVisibility(false);
                else
                    setNoResultsVisibility(true);

            }
        }

        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    /**
     * Expects an object with a "result" array whose elements all carry the ten keys read below,
     * because getString throws on a missing key. A failure stops the loop but keeps the rows
     * already added: with three elements where the third lacks "comments", two rows are shown.
     * showListandSetListener still runs after any parse error.
     */
    public void parseQueriesJson(String jsonString) {
        if (jsonString == null)
            return;
        try {
            // Cleared before parsing, so a reply that fails at the root shows an empty list, not
            // the previous one.
            queryDataArrayList.clear();
            JSONObject jobjroot = new JSONObject(jsonString);
            JSONArray jarrresults = jobjroot.getJSONArray("result");
            QueryData queryData = null;
            for (int i = 0; i < jarrresults.length(); i++) {
                queryData = new QueryData();
                queryData.setRequestid(jarrresults.getJSONObject(i).getString("requestid"));
                queryData.setExpname(jarrresults.getJSONObject(i).getString("name"));
                queryData.setDate(jarrresults.getJSONObject(i).getString("date"));
                queryData.setQty(jarrresults.getJSONObject(i).getString("qty"));
                queryData.setAvailable(jarrresults.getJSONObject(i).getString("available"));
                queryData.setTotalcost(jarrresults.getJSONObject(i).getString("totalcost"));
                queryData.setBookbefore(jarrresults.getJSONObject(i).getString("bookbefore"));
                queryData.setComments(jarrresults.getJSONObject(i).getString("comments"));
                queryData.setEnable_pay(jarrresults.getJSONObject(i).getString("enable_pay"));
                queryData.setStatus(jarrresults.getJSONObject(i).getString("status_msg"));
                queryDataArrayList.add(queryData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showListandSetListener();
    }

    public void showListandSetListener() {
        // A new adapter is built on each reply instead of notifying an existing one, and the
        // fragment itself is passed in.
        QueryAdapter queryAdapter = new QueryAdapter(queryDataArrayList, getActivity(), getActivity(), this);
       lst_query.setAdapter(queryAdapter);
        // Shares mNoResultsTv with the hotel tab but changes only the text view, because the
        // RecyclerView is already hidden while this tab is active.
        if (queryDataArrayList.size() == 0) {
            mNoResultsTv.setVisibility(View.VISIBLE);
        } else {
            mNoResultsTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the same five ids registered in onActivityCreated, so late replies are not
        // delivered to a destroyed fragment.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_CHECK_HOTEL_STATUS);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_REQUEST_CANCELATION);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_ACTIVITY_REQUEST);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(129);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(159);
        super.onDestroy();
    }

    /**
     * Keeps exactly one of the no-results text and the RecyclerView visible.
     */
    private void setNoResultsVisibility(boolean status) {

        if (status) {
            mNoResultsTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNoResultsTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On "Yes", sends REQ_REQUEST_CANCELATION with the user number and pyhreqid, but only while online. Offline
     * it shows a Snackbar and sends nothing.
     */
    private void showConfirmationDialog(final String requestId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Cancel");
        builder.setMessage("Are you sure you want to cancel this request ?");
        // Declining only closes the dialog and logs; nothing is sent.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                EoLog.log(EoLog.Level.I, "EOG_CHECK_STATUS", "Cancellation declined.");
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EoLog.log(EoLog.Level.I, "EOG_CHECK_STATUS", "Cancellation accepted.");
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("userno", SystemManager.getUserNumber());
                    jObj.put("pyhreqid", requestId);

                    // The network is checked when "Yes" is tapped, not when the dialog opens. The
                    // reply comes back under REQ_REQUEST_CANCELATION and so goes through the
                    // hotel-status handling in onSuccessParserTask.
                    if (SystemManager.isNetworkConnected()) {
                        APIHandler.getInstance(getContext()).doRequest(REQ_REQUEST_CANCELATION, 2, Urls.getRequestCancellationUrl(), jObj.toString());
                    } else {
                        Snackbar.make(getView(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showInfoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Info");
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onResume. Broadcasts sent between onStop and the next onResume are not
        // received, so no refresh happens while the screen is stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps the receiver registered at most once, even if onResume runs
        // twice without onStop.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                broadcastReceiver, new IntentFilter("intent_filter_update_screen"));
    }

    /**
     * Any local broadcast with the action "intent_filter_update_screen" re-requests hotel status.
     * It ignores the intent's contents.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getHotelStatusData();
        }
    };

    @Override
    public void onDataInserted(int numRows) {
        EoLog.log(EoLog.Level.I, "EOG_OFFLINE_HANDLING", "Successfully cached " + numRows + " entries.");
    }

    @Override
    public void onDataDeleted(int numRows) {
        // Do nothing
    }

    /**
     * Starts a payment for one activity row. The session part uses pattern HHmmssyyMMdd, so a
     * request id of 42 and user number 7 give "GMVNEO-CDR-UPT42U7I" followed by 12 digits. The id
     * changes each second, so each attempt gets its own order id.
     */
    public void makePayments(int paymentStatus, QueryData queryData) {
        paymentQueryData = null;
        paymentQueryData = queryData;
        String sessionid = new SimpleDateFormat("HHmmssyyMMdd").format(new Date());
        orderid = ORDER_ID_PREFIX + "UPT" + queryData.getRequestid()
                + "U" + SystemManager.getUserNumber()
                + "I" + sessionid;
        // The checksum reply arrives as task 129 in onSuccessParserTask, which passes it to
        // startTransaction together with paymentQueryData.
        hitInitialization(queryData);
    }

    /**
     * Both booking_id and amountpaid must match what startTransaction later sends (orderid and the
     * same totalcost), so both requests describe the same order.
     */
    private JSONObject getPaymentInitializeJson(QueryData queryData) {
        JSONObject paymentJson = new JSONObject();
        try {
            paymentJson.put("userno", SystemManager.getUserNumber());
            paymentJson.put("booking_id", orderid);
            paymentJson.put("amountpaid", queryData.getTotalcost());
            paymentJson.put("email", SystemManager.getUserEmail());
            paymentJson.put("mobile", SystemManager.getActivatedPhoneNumber());
            paymentJson.put("env_type", PaymentGatewayCredentials.getPaymentServerFlavour());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paymentJson;
    }

    private void hitInitialization(QueryData queryData) {
        try {
            APIHandler.getInstance(getContext()).doRequest(129, 2, Urls.processCheckSum(), getPaymentInitializeJson(queryData).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared paramMap with the order id, merchant settings, amount, user details and the
     * checksum from request 129, then starts the gateway flow. Of the callbacks, only
     * onTransactionResponse acts on the result; the others only log.
     */
    public void startTransaction(String checksumHash, QueryData queryData){

        paramMap.put("ORDER_ID", orderid);
        paramMap.put("MID", PaymentGatewayCredentials.getMid());
        paramMap.put("CUST_ID", SystemManager.getUserNumber());
        paramMap.put("CHANNEL_ID", PaymentGatewayCredentials.getChannelId());
        paramMap.put("INDUSTRY_TYPE_ID", PaymentGatewayCredentials.getIndustryTypeId());
        paramMap.put("WEBSITE", PaymentGatewayCredentials.getWebsite());
        paramMap.put("TXN_AMOUNT", queryData.getTotalcost());
        paramMap.put("CALLBACK_URL", PaymentGatewayCredentials.getPaytmCallbackUrl(orderid));
        paramMap.put("EMAIL", SystemManager.getUserEmail());
        paramMap.put("MOBILE_NO", SystemManager.getActivatedPhoneNumber());
        paramMap.put("CHECKSUMHASH", checksumHash);

        PaytmOrder Order = new PaytmOrder(paramMap);
        service.initialize(Order, null);

        service.startPaymentTransaction(getActivity(), true, true,
                new PaytmPaymentTransactionCallback() {



                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        ObrivelLogger.i("PAYMENT_manager","someUIErrorOccurred"+inErrorMessage);
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        ObrivelLogger.i("PAYMENT_manager","onTransactionResponse"+inResponse.toString());
                        JSONObject jsonObject  = getJSONFromBundle(inResponse);
                        String status = inResponse.getString("STATUS");
                        try {
                            // Success needs STATUS equal to "TXN_SUCCESS", ignoring case. A
                            // missing STATUS counts as failure. Only on success is the response
                            // JSON sent to the confirmation request 159; on failure the "2" status
                            // is set but nothing is sent.
                            if (status != null && status.equalsIgnoreCase("TXN_SUCCESS")) {
                                jsonObject.put("status", "1");
                                payment_confirm(jsonObject);
                            } else {
                                jsonObject.put("status", "2");
                                Toast toast= Toast.makeText(getActivity(), "Payment Failed, Please Try Again ", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }

                        }catch(JSONException jex){
                            jex.printStackTrace();
                        }

                    }

                    @Override
                    public void networkNotAvailable() {
                        ObrivelLogger.i("PAYMENT_manager","networkNotAvailable");
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        ObrivelLogger.i("PAYMENT_manager","clientAuthenticationFailed"+inErrorMessage);
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,String inErrorMessage, String inFailingUrl) {
                        ObrivelLogger.i("PAYMENT_manager","onErrorLoadingWebPage"+inErrorMessage+".............. "+inFailingUrl);

                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        ObrivelLogger.i("PAYMENT_manager","onBackPressedCancelTransaction");
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        ObrivelLogger.i("PAYMENT_manager","onTransactionCancel"+inErrorMessage+"..........."+inResponse.toString());
                    }
                });
    }

    @Override
    public void onPaymentResponse(Bundle inResponse, JSONObject resParams, boolean inErrorStatus) {
        Toast.makeText(getActivity(), "Payment Successful: " + resParams.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPaymentFailure(String inErrorMessage) {
        Toast.makeText(getActivity(), "Error in Payment: " + inErrorMessage, Toast.LENGTH_LONG).show();
    }


    /**
     * Maps gateway response keys to request field names and adds the paid row's requestid.
     * org.json's put removes the key when the value is null, so response keys missing from the
     * bundle are left out. ORDERID is written as both order_id and booking_id, matching the
     * booking_id sent with the checksum request.
     */
    private JSONObject getJSONFromBundle(Bundle bundle){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestid",paymentQueryData.getRequestid());
            jsonObject.put("bank_name", bundle.getString("BANKNAME"));
            jsonObject.put("order_id", bundle.getString("ORDERID"));
            jsonObject.put("txn_date", bundle.getString("TXNDATE"));
            jsonObject.put("txn_id", bundle.getString("TXNID"));
            jsonObject.put("resp_code", bundle.getString("RESPCODE"));
            jsonObject.put("payment_mode", bundle.getString("PAYMENTMODE"));
            jsonObject.put("gateway_name", bundle.getString("GATEWAYNAME"));
            jsonObject.put("resp_msg", bundle.getString("RESPMSG"));
            jsonObject.put("bank_txn_id", bundle.getString("BANKTXNID"));
            jsonObject.put("app_payment_gateway","Paytm");
            jsonObject.put("booking_id", bundle.getString("ORDERID"));
            jsonObject.put("amountpaid",bundle.getString("TXNAMOUNT"));

            Log.v("getJSONFromBundle",jsonObject.toString());

        }catch(JSONException e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * The reply comes back as task 159, whose branch in onSuccessParserTask shows the server's
     * message.
     */
    private void payment_confirm(JSONObject requestJSONObject){
        try{
            callConfirmPaymentAPI(requestJSONObject);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void callConfirmPaymentAPI(JSONObject requestJsonObject){
        try{
            APIHandler.getInstance(getContext()).doRequest(159,2, Urls.getConfirmPaymentUrl(),requestJsonObject.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }



}
