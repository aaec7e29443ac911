/*
 * Asks for the current PIN and compares it with the one held by SystemManager. On a match it
 * notifies the optional VerifyPinListener, sets the global verified flag and closes. An entry not
 * reporting length "4" reveals a hint, and a wrong full-length entry shows a snackbar. The forgot
 * link closes the dialog and opens ForgetPinActivity, and the dialog is sized to at least 90% of
 * the display width.
 */
package com.obrivel.uptourism.authentication.pin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.PinInputView;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.system.SystemManager;

public class PinVerifyDialog extends DialogFragment implements View.OnClickListener{

    private PinInputView mConfirmPinInputView;
    private TextView mConfirmPinDoneButton;
    private TextView mConfirmForgotPasswordTv;
    private TextView mEnterFourDigitPinTv;
    /**
     * Optional; when it is null, a successful check still sets the verified flag and closes the
     * dialog.
     */
    private VerifyPinListener verifyPinListener;

    public PinVerifyDialog() {
    }

    /**
     * The context argument is ignored.
     */
    public PinVerifyDialog(@NonNull Context context) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.layout_set_confirm_pin, null);
        initViews(mainView);
        initListeners();
        Window window = getDialog().getWindow();
        Point size = new Point();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        LinearLayout linearLayout = (LinearLayout) mainView.findViewById(R.id.main_layout_set_confirm_pin);
        // For example, a 720 px wide display gives a minimum width of 648 px; touches outside the
        // dialog do not close it.
        linearLayout.setMinimumWidth((int) (width * .9));
        getDialog().setCanceledOnTouchOutside(false);
        return mainView;
    }

    private void initListeners() {
        mConfirmPinDoneButton.setOnClickListener(this);
        mConfirmForgotPasswordTv.setOnClickListener(this);
    }

    private void initViews(View view) {
        mConfirmPinInputView = (PinInputView) view.findViewById(R.id.confirm_pin_piv);
        mConfirmPinDoneButton = (TextView) view.findViewById(R.id.confirm_pin_done_btn);
        mConfirmForgotPasswordTv = (TextView) view.findViewById(R.id.confirm_forgot_password_tv);
        mEnterFourDigitPinTv = (TextView) view.findViewById(R.id.enter_4_digit_pin_tv);

        mConfirmForgotPasswordTv.setText(Html.fromHtml(getResources().getString(R.string.forgot_pin)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_forgot_password_tv:
                dismiss();
                openForgetPinActivity();
                break;

            case R.id.confirm_pin_done_btn:
                checkPinMatch();
                break;

        }
    }

    private void openForgetPinActivity() {
        startActivity(new Intent(FacebookSdk.getApplicationContext(), ForgetPinActivity.class));
    }

    /**
     * this method is used to check if pin at the time of registration matches
     * with the confirm pin or not
     */
    private void checkPinMatch() {
        // Unlike PinResetDialog, this comparison is case-sensitive, and the entry must also report
        // a length of "4".
        if (mConfirmPinInputView.getPin().equals(SystemManager.getPin()) && mConfirmPinInputView.getPin() != null
                && mConfirmPinInputView.getLength().equalsIgnoreCase("4")) {
            // The listener runs before SystemManager's flag is set and before the dialog is
            // dismissed.
            if (verifyPinListener != null) {
                verifyPinListener.onPinVerified(true);
            }
            SystemManager.setPinVerified(true);
            dismiss();
        } else {
            // An entry whose length is not "4" only reveals the hint text; a full-length wrong
            // entry gets the snackbar instead.
            if (!mConfirmPinInputView.getLength().equalsIgnoreCase("4")) {
                mEnterFourDigitPinTv.setVisibility(View.VISIBLE);
            } else {
                Snackbar.make(getView(), "Incorrect pin, try again.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    public void setPinVerifyListener(VerifyPinListener verifyPinListener) {
        // Must be set before the user confirms for it to receive the result; setting it again
        // replaces the previous listener.
        this.verifyPinListener = verifyPinListener;
    }
}
