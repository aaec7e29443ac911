/*
 * Home screen for hotel pricing, with two cards and fonts taken from AppResources. The
 * price-your-hotel card opens PriceYourHotelActivity only while a network connection is present;
 * otherwise it shows a no-internet snackbar. The booking-history card opens CheckStatusActivity
 * directly. As a VerifyPinListener, a successful pin check also opens CheckStatusActivity and
 * records the verification in SystemManager.
 */
package com.obrivel.uptourism.pyh;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.authentication.pin.VerifyPinListener;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;
import com.obrivel.uptourism.pyh.requesthotel.PriceYourHotelActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;

public class MainPyhFragment extends Fragment implements View.OnClickListener, VerifyPinListener {

    private TextView mBookingHistoryTv, mPyhTv, mMessageTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_main_pyh, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here and not in onCreateView because it needs getView, which returns the
        // inflated layout only after onCreateView has returned.
        init();
    }

    private void init() {
        mBookingHistoryTv = (TextView) getView().findViewById(R.id.bookingHistoryTv);
        mPyhTv = (TextView) getView().findViewById(R.id.pyhTv);
        mMessageTv = (TextView) getView().findViewById(R.id.BookHotelMessageTv);
        // Fonts are looked up through the application context from FacebookSdk rather than through
        // the fragment's activity.
        mBookingHistoryTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mPyhTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Medium());
        mMessageTv.setTypeface(AppResources.getInstance(FacebookSdk.getApplicationContext()).getFontRoboto_Light());
        getView().findViewById(R.id.price_your_hotel_cv).setOnClickListener(this);
        getView().findViewById(R.id.booking_history_cv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.price_your_hotel_cv:
                // The network is checked before starting the request flow; without a connection
                // the user stays here and sees a snackbar.
                if (SystemManager.isNetworkConnected()){
                    startActivity(new Intent(getActivity(), PriceYourHotelActivity.class));
                } else {
                    Snackbar.make(getView(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
                }
                break;
            // The history card needs neither a network check nor a pin check.
            case R.id.booking_history_cv:
                startActivity(new Intent(getContext(), CheckStatusActivity.class));
                break;
        }
    }

    @Override
    public void onPinVerified(boolean isPinVerified) {
        if (isPinVerified){
            startActivity(new Intent(getContext(), CheckStatusActivity.class));
            SystemManager.setPinVerified(true);
        }
    }
}
