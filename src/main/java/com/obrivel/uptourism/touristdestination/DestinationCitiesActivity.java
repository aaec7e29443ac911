/*
 * Screen for one tourist destination category, its grid of cities being shown by the layout's
 * content. It reads the TouristDestinationItem passed as "destination_item", shows its name in the
 * toolbar title and exposes it through getDestinationGridDetails. The back button returns to
 * TouristDestinationActivity when the "BackPress" extra is "NewHomeFragment", and otherwise closes
 * this screen.
 */
package com.obrivel.uptourism.touristdestination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class DestinationCitiesActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mImgeView;
    private TextView mTitleTv;
    private TouristDestinationItem mTouristDestinationDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_grid);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The item is read before initListeners runs, because that method puts its name into the
        // title view.
        if(getIntent().getSerializableExtra("destination_item")!=null){
            mTouristDestinationDetails=(TouristDestinationItem)getIntent().getSerializableExtra("destination_item");
        }
        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mImgeView = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
    }

    public void initListeners() {
        mImgeView.setOnClickListener(this);
        // With no item passed, the title keeps its layout text.
        if (mTouristDestinationDetails != null) {
            mTitleTv.setText(mTouristDestinationDetails.getName());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            super.onBackPressed();
            // Back navigation runs first; a caller that set this extra also gets the destination
            // list screen opened again.
            if(getIntent().getStringExtra("BackPress")!=null && getIntent().getStringExtra("BackPress").equals("NewHomeFragment")){
                startActivity(new Intent(this,TouristDestinationActivity.class));
            }else{
                finish();
            }

        }
    }

    public TouristDestinationItem getDestinationGridDetails() {
        return this.mTouristDestinationDetails;
    }
}
