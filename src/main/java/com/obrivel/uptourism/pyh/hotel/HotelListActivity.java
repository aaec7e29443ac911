/*
 * Shows the hotel list screen with a toolbar titled "Price Your Hotel" and a back button that is
 * routed through onBackPressed.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.unuse.HomeActivity;

public class HotelListActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView mToolbarTitleTv;
    private ImageView mBackButton;
    private CheckStatusDataItem mcheckStatusHotelDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initUiComponents();
    }

    /**
     * Method to initialize UI Components.
     */
    private void initUiComponents() {
        mBackButton = findViewById(R.id.back_button);
        mToolbarTitleTv = findViewById(R.id.titleTv);
        mToolbarTitleTv.setText("Price Your Hotel");
        mBackButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the back button is handled; clicks from other views do nothing.
        int id = view.getId();
        if (id == R.id.back_button) {
            onBackPressed();

        }
    }

    /**
     * After the normal back handling the activity finishes. If it was the only activity left in
     * its task, HomeActivity is started in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (isTaskRoot()) {
            startActivity(new Intent(HotelListActivity.this, HomeActivity.class));
        }
    }
}
