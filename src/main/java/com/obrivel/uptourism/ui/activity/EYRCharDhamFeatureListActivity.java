/*
 * Presents a menu screen of tappable rows that open the Char Dham sub-screens: registration,
 * registration list, tour package list, route map, rest houses and weather. The pooja row opens
 * nothing and only shows a "Coming Soon..." toast. onCreate inflates the layout, records this
 * instance with SystemManager as the current activity and then wires the rows in initComponents,
 * so every view lookup runs after the layout exists. The screen keeps no state between taps, and
 * each tap builds a fresh explicit Intent.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.chardham.CharDhamTourList;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.callback.EYREULACallback;
import com.obrivel.uptourism.weather.WeatherActivity;

public class EYRCharDhamFeatureListActivity extends BaseActivity {
    private static final String TAG = EYRCharDhamFeatureListActivity.class
            .getName();
    private ImageView charDhamPackageIv;
    private TextView touristTitleTv;
    private TextView touristTaglineTv;
    String possibleEmail = "";
    private EYREULACallback eulaDialog;
    private ImageView onlineRegImageIv;
    private RelativeLayout cdRegRv, cdPackageRv, cdRouteRv, cdTrhRv,cdWeatherRv,cdPoojaRv,cdReg1Rv;
    private EYRCharDhamFeatureListActivity activityInstance;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private Context ctx;

    /**
     * The title feature is requested before super.onCreate and setContentView because Android
     * accepts requestWindowFeature only before any content is added. The soft keyboard is then
     * forced hidden whenever this window gets focus.
     */
    public void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.layout_chardham_featurelist);

        ctx = this;
        // Other screens read this back through SystemManager.getCurrentActivity; the route map's
        // marker-click handler, for example, uses it as the context for launching detail screens.
        SystemManager.setCurrentActivity(EYRCharDhamFeatureListActivity.this);
        // Has to follow setContentView, since findViewById returns null for ids that are not in
        // the inflated layout and the setOnClickListener calls would then fail.
        initComponents();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * Looks up the seven rows and gives each a click listener. Every navigating listener starts
     * its target from ctx, which onCreate sets to this activity before this method runs. The new
     * screen therefore stacks on top of this one, and this screen is never finished here.
     */
    private void initComponents() {

        cdRegRv = (RelativeLayout) findViewById(R.id.cd_reg_rv);
        cdReg1Rv = (RelativeLayout) findViewById(R.id.cd_reg1_rv);
        cdPackageRv = (RelativeLayout) findViewById(R.id.km_package_rv);
        cdRouteRv = (RelativeLayout) findViewById(R.id.km_route_rv);
        cdTrhRv = (RelativeLayout) findViewById(R.id.cd_trh_rv);
        cdWeatherRv = (RelativeLayout) findViewById(R.id.cd_weather_rv);
        cdPoojaRv = (RelativeLayout) findViewById(R.id.cd_pooja_rv);
        cdRegRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent packageDetails = new Intent(EYRCharDhamFeatureListActivity.this.ctx, EYRCharDhamRegActivity.class);
                startActivity(packageDetails);

            }
        });
        cdReg1Rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent packageDetails = new Intent(EYRCharDhamFeatureListActivity.this.ctx, EYRCharDhamRegList.class);
                startActivity(packageDetails);

            }
        });
        cdPackageRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent packageDetails = new Intent(EYRCharDhamFeatureListActivity.this.ctx, CharDhamTourList.class);
                startActivity(packageDetails);
            }
        });
        cdRouteRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent packageDetails = new Intent(EYRCharDhamFeatureListActivity.this.ctx, EYRCharDhamMapActivity.class);
                startActivity(packageDetails);

            }
        });
        cdTrhRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent packageDetails = new Intent(EYRCharDhamFeatureListActivity.this.ctx, EYRTouristRestHouse.class);
                startActivity(packageDetails);

            }
        });
        cdWeatherRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent packageDetails = new Intent(EYRCharDhamFeatureListActivity.this.ctx, WeatherActivity.class);
                startActivity(packageDetails);
            }
        });
        // This is the only row without a destination screen; it shows a long toast and the user
        // stays on this menu.
        cdPoojaRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(EYRCharDhamFeatureListActivity.this,"Coming Soon...",Toast.LENGTH_LONG).show();

            }
        });



    }


}
