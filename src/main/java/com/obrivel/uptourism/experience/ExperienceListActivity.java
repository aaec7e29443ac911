/*
 * Hosts the experience list screen and turns its launch extras into a criteria, value and type
 * that ExperienceListFragment reads back through the three getters in its onActivityCreated. The
 * Criteria extra decides which other extras count: "SubCat" takes SubCatId and SubCatName, while
 * "State" takes State and Type. The toolbar title shows the subcategory name, and the back button
 * acts like the system back key.
 */
package com.obrivel.uptourism.experience;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class ExperienceListActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private String state;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String sub_category_name;
    private String sub_category;
    private String criteria;
    private String value;
    /**
     * Stays "NA" unless criteria is "State", so a subcategory launch makes the fragment send type
     * "NA" in its request body.
     */
    private String type = "NA";
    private String TAG = "ExpListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            criteria = extra.getString("Criteria");

            if ("SubCat".equals(criteria)) {
                value = extra.getString("SubCatId");
                sub_category_name = extra.getString("SubCatName");
                Log.v(TAG,value);
            } else if ("State".equals(criteria)) {
                value = extra.getString("State");
                // If the Type extra is missing, Bundle.getString returns null, which replaces the
                // "NA" default.
                type = extra.getString("Type");
            }
        } else {
            Log.v(TAG,"extra is null");
        }

        // Views are looked up first because initListeners dereferences mImgeView and mTitleTv.
        initUIComponents();
        initListeners();
    }

    public void initUIComponents(){
        mImgeView   = (ImageView) findViewById(R.id.back_button);
        mTitleTv    = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners(){
        mImgeView.setOnClickListener(this);
        mTitleTv.setText(sub_category_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                super.onBackPressed();
                break;
        }
    }

    public String getCriteria() {
        return criteria;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
