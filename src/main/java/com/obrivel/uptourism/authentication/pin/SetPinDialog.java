/*
 * Collects a new PIN in two PinInputView fields and checks them when Done is tapped: both must
 * report length "4" and match, otherwise an inline message is switched on and nothing is sent. A
 * valid PIN is sent only when the network is up, after the dialog registers itself with the
 * APIHandler singleton for REQ_PROFILE_UPDATED. APIHandler then drives the APICallback methods:
 * the start callback shows a progress dialog, the error callback hides it, and the parse-success
 * callback stores the PIN, notifies the VerifyPinListener and closes the dialog. Both closing
 * paths, dismiss and cancel, unregister the callback.
 */
package com.obrivel.uptourism.authentication.pin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.PinInputView;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that takes a new PIN twice and, only when both entries are four digits and equal, sends
 * it to the profile update URL under REQ_PROFILE_UPDATED. On success it stores the PIN locally,
 * notifies the listener and closes.
 */
public class SetPinDialog extends DialogFragment implements View.OnClickListener, APICallback {
    /**
     * The confirm field's PIN is the one sent and stored; it equals this field's PIN once
     * checkPasswordMatch lets a request through.
     */
    private PinInputView mNewPinInputView;
    private PinInputView mConfirmPinInputView;
    /**
     * Created lazily by startProgressBar and set back to null by dismissProgressBar, so the next
     * request builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    private TextView mDoneBtn;
    private TextView mPasswordNotMatchTv;
    private TextView mEnterPinTv;
    private String pin;
    private String OTPConfirmation;
    /**
     * Set to true here and never changed in this class, so onStartNetworkTask always shows the
     * progress dialog.
     */
    private boolean loader = true;
    /**
     * Set through setPinVerifyListener and may stay null; onSuccessParserTask checks it before
     * calling.
     */
    private VerifyPinListener verifyPinListener;

    public SetPinDialog() {
    }

    /**
     * Neither argument is read, so this builds the same fragment as the no-argument constructor.
     */
    public SetPinDialog(@NonNull Context context, @StyleRes int themeResId) {
    }

    public SetPinDialog(@NonNull Context context) {
        this(context, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // init must run before initListeners, and initViews must too, because initListeners
        // attaches listeners to the views that initViews looks up.
        View root = inflater.inflate(R.layout.layout_set_pin, null);
        init();
        initViews(root);
        initListeners();

        Window window = getDialog().getWindow();
        Point size = new Point();
        // The no-title feature can still be requested here because DialogFragment sets the
        // dialog's content view only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
//      Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
//      Set the width of the dialog proportional to 90% of the screen width
        int width = size.x;
        LinearLayout main_layout = (LinearLayout) root.findViewById(R.id.main_layout_set_pin);
        // For example, a display 1080 pixels wide gives a minimum width of (int)(1080 * 0.90) =
        // 972 pixels.
        main_layout.setMinimumWidth((int) (width * 0.90));
        // Only outside taps are blocked; the back key can still cancel, which reaches onCancel
        // below.
        getDialog().setCanceledOnTouchOutside(false);
        return root;
    }

    private void initListeners() {
        mDoneBtn.setOnClickListener(this);
        // Nothing happens per digit; once the last digit of the new PIN is entered, the keyboard
        // is opened for the confirm field.
        mNewPinInputView.setPinInputListener(new PinInputView.PinInputListener() {
            @Override
            public void onPinEdited(int index, String pin) {

            }

            @Override
            public void onLastPinInserted(int pinLength) {
                Utility.getInstance().showKeyboard(getContext(), mConfirmPinInputView);
            }
        });
    }

    private void initViews(View view) {
        mNewPinInputView = (PinInputView) view.findViewById(R.id.new_pin_piv);
        mConfirmPinInputView = (PinInputView) view.findViewById(R.id.re_enter_pin_piv);
        mDoneBtn = (TextView) view.findViewById(R.id.done_btn);
        mPasswordNotMatchTv = (TextView) view.findViewById(R.id.password_not_match_tv);
        mEnterPinTv = (TextView) view.findViewById(R.id.enter_pin_tv);
    }

    private void init() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_btn:
                checkPasswordMatch();
                break;
        }
    }

    /**
     * Both lengths are compared as strings with "4". With "1234" and "1235" both lengths are 4 but
     * the PINs differ, so the mismatch text appears. With "12" and "12" the lengths fail, so the
     * enter-PIN prompt appears instead. Only two matching four-digit PINs reach the else branch.
     */
    private void checkPasswordMatch() {
        if (!mConfirmPinInputView.getPin().equals(mNewPinInputView.getPin()) || mConfirmPinInputView == null || mNewPinInputView == null ||
                (!mNewPinInputView.getLength().equalsIgnoreCase("4")) ||
                (!mConfirmPinInputView.getLength().equalsIgnoreCase("4"))) {
            if (mConfirmPinInputView.getLength().equalsIgnoreCase("4") && mNewPinInputView.getLength().equalsIgnoreCase("4")) {
                mEnterPinTv.setVisibility(View.GONE);
                mPasswordNotMatchTv.setVisibility(View.VISIBLE);
            } else {
                mEnterPinTv.setVisibility(View.VISIBLE);
                mPasswordNotMatchTv.setVisibility(View.GONE);
            }

        } else {
            Utility.getInstance().hideKeyboard(FacebookSdk.getApplicationContext(), mConfirmPinInputView);
            // When offline, a short snackbar is shown and the dialog stays open so the user can
            // press Done again.
            if (!SystemManager.isNetworkConnected()) {
                Snackbar snackbar = Snackbar
                        .make(getView(), "Sorry, No internet connection. Please, try again later", Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else {
                apiHit();
            }

        }
    }


    private void apiHit() {
        // The callback is registered for REQ_PROFILE_UPDATED before the request is queued, so the start,
        // error and success calls reach this dialog. dismiss removes the same code.
        APIHandler.getInstance(FacebookSdk.getApplicationContext())
                .registerCallback(REQ_PROFILE_UPDATED, this);
        pinUpdationRequest();
    }


    private void pinUpdationRequest() {
        JSONObject pinUpdationParam = pinUpdationParameters();
        try {

            // An exception thrown while queueing the request is printed and swallowed, so the
            // dialog stays open with no message shown.
            APIHandler.getInstance(FacebookSdk.getApplicationContext())
                    .doMultiPartRequest(REQ_PROFILE_UPDATED,
                            2, Urls.getProfileUpdatedUrl(),
                            pinUpdationParam.toString(), null, 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"userno": ..., "pin": ...}. If put throws a JSONException, the object is returned
     * without the keys that failed.
     */
    private JSONObject pinUpdationParameters() {
        JSONObject object = new JSONObject();
        try {
            object.put("userno", SystemManager.getUserNumber());
            object.put("pin", mConfirmPinInputView.getPin());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A dialog that exists but is hidden is shown again. In every other case a new "Loading..."
     * dialog is built, which neither back nor outside taps can cancel.
     */
    private void startProgressBar() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onStartNetworkTask(int requestCode) {
        if (loader) {
            startProgressBar();
        }
    }

    /**
     * Only the progress dialog closes; the PIN dialog and its registered callback stay in place,
     * so Done can be retried.
     */
    @Override
    public void onError(int requestCode, Object error) {
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Steps run in order: hide progress, save the confirmed PIN, report true to the listener,
     * clear the stored verified flag, then dismiss, which unregisters the callback.
     */
    @Override
    public void onSuccessParserTask(int requestCode, Bundle bundle) {
        dismissProgressBar();
        SystemManager.setPin(mConfirmPinInputView.getPin());
        if (verifyPinListener != null) {
            verifyPinListener.onPinVerified(true);
        }

        SystemManager.setPinVerified(false);
        dismiss();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismiss, so later responses for REQ_PROFILE_UPDATED no longer reach a closed
        // dialog.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PROFILE_UPDATED);
    }

    /**
     * Cancelling closes the dialog without going through the dismiss override above, so the
     * callback is removed here as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PROFILE_UPDATED);
    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object response) {
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the default charset, or null if MD5
     * is unavailable. OR-ing each byte with 0x100 forces three hex digits, and substring(1, 3)
     * keeps the last two, so leading zeros stay: byte 0x0A becomes "10a", then "0a".
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public void setPinVerifyListener (VerifyPinListener verifyPinListener){
        this.verifyPinListener = verifyPinListener;
    }
}
