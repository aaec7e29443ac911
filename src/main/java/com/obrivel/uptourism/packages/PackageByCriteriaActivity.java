/*
 * Reads a criteria string from the launching intent and, only when it equals "states", inflates
 * the toolbar layout, wires the back button and sets a fixed title. The stored criteria is exposed
 * through getPkgCrit so that a hosted PackageByCriteriaFragment can read it during
 * onActivityCreated.
 */
package com.obrivel.uptourism.packages;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class PackageByCriteriaActivity extends BaseActivity implements View.OnClickListener
{
    private Toolbar mToolbar;
    private TextView mTitleTv;
    private String pkg_crit;
    private String exp_cat_name;
    private ImageView mImgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extra is read as a Serializable and cast to String; when it is absent, pkg_crit
        // stays null.
        if(getIntent().getSerializableExtra("criteria")!=null)
        {
            pkg_crit=(String)getIntent().getSerializableExtra("criteria");

        }

        // Putting the constant first keeps a null criteria from throwing; any other value leaves
        // the activity with no layout set.
        if("states".equals(pkg_crit))
        {
            setContentView(R.layout.activity_packages_by_criteria);
            mToolbar= (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            initUIComponents();
            initListeners();

        }

    }

    public void initUIComponents()
    {
        mImgeView=(ImageView)findViewById(R.id.back_button);
        mTitleTv=(TextView)findViewById(R.id.titleTv);
    }

    public void initListeners()
    {
        mImgeView.setOnClickListener(this);
        mTitleTv.setText("Destination Packages");

    }

    @Override
    public void onClick(View v)
    {

      int id=v.getId();
      switch (id)
      {
          case R.id.back_button:
              super.onBackPressed();
              break;

      }

    }

    public String getPkgCrit() {
        return pkg_crit;
    }

}
