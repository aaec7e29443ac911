/*
 * Runs the one-time-code step of PIN recovery. Once the host activity exists, it asks for READ_SMS
 * if needed and then requests a code from the server for the stored user number, keeping the
 * returned code in OTPConfirmation. The user's entry, typed in or filled from a local "otp"
 * broadcast while the fragment is resumed, is checked against that code when the done button is
 * pressed. A match opens SetPinDialog, whose verified result finishes the activity and marks the
 * PIN verified. Network and parser results arrive through the APICallback methods, registered
 * under REQ_FORGOT_PASSWORD and unregistered in onDestroy.
 */
package com.obrivel.uptourism.authentication.pin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.PinInputView;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPinFragment extends Fragment implements View.OnClickListener, APICallback,
        PinInputView.PinInputListener {

    private TextView mForgetPinSubmitBtn;
    private PinInputView mInputPin;
    private TextView mResendOtpTv;
    private String inputPinValue;
    private ProgressDialog progressDialog;
    private boolean loader = true;
    /**
     * The code parsed from the server reply. It stays null until onSuccessParserTask runs, and
     * until then no entry can match.
     */
    private String OTPConfirmation;
    /**
     * The first five characters of the last "otp" broadcast message received.
     */
    private String OTP;
    private static final int REQUEST_PERMISSIONS = 56;
    private final int GET_MY_PERMISSION = 27;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_forget_pin, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and listeners are bound first so they are ready before the first code request is
        // sent.
        initComponents();
        checkPermission();
    }

    private void checkPermission() {
        // Both paths end in apiHit. Without the permission, the request is sent from
        // onRequestPermissionsResult; with it, the request is sent here at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS},
                    GET_MY_PERMISSION);
        } else {
            Snackbar.make(getView(), "OTP sent successfully",
                    Snackbar.LENGTH_SHORT).show();
            apiHit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case GET_MY_PERMISSION: {
                // The request is sent whether the user grants or denies READ_SMS; only the denied
                // branch shows the snackbar.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    apiHit();
                } else {
                    Snackbar.make(getView(), "OTP sent successfully",
                            Snackbar.LENGTH_SHORT).show();
                    apiHit();

                }
            }
        }


    }

    private void initComponents() {
        mInputPin = (PinInputView) getView().findViewById(R.id.forget_pin_piv);
        mForgetPinSubmitBtn = (TextView) getView().findViewById(R.id.done_btn);
        mResendOtpTv = (TextView) getView().findViewById(R.id.resend_otp_tv);
        mInputPin.setPinSize(20);

        mResendOtpTv.setOnClickListener(this);
        mForgetPinSubmitBtn.setOnClickListener(this);

        // The resend string resource is parsed as HTML, so any markup in it is rendered.
        mResendOtpTv.setText(Html.fromHtml(getResources().getString(R.string.resend_otp)));
        mInputPin.setPinInputListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.resend_otp_tv:
                // Only the resend path shows the progress dialog; the first request sent from
                // checkPermission runs without one.
                startProgressBar();
                apiHit();
                break;

            case R.id.done_btn:
                isPinMatch();
                break;
        }
    }

    /**
     * Compares the entry with OTPConfirmation, ignoring case. While no server code has been
     * parsed, OTPConfirmation is null and every entry is reported as incorrect.
     */
    private void isPinMatch() {
        inputPinValue = mInputPin.getPin();
        if(OTPConfirmation != null && OTPConfirmation.equalsIgnoreCase(inputPinValue)) {
            openSetPinActivity();
        } else {
            Snackbar.make(getView(), "Incorrect Pin", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void openSetPinActivity() {
        // The dialog is built with the Facebook SDK's application context, not the activity.
        final SetPinDialog setPinDialog = new SetPinDialog(FacebookSdk.getApplicationContext());
        setPinDialog.setPinVerifyListener(new VerifyPinListener() {
            @Override
            public void onPinVerified(boolean verified) {
                if(verified) {
                    // On a verified new PIN, the hosting activity is finished first and then the
                    // global verified flag is set. An unverified result leaves the screen open.
                    getActivity().finish();
                    SystemManager.setPinVerified(true);
                }
            }
        });
        setPinDialog.show(getFragmentManager(), "Set Pin");
    }

    private void apiHit() {
        // The callback is registered before the request is sent, so it is in place before any
        // REQ_FORGOT_PASSWORD result can be reported.
        APIHandler.getInstance(getContext()).registerCallback(REQ_FORGOT_PASSWORD, this);
        getOTP();
    }

    //forget Password api hit code written here with methods
    private void getOTP() {
        JSONObject request = getOTPRequest();
        try {
            // Any exception thrown while sending is caught here and shown as a generic try-again
            // toast.
            APIHandler.getInstance(getContext()).doRequest(REQ_FORGOT_PASSWORD,
                    2, Urls.getForgotPasswordPinUrl(), request.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * If a JSONException occurs, the object is still returned and sent, just without "userno".
     */
    private JSONObject getOTPRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private void startProgressBar() {
        // Reuses a dialog that exists but is hidden. Otherwise, including when one is already
        // showing, it builds and shows a new non-cancelable dialog and keeps only the new
        // reference.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Sending...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onStartNetworkTask(int requestId) {
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object response) {
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        // Nulling the reference after dismissing makes the next startProgressBar build a new
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onError(int requestId, Object error) {
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle data) {
        // The "pin" entry of the parsed bundle becomes the code to match; a null bundle keeps the
        // previous value.
        if (data != null) {
            OTPConfirmation = data.getString("pin");
            if (OTPConfirmation != null && OTPConfirmation != "") {
                loader = false;
            }
        }
        // The verified flag is cleared on every parser success, even when no code came back.
        SystemManager.setPinVerified(false);
        dismissProgressBar();
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops REQ_FORGOT_PASSWORD results from being routed to this fragment
        // once it is destroyed.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_FORGOT_PASSWORD);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onLastPinInserted(int pinSize) {
        // When the last digit is entered, the keyboard is hidden, with the done button passed as
        // the view for the call.
        Utility.getInstance().hideKeyboard(getContext(), mForgetPinSubmitBtn);

    }

    @Override
    public void onPinEdited(int editedDigits, String editLettersDirection) {
    }

    @Override
    public void onResume() {
        // The receiver is registered only between onResume and onPause, so an "otp" broadcast sent
        // while the fragment is paused is not seen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new
                IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                // Keeps the first five characters of the "message" extra. The extra must exist and
                // be at least five characters long, or this line throws.
                OTP = message.substring(0, 5);
                mInputPin.setPin(OTP);
                // Auto-submits only after the server code is known. The click then runs the same
                // onClick and isPinMatch path as a tap.
                if (OTPConfirmation != null) {
                    autoClick();
                }
            }
        }
    };

    private void autoClick() {
        mForgetPinSubmitBtn.performClick();
    }
}
