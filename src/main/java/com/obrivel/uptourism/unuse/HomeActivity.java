/*
 * Runs the home screen: it themes itself from the state theme held by StateManager, shows a banner
 * ViewPager that advances on a timer, and sends drawer, menu and quick-link taps to other screens.
 * onCreate sets the toolbar, finds views in init, reads the theme in loadState, wires clicks, then
 * setData colours the views, builds the pager and starts the banner fetch. AsyncTaskBanner fetches
 * on a background thread and hands the NetworkMessage to networkListener, which parses the JSON
 * into the static banner list and rebuilds the pager. A drawer pick is stored in selectedItem and
 * acted on only once the drawer has closed. A state change arriving through onStateChanged repeats
 * loadState and setData and rebuilds the options menu.
 */
package com.obrivel.uptourism.unuse;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.authentication.pin.PinVerifyDialog;
import com.obrivel.uptourism.authentication.pin.VerifyPinListener;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.Client;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.BannerInfoDataItem;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.emergency.updated.EmergencyActivity;
import com.obrivel.uptourism.homescreen.HomeFragment;
import com.obrivel.uptourism.pyh.MainPyhActivity;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;
import com.obrivel.uptourism.statemodulation.State;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.statemodulation.StateThemeListener;
import com.obrivel.uptourism.statemodulation.StateThemeObject;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.TravelForumActivity;
import com.obrivel.uptourism.ui.activity.EYRUserInfoActivity;
import com.obrivel.uptourism.ui.activity.NotificationListActivity;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.util.logs.EoLog;
import com.obrivel.uptourism.viewpagerindicator.CirclePageIndicator;
import com.obrivel.uptourism.weekendgateway.WeekendGateway;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the click, app-bar offset, PIN and state-theme listener, so all of those
 * callbacks land in the methods below.
 */
public class HomeActivity extends BaseActivity implements HomeFragment.NavItemClickListener, VerifyPinListener, View.OnClickListener, StateThemeListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Used as the pager's offscreen limit and as the wrap point of the auto-advance: once the
     * index reaches 4 it goes back to 0.
     */
    private static final int NUM_PAGES = 4;
    /**
     * widthMultiplier adds 5.5 dp of padding per character of the state name on top of the fixed
     * 18 dp below.
     */
    private static final double USE_SPACE_PADDING = 5.5;
    private static final int PADDING_SPACE = 18;
    private final static String TAG = HomeActivity.class.getName();
    /**
     * Static, so it can be read without this instance; setData swaps in an empty list before each
     * fetch and networkListener replaces it with the parsed result.
     */
    public static ArrayList<BannerInfoDataItem> arrayListBannerInfoData = new ArrayList<>();
    /**
     * Stamped on the banner NetworkMessage; networkListener only parses responses that carry this
     * code.
     */
    private final int GET_BANNER_REQUEST_CODE = 368;
    /**
     * Created at most once by animateBanner and cancelled in onDestroy.
     */
    Timer swipeTimer;
    private ImageViewPagerAdapter mImageViewPagerAdapter;
    private ViewPager mViewPager;
    private AppBarLayout mAppBarLayout;
    private CirclePageIndicator mCirclePageIndicator;
    private LinearLayout mTopNavBarLl;
    private Animation mLoadAnim;
    private float calcHeight = 0.1f;
    private ImageView mChangeCityIv;
    private ImageView mHamburgerImageView;
    private ImageView mEditStateIv;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private StateThemeObject stateTheme;
    private State state;
    private String displayName;
    private LinearLayout mHotelsLl;
    private LinearLayout mTravelForumLl;

    private LinearLayout mNearByLl;
    private DrawerLayout mDrawerHeaderLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set by onNavItemClick and consumed, then cleared, in onDrawerClosed.
     */
    private DrawerItems selectedItem;

    private int prePage;
    /**
     * Index of the next page the auto-advance will show; onPageSelected also writes it, so a
     * manual swipe moves the cycle on from the page the user chose.
     */
    private int currentPageNo;
    private String stateName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_home);

        mToolbar = findViewById(R.id.toolbar_home);
        // The toolbar must be set before init, because the drawer toggle built there is tied to
        // mToolbar.
        setSupportActionBar(mToolbar);

        // init has to come first: setData and initListeners dereference the views it looks up.
        init();
        loadState();
        initListeners();
        setData();
        // The prompt appears only when the GPS provider is off; other providers are not checked.
        LocationManager locationManager = (LocationManager) ObrivelApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            alertIsGPSOFF();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside: OK only closes it, and the
     * negative button opens the system location settings through the activity SystemManager
     * reports as current.
     */
    private void alertIsGPSOFF() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Explore Your Route");
        builder.setMessage("Location Could not be fetched. Please try again later or switch on your GPS from settings");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Turn On GPS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                SystemManager.getCurrentActivity().startActivityForResult(intent, 1792);
            }
        });
        builder.show();
    }

    /**
     * Makes up to 11 checks (j runs 0 to 10) and stops as soon as state is set. If StateManager is
     * ready but has no theme, the user is told and the activity finishes. If it never reports
     * ready, state keeps its old value, which is null on the first call.
     */
    private void loadState() {
        Log.v("LoadState", "entering");
        for (int j = 0; j <= 10; j++) {
            if (StateManager.getManager().isStateReady()) {
                stateTheme = StateManager.getManager().getCurrentStateTheme();
                if (stateTheme != null)
                    state = stateTheme.getState();
                else {
                    Toast.makeText(this, "State not ready.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            // When state was already set by an earlier call, the loop ends after one check.
            if (state != null) {
                break;
            }
        }
    }

    /**
     * Applies the loaded theme to the screen and starts the banner setup and fetch.
     */
    private void setData() {
        // With no state yet the screen stays unthemed; it is applied later when onStateChanged
        // calls setData again.
        if (state == null) {
            loadState();
            return;
        }
        mTopNavBarLl.setVisibility(View.VISIBLE);
        // stateName is needed below by widthMultiplier, so it must be set before that call.
        stateName = Utility.getInstance().capitalizeWord(state.getStateName(), " ");
        mCollapsingToolbarLayout.setTitle(stateName);
        mCollapsingToolbarLayout.setTitle("More States");
        mCollapsingToolbarLayout.setContentScrimColor(stateTheme.getToolbarColor());
        mHamburgerImageView.setColorFilter(stateTheme.getHamBurgerIconColor());

        mEditStateIv.setColorFilter(stateTheme.getHamBurgerIconColor());

        Window window = getWindow();
        // finally change the color
        float[] hsv = new float[3];
        // The status bar gets the toolbar colour at 80% brightness: for example an HSV value of
        // 0.5 becomes 0.4, with hue and saturation unchanged.
        Color.colorToHSV(stateTheme.getToolbarColor(), hsv);
        hsv[2] *= 0.8f; // value component
        window.setStatusBarColor(Color.HSVToColor(hsv));

        mImageViewPagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mImageViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(NUM_PAGES);
        mCirclePageIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPageNo = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
        loadAnimation();
        widthMultiplier();
        // Cleared before the request so an old state's banners are not kept; with no connection
        // the list just stays empty.
        arrayListBannerInfoData = new ArrayList<>();
        if (!SystemManager.isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), "Sorry, No internet connection. Please, try again later", Toast.LENGTH_LONG).show();
        } else {
            getBannersFromServers();
        }
    }

    /**
     * Starts the banner auto-advance: the first tick fires after 10 s and then every 10 s after
     * that.
     */
    private void animateBanner() {
        // The guard keeps a single timer even though loadAnimation, which calls this, runs on
        // every setData, showBanners and full collapse.
        if (swipeTimer != null) {
            return;
        }
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, and ViewPager may only be changed on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the page held in currentPageNo and then moves the index
                        // on. Example: with the index at 3, page 3 is shown, the index becomes 4,
                        // and it wraps to 0, so the next tick shows page 0.
                        prePage = currentPageNo;
                        mViewPager.setCurrentItem(currentPageNo);
                        if (prePage == currentPageNo) {
                            currentPageNo++;
                        }
                        if (currentPageNo >= NUM_PAGES) {
                            currentPageNo = 0;
                        }
                    }
                });
            }

        }, 10000, 10000);
    }

    /**
     * Looks up the views, registers for app-bar offset changes and builds the drawer toggle.
     */
    private void init() {
        mHamburgerImageView = findViewById(R.id.hamburger_iv);
        mEditStateIv = findViewById(R.id.edit_state_iv_home);
        mViewPager = findViewById(R.id.imagesVP);
        mCirclePageIndicator = findViewById(R.id.home_circle_page_indicator);
        mChangeCityIv = findViewById(R.id.change_city_iv);
        mCollapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        mAppBarLayout = findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mTopNavBarLl = findViewById(R.id.top_nav_bar_ll);
        mHotelsLl = findViewById(R.id.hotels_ll);
        mTravelForumLl = findViewById(R.id.travel_forum_ll);
        mNearByLl = findViewById(R.id.nearby_ll);
        mDrawerHeaderLayout = findViewById(R.id.drawer_layout_home);

        // The empty-string resources are the open and close descriptions the toggle requires.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerHeaderLayout, mToolbar, R.string.emptyString, R.string.emptyString) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The picked action runs only after the drawer has fully closed. Clearing
                // selectedItem stops a later close without a new pick from running the action
                // again.
                if (selectedItem != null) {
                    performAction();
                    selectedItem = null;
                }
            }
        };

        mDrawerHeaderLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Turns the stored drawer pick into an action. TELL_A_FRIEND only shows a toast, and any value
     * without a case does nothing.
     */
    private void performAction() {
        switch (selectedItem) {
            case EMERGENCY_CONTACT:
                Intent emergencyIntent = new Intent(getApplicationContext(), EmergencyActivity.class);
                startActivity(emergencyIntent);
                break;

            case BOOKING_HISTORY:
                bookingHistory();
                break;

            case QUIZ:
                Intent quizIntent = new Intent(getApplicationContext(), QuizActivity.class);
                startActivity(quizIntent);
                break;

            case ABOUT_US:
                about();
                break;

            case CONTACT_US:
                contactUs();
                break;

            case RATE_US:
                rateUs();
                break;

            case TELL_A_FRIEND:
                Toast.makeText(getApplicationContext(), "Tell a friend", Toast.LENGTH_SHORT).show();
                break;

            case PRIVACY_POLICY:
                privacyPolicy();
                break;

            case TERMS_CONDITIONS:
                termsConditions();
                break;

            case DRAWER_HEADER:
                setUserDetails();
                break;
        }
    }

    private void setUserDetails() {

        Intent intent = new Intent(HomeActivity.this, EYRUserInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner timer started in animateBanner ends with the screen.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Reached from both the drawer and the hotels quick link, so both go through the same PIN
     * gate.
     */
    private void bookingHistory() {
        // Until the PIN is verified, the status screen opens through onPinVerified.
        if (!SystemManager.isPinVerified()) {
            PinVerifyDialog pinVerifyDialog = new PinVerifyDialog(this);
            pinVerifyDialog.setPinVerifyListener(this);
            pinVerifyDialog.show(getSupportFragmentManager(), "Verify Pin");
            return;
        }
        Intent intent = new Intent(getApplicationContext(), CheckStatusActivity.class);
        startActivity(intent);
    }

    private void termsConditions() {

        // Opens the terms page in whatever app handles web URLs.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.company.example/terms/terms.php"));
        startActivity(intent);
    }

    private void privacyPolicy() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.company.example/privacy-and-policy.html"));
        startActivity(intent);
    }

    private void contactUs() {

        // Sends plain text made of the referral message with the activated phone number appended
        // directly, with no separator.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, SystemManager.getReferralMsg() + SystemManager.getActivatedPhoneNumber());
        startActivity(intent);
    }

    /**
     * Shows the about layout as the content of a dialog; the OK button has no listener and only
     * closes it.
     */
    private void about() {
        AlertDialog.Builder aboutUs = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.about_us_dialog, null);
        aboutUs.setView(view);
        aboutUs.setPositiveButton("OK", null);
        aboutUs.create().show();
    }

    private void rateUs() {

        // Builds a store link from this app's own package name. If no app can handle the market:
        // scheme, startActivity throws ActivityNotFoundException, and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_homescreen, menu);
        // Until the state arrives the icons keep their colours; onStateChanged rebuilds the menu.
        if (stateTheme == null) {
            return true;
        }

        // The icons are found by position, so their order in the menu resource decides which ones
        // get tinted; SRC_IN keeps each icon's shape and replaces only its colour.
        Drawable notificationDrawable = menu.getItem(0).getIcon();
        // mutate() keeps the tint on this drawable only, so other users of the same icon resource
        // are not recoloured.
        notificationDrawable.mutate();
        notificationDrawable.setColorFilter(stateTheme.getNotificationIconColor(), PorterDuff.Mode.SRC_IN);

        Drawable editDrawable = menu.getItem(1).getIcon();
        editDrawable.mutate();
        editDrawable.setColorFilter(stateTheme.getNotificationIconColor(), PorterDuff.Mode.SRC_IN);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit and notification items open the same state picker and list screen as their
        // in-layout buttons do. Ids not handled here go to the superclass.
        switch (item.getItemId()) {
            case R.id.edit_state_iv:
                showStateChangeDialog();
                return true;
            case R.id.price_your_hotel:
                startActivity(new Intent(this, MainPyhActivity.class));
                return true;
            case R.id.MENUITEM_NOTIFICATION:
                Intent intent = new Intent(this, NotificationListActivity.class);
                intent.putExtra("from_home", true);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*From StateThemeListener*/
    @Override
    public void onStateChanged(StateThemeObject stateThemeObject) {
        EoLog.log(EoLog.Level.I, "EOG_OTHERS", "Got new app theme object with state " + stateThemeObject.toString());

        // Re-reads the theme and reapplies it. invalidateOptionsMenu makes onCreateOptionsMenu run
        // again, so the menu icons take the new colours.
        loadState();
        setData();
        invalidateOptionsMenu();
        // The fragment is found by tag and told about the new theme only if it is a
        // NewHomeFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("home_fragment_tag");
        if (fragment != null && (fragment instanceof NewHomeFragment)) {
            ((NewHomeFragment) fragment).updateStateTheme();
        }
    }

    @Override
    public void onNavItemClick(DrawerItems drawerItem) {
        this.selectedItem = drawerItem;
        mDrawerHeaderLayout.closeDrawers();
    }

    @Override
    public void onPinVerified(boolean verified) {
        if (verified) {
            startActivity(new Intent(this, CheckStatusActivity.class));
            SystemManager.setPinVerified(true);
        }
    }

    /**
     * Called by networkListener after a non-empty parse; it puts a fresh adapter on the pager and
     * reattaches the indicator.
     */
    public void showBanners() {
        mImageViewPagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mImageViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(NUM_PAGES);
        mCirclePageIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPageNo = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
        loadAnimation();

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The offset is negative while collapsing, so its absolute value equal to the full scroll
        // range means the bar is fully collapsed. An offset of 0 means fully expanded, and only
        // then is the top bar shown.
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            mCollapsingToolbarLayout.setTitle("UP Tourism");
            mTopNavBarLl.setVisibility(View.GONE);
            // Collapsing fully replays the top-bar animation; the banner timer is not duplicated,
            // because animateBanner returns early once it exists.
            loadAnimation();
        } else if (verticalOffset == 0) {
            mCollapsingToolbarLayout.setTitle("More States");
            mTopNavBarLl.setVisibility(View.VISIBLE);
        } else {
            mTopNavBarLl.setVisibility(View.GONE);
        }
    }//onOffsetChanged

    /**
     * mLoadAnim is only loaded and stored here. The visible effect is the translationY animator on
     * the top bar, which moves it from 0.5 to 0.4 pixels; the banner timer is then started if it
     * is not already running.
     */
    private void loadAnimation() {
        mLoadAnim = AnimationUtils.loadAnimation(this, R.anim.slideindownanimation);
        float animationCalc = 0.5f;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTopNavBarLl, "translationY", animationCalc, 0.4f);
        objectAnimator.start();
        animateBanner();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the views registered in initListeners; ids with no case are
        // ignored.
        switch (v.getId()) {
            case R.id.hotels_ll:
                bookingHistory();
                break;

            case R.id.travel_forum_ll:
                Intent intent = new Intent(HomeActivity.this, TravelForumActivity.class);
                startActivity(intent);
                break;

            case R.id.nearby_ll:
                Intent i = new Intent(HomeActivity.this, WeekendGateway.class);
                startActivity(i);
                break;

            case R.id.change_city_iv:
                showStateChangeDialog();
                break;

            case R.id.hamburger_iv:
                openDrawer();
                break;
        }
    }//onClick

    private void openDrawer() {
        // Toggles the left drawer, so the hamburger icon both opens and closes it.
        if (mDrawerHeaderLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerHeaderLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerHeaderLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Pads the change-city icon from the left in proportion to the state name's length, so it sits
     * after the title text. Example: a 5-letter name gives 18 + 5.5 × 5 = 45.5, cast to 45 dp,
     * then converted to pixels. The method needs stateName set first, which setData does.
     */
    private void widthMultiplier() {
        displayName = stateName;
        double padding = USE_SPACE_PADDING * displayName.length();
        double totalSpace = PADDING_SPACE + padding;
        int currentPadding = Utility.getInstance().changeDpToPx((int) totalSpace);
        mChangeCityIv.setPadding(currentPadding, 0, 5, 0);
    }//widthMultiplier

    private void initListeners() {
        mHotelsLl.setOnClickListener(this);
        mTravelForumLl.setOnClickListener(this);
        mNearByLl.setOnClickListener(this);
        mChangeCityIv.setOnClickListener(this);
        mHamburgerImageView.setOnClickListener(this);
    }

    /**
     * Lists the state names from the string-array resource and hands the picked one to
     * StateManager in lower case; the dialog does not update the screen itself, because a new
     * theme is applied in onStateChanged.
     */
    private void showStateChangeDialog() {

        final String[] stateArrays = getResources().getStringArray(R.array.state_list);
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);

        TextView titleText = new TextView(this);
        titleText.setText("Select state ");
        titleText.setTextColor(ContextCompat.getColor(this, R.color.teal));
        titleText.setTextSize(30);
        titleText.setPadding(40, 10, 10, 10);
        listDialog.setCustomTitle(titleText);

        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(this, R.layout.item_state_list, R.id.state_name_tv, stateArrays);

        listDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        listDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // The auto-advance index is reset so the new state's banners start from the first
                // page.
                currentPageNo = 0;
                String selectedState = arrayAdapter.getItem(pos);
                StateManager.getManager().loadState(selectedState.toLowerCase(), true);
            }
        });
        listDialog.show();
    }

    /**
     * Builds the homeslider URL with the user number and app id and runs it on AsyncTaskBanner;
     * the reply comes back through networkListener with GET_BANNER_REQUEST_CODE.
     */
    public void getBannersFromServers() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("userno", SystemManager.getUserNumber() + "");
            params.put("appid", "UPT");

            String url = ApiConstants.instance().createUrl("homeslider", params);
            NetworkMessage msg = new NetworkMessage();
            msg.listener = networkListener;
            msg.url = url;
            msg.requestCode = GET_BANNER_REQUEST_CODE;
            msg.extra = "Loading Referral Message ...";
            asyncTask = new AsyncTaskBanner(true, "Loading...", false, "getreferralmsg");
            asyncTask.execute(msg);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Invoked from AsyncTaskBanner.onPostExecute, so it runs on the UI thread and may touch views.
     */
    NetworkListener networkListener = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage nwMsg, Object extra) {
            ObrivelLogger.e("requestCompleted", "requestCompleted");
            try {

                if (nwMsg.responseCode == AppConstants.HTTP_NETWORK_OK) {
                    switch (nwMsg.requestCode) {
                        case GET_BANNER_REQUEST_CODE:
                            byte[] retData = nwMsg.responseBody;
                            // The body is decoded with the platform's default charset.
                            String data = new String(retData);
                            Log.e(TAG, "requestCompleted > data : " + data);

                            // If parsing throws, the catch below leaves the list as it was, which
                            // is the empty list set by setData.
                            arrayListBannerInfoData = JSONParser.parseBannerInfoData(data);

                            if (arrayListBannerInfoData.size() != 0) {
                                showBanners();
                            }
                            break;
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private AsyncTaskBanner asyncTask;

    /**
     * Fetches one NetworkMessage off the UI thread and then reports it on the UI thread to the
     * message's own listener.
     */
    private class AsyncTaskBanner extends AsyncTask<NetworkMessage, Integer, Void> {
        String displayMessage = "";
        String calledApi = "";
        ProgressDialog progressDialog;
        NetworkMessage message;
        Activity currActObj;
        private boolean showDialog = true;
        private boolean setCancelable = true;

        public AsyncTaskBanner(boolean show, String message, boolean setCancelable, String apiCalled) {
            this.showDialog = show;
            this.displayMessage = message;
            this.calledApi = apiCalled;
            setSetCancelable(setCancelable);
        }

        @Override
        protected void onPreExecute() {
            ObrivelLogger.d(TAG, "onPreExecute[IN]");
            if ((SystemManager.getCurrentActivity() == null) || (!showDialog)) {
                ObrivelLogger.d(TAG, "onPreExecute(), current acivity is NULL");
            }
            ObrivelLogger.d(TAG, "onPreExecute[OUT]");
        }

     /*
      * The doInBackground(Params... params) method is automatically executed on a background thread, separated from the UI thread.
      * Therefore, put any long-running tasks here. You can't update your UI from here either.
      * To communicate back to the UI thread, you can return a result from this method, which will then be delivered to the UI thread
      * to the last step.*
      */

        @Override
        protected Void doInBackground(NetworkMessage... params) {
            Log.e(TAG, "AsyncTaskSplash > do in background");
            // With no argument, message is never set; onPostExecute then fails, and its catch
            // swallows the error.
            if (params != null && params.length > 0) {
                message = params[0];
                String url = message.url;
                try {
                    Client client = new Client(url);
                    Log.e(TAG, "url : " + url);
                    byte[] data = client.execute();
                    // On success the raw bytes and the OK code are written into the same message
                    // object the listener later reads.
                    message.responseBody = data;

                    message.responseCode = AppConstants.HTTP_NETWORK_OK;
                } catch (IOException e) {
                    e.printStackTrace();
                    // On any failure only the code is set to the connection-error value, and
                    // responseBody keeps whatever it held before.
                    message.responseCode =
                            AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    message.responseCode =
                            AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ObrivelLogger.d(TAG, "onPostExecute");
            super.onPostExecute(result);

            try {
                // The listener is called in both cases, with a different extra value for success
                // and for failure; any exception here, including one thrown by the listener, is
                // logged and swallowed.
                if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
                    message.listener.requestCompleted(message, 4096);
                } else {
                    message.listener.requestCompleted(message, 8192);
                }
                Log.e(TAG, "message.responseBody : " + new String(message.responseBody));
            } catch (Exception e) {
                ObrivelLogger.d(TAG, "onPostExecute Exce" + e.getMessage());
            }

        }

        public void setSetCancelable(boolean setCancellable) {
            this.setCancelable = setCancellable;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * The intent has no action, only data. FLAG_ACTIVITY_NEW_TASK is required because it is
     * started from the application context rather than from an activity.
     */
    public void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(webpage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    private void startAnimation() {


    }

}
