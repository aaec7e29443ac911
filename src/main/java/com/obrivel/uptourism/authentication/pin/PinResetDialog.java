/*
 * Lets a user change their PIN. The old entry must match the PIN held by SystemManager, and the
 * new and confirm entries must agree, each report a length of "4", and differ from the old one. A
 * valid change is sent to the profile-update endpoint as JSON holding the user number and the new
 * pin. Results come back through APICallback under REQ_PROFILE_UPDATED, and on parser success the
 * new PIN is stored locally and the dialog closes. Failed checks show an inline message or a
 * snackbar instead. The forgot link closes the dialog and opens ForgetPinActivity.
 */
package com.obrivel.uptourism.authentication.pin;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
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

public class PinResetDialog extends DialogFragment implements View.OnClickListener, APICallback {

    private PinInputView mOldPinPiv;
    private PinInputView mNewPinResetPiv;
    private PinInputView mConfirmPinResetPiv;
    private TextView mPasswordDoNotMatchTv;
    private TextView mEnterCorrectPin;
    private TextView mOldPinNewPinNoMatchTv;
    private TextView mEnterFourDigitPinTv;
    private TextView mForgotPasswordReserPinTv;
    private TextView mResetPinDoneBtn;
    private ProgressDialog progressDialog;
    /**
     * Never changed in this class, so onStartNetworkTask always shows the progress dialog.
     */
    private boolean loader = true;


    public PinResetDialog() {

    }

    /**
     * The context argument is ignored, so this behaves like the no-argument constructor.
     */
    public PinResetDialog(@NonNull Context context) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.layout_set_pin_reset, null);
        initViews(mainView);
        initListeners();
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Removes the dialog's title bar before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;

        LinearLayout linearLayout = (LinearLayout) mainView.findViewById(R.id.main_layout_set_pin);
        // The layout's minimum width is 90% of the display width; for example, a 1080 px wide
        // display gives 972 px.
        linearLayout.setMinimumWidth((int) (width * .9));
        getDialog().setCanceledOnTouchOutside(false);

        return mainView;
    }


    private void initListeners() {
        mResetPinDoneBtn.setOnClickListener(this);
        mForgotPasswordReserPinTv.setOnClickListener(this);
    }

    private void initViews(View view) {
        mOldPinPiv = (PinInputView) view.findViewById(R.id.old_pin_piv);
        mNewPinResetPiv = (PinInputView) view.findViewById(R.id.new_pin_reset_piv);
        mConfirmPinResetPiv = (PinInputView) view.findViewById(R.id.confirm_pin_reset_piv);
        mForgotPasswordReserPinTv = (TextView) view.findViewById(R.id.forgot_password_reset_pin_tv);
        mResetPinDoneBtn = (TextView) view.findViewById(R.id.reset_pin_done_btn);
        mPasswordDoNotMatchTv = (TextView) view.findViewById(R.id.password_do_not_match_tv);
        mEnterCorrectPin = (TextView) view.findViewById(R.id.enter_correct_old_pin_tv);
        mOldPinNewPinNoMatchTv = (TextView) view.findViewById(R.id.old_pin_new_pin_no_match);
        mEnterFourDigitPinTv = (TextView) view.findViewById(R.id.enter_four_digit_pin_tv);

        mForgotPasswordReserPinTv.setText(Html.fromHtml(getResources().getString(R.string.forgot_pin)));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.forgot_password_reset_pin_tv:
                // Dismissing first also unregisters the network callback, through the dismiss
                // override, before the recovery activity starts.
                dismiss();
                openForgetPinActivity();
                break;

            case R.id.reset_pin_done_btn:
                checkPin();
                break;
        }

    }

    private void checkPin() {
        // The old entry is compared with the stored PIN, ignoring case, and must report a length
        // of "4". Any failure shows the snackbar and skips the new-PIN checks entirely.
        if (mOldPinPiv.getPin().equalsIgnoreCase(SystemManager.getPin()) && mOldPinPiv.getPin() != null && mOldPinPiv.getLength().equalsIgnoreCase("4")) {
            resetPin();
        } else {
            Snackbar.make(getView(), "Enter correct old pin.", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void resetPin() {
        // Goes ahead only if confirm equals new, both report a length of "4", and the new PIN
        // differs from the old one. For example, old 1234, new 5678 and confirm 5678 pass.
        if (mConfirmPinResetPiv.getPin().equals(mNewPinResetPiv.getPin()) && mConfirmPinResetPiv != null
                && mNewPinResetPiv != null && mNewPinResetPiv.getLength().equalsIgnoreCase("4")
                && mConfirmPinResetPiv.getLength().equalsIgnoreCase("4") && !mNewPinResetPiv.getPin().equalsIgnoreCase(mOldPinPiv.getPin())) {
            Utility.getInstance().hideKeyboard(FacebookSdk.getApplicationContext(), mConfirmPinResetPiv);
            // Without a network connection nothing is sent, and the typed entries stay in place.
            if (!SystemManager.isNetworkConnected()) {
                Snackbar.make(getView(), "Sorry, No internet connection. Please, try again later", Snackbar.LENGTH_SHORT).show();

            } else {
                apiHit();
            }
        } else {
            // Shows exactly one message. If both entries report a length of "4", a new PIN equal
            // to the old one (old 1234, new 1234) shows the old/new message, and any other failure
            // (new 5678, confirm 5679) shows the mismatch message. If either entry is short, the
            // four-digit message shows. The wrong-old-pin text is hidden in every case.
            if (mConfirmPinResetPiv.getLength().equalsIgnoreCase("4") && mNewPinResetPiv.getLength().equalsIgnoreCase("4")) {
                if (mNewPinResetPiv.getPin().equalsIgnoreCase(mOldPinPiv.getPin())) {
                    mOldPinNewPinNoMatchTv.setVisibility(View.VISIBLE);
                    mEnterFourDigitPinTv.setVisibility(View.GONE);
                    mEnterCorrectPin.setVisibility(View.GONE);
                    mPasswordDoNotMatchTv.setVisibility(View.GONE);
                } else {
                    mEnterCorrectPin.setVisibility(View.GONE);
                    mEnterFourDigitPinTv.setVisibility(View.GONE);
                    mPasswordDoNotMatchTv.setVisibility(View.VISIBLE);
                    mOldPinNewPinNoMatchTv.setVisibility(View.GONE);
                }
            } else {
                mEnterCorrectPin.setVisibility(View.GONE);
                mEnterFourDigitPinTv.setVisibility(View.VISIBLE);
                mPasswordDoNotMatchTv.setVisibility(View.GONE);
                mOldPinNewPinNoMatchTv.setVisibility(View.GONE);

            }
        }
    }

    private void apiHit() {
        // The callback is registered under REQ_PROFILE_UPDATED before the request is sent, so its
        // results reach this dialog.
        APIHandler.getInstance(FacebookSdk.getApplicationContext()).registerCallback(REQ_PROFILE_UPDATED, this);
        pinUpdationRequest();
    }

    private void pinUpdationRequest() {
        JSONObject json = pinUpdationParameters();
        try {
            // An exception while sending is only printed; no toast or snackbar is shown.
            APIHandler.getInstance(FacebookSdk.getApplicationContext()).doMultiPartRequest(REQ_PROFILE_UPDATED,
                    2, Urls.getProfileUpdatedUrl(), json.toString(), null, 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject pinUpdationParameters() {
        JSONObject pinPrameters = new JSONObject();
        try {
            pinPrameters.put("userno", SystemManager.getUserNumber());
            // The confirm entry is sent as the new pin. It equals the new entry, because resetPin
            // checked that before calling apiHit.
            pinPrameters.put("pin", mConfirmPinResetPiv.getPin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pinPrameters;
    }

    private void startProgressBar() {
        // Reuses a hidden existing dialog; otherwise it builds and shows a new non-cancelable one.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void openForgetPinActivity() {
        startActivity(new Intent(FacebookSdk.getApplicationContext(), ForgetPinActivity.class));
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        if (loader) {
            startProgressBar();

        }
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object response) {

    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    @Override
    public void onError(int requestId, Object error) {
        // On error only the progress dialog closes; the dialog itself stays open and the callback
        // stays registered.
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle data) {
        // The new PIN is saved locally only after the server reply is parsed, and the global
        // verified flag is then cleared.
        SystemManager.setPin(mConfirmPinResetPiv.getPin());
        SystemManager.setPinVerified(false);
        dismissProgressBar();
        Toast.makeText(FacebookSdk.getApplicationContext(), "Pin changed successfully.", Toast.LENGTH_SHORT).show();
        // Closing through the overridden dismiss also unregisters the callback.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also unregisters the callback, as dismiss does.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PROFILE_UPDATED);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback is removed after the fragment is dismissed, so later REQ_PROFILE_UPDATED
        // results are no longer routed to this dialog.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PROFILE_UPDATED);
    }
}
