/*
 * Hosts a three-tab pager for a city, with tabs for attractions, food-n-stay categories and nearby
 * services. onCreate reads the trip route, the city info mode and the start date from the intent,
 * then builds the three fragments with their argument bundles. It hands them to CityPageAdapter,
 * and a TabPageIndicator draws the adapter's pages as tabs. The menu can ask the first fragment
 * for navigation to the city, open the POI upload screen or open the store page. Pressing back
 * starts HomeActivity when this screen is the last one in its task.
 */
package com.obrivel.uptourism.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.obrivel.uptourism.NearbyAttractionsServicesFragment;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.ui.fragment.EOCityDetailsFragment;
import com.obrivel.uptourism.ui.fragment.EOPOICategoryFragment;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.viewpagerindicator.IconPagerAdapter;
import com.obrivel.uptourism.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EYRFragmentTabsActivity extends ActionBarActivity  implements EOCityDetailsFragment.OnCityChangeListener{
    private static final String TAG = EYRFragmentTabsActivity.class.getName();
    /**
     * Tab titles by position; the fragment list built in intialiseViewPager must follow the same
     * order: attractions, food-n-stay, services.
     */
    private static final String[] CONTENT = new String[] {"Attractions","Food-n-Stay","Services"};
    /**
     * One icon per tab, all the same drawable; getIconResId indexes this array directly, so it
     * needs an entry for every page.
     */
    private static final int[] ICONS = new int[] {
            R.drawable.icon_attraction_selector, R.drawable.icon_attraction_selector, R.drawable.icon_attraction_selector,
    };

    String SelectedTabID =  AppConstants.POI_CATGRY_ATTRACTIONS_NAME;

    /**
     * This default is replaced by the CITY_INFO_MODE extra whenever the intent has extras.
     * Bundle.getInt returns 0 for a missing key, so an intent with other extras but no mode gets
     * 0, not this default.
     */
    int getCityInfoMode = AppConstants.TRIP_CITY_INFO;

    String routeName = null;
    String startDate = null;

    EOCityDetailsFragment fCityDet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and setContentView for the AppCompat theme to
        // apply to the views.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        ObrivelLogger.d(TAG, "OnCreate EYRFragmentTabsActivity");
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            routeName = extras.getString("ACTIVE_TRIP_ROUTE_NAME");
            getCityInfoMode = extras.getInt("CITY_INFO_MODE");
            startDate = extras.getString("ACTIVE_TRIP_START_DATE");
        }

        setContentView(R.layout.layout_viewpager);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.headerlogo);
        actionBar.setDisplayShowTitleEnabled(false);

        new EOCityDetailsFragment().setOnCityChangeListener(EYRFragmentTabsActivity.this);

        fragments = new ArrayList<>();

        intialiseViewPager();

        CityPageAdapter adapter = new CityPageAdapter(getSupportFragmentManager(),fragments );

        ViewPager pager = (ViewPager) findViewById(R.id.cityviewpager);
        // With three pages, a limit of 2 keeps every page alive; from page 0, pages 1 and 2 both
        // stay in range.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.cityindicator);
        indicator.setViewPager(pager);




    }

    List<Fragment> fragments = null;
    @SuppressWarnings("deprecation")
    private void intialiseViewPager() {
        fragments = new ArrayList<>();

        Bundle args = new Bundle();
        ObrivelLogger.d(TAG, "EYRFragmentTabsActivity initializeViePager");
        // Only the first tab receives the route name and start date; all three receive a category
        // code and CITY_INFO_MODE.
        args.putString("ACTIVE_TRIP_ROUTE_NAME", routeName);
        args.putString("CAT_ID_FOR_POI", AppConstants.POI_CATGRY_ATTRACTIONS_CODE);
        args.putInt("CITY_INFO_MODE", getCityInfoMode);
        args.putString("ACTIVE_TRIP_START_DATE", startDate);

        // Kept in a field so the MENU_MAP item can reach this fragment later.
        fCityDet = new EOCityDetailsFragment();
        fCityDet.setArguments(args);

        fragments.add(fCityDet);

        args = new Bundle();
        args.putBoolean("USER_PKG_INFO", false);
        args.putBoolean("USER_PKG_ISSUB", false);
        args.putString("CAT_ID_FOR_POI", AppConstants.POI_CATGRY_REST_CODE);
        args.putInt("CITY_INFO_MODE", getCityInfoMode);
        EOPOICategoryFragment poiCatFragment = new EOPOICategoryFragment();
        poiCatFragment.setArguments(args);
        fragments.add(poiCatFragment);

        args = new Bundle();
        args.putBoolean("USER_PKG_INFO", false);
        args.putBoolean("USER_PKG_ISSUB", false);
        args.putString("CAT_ID_FOR_POI", AppConstants.POI_CATGRY_NEARBY_ATM_PUMP_CODE);
        args.putInt("CITY_INFO_MODE", getCityInfoMode);
        NearbyAttractionsServicesFragment poiNearByFragment = new NearbyAttractionsServicesFragment();
        poiNearByFragment.setArguments(args);
        fragments.add(poiNearByFragment);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fragment_poi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.MENU_HOME:

                this.onBackPressed();
                return true;

            case R.id.MENU_RATE_US:
                launchMarket();
                return true;
            case R.id.MENU_MAP:
                // Depends on fCityDet, which intialiseViewPager sets during onCreate.
                fCityDet.showNavigationToCity();
                return true;
            case R.id.MENU_UPLOAD:
                Intent i = new Intent(getApplicationContext(),EYRUpdatePOIActivity.class);
                startActivity(i);
                return true;
            default:

                return super.onOptionsItemSelected(item);

        }

    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, if no other activity lies below this one in its task,
        // HomeActivity is started so the user lands there.
        if(isTaskRoot()){
            startActivity(new Intent(this , HomeActivity.class));
        }
    }


    public class CityPageAdapter extends FragmentStatePagerAdapter
            implements IconPagerAdapter {
        /**
         * getCount uses the list size rather than this constant; the two agree only while the list
         * holds three fragments.
         */
        public static final int NUM_PAGES = 3;
        private List<Fragment> fragments;
        public CityPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; for example, position 4 gives CONTENT[1],
            // "Food-n-Stay".
            return CONTENT[position % CONTENT.length];
        }


        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public Fragment getItem(int i) {
            // The list is the one the activity built, so page i is the fragment added i-th in
            // intialiseViewPager.
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    @Override
    public void onCityChanged(int dayNo, CityInfoMessage cityInfoMessage) {

    }
}
