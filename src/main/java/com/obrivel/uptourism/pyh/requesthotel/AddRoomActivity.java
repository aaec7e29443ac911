/*
 * Shows the add-room screen from s_add_room, with a toolbar set as the support action bar and
 * titled "Add Rooms", and a back arrow that leaves through onBackPressed.
 */
package com.obrivel.uptourism.pyh.requesthotel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

public class AddRoomActivity extends BaseActivity implements View.OnClickListener{

  private Toolbar mToolbar;
  private TextView mTitleTv;
  private ImageView mBackButton;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.s_add_room);

    init();
  }

  /**
   * This method is used to initialize all the views in this class
   */
  private void init() {
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);

    // The title view is looked up inside the toolbar, while the back button is found in the whole
    // layout.
    mTitleTv = (TextView) mToolbar.findViewById(R.id.titleTv);
    mBackButton = (ImageView) findViewById(R.id.back_button);

    mTitleTv.setText("Add Rooms");
    mBackButton.setOnClickListener(this);
  }

  /**
   * Only the back button registers this listener, so any click here goes back.
   */
  @Override
  public void onClick(View v) {
    onBackPressed();
  }
}
