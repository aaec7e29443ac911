/*
 * Booking confirmation screen built from s_booking with a fixed title. showDetails reads the
 * boolean extra "payment_done"; when it is true, the PDF, booking-id and pre-details sections are
 * hidden. The back button and system back both leave through the default back behaviour, whatever
 * the flag.
 */
package com.obrivel.uptourism.pyh.confirmations;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class BookingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mBackButton;
    private TextView mTitleTv;

    public LinearLayout mIncludeViewPdfLl, mBookingIdLl;
    public RelativeLayout mConfirmationScreenPreDetailsRl;
    /**
     * Defaults to false. showDetails overwrites it only when the starting intent carries
     * "payment_done".
     */
    public boolean bookNowPayment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_booking);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mIncludeViewPdfLl = (LinearLayout) findViewById(R.id.include_view_pdf_ll);
        mConfirmationScreenPreDetailsRl = (RelativeLayout) findViewById(R.id.confirmation_screen_pre_details_rl);
        mBookingIdLl = (LinearLayout) findViewById(R.id.booking_id_ll);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mTitleTv.setText("Booking Confirmation");

        mBackButton.setOnClickListener(this);
        showDetails();
    }

    /**
     * Without extras or without the key, the current flag is kept. The method only ever hides the
     * three sections and never makes them visible. For example, payment_done=true hides all three,
     * while payment_done=false leaves them as the layout defines them.
     */
    public void showDetails() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("payment_done")) {
                bookNowPayment = extras.getBoolean("payment_done");
        }
        if (bookNowPayment){
            mIncludeViewPdfLl.setVisibility(View.GONE);
            mBookingIdLl.setVisibility(View.GONE);
            mConfirmationScreenPreDetailsRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * Changes only the flag and not the visibility. A later showDetails call resets the flag from
     * the intent if the intent has the key.
     */
    public void setBookNowPayment(boolean bookNowPayment) {
        this.bookNowPayment = bookNowPayment;
    }

    public boolean isBookNowPayment() {
        return bookNowPayment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
