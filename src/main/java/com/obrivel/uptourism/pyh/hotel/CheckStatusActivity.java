/*
 * Hosts the hotel price-request status screen. It installs the layout's toolbar as the action bar,
 * sets its title, and sends the back arrow through the same path as the system back key. Other
 * code calls updateScreen to make the status fragment fetch its data again.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.unuse.HomeActivity;

public class CheckStatusActivity extends BaseActivity implements View.OnClickListener  {

    private Toolbar mToolBar;
    private ImageView mBackButton;
    private TextView mToolbarTitletv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        initComponents();
        initListeners();
    }

    private void initComponents() {
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mToolbarTitletv = (TextView) findViewById(R.id.titleTv);
    }

    private void initListeners() {
        mToolbarTitletv.setText("Price Your Hotel");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_button){
            onBackPressed();
        }
    }

    /**
     * Runs the normal back handling and then finishes. When this activity was the root of its
     * task, there is nothing beneath it to return to, so HomeActivity is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (isTaskRoot()){
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Looks up the fragment tagged checkStatusFragmentTag and asks it to load status data again.
     * If no fragment has that tag, or the fragment is of another type, nothing happens.
     */
    public void updateScreen() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("checkStatusFragmentTag");
        if(fragment instanceof CheckStatusFragment){
            CheckStatusFragment mCheckStatusFragment = (CheckStatusFragment) fragment;
            mCheckStatusFragment.getHotelStatusData();
        }
    }
}
