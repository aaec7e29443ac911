/*
 * Shows a screen with a toolbar, a fixed title and a back button. onCreate inflates the layout and
 * installs the toolbar as the action bar. It then looks up the views, sets the title and attaches
 * the click listener, in that order.
 */
package com.obrivel.uptourism.weekendgateway;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class WeekendGateway extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mBackButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_weekend_gateway);

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // init must run before setData and initListeners, because both use the view fields it
        // fills; otherwise they would call methods on null.
        init();
        setData();
        initListeners();
    }

    private void initListeners() {
        mBackButton.setOnClickListener(this);
    }

    private void setData() {
        mToolbarTitle.setText("Weekend Gateway");
    }

    private void init() {
        mBackButton = (ImageView)findViewById(R.id.back_button);
        mToolbarTitle =(TextView)findViewById(R.id.titleTv);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            // The back button is the only view given this listener; a tap runs the inherited back
            // handling, which finishes the screen.
            case R.id.back_button:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }
}
