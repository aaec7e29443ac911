/*
 * Booking details screen built from s_booking_confirmation. It reads "payment_done" and hides the
 * same three sections as BookingActivity. The flag also decides back navigation: without a
 * payment, back behaves normally. After a payment, back opens CheckStatusActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so it does not stay on the back stack.
 */
package com.obrivel.uptourism.pyh.confirmations;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;

public class BookingPreviewActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mBackButton;
    private TextView mTitleTv;

    public LinearLayout mIncludeViewPdfLl, mBookingIdLl;
    public RelativeLayout mConfirmationScreenPreDetailsRl;
    /**
     * Starts false and is set from the intent in showDetails or through setBookNowPayment.
     * onBackPressed reads it each time back is pressed.
     */
    public boolean bookNowPayment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_booking_confirmation);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mIncludeViewPdfLl = (LinearLayout) findViewById(R.id.include_view_pdf_ll);
        mConfirmationScreenPreDetailsRl = (RelativeLayout) findViewById(R.id.confirmation_screen_pre_details_rl);
        mBookingIdLl = (LinearLayout) findViewById(R.id.booking_id_ll);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mTitleTv.setText("Booking Details");

        mBackButton.setOnClickListener(this);
        showDetails();
    }

    /**
     * A missing extra or key keeps the current flag. When the flag is true, the PDF, booking-id
     * and pre-details sections are hidden; nothing here shows them again.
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
     * Changes where back leads from then on, because onBackPressed reads the flag at the moment of
     * the press. Visibility stays as it is until showDetails runs again.
     */
    public void setBookNowPayment(boolean bookNowPayment) {
        this.bookNowPayment = bookNowPayment;
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing CheckStatusActivity in
        // the task. finish then removes this screen in every case.
        if (!bookNowPayment) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, CheckStatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
