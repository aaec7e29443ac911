/*
 * Hosts the experiences-by-criteria screen, reading a "criteria" string extra that the hosted
 * fragment later reads back through getExpCrit. The layout, toolbar, title and back button are set
 * up only for the "states" criterion. With any other value, or no extra, no content view is set.
 */
package com.obrivel.uptourism.experience;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class ExperienceByCriteriaActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String exp_cat_name,exp_crit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is read as a Serializable and cast to String. When it is absent, exp_crit
        // stays null.
        if (getIntent().getSerializableExtra("criteria")!=null){
            exp_crit = (String)getIntent().getSerializableExtra("criteria");
        }

        // Putting the literal first keeps the check from throwing when exp_crit is null.
        if("states".equals(exp_crit)){
            setContentView(R.layout.activity_experience_by_criteria);
            mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            // Assigned before initListeners, which copies it into the toolbar title.
            exp_cat_name = "Destination Experiences";
            initUIComponents();
            initListeners();
        }

    }


    public void initUIComponents() {
        mImgeView = findViewById(R.id.back_button);
        mTitleTv = findViewById(R.id.titleTv);

    }

    public void initListeners() {
        mImgeView.setOnClickListener(this);
        mTitleTv.setText(exp_cat_name);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_button)
            super.onBackPressed();
    }

    /**
     * Returns null when the activity was started without a "criteria" extra.
     */
    public String getExpCrit(){

        return exp_crit;
    }
}
