/*
 * Hosts the quiz screen. onCreate sets the quiz layout, then init makes the toolbar the action bar
 * and sets its title text. It also routes taps on the back button to normal back navigation.
 */
package com.obrivel.uptourism.unuse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class QuizActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_layout);
        // init must run after setContentView, because every findViewById in it looks up views in
        // the quiz layout.
        init();
    }

    private void init() {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The title view is looked up inside the toolbar, while the back button is looked up in
        // the whole layout.
        TextView mTitleTextView = (TextView) mToolbar.findViewById(R.id.titleTv);
        ImageView backButton = (ImageView) findViewById(R.id.back_button);


        mTitleTextView.setText("Today's Quiz");

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any click here means going
        // back.
        onBackPressed();
    }
}
