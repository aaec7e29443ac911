/*
 * Drives a Paytm payment: a process-wide singleton builds the order parameters, hands them to the
 * Paytm SDK service, and turns the transaction result into a JSON summary for every registered
 * PaytmPaymentListener. makePayment without a token first posts the order fields to the checksum
 * server through APIHandler under request code 115, and the parsed reply comes back through this
 * class's APICallback methods, where onSuccessParserTask reads the token. makePayment with a token
 * skips that round trip. Both overloads first set the shared service and paramMap fields that
 * startTransaction then fills and uses, so startTransaction must run after one of them.
 */
package com.obrivel.uptourism.payment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.pyh.confirmations.BookingConfirmationRequestDataItem;
import com.obrivel.uptourism.pyh.confirmations.PaymentEoPayload;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager implements APICallback{

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PaymentManager mInstance;

    private Context context;

    private HashMap<String, String> paramMap;

    /**
     * Listeners keyed by the caller's request code; a transaction result goes to every entry and
     * then clears it.
     */
    private HashMap<Integer, PaytmPaymentListener> paymentListenerHashMap;

    private PaytmPGService service;

    /**
     * Static, so it is shared across calls and rewritten on every getInstance call.
     */
    private static String mOrderId;


    /**
     * The context is used only when the first instance is created; contexts passed on later calls
     * are ignored.
     */
    public static PaymentManager getInstance(Context context){

        if(mInstance == null){

            mInstance = new PaymentManager(context);
        }

        // Runs on every call, including those that reuse the instance, so the id changes each
        // time: a call at 1700000000123 ms yields the prefix followed by 1700000000123. hitServer
        // uses whatever value the latest getInstance call left here.
        mOrderId = "oder_id_dummy_shop_" + Calendar.getInstance().getTimeInMillis();

        return mInstance;
    }

    /**
     * Registering for code 115 lets the checksum server's reply reach this object's APICallback
     * methods.
     */
    private PaymentManager(Context context){

        this.context = context;

        // 115: checksum request to the payment server
        APIHandler.getInstance(context).registerCallback(115, this);

        paymentListenerHashMap = new HashMap<>();
    }

    /**
     * Picks the gateway service and starts a fresh parameter map, then sends the checksum request.
     * The SDK transaction starts only later, once the checksum reply comes back through the
     * callbacks.
     */
    public void makePayment(PaymentDetails paymentDetails, int requestId){

        service = PaymentGatewayCredentials.getPGService();
        paramMap = new HashMap<>();
        paramMap.put("ORDER_ID" , mOrderId);

        hitServer();
    }

    /**
     * Builds the order fields as JSON and posts them to the checksum server URL for the active
     * mode. Any exception while building or sending is printed and swallowed, so no request goes
     * out and no listener is told.
     */
    private void hitServer(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MID", PaymentGatewayCredentials.getMid());

            jsonObject.put("ORDER_ID", mOrderId);

            jsonObject.put("TXN_AMOUNT", "1");

            jsonObject.put("CUST_ID", SystemManager.getUserNumber());

            jsonObject.put("EMAIL", SystemManager.getUserEmail());

            jsonObject.put("MOBILE_NO", SystemManager.getActivatedPhoneNumber());

            // In production this URL ends with the current order id, matching the ORDER_ID field
            // above.
            jsonObject.put("CALLBACK_URL", PaymentGatewayCredentials.getPaytmCallbackUrl(mOrderId));

            jsonObject.put("CHANNEL_ID" , PaymentGatewayCredentials.getChannelId());

            jsonObject.put("INDUSTRY_TYPE_ID" , PaymentGatewayCredentials.getIndustryTypeId());

            jsonObject.put("WEBSITE" , PaymentGatewayCredentials.getWebsite());


            // Code 115 ties the reply to the callback registered in the constructor.
            APIHandler.getInstance(context).doRequest(115,
                    2,
                    PaymentGatewayCredentials.getServerUrl(),
                    jsonObject.toString());

        }catch (Exception e){

            e.printStackTrace();
        }

    }

    /**
     * Used when a checksum token is already available: it skips the server round trip and opens
     * the payment screen at once.
     */
    public void makePayment(PaymentDetails paymentDetails, int requestId, String checksumToken){

        service = PaymentGatewayCredentials.getPGService();
        paramMap = new HashMap<>();

        // When offline, only a toast is shown. No listener is notified, and all of them stay
        // registered.
        if(SystemManager.isNetworkConnected()){

            startTransaction(checksumToken, paymentDetails);
        } else {

            Toast.makeText(SystemManager.getCurrentActivity(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Expects service and paramMap to have been set by makePayment, and expects the extra object
     * to be a PaymentEoPayload, since the cast fails with a ClassCastException otherwise. The
     * booking id serves as both the order id and the callback suffix.
     */
    private void startTransaction(String checksumToken, PaymentDetails paymentDetails){

        PaymentEoPayload extraObject = (PaymentEoPayload) paymentDetails.getExtraObject();

        paramMap.put("ORDER_ID" , extraObject.getBookingId());

        paramMap.put("MID" , PaymentGatewayCredentials.getMid());

        paramMap.put("CUST_ID" , SystemManager.getUserNumber());

        paramMap.put("CHANNEL_ID" , PaymentGatewayCredentials.getChannelId());

        paramMap.put("INDUSTRY_TYPE_ID" , PaymentGatewayCredentials.getIndustryTypeId());

        paramMap.put("WEBSITE" , PaymentGatewayCredentials.getWebsite());

        // Float concatenation gives Java's float text form, so a price of 250f is sent as "250.0".
        paramMap.put("TXN_AMOUNT",paymentDetails.getPrice()+"");

        paramMap.put("CALLBACK_URL" , PaymentGatewayCredentials.getPaytmCallbackUrl(extraObject.getBookingId()));

        paramMap.put("EMAIL" , extraObject.getEmail());

        paramMap.put("MOBILE_NO" , extraObject.getPhoneNumber());

        // The checksum token travels with the other order fields in the same map given to
        // PaytmOrder.
        paramMap.put("CHECKSUMHASH", checksumToken);

        PaytmOrder paytmOrder = new PaytmOrder(paramMap);

        service.initialize(paytmOrder, null);

        service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                ObrivelLogger.i("PAYMENT_manager", "onTransactionResponse"+ bundle.toString());

                JSONObject jsonObject = getJSONFromBundle(bundle);

                // The match ignores case, so "TXN_SUCCESS" and "txn_success" both count. Any other
                // value or a missing STATUS gives status "2" and isSuccess false.
                String respCode = bundle.getString("STATUS");

                boolean isSuccess;

                try {
                    if(respCode != null && respCode.equalsIgnoreCase("TXN_SUCCESS")){

                        isSuccess = true;
                        jsonObject.put("status", "1");
                    } else {

                        isSuccess = false;
                        jsonObject.put("status", "2");
                    }
                } catch (JSONException e) {
                    // If the status cannot be written, the result is still delivered, but as a
                    // failure.
                    e.printStackTrace();
                    isSuccess = false;
                }

                // Each registered listener is notified once and then removed
                Iterator<Map.Entry<Integer, PaytmPaymentListener>> entries = paymentListenerHashMap.entrySet().iterator();

                // Removal goes through the iterator, so the map is not changed behind the loop. If
                // a listener throws, the catch skips entries.remove(), so that listener stays
                // registered while the rest are still notified.
                while (entries.hasNext()) {

                    try {
                        Map.Entry<Integer, PaytmPaymentListener> entry = entries.next();

                        PaytmPaymentListener paytmPaymentListener =  paymentListenerHashMap.get(entry.getKey());
                        if(paytmPaymentListener != null)
                            paytmPaymentListener.onPaymentResponse(bundle, jsonObject , isSuccess);

                        entries.remove();
                    }catch (Exception e){

                        e.printStackTrace();
                    }
                }

            }

            // This and the callbacks below only log; listeners receive nothing and stay registered
            // for the next result.
            @Override
            public void networkNotAvailable() {
                ObrivelLogger.i("PAYMENT_manager", "networkNotAvailable");
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                ObrivelLogger.i("PAYMENT_manager", "clientAuthenticationFailed"+ s);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                ObrivelLogger.i("PAYMENT_manager", "someUIErrorOccurred"+ s);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                ObrivelLogger.i("PAYMENT_manager", "onErrorLoadingWebPage"+ s + ".............. " + s1);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                ObrivelLogger.i("PAYMENT_manager", "onBackPressedCancelTransaction");
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {

                ObrivelLogger.i("PAYMENT_manager", "onTransactionCancel"+ s + "..........." + bundle.toString());
            }
        });

    }

    /**
     * Copies the gateway's result fields into snake_case keys. A missing key makes getString
     * return null, and org.json's put with a null value leaves that key out. ORDERID fills both
     * order_id and booking_id, and all_payment_info holds the whole bundle as text. If a
     * JSONException is thrown, the partly filled object is still returned.
     */
    private JSONObject getJSONFromBundle(Bundle bundle){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bank_name", bundle.getString("BANKNAME"));
            jsonObject.put("order_id", bundle.getString("ORDERID"));
            jsonObject.put("txn_date", bundle.getString("TXNDATE"));
            jsonObject.put("txn_id", bundle.getString("TXNID"));
            jsonObject.put("resp_code", bundle.getString("RESPCODE"));
            jsonObject.put("payment_mode", bundle.getString("PAYMENTMODE"));
            jsonObject.put("gateway_name", bundle.getString("GATEWAYNAME"));
            jsonObject.put("resp_msg", bundle.getString("RESPMSG"));
            jsonObject.put("bank_txn_id", bundle.getString("BANKTXNID"));
            jsonObject.put("all_payment_info", bundle.toString());
            jsonObject.put("app_payment_gateway" , "Paytm");
            jsonObject.put("booking_id" , bundle.getString("ORDERID"));
            jsonObject.put("amountpaid" , bundle.getString("TXNAMOUNT"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private String makeOrderId(Object object){

        if(object instanceof BookingConfirmationRequestDataItem){

            BookingConfirmationRequestDataItem bookingConfirmationRequestDataItem = (BookingConfirmationRequestDataItem) object;

            return "pyh_iconD"
                    +SystemManager.getUserNumber()+"H";
        } else {

            return "";
        }
    }

    @Override
    public void onStartNetworkTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object object) {

    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle bundle) {

        // The parsed checksum reply carries the token under "check_sum"; if that key is absent,
        // the token is null.
        String checkSum = bundle.getString("check_sum");

        startTransaction(checkSum, null);
    }

    /**
     * A failed checksum request stops here, so listeners get no callback and stay registered.
     */
    @Override
    public void onError(int requestCode, Object object) {

    }


    /**
     * Putting a second listener under the same request code replaces the first. The map is created
     * in the constructor, so the null check always passes.
     */
    public void registerPaymentCallback(int requestCode, PaytmPaymentListener paymentListener){

        if(paymentListenerHashMap != null){

            paymentListenerHashMap.put(requestCode, paymentListener);
        }
    }

    /**
     * Removing a code that was never registered leaves the map unchanged.
     */
    public void unregisterPaymentCallback(int requestCode){

        if(paymentListenerHashMap != null){

            paymentListenerHashMap.remove(requestCode);
        }
    }

    private void fakeTransactionProcess(PaymentDetails paymentDetails){

        PaymentEoPayload extraObject = (PaymentEoPayload) paymentDetails.getExtraObject();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "1");
            jsonObject.put("bank_name", "ICIC");
            jsonObject.put("order_id", extraObject.getBookingId());
            jsonObject.put("txn_date", new Date(Calendar.getInstance().getTimeInMillis()).toString());
            jsonObject.put("txn_id", mOrderId);
            jsonObject.put("resp_code", "01");
            jsonObject.put("payment_mode", "DC");
            jsonObject.put("gateway_name", "ICICPAY");
            jsonObject.put("resp_msg", "Txn Successful.");
            jsonObject.put("bank_txn_id", mOrderId +"_8755");
            jsonObject.put("app_payment_gateway" , "Paytm");
            jsonObject.put("booking_id" , extraObject.getBookingId());
            jsonObject.put("amountpaid" ,paymentDetails.getPrice());
            jsonObject.put("all_payment_info", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<Map.Entry<Integer, PaytmPaymentListener>> entries = paymentListenerHashMap.entrySet().iterator();

        while (entries.hasNext()) {

            try {
                Map.Entry<Integer, PaytmPaymentListener> entry = entries.next();

                PaytmPaymentListener paytmPaymentListener =  paymentListenerHashMap.get(entry.getKey());
                if(paytmPaymentListener != null)
                    paytmPaymentListener.onPaymentResponse(new Bundle(), jsonObject , true);

                entries.remove();
            }catch (Exception e){

                e.printStackTrace();
            }
        }
    }
}
