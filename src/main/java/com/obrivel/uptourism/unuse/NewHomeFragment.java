/*
 * Builds the home screen for the current state. It inflates the f_content layout and gets the
 * current state and its theme from StateManager. It then finds and styles the section views, and
 * binds horizontal lists of experience types, tourist destinations and weekend getaways to that
 * state's data. onActivityCreated runs loadState, then init (which ends in loadData when a state
 * exists), then initListeners, and can also add the Char Dham section. The state and stateTheme
 * fields are shared by every binding and tap handler. Section taps go through one onClick, and the
 * check-status tile is gated by a PIN dialog that reports back through onPinVerified.
 */
package com.obrivel.uptourism.unuse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.authentication.pin.PinVerifyDialog;
import com.obrivel.uptourism.authentication.pin.VerifyPinListener;
import com.obrivel.uptourism.citydetails.CityDetailsActivity;
import com.obrivel.uptourism.citydetails.NearbyMeActivity;
import com.obrivel.uptourism.emergency.updated.EmergencyActivity;
import com.obrivel.uptourism.experience.ExperienceByCriteriaActivity;
import com.obrivel.uptourism.experience.ExperienceCategoryActivity;
import com.obrivel.uptourism.experience.ExperienceTypeDataItem;
import com.obrivel.uptourism.homestay.HomeStayActivity;
import com.obrivel.uptourism.kumbhmela.KumbhMelaActivity;
import com.obrivel.uptourism.packages.PackageByCriteriaActivity;
import com.obrivel.uptourism.poidetails.PoiDetailsActivity;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.state.CityDetailsItem;
import com.obrivel.uptourism.state.PoiDetailsItem;
import com.obrivel.uptourism.state.StateActivity;
import com.obrivel.uptourism.statefeatures.StateFeaturesConfig;
import com.obrivel.uptourism.statemodulation.State;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.statemodulation.StateMiniItem;
import com.obrivel.uptourism.statemodulation.StateThemeObject;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.touristdestination.DestinationCitiesActivity;
import com.obrivel.uptourism.touristdestination.TouristDestinationActivity;
import com.obrivel.uptourism.travelforum.ForumChatActivity;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.travelforum.TravelForumActivity;
import com.obrivel.uptourism.ui.activity.EOSelectCurrentCityActivity;
import com.obrivel.uptourism.ui.activity.EYRCharDhamFeatureListActivity;
import com.obrivel.uptourism.weekendgateway.WeekendGateway;

import java.io.Serializable;

/**
 * Serves as the click listener for every registered section view, choosing the action by view id
 * in onClick. It is also the listener for the PIN dialog that checkStatus opens.
 */
public class NewHomeFragment extends Fragment implements View.OnClickListener, VerifyPinListener {

    /**
     * The view references below stay null until init, or chardhamYatraSpecial for the Char Dham
     * ones, finds them in the inflated layout, so calling methods on them earlier throws a
     * NullPointerException.
     */
    private TextView mAttractionTaglineTv, mTpDescTv, mBookNowTv, mCharDhamDescTv, mAttractionsTv;
    private TextView mAttractionHomeTv, mHotelHomeTv, mHotelHomeTaglineTv, mTdHomeTv, mTdTaglineTv, mActHomeTv, mActTaglineTv, mTfHomeTv, mTfTaglineTv, mWgHomeTv, mWgTaglineTv, mEmergencyContactTv, mETktTv, mTpTv, mCheckStatusTv, mTouristDestinationViewAllTv, mAttractionsViewAllTv, mSeeMoreTv, mForumChatTv,mCdHomeTv;
    private ImageView mAttractionIv, mAttractionIv1, mFooterIv;
    private RecyclerView mAttractionsRv;
    private RecyclerView mTouristDestinationsRv, mTravelExpTypeRv;
    private RelativeLayout mAttractionRl, mHotelsRl, mCheckStatusRl, mTravelForumRl, mTravelPkgsR1, relative_chardhamContainer, mEmergencyContactRl, mattactionNearMe, mMonumentsETktRl, mChardhamFeatureListRl;
    private TouristDestinationHomeAdapter mTouristDestinationsHomeAdapter;
    private TravelExpTypeHomeAdapter mTravelExpTypeHomeAdapter;
    private AttractionsAdapter mAttractionsAdapter;
    /**
     * Each horizontal list needs its own LinearLayoutManager, because a layout manager can be
     * attached to only one RecyclerView at a time.
     */
    private LinearLayoutManager mLayoutManager, mCharDhamLayoutManager, mTDLayoutManager, mTETLayoutManager;
    private LinearLayoutManager mWeekendGatewayLayoutManager;
    private RecyclerView mWeekendGatewayRv;
    private TextView mWeekendGatewayViewAllTv;
    private WeekendGatewayHomeAdapter mWeekendGatewayHomeAdapter;
    private CardView mWeatherCardView, mGovtGuestHouseCardView, mRoadUpdatesHouseCardView;

    private TextView mAttractions_NearMe_Tv;


    /**
     * Set by loadState from StateManager's current theme. It stays null if the manager never
     * reports ready, and then init skips loadData. Every adapter and item tap handler reads this
     * field.
     */
    private State state;
    private StateThemeObject stateTheme;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_content, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters. loadState() must fill state and stateTheme before init() runs, because
        // init() ends in loadData(), which dereferences both when state is set. initListeners()
        // must come after init(), which assigns every view it registers.
        super.onActivityCreated(savedInstanceState);
        loadState();
        // loadState finishes the activity when the manager is ready but has no theme. Returning
        // here keeps init from finding views and binding data for a screen that is closing.
        if (getActivity().isFinishing()) {
            return;
        }
        init();
        initListeners();

        // A static feature switch. When it is on, the Char Dham container is shown and wired after
        // the common listeners.
        if (StateFeaturesConfig.isCharDhamYatraSpecialNeed) {
            chardhamYatraSpecial();

        }


    }

    /**
     * Polls StateManager for up to 16 passes (i from 0 to 15) with no pause between them, and
     * stops as soon as state is non-null. When the manager is ready, stateTheme is replaced on
     * that pass. state is never cleared first, so a value left by an earlier call ends the loop
     * after one pass.
     */
    private void loadState() {
        Log.v("LoadState", "entering");
        for (int i = 0; i <= 15; i++) {
            if (StateManager.getManager().isStateReady()) {
                stateTheme = StateManager.getManager().getCurrentStateTheme();
                if (stateTheme != null) {
                    state = stateTheme.getState();
                } else {
                    // A missing theme ends the whole screen here. Both callers check isFinishing
                    // right after loadState returns, so no view work follows.
                    Toast.makeText(getActivity(), "State not ready.", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    return;
                }
            }
            // When the manager is not ready, state is left as it was. With no earlier value, all
            // 16 passes run and state stays null.
            if (state != null) {
                break;
            }
        }
    }

    /**
     * Registers this fragment on thirteen section views, and onClick handles them all by id. The
     * Char Dham tile is not in this set; chardhamYatraSpecial registers it.
     */
    private void initListeners() {
        mHotelsRl.setOnClickListener(this);
        mAttractionRl.setOnClickListener(this);
        mattactionNearMe.setOnClickListener(this);
        mCheckStatusRl.setOnClickListener(this);
        mTravelForumRl.setOnClickListener(this);
        mTravelPkgsR1.setOnClickListener(this);
        mSeeMoreTv.setOnClickListener(this);
        mForumChatTv.setOnClickListener(this);
        mMonumentsETktRl.setOnClickListener(this);
        mEmergencyContactRl.setOnClickListener(this);
        mTouristDestinationViewAllTv.setOnClickListener(this);
        mAttractionsViewAllTv.setOnClickListener(this);
        mWeekendGatewayViewAllTv.setOnClickListener(this);
    }

    /**
     * Finds every section view in the inflated layout and applies Roboto Medium or Regular
     * typefaces from AppResources. It then gives each list a horizontal layout manager. getView is
     * non-null here because onActivityCreated runs after onCreateView has returned the layout.
     */
    private void init() {
        mAttractionsRv = (RecyclerView) getView().findViewById(R.id.attractions_rv);
        mAttractionIv = (ImageView) getView().findViewById(R.id.attraction_iv);

        mTouristDestinationsRv = (RecyclerView) getView().findViewById(R.id.td_rv);
        mTravelExpTypeRv = (RecyclerView) getView().findViewById(R.id.act_rv);
        mWeekendGatewayRv = (RecyclerView) getView().findViewById(R.id.weekend_gateway_rv);

        mAttractionRl = (RelativeLayout) getView().findViewById(R.id.attraction_rl);
        mattactionNearMe = (RelativeLayout) getView().findViewById(R.id.attraction_nearMe);
        mHotelsRl = (RelativeLayout) getView().findViewById(R.id.hotels_rl);
        mCheckStatusRl = (RelativeLayout) getView().findViewById(R.id.check_status_rl);
        mTravelForumRl = (RelativeLayout) getView().findViewById(R.id.travel_forum_rl);
        mTravelPkgsR1 = (RelativeLayout) getView().findViewById(R.id.travel_pkgs_rl);
        mMonumentsETktRl = (RelativeLayout) getView().findViewById(R.id.monuments_rl);
        mEmergencyContactRl = (RelativeLayout) getView().findViewById(R.id.emergency_contact_rl);
        // The footer image found here is tinted with the state's toolbar colour at the end of
        // loadData.
        mFooterIv = (ImageView) getView().findViewById(R.id.state_footer_iv);

        mAttractionsTv = (TextView) getView().findViewById(R.id.attraction_Tv);
        mAttractions_NearMe_Tv = (TextView) getView().findViewById(R.id.attraction_nearMe_tv);
        mAttractionHomeTv = (TextView) getView().findViewById(R.id.attraction_home_tv);
        mAttractionTaglineTv = (TextView) getView().findViewById(R.id.attraction_tagline_tv);
        mTpTv = (TextView) getView().findViewById(R.id.tp_tv);
        mHotelHomeTv = (TextView) getView().findViewById(R.id.hotel_home_tv);
        mHotelHomeTaglineTv = (TextView) getView().findViewById(R.id.hotel_tagline_tv);
        mTdHomeTv = (TextView) getView().findViewById(R.id.td_home_tv);
        mTdTaglineTv = (TextView) getView().findViewById(R.id.td_tagline_tv);
        // This statement assigns the activities title field.
        mActHomeTv = (TextView) getView().findViewById(R.id.act_home_tv);
        mActTaglineTv = (TextView) getView().findViewById(R.id.act_tagline_tv);
        mTfHomeTv = (TextView) getView().findViewById(R.id.tf_tv);
        mTfTaglineTv = (TextView) getView().findViewById(R.id.tf_tagline_tv);
        mWgHomeTv = (TextView) getView().findViewById(R.id.wg_home_tv);
        mWgTaglineTv = (TextView) getView().findViewById(R.id.wg_tagline_tv);
        mEmergencyContactTv = (TextView) getView().findViewById(R.id.ec_tv);
        mETktTv = (TextView) getView().findViewById(R.id.tkt_tv);
        mBookNowTv = (TextView) getView().findViewById(R.id.booknowTv);
        mCheckStatusTv = (TextView) getView().findViewById(R.id.check_status_tv);
        mTouristDestinationViewAllTv = (TextView) getView().findViewById(R.id.td_view_all_tv);
        mAttractionsViewAllTv = (TextView) getView().findViewById(R.id.attractions_view_all_tv);
        mSeeMoreTv = (TextView) getView().findViewById(R.id.see_more_tv);
        mForumChatTv = (TextView) getView().findViewById(R.id.forum_chat_tv);

        mTpDescTv = (TextView) getView().findViewById(R.id.tp_desc_tv);
        mWeekendGatewayViewAllTv = (TextView) getView().findViewById(R.id.weekend_gateway_view_all_tv);

        mTouristDestinationViewAllTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mAttractionsViewAllTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mSeeMoreTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mForumChatTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTpDescTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mWeekendGatewayViewAllTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mAttractionHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mAttractionsTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mAttractions_NearMe_Tv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mAttractionTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mHotelHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mHotelHomeTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTdHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mTdTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mActHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mActTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTfHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mTfTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTpTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mWgHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mWgTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mEmergencyContactTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mETktTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mBookNowTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());


        // All lists scroll horizontally and are not reversed (last argument false), so item 0 sits
        // at the start edge.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTDLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTETLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mWeekendGatewayLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        mCharDhamLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);


        mAttractionsRv.setLayoutManager(mLayoutManager);
        mTouristDestinationsRv.setLayoutManager(mTDLayoutManager);
        mTravelExpTypeRv.setLayoutManager(mTETLayoutManager);
        mWeekendGatewayRv.setLayoutManager(mWeekendGatewayLayoutManager);


        // Turning nested scrolling off stops these horizontal lists from passing their scroll
        // events to a nested-scrolling parent, so the outer page scrolls on its own.
        mAttractionsRv.setNestedScrollingEnabled(false);
        mTouristDestinationsRv.setNestedScrollingEnabled(false);
        mTravelExpTypeRv.setNestedScrollingEnabled(false);
        mWeekendGatewayRv.setNestedScrollingEnabled(false);

        // Runs last, after every view and layout manager above is set. Without a state yet, the
        // data is bound by updateStateTheme() when the state arrives.
        if (state != null) {
            loadData();
        }
    }

    /**
     * Binds state and stateTheme to the views. It sets the attractions area, loads the second POI
     * image, sets adapters and tap handlers for three lists, and tints the footer. It needs init
     * to have assigned the views and needs state to be non-null. It builds new adapters on each
     * call, so running it again replaces the earlier bindings.
     */
    void loadData() {

        // The branch taken here hides the attractions list and shows the attraction and near-me
        // tiles, enabled and clickable, so their taps reach onClick.
        if ("1".compareTo("1") == 0) {
            mAttractionsRv.setVisibility(View.GONE);
            mAttractionsRv.setEnabled(false);
            mAttractionsRv.setClickable(false);
            mAttractionRl.setVisibility(View.VISIBLE);
            mAttractionRl.setEnabled(true);
            mAttractionRl.setClickable(true);


            mattactionNearMe.setVisibility(View.VISIBLE);
            mattactionNearMe.setEnabled(true);
            mattactionNearMe.setClickable(true);
        } else {
            mAttractionsRv.setVisibility(View.VISIBLE);
            mAttractionsRv.setEnabled(true);
            mAttractionsRv.setClickable(true);
            mAttractionHomeTv.setText("Attractions");

            mAttractionRl.setVisibility(View.GONE);
            mAttractionRl.setEnabled(false);
            mAttractionRl.setClickable(false);

            mattactionNearMe.setVisibility(View.GONE);
            mattactionNearMe.setEnabled(false);
            mattactionNearMe.setClickable(false);
        }


        if ("1".compareTo("1") != 0) {
            mAttractionsAdapter = new AttractionsAdapter(getActivity(), state.getPoiArrayList());
            mAttractionsRv.setAdapter(mAttractionsAdapter);
            mAttractionsAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
                @Override
                public void onItemClick(int position, View view) {
                    Intent details = new Intent(getActivity(), PoiDetailsActivity.class);
                    PoiDetailsItem poiDetailsItem = new PoiDetailsItem();
                    poiDetailsItem.setPoiId(state.getPoiArrayList().get(position).getId());
                    details.putExtra("poi", poiDetailsItem);
                    startActivity(details);
                }

                @Override
                public void onLastItemReached(int position) {

                }
            });
        }


        // Shown only when there are at least two POIs. The image shown is the second one (index 1).
        if (state.getPoiArrayList().size() > 1) {
            String url = state.getPoiArrayList().get(1).getImage();
            ImageProvider.getInstance().getImageLoader().displayImage(url, mAttractionIv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
        }


        // The adapter keeps the list it is given here, but the tap handler reads the list again
        // from the state field by position. The two match only while loadData is rerun each time
        // state changes, as updateStateTheme does.
        mTravelExpTypeHomeAdapter = new TravelExpTypeHomeAdapter(getActivity(), state.getExperienceTypeDataItemArrayList());
        mTravelExpTypeRv.setAdapter(mTravelExpTypeHomeAdapter);
        mTravelExpTypeHomeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Routes on the tapped item's code. CAT opens the category screen with the item.
                // DEST opens the criteria screen for all states. Any other code only shows a
                // centred Coming Soon toast.
                String type = state.getExperienceTypeDataItemArrayList().get(position).getCode();
                if (type.equals("CAT")) {
                    Intent merchantIntent = new Intent(getActivity(), ExperienceCategoryActivity.class);
                    merchantIntent.putExtra("destination_item", (Serializable) state.getExperienceTypeDataItemArrayList().get(position));
                    // BackPress names this fragment for the screen being opened. The destination
                    // list and package tile launches send the same extra.
                    merchantIntent.putExtra("BackPress", "NewHomeFragment");
                    startActivity(merchantIntent);
                } else if (type.equals("DEST")) {
                    Intent merchantIntent = new Intent(getActivity(), ExperienceByCriteriaActivity.class);
                    merchantIntent.putExtra("criteria", "states");
                    merchantIntent.putExtra("BackPress", "NewHomeFragment");
                    startActivity(merchantIntent);
                } else {
                    Toast toast = Toast.makeText(getActivity(), "Coming Soon... ", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onLastItemReached(int position) {

            }
        });


        mTouristDestinationsHomeAdapter = new TouristDestinationHomeAdapter(getActivity(), state.getTouristDestinationArrayList());
        mTouristDestinationsRv.setAdapter(mTouristDestinationsHomeAdapter);
        mTouristDestinationsHomeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent merchantIntent = new Intent(getActivity(), DestinationCitiesActivity.class);
                // The tapped destination is passed whole, cast to Serializable for the intent
                // extra, so its class must implement Serializable or the cast throws at runtime.
                merchantIntent.putExtra("destination_item", (Serializable) state.getTouristDestinationArrayList().get(position));
                merchantIntent.putExtra("BackPress", "NewHomeFragment");
                startActivity(merchantIntent);
            }

            @Override
            public void onLastItemReached(int position) {

            }
        });

        //Weekend gateway
        mWeekendGatewayHomeAdapter = new WeekendGatewayHomeAdapter(getActivity(), state.getWeekendArrayList());
        mWeekendGatewayRv.setAdapter(mWeekendGatewayHomeAdapter);
        mWeekendGatewayHomeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Only the name and id of the tapped weekend item are copied into a new
                // CityDetailsItem, and the id is used as the city code.
                Intent details = new Intent(getActivity(), CityDetailsActivity.class);
                CityDetailsItem cityDetailsItem = new CityDetailsItem();
                cityDetailsItem.setName(state.getWeekendArrayList().get(position).getName());
                cityDetailsItem.setCityCode(state.getWeekendArrayList().get(position).getId());
                details.putExtra("statecontent_item", cityDetailsItem);
                startActivity(details);
            }

            @Override
            public void onLastItemReached(int position) {

            }
        });

        // Footer tint: toolbar colour with its value brought closer to full brightness
        float[] hsvl = new float[3];
        // Example: a toolbar colour with brightness 0.5 becomes 1 - 0.5 * 0.8 = 0.6. Brightness 0
        // becomes 0.2, and 1 stays 1. Hue and saturation are kept, so each colour moves a fifth of
        // the way toward full brightness.
        Color.colorToHSV(stateTheme.getToolbarColor(), hsvl);
        hsvl[2] = 1.0f - (1.0f - hsvl[2]) * 0.8f;
        int semiLightColor = Color.HSVToColor(hsvl);
        // SRC_IN paints the tint only where the footer image has pixels, so its shape and
        // transparency are kept. FIT_END pins the scaled image to the right and bottom of the
        // view.
        mFooterIv.setColorFilter(semiLightColor, PorterDuff.Mode.SRC_IN);
        mFooterIv.setScaleType(ImageView.ScaleType.FIT_END);

    }

    private void openCityDetails(StateMiniItem item) {
        Intent intent = new Intent(getActivity(), EOSelectCurrentCityActivity.class);
        Bundle b = new Bundle();
        b.putString("CityName", item.getName());
        b.putString("CityId", item.getId());
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view. Ids with no case here do nothing.
        switch (v.getId()) {
            // The view-all link and the attraction tile both open the same state screen.
            case R.id.attractions_view_all_tv:
                startActivity(new Intent(getActivity(), StateActivity.class));
                break;
            case R.id.attraction_rl:
                startActivity(new Intent(getActivity(), StateActivity.class));
                break;
            case R.id.attraction_nearMe:
                startActivity(new Intent(getActivity(), NearbyMeActivity.class));
                break;

            // Opens packages filtered by the states criterion, with the same BackPress value the
            // list taps send.
            case R.id.travel_pkgs_rl:
                Intent merchantIntent = new Intent(getActivity(), PackageByCriteriaActivity.class);
                merchantIntent.putExtra("criteria", "states");
                merchantIntent.putExtra("BackPress", "NewHomeFragment");
                startActivity(merchantIntent);
                break;

            //chardham
            case R.id.chardham_feature_list_rl:

                // Picks the screen by comparing two config strings. When FEATURES_TEXT equals
                // CHAR_DHAM_FEATURES_NAME, the feature list opens; otherwise the Kumbh Mela screen
                // opens. This case fires only after chardhamYatraSpecial has registered the tile.
                startActivity(new Intent(getActivity(), StateFeaturesConfig.CHAR_DHAM_FEATURES_NAME.equals(StateFeaturesConfig.FEATURES_TEXT)
                        ? EYRCharDhamFeatureListActivity.class : KumbhMelaActivity.class));
                break;

            case R.id.hotels_rl:
                startActivity(new Intent(getActivity(), HomeStayActivity.class));
                break;

            case R.id.check_status_rl:
                // Goes through the PIN check instead of starting the status screen directly.
                checkStatus();
                break;
            case R.id.td_view_all_tv:
                openTouristDestination();
                break;
            case R.id.travel_forum_rl:
                startActivity(new Intent(getActivity(), TravelForumActivity.class));
                break;
            // The forum tile and the see-more link lead to the same forum screen.
            case R.id.see_more_tv:
                startActivity(new Intent(getActivity(), TravelForumActivity.class));
                break;
            case R.id.forum_chat_tv:
                startActivity(new Intent(getActivity(), ForumChatActivity.class));
                break;
            case R.id.weekend_gateway_view_all_tv:
                openWeekendGateway();
                break;
            case R.id.emergency_contact_rl:


                startActivity(new Intent(getActivity(), EmergencyActivity.class));
                break;

            case R.id.monuments_rl:
                // The monuments tile is registered for taps but only shows a toast.
                Toast.makeText(getActivity(), "Coming soon..", Toast.LENGTH_LONG).show();
                break;

        }
    }

    /**
     * Reports whether a package is installed. getPackageInfo throws NameNotFoundException for an
     * unknown name, which becomes false; a lookup that returns becomes true.
     */
    public static boolean isAppInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void openWeekendGateway() {
        Intent intent = new Intent(getActivity(), WeekendGateway.class);
        startActivity(intent);
    }

    private void openTouristDestination() {
        Intent intent = new Intent(getActivity(), TouristDestinationActivity.class);
        startActivity(intent);
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent i = new Intent();
        i.setData(uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Shows PinVerifyDialog, with this fragment as its listener, until SystemManager records a
     * verified PIN. It then returns, so in that case the status screen opens only from
     * onPinVerified. Once the PIN is verified, later taps go straight to CheckStatusActivity.
     */
    private void checkStatus() {
        if (!SystemManager.isPinVerified()) {
            PinVerifyDialog pinVerifyDialog = new PinVerifyDialog(getActivity());
            pinVerifyDialog.setPinVerifyListener(this);
            pinVerifyDialog.show(getFragmentManager(), "Verify Pin");
            return;
        }
        Intent intent = new Intent(getActivity(), CheckStatusActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPinVerified(boolean success) {
        // On success, starts the status screen and records the verification in SystemManager, so
        // checkStatus skips the dialog next time. On failure nothing happens, and another tap
        // raises the dialog again.
        if (success) {
            Intent intent = new Intent(getActivity(), CheckStatusActivity.class);
            startActivity(intent);
            SystemManager.setPinVerified(true);
        }
    }

    /**
     * Lets the host refresh the screen after the current state changes. It reads state and theme
     * again, stops if loadState finished the activity, and otherwise rebinds all data. loadData
     * uses the views that init finds, so this works only after onActivityCreated has run init.
     */
    public void updateStateTheme() {
        loadState();
        if (getActivity().isFinishing()) {
            return;
        }
        loadData();
    }

    /**
     * Shows the Char Dham container, styles its title and description, and sets the title to
     * FEATURES_TEXT. It then registers the tile so onClick's chardham case picks the screen. It
     * finds its own views, so it needs only the inflated layout, not init.
     */
    public void chardhamYatraSpecial() {
        relative_chardhamContainer = (RelativeLayout) getView().findViewById(R.id.relative_chardhamContainer);
        relative_chardhamContainer.setVisibility(View.VISIBLE);
        mChardhamFeatureListRl = (RelativeLayout) getView().findViewById(R.id.chardham_feature_list_rl);


        mCdHomeTv = (TextView) getView().findViewById(R.id.cd_tv);

        mCharDhamDescTv = (TextView) getView().findViewById(R.id.cd_desc_tv);
        mCharDhamDescTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mCdHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mCdHomeTv.setText(StateFeaturesConfig.FEATURES_TEXT);


        mChardhamFeatureListRl.setOnClickListener(this);
    }

}
