package com.obrivel.uptourism.pyh.requesthotel;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;

/**
 * Host screen for the price-your-hotel request form (PriceYourHotelFragment, declared in the
 * layout). onActivityResult is left to FragmentActivity: the fragment starts its map, room and
 * city screens itself, so their results go back to the fragment.
 */
public class PriceYourHotelActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_price_your_hotel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.back_button).setOnClickListener(this);
    }

    /**
     * The back button is the only view wired to this listener, so every click means back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
