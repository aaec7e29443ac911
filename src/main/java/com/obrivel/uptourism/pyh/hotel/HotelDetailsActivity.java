/*
 * Shows the hotel details screen: it sets the toolbar title, keeps the HotelListDataItem passed in
 * the "hotel_item" extra, and returns it from getHotelInfo. The back arrow leaves the screen
 * through onBackPressed.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class HotelDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mBackButton;
    private TextView mToolbarTitleTv;
    private HotelListDataItem hotelInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_hotel);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // When the extra is missing, hotelInformation stays null and getHotelInfo returns null.
        if (getIntent().getSerializableExtra("hotel_item") != null)
           hotelInformation = (HotelListDataItem) getIntent().getSerializableExtra("hotel_item");

        initUIComponents();
    }

    private void initUIComponents() {
        mToolbarTitleTv = (TextView) findViewById(R.id.titleTv);
        mBackButton = (ImageView) findViewById(R.id.back_button);

        mToolbarTitleTv.setText("Hotel Details");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled, since it is the only view given this listener.
        if (view.getId() == R.id.back_button)
            super.onBackPressed();
    }

    /**
     * Returns the item captured in onCreate, or null when none was passed.
     */
    public HotelListDataItem getHotelInfo() {
        return hotelInformation;
    }
}
