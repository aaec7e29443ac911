/*
 * Hosts the forget-PIN screen. onCreate inflates the layout and installs its toolbar as the action
 * bar before Init runs, so the views that Init looks up already exist. The back button in the
 * layout runs the normal back navigation.
 */
package com.obrivel.uptourism.authentication.pin;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class ForgetPinActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private TextView mTitleTv;
    private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_forget_pin);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Init();

    }

    private void Init() {
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        // The title is set in code on every create, not taken from the layout.
        mTitleTv.setText("Forget Pin");
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_button:
                // Gives the same result as pressing the system back key.
                super.onBackPressed();
        }
    }
}
