/*
 * Hosts the travel forum screen. It inflates the layout, installs the toolbar as the action bar,
 * and routes taps on the back image to the standard back handling.
 */
package com.obrivel.uptourism.travelforum;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class TravelForumActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mImgeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s__travel__forum);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        initUIComponents();
        initListeners();
    }


    public void initUIComponents(){

        mImgeView = (ImageView) findViewById(R.id.back_button);
    }

    public void initListeners(){
        mImgeView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.back_button:
               // The qualified super call runs BaseActivity's back handling directly.
               TravelForumActivity.super.onBackPressed();
               break;
       }
    }
}
