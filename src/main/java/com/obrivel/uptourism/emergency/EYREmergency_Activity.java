/*
 * Sets up a bare emergency screen: onCreate inflates its layout and installs the toolbar as the
 * action bar, and it does nothing more.
 */
package com.obrivel.uptourism.emergency;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.TravelSafeAdapter;
import com.obrivel.uptourism.adapter.TravelSafeItem;
import com.obrivel.uptourism.base.BaseActivity;

import java.util.List;

public class EYREmergency_Activity extends BaseActivity {
    private String TAG = EYREmergency_Activity.class.getSimpleName();
    private ImageView imgeView;
    /**
     * These fields are static, so they belong to the class and are shared by every instance of
     * this activity rather than held per instance.
     */
    private static TravelSafeAdapter hospitalAdapter;
    private static List<TravelSafeItem> policeItem;
    private static List<TravelSafeItem> hospitalItem;
    private static TravelSafeAdapter policeAdapter;
    ViewPager mViewPager;
    private ProgressDialog progressDialog;
    private static final int TRAVEL_SAFE_REQUEST = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyremergency_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


    }

}
