package com.obrivel.uptourism.touristdestination;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

/**
 * Screen listing tourist destination categories under the fixed toolbar title "Tourist
 * Destinations"; the list itself comes from the activity_tourist_destination layout. The back
 * button hands off to the normal back handling.
 */
public class TouristDestinationActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_destination);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners() {
        mImgeView.setOnClickListener(this);
        mTitleTv.setText("Tourist Destinations");

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            // Uses the default back behaviour, which normally finishes this activity.
            super.onBackPressed();
        }
    }
}
