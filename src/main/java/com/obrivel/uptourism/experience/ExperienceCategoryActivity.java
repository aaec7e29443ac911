/*
 * Hosts the experience category screen: it inflates its layout, makes the toolbar the action bar,
 * sets a fixed title and wires the back image to back navigation. The setup order matters, because
 * views are found only after setContentView, and the listener needs the back image that
 * initUIComponents looks up.
 */
package com.obrivel.uptourism.experience;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class ExperienceCategoryActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_category);
        
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mImgeView = findViewById(R.id.back_button);
        mTitleTv = findViewById(R.id.titleTv);

    }

    public void initListeners() {
        mImgeView.setOnClickListener(this);
        // The title is a fixed string, unlike the criteria screen, which sets its title from a
        // field.
        mTitleTv.setText("Experience Your Travel");

    }

    @Override
    public void onClick(View v) {
        // Passes the back tap to BaseActivity's onBackPressed.
        if(v.getId()==R.id.back_button)
            super.onBackPressed();
    }
}
