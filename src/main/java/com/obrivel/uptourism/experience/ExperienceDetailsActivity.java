/*
 * Hosts the experience details screen and decodes its launch extras for the fragment. onCreate
 * reads the "Type" extra and stores either a whole ExperienceDataItem, an experience id, or a
 * sub-category id and name. ExperienceDetailsFragment reads these back through the getters in its
 * onActivityCreated, which runs after this onCreate. The toolbar title comes from the item name or
 * the sub-category name, and the back image calls the superclass back handling.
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

public class ExperienceDetailsActivity extends BaseActivity implements View.OnClickListener {

    private String extra_type;
    private String sub_category , sub_category_name;
    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private String expId;

    private ExperienceDataItem experienceDataItem;

    private String TAG = "ExpDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_details);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        Bundle extra = getIntent().getExtras();

        if (extra != null){

            extra_type = extra.getString("Type");

            // Type "EXP_DATA_ITEM" carries a serialized item under "Data", and "EXP_DATA_ID"
            // carries an id string under the same key. Any other value, including a missing one,
            // falls back to the sub-category extras.
            if("EXP_DATA_ITEM".equals(extra_type)) {
                experienceDataItem = (ExperienceDataItem) extra.getSerializable("Data");
                Log.v(TAG, experienceDataItem.getName());
            }
            else if ("EXP_DATA_ID".equals(extra_type)){
                expId = extra.getString("Data");
                Log.v(TAG, expId);
            }
            else {
                sub_category = extra.getString("SubCatId");
                sub_category_name = extra.getString("SubCatName");
                Log.v(TAG, sub_category);
            }

        }
        else{
            Log.v(TAG, "extra is null");
        }

        initUIComponents();
        initListeners();
    }


    public void initUIComponents(){
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners(){
        mImgeView.setOnClickListener(this);
        // Only the item mode has a name at hand; every other mode uses sub_category_name, which is
        // set only in the sub-category mode.
        if("EXP_DATA_ITEM".equals(extra_type)) {
            mTitleTv.setText(experienceDataItem.getName());
        }
        else {
            mTitleTv.setText(sub_category_name);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            // Delegates to the superclass back handling when the back image is tapped.
            super.onBackPressed();
        }
    }

    public String getExtraType(){
        return extra_type;
    }

    public ExperienceDataItem getExperienceDataItem(){
        return experienceDataItem;
    }

    public String getExpSubCat(){
        return sub_category;
    }

    public String getExpId(){
        return expId;
    }
}
