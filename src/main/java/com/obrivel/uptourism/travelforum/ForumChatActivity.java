/*
 * Screen for one forum thread. It sets the toolbar from its layout, keeps the TravelForumItem
 * passed as the "forum_item" extra, and wires a back button that acts like the system back key.
 * Code hosted on this screen reads that item through getTravelForumDetails.
 */
package com.obrivel.uptourism.travelforum;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class ForumChatActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mBackIv;
    private TravelForumItem mTravelForumDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_chat);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);


        // Without this extra the field stays null, so getTravelForumDetails can return null.
        if (getIntent().getSerializableExtra("forum_item") != null) {
            mTravelForumDetails = (TravelForumItem) getIntent().getSerializableExtra("forum_item");
        }
        // initUIComponents must run before initListeners, which uses mBackIv.
        initUIComponents();
        initListeners();
    }

    public void initUIComponents(){

        mBackIv = (ImageView) findViewById(R.id.back_button);
    }

    public void initListeners() {
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            super.onBackPressed();
        }
    }

    public TravelForumItem getTravelForumDetails(){
        return mTravelForumDetails;
    }
}
