/*
 * Shows the emergency screen: it inflates the s_emergency layout, installs its toolbar as the
 * action bar, sets a fixed "Emergency" title and makes the toolbar's back image go back. onCreate
 * must set the content view before initUIComponents and initListeners look up views.
 * initUIComponents must run before initListeners, because the listener is attached to mBackIv.
 */
package com.obrivel.uptourism.emergency.updated;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class EmergencyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_emergency);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mBackIv = findViewById(R.id.back_button);

        TextView toolbarTitle = findViewById(R.id.titleTv);
        toolbarTitle.setText("Emergency");
    }

    public void initListeners() {
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            // Goes to BaseActivity's back handling, so a tap on the back image acts like the
            // system back key.
            super.onBackPressed();
        }
    }
}
