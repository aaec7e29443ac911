/*
 * Hosts the experience subcategory screen for one category, taken from the launch extras "exp_cat"
 * and "exp_cat_name". The name becomes the toolbar title, the back button acts like the system
 * back key, and getExpCat hands the category to other code.
 */
package com.obrivel.uptourism.experience;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class ExperienceSubCategoryActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String exp_cat_name;
    private String exp_cat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_subcategory);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Both extras are read only when "exp_cat" is present, and each is cast to String. Without
        // it both stay null and the title is left empty.
        if(getIntent().getSerializableExtra("exp_cat")!=null){
            exp_cat = (String) getIntent().getSerializableExtra("exp_cat");
            exp_cat_name = (String) getIntent().getSerializableExtra("exp_cat_name");
        }
        // Views must be found before initListeners uses them.
        initUIComponents();
        initListeners();
    }

    public void initUIComponents(){
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }


    public void initListeners(){
        mImgeView.setOnClickListener(this);
        mTitleTv.setText(exp_cat_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                super.onBackPressed();
                break;
        }
    }

    public String getExpCat() {
        return exp_cat;
    }

}
