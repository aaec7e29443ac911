/*
 * Shows a screen with a toolbar titled "Interesting Activities" and a back button that returns to
 * the previous screen. onCreate sets the layout and toolbar, then init looks up the views, setData
 * fills in the title and initListeners attaches the back button. init must run before the other
 * two steps, because both of them use the views it finds.
 */
package com.obrivel.uptourism.state;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

/**
 * Class for {@link ActivitiesInStateActivity}, which will show activities in
 * that state.
 * 
 */
public class ActivitiesInStateActivity extends BaseActivity implements View.OnClickListener {

    private TextView mToolbarTitle;
    private ImageView mBackButton;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_state_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        init();
        setData();
        initListeners();
    }

    /**
     * Initialises the listeners for views
     */
    private void initListeners() {
        mBackButton.setOnClickListener(this);

    }

    private void setData() {
        mToolbarTitle.setText("Interesting Activities");
    }

    private void init() {
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mToolbarTitle = (TextView) findViewById(R.id.titleTv);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any other id falls to the
        // default case and does nothing.
        switch (v.getId()) {
        case R.id.back_button:
            super.onBackPressed();
            break;

        default:
            break;
        }
    }

}
