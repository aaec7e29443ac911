/*
 * Shows travel updates in two swipeable tabs, General and Warning. Startup reads cached items from
 * TravelUpdatesDB and measures the screen, then requests the list from the "gettravelupdates"
 * endpoint. When the response arrives, networkListener copies the parsed items, writes each one to
 * the database and calls setAdapter. setAdapter splits the items on category "warn" into two lists
 * whose adapters live in static fields, because the static fragment classes read those fields when
 * they build their views. Tab selection and pager swipes drive each other, so the visible page and
 * the selected tab stay in step.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.TravelUpdateAdapter;
import com.obrivel.uptourism.adapter.TravelUpdateItem;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.db.TravelUpdatesDB;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.CommonCode;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to display the general Travel Updates and also travel warnings. An
 * overall list of travel updates is parsed from the json response and grouped based
 * upon their category as either warning or general and the respective list is displayed
 * to the user.
 */

public class EYRTravelUpdates extends ActionBarActivity implements ActionBar.TabListener {

    /**
     * Request code set on every outgoing NetworkMessage and checked in requestCompleted, so only
     * responses carrying it are parsed as travel updates.
     */
    private static final int TRAVEL_UPDATE_REQUEST = 1;
    /**
     * Starts as "0" but is overwritten from SystemManager in initialize and getUpdates; getUpdates
     * sends it as "lastupdateid" only when it is non-null.
     */
    private String lastUpdateID = "0";
    private ProgressDialog progressDialog;
    private String TAG = EYRTravelUpdates.class.getName();
    /**
     * Items currently held for display: filled from the database in initialize, replaced by parsed
     * network items in requestCompleted, and read by setAdapter.
     */
    private List<TravelUpdateItem> travelUpdates = null;
    private ListView updates;
    /**
     * Static so that UpdateWarningFragment and UpdateGeneralFragment, which have no outer
     * instance, can reach the adapters in onCreateView; every setAdapter call replaces both.
     */
    private static TravelUpdateAdapter updateGeneralAdapter;
    private static TravelUpdateAdapter updateWarningAdapter;
    /**
     * This instance's own reference to the general adapter it built, compared in onDestroy so that
     * one instance never clears adapters installed by another.
     */
    private TravelUpdateAdapter ownGeneralAdapter;
    private Context mContext;
    private Display display;
    /**
     * Half the screen width minus 10 pixels; for example a 1080-pixel-wide screen gives 530.
     */
    private static int width;
    /**
     * Set once the tabs are first added, so later setAdapter calls after a refresh do not add a
     * second pair of tabs.
     */
    private boolean bFlag = false;
    private List<TravelUpdateItem> updateContent;
    /**
     * Only the value "1" changes back navigation; it comes from the "FROM_GCM" intent extra and
     * otherwise stays "0".
     */
    String fromGCM = "0";

    /**
     * Filled in setAdapter from travelUpdates; static like the adapters built on top of them.
     */
    private static List<TravelUpdateItem> updateGeneralContent;
    private static List<TravelUpdateItem> updateWarningContent;

    UpdatePagerAdapter mUpdatePagerAdapter;
    ViewPager mViewPager;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updates_travel);

        // CommonCode receives the application context rather than this activity.
        CommonCode.setContext(getApplicationContext());

        SystemManager.setCurrentActivity(this);

        // Kept in a field because setAdapter later switches it to tab navigation and adds the
        // tabs.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Kept so that onOptionsItemSelected can build intents from it.
        mContext = this;

        // initialize ends by starting the network request, so onCreate returns before any data
        // arrives; the pager and tabs are only set up when requestCompleted calls setAdapter.
        initialize();
    }

    /**
     * Initialize the required values needed for the class and call function
     * to retrieve travel updates.
     */

    @SuppressWarnings("deprecation")
    private void initialize() {
        // getInstance and releaseInstance bracket a single read here, the same pairing saveList
        // uses around its inserts.
        TravelUpdatesDB travelDB = TravelUpdatesDB.getInstance();
        updateContent = travelDB.getAllTravelUpdates();
        travelDB.releaseInstance();
        lastUpdateID = SystemManager.getLastUpdateID();
        // createList returns null when the database returns null, so travelUpdates can stay null
        // until a response arrives.
        travelUpdates = createList(updateContent);

        display = getWindowManager().getDefaultDisplay();

        // getExtras is null when the intent has no extras, leaving fromGCM at "0"; if extras exist
        // without the key, getString gives null, which onBackPressed allows for.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromGCM = extras.getString("FROM_GCM");
        }

        // Above API 11 the size comes from Display.getSize and full width and height minus 10 are
        // also stored in AppConstants; for 720 x 1280 that gives 710 x 1270 there and 350 for
        // width. The older path uses the deprecated getWidth and leaves AppConstants untouched.
        if (Build.VERSION.SDK_INT > 11) {
            Point size = new Point();
            display.getSize(size);
            AppConstants.width = size.x - 10;
            AppConstants.height = size.y - 10;
            width = size.x / 2 - 10;
        } else {
            width = display.getWidth() / 2 - 10;
        }

        // The refresh variant is used here, so the first request carries only "userno".
        getUpdatesRefresh();
    }

    /**
     * First Creates a Url string and then sends the request
     * over to the network
     */

    private void getUpdates() {
        // A new dialog is made on each call and the field keeps only the latest one, which
        // requestCompleted dismisses; back can cancel it but touching outside cannot.
        progressDialog = new ProgressDialog(EYRTravelUpdates.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> inputParams = new HashMap<String, String>();
        String strUserID = SystemManager.getUserNumber();
        // Re-read from SystemManager so the request carries the id currently stored there; the
        // parameter is left out when it is null.
        lastUpdateID = SystemManager.getLastUpdateID();
        if (lastUpdateID != null) {
            inputParams.put("lastupdateid", lastUpdateID);
        }
        inputParams.put("userno", strUserID);
        // Builds the request URL from the endpoint name and the parameter map.
        String strUrl = ApiConstants.instance().createUrl(
                "gettravelupdates", inputParams);
        NetworkMessage message = new NetworkMessage();
        // The response comes back through this listener, and requestCode lets it tell this request
        // apart.
        message.listener = networkListener;
        message.url = strUrl;
        message.extra = "Loading..";
        message.requestCode = TRAVEL_UPDATE_REQUEST;
        // The request runs through AsyncTaskHandler, so the result reaches networkListener later,
        // not on return from this method.
        new AsyncTaskHandler(true, "Loading...", true).execute(message);
    }

    /**
     * First Creates a Url string and then sends a refresh request
     * of the updates over to the network
     */

    private void getUpdatesRefresh() {
        progressDialog = new ProgressDialog(EYRTravelUpdates.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> inputParams = new HashMap<String, String>();
        String strUserID = SystemManager.getUserNumber();
        // With the field set to null, the check below adds nothing and only "userno" is sent; the
        // field stays null afterwards.
        lastUpdateID = null;
        if (lastUpdateID != null) {
            inputParams.put("lastupdateid", lastUpdateID);
        }
        inputParams.put("userno", strUserID);
        String strUrl = ApiConstants.instance().createUrl(
                "gettravelupdates", inputParams);
        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = strUrl;
        message.extra = "Loading..";
        message.requestCode = TRAVEL_UPDATE_REQUEST;
        new AsyncTaskHandler(true, "Loading...", true).execute(message);
    }

    /**
     * Handles the network response: the travel updates are parsed from the
     * response body, stored and the given list is fed to the adapter
     */

    NetworkListener networkListener = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage msg, Object extra) {
            // Dismissed first so the dialog closes on the success path and both alert paths alike.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted");
            // Both the HTTP OK code and TRAVEL_UPDATE_REQUEST must match; any other response shows
            // the data-fetch error alert and leaves the lists unchanged.
            if (msg.responseCode == AppConstants.HTTP_NETWORK_OK
                    && msg.requestCode == TRAVEL_UPDATE_REQUEST) {
                String jsonStr = new String(msg.responseBody);
                System.out.println("**********" + jsonStr);
                List<TravelUpdateItem> mTravelUpdateItems = JSONParser
                        .parseTravelUpdates(jsonStr);
                // A null parse result counts as "no new updates"; the existing lists and tabs are
                // kept as they are.
                if (mTravelUpdateItems == null) {
                    Alert.showInfo(EYRTravelUpdates.this, "No New Updates", getResources()
                            .getString(R.string.no_update), "Ok");
                } else {
                    // The parsed items are copied through createList, each copy is inserted into
                    // the database, and only then are the tabs rebuilt.
                    travelUpdates = createList(mTravelUpdateItems);
                    saveList(travelUpdates);
                    setAdapter();
                }
            } else {
                Alert.showInfo(EYRTravelUpdates.this, "Error!", getResources().getString(
                        R.string.data_fetch_error), "Ok");
            }
        }
    };

    /**
     * Splits the travel updates into general and warning lists and sets up
     * the tabbed pager showing them.
     */


    public void setAdapter() {
        // travelUpdates must be non-null here; its only caller invokes it right after createList
        // received a non-null parse result.
        int nSize = travelUpdates.size();
        updateGeneralContent = new ArrayList<TravelUpdateItem>();
        updateWarningContent = new ArrayList<TravelUpdateItem>();
        for (int i = 0; i < nSize; i++) {
            TravelUpdateItem mTravelUpdateItem = travelUpdates.get(i);
            Log.e("CHECKINGTAG", mTravelUpdateItem.getTitle());
            // Only the exact string "warn" counts as a warning; categories "warn", "info" and
            // "Warn" give one warning and two general items. getCategory must not return null,
            // since equals is called on it.
            if (mTravelUpdateItem.getCategory().equals("warn"))
                updateWarningContent.add(mTravelUpdateItem);
            else
                updateGeneralContent.add(mTravelUpdateItem);
        }
        // New adapters replace the static ones on every call; pages that already have views are
        // rebound in UpdatePagerAdapter.instantiateItem.
        updateGeneralAdapter = new TravelUpdateAdapter(this, updateGeneralContent);
        updateWarningAdapter = new TravelUpdateAdapter(this, updateWarningContent);
        ownGeneralAdapter = updateGeneralAdapter;
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // A fresh pager adapter each time; FragmentPagerAdapter reuses fragments already held by
        // the FragmentManager for the same pager and position rather than calling getItem again.
        mUpdatePagerAdapter = new UpdatePagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.updatePager);
        mViewPager.setAdapter(mUpdatePagerAdapter);

        // Swiping selects the matching tab, and onTabSelected moves the pager when a tab is
        // tapped.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        // Tabs are added once per activity instance, one per pager page, each using getPageTitle
        // as its text.
        if (!bFlag) {
            for (int i = 0; i < mUpdatePagerAdapter.getCount(); i++) {
                actionBar.addTab(
                        actionBar.newTab()
                                .setText(mUpdatePagerAdapter.getPageTitle(i))
                                .setTabListener(this));
            }
            bFlag = true;
        }

    }

    @Override
    protected void onDestroy() {
        // The static adapters are cleared only while they are still the ones this instance built;
        // if another instance has replaced them, they are left alone.
        if (updateGeneralAdapter == ownGeneralAdapter) {
            updateGeneralAdapter = null;
            updateWarningAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Returns a new list of new TravelUpdateItem objects built from title, second title, image
     * flag, update id and category; null input gives null and an empty list gives an empty list.
     */
    private List<TravelUpdateItem> createList(List<TravelUpdateItem> lstAdapterDataSet) {
        Log.e(TAG, "create list");
        List<TravelUpdateItem> info = null;
        if (lstAdapterDataSet != null) {
            info = new ArrayList<TravelUpdateItem>();
            for (int i = 0; i < lstAdapterDataSet.size(); i++) {
                TravelUpdateItem ci = new TravelUpdateItem(lstAdapterDataSet.get(i).getTitle(),
                        lstAdapterDataSet.get(i).getSecondTitle(),
                        lstAdapterDataSet.get(i).getImageflag(),
                        lstAdapterDataSet.get(i).getUpdateId(),
                        lstAdapterDataSet.get(i).getCategory());
                info.add(ci);
                Log.e(TAG, "id " + i + " " + lstAdapterDataSet.get(i));
            }
        }
        return info;
    }

    /**
     * The input must be non-null; each item is inserted one at a time between getInstance and
     * releaseInstance.
     */
    private void saveList(List<TravelUpdateItem> lstAdapterDataSet) {
        TravelUpdatesDB travelDB = TravelUpdatesDB.getInstance();
        for (int i = 0; i < lstAdapterDataSet.size(); i++) {
            travelDB.InsertTravelUpdatesRecord(lstAdapterDataSet.get(i));
        }
        travelDB.releaseInstance();
    }

    /**
     * Opens EYRSendUpdateActivity with isFromCamera passed as the "openCamera" extra.
     */
    protected void startSendUpdateActivity(boolean isFromCamera) {

        Intent i = new Intent(this, EYRSendUpdateActivity.class);

        i.putExtra("openCamera", isFromCamera);

        startActivity(i);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_travel_updates, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item returns true; anything else falls through to the superclass.
        switch (id) {
            case R.id.MENU_POST_UPDATES:
                // The menu entry opens EYRSendUpdateActivity with the camera off.
                Intent i = new Intent(mContext, EYRSendUpdateActivity.class);
                i.putExtra("openCamera", false);
                startActivity(i);
                return true;
            case R.id.MENU_REFRESH:
                // Refresh repeats the startup request; setAdapter then rebuilds lists and adapters
                // while bFlag keeps the tabs from being added again.
                getUpdatesRefresh();
                return true;
            case R.id.MENU_RATE_US:
                launchMarket();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When called open the app's profile on Google Play for rating
     */

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(EYRTravelUpdates.this, " unable to find market app",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab positions equal pager positions: 0 is General and 1 is Warning.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Declared static so it holds no reference to the activity; its list therefore reads the
     * static updateWarningAdapter.
     */
    public static class UpdateWarningFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        private ListView warningList;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static UpdateWarningFragment newInstance(int sectionNumber) {
            UpdateWarningFragment fragment = new UpdateWarningFragment();
            Bundle args = new Bundle();
            // The section number is stored in the arguments, but onCreateView does not read it.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        private RelativeLayout btn_sendUpdate;
        private RelativeLayout btn_sendPhoto;

        public UpdateWarningFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Both fragments inflate the same layout and use its lvUpdates list; only the adapter
            // differs.
            View rootView = inflater.inflate(R.layout.activity_travel_updates, container, false);

            warningList = (ListView) rootView.findViewById(R.id.lvUpdates);
            // If this runs while updateWarningAdapter is null, the list shows nothing until
            // instantiateItem rebinds it.
            warningList.setAdapter(updateWarningAdapter);
            warningList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                }
            });
            return rootView;
        }
    }

    /**
     * Twin of UpdateWarningFragment that binds the static updateGeneralAdapter instead.
     */
    public static class UpdateGeneralFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        private ListView generalList;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static UpdateGeneralFragment newInstance(int sectionNumber) {
            UpdateGeneralFragment fragment = new UpdateGeneralFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        private RelativeLayout btn_sendUpdate;
        private RelativeLayout btn_sendPhoto;

        public UpdateGeneralFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_travel_updates, container, false);

            generalList = (ListView) rootView.findViewById(R.id.lvUpdates);
            // Same rule as the warning page: a null adapter here leaves the list empty until
            // instantiateItem rebinds it.
            generalList.setAdapter(updateGeneralAdapter);
            generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                }
            });

            return rootView;
        }
    }

    /**
     * Maps two pager positions to the general and warning fragments and supplies the tab titles.
     */
    public class UpdatePagerAdapter extends FragmentPagerAdapter {

        public UpdatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page,
            // with the page number as its argument.
            switch (position) {
                case 0:
                    // Section numbers are 1-based: position 0 becomes section 1 and position 1
                    // becomes section 2.
                    return UpdateGeneralFragment.newInstance(position + 1);
                case 1:
                    return UpdateWarningFragment.newInstance(position + 1);
            }
            // Only positions 0 and 1 produce a fragment; getCount keeps the pager within that
            // range.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns a fragment the FragmentManager already holds for this
            // position, or calls getItem to create one.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            // A page restored after recreation keeps the view it built before these adapters existed.
            if (page.getView() != null) {
                ((ListView) page.getView().findViewById(R.id.lvUpdates))
                        .setAdapter(position == 0 ? updateGeneralAdapter : updateWarningAdapter);
            }
            return page;
        }

        /**
         * Must stay in step with getItem, getPageTitle and the tab loop in setAdapter, which all
         * assume two pages.
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These strings become the tab labels in setAdapter.
            switch (position) {
                case 0:
                    return "General";
                case 1:
                    return "Warning";
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Null-safe test: with "1" the splash screen is started instead of calling super, so this
        // back press does not finish the activity.
        if (fromGCM != null && fromGCM.equals("1")) {
            Intent intent = new Intent(this, EYRSplashScreenActivity.class);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }
}
