/*
 * onActivityCreated registers this fragment with APIHandler, looks up and styles its views, wires
 * the clicks, and posts a JSON body with the phone number, user number, state code and state name.
 * APIHandler answers through the APICallback methods. The start of the network task shows the
 * host's progress bar and an error closes it. A parsed bundle supplies a StateContentItem: its
 * city and POI lists are sorted, then setData builds a list adapter and a grid adapter over it and
 * fills the text fields. The host activity is cast to both BaseActivity and StateActivity, and
 * onDestroy removes the registration.
 */
package com.obrivel.uptourism.state;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.citydetails.CityDetailsActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.poidetails.PoiDetailsActivity;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the state overview: description, capital, population, a city list and a two-column
 * attractions grid. All of it comes from one request under REQ_STATE_LOCAL_INFO.
 */
public class StateContentFragment extends Fragment implements APICallback, View.OnClickListener{

    private RecyclerView mStateCityRv;
    private RecyclerView mFamousCityAttractionsRv;
    private StateCityAdapter mStateCityAdapter;
    private FamousCityAttractionsAdapter mFamousCityAttractionsAdapter;
    /**
     * Null until a parsed result arrives; the sort methods and setData dereference it, so they run
     * only from onSuccessParserTask.
     */
    private StateContentItem mStateContentItem;
    private RelativeLayout mStateDescriptionRl;
    private TextView mViewAllTv;
    private TextView mStateDescriptionTv;
    private LinearLayoutManager mLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private final static int NUMBER_OF_COLUMNS = 2;
    private TextView mViewMoreTv;
    private TextView mConsCapitalTv;
    private TextView mCapitalTv;
    private TextView mConsPopulationTv;
    private TextView mPopulationTv;
    private TextView mConsFamousCityAttractionsTv;
    private TextView mConsFamousCitiesTv;
    private String mImages;
    /**
     * Filled in setData from the item's image list and handed to the host's pager.
     */
    private ArrayList<Image> mImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_state_content, container, false);    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the request goes out, so the callback is in place when results arrive.
        // The same REQ_STATE_LOCAL_INFO is used in doRequest and in onDestroy.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_STATE_LOCAL_INFO, this);
        // init must run before initListeners, because initListeners attaches listeners to views
        // that init looked up.
        init();
        initListeners();
        getStateContentThreads();
    }

    private void getStateContentThreads() {
        // Built outside the try, so a failed put still leaves a JSON object to send.
        final JSONObject jsonObject = getStateContentJson();
        try {
            // Any exception raised while building the URL or issuing the request is caught and
            // reported with a short toast.
            APIHandler.getInstance(getContext()).doRequest(REQ_STATE_LOCAL_INFO, 2, Urls.getStateLocalInfoUrl(), jsonObject.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * All four puts share one try, so a JSONException skips the remaining keys and the partly
     * filled object is returned; the state code comes from the current state theme, while the name
     * comes from the state itself.
     */
    private JSONObject getStateContentJson() {
        final JSONObject stateContent = new JSONObject();
        try {
            stateContent.put("ph", SystemManager.getActivatedPhoneNumber());
            stateContent.put("userno", SystemManager.getUserNumber());
            stateContent.put("statecode", StateManager.getManager().getCurrentStateTheme().getStatecode());
            stateContent.put("statename", StateManager.getManager().getState().getStateName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateContent;
    }

    private void init() {
        mStateCityRv = (RecyclerView) getView().findViewById(R.id.state_city_rv);
        mFamousCityAttractionsRv = (RecyclerView) getView().findViewById(R.id.famous_city_attractions_rv);
        mStateDescriptionRl = (RelativeLayout) getView().findViewById(R.id.state_description_rl);
        mViewAllTv = (TextView) getView().findViewById(R.id.cons_famous_city_view_all_tv);
        mStateDescriptionTv = (TextView) getView().findViewById(R.id.state_description_tv);
        mViewMoreTv = (TextView) getView().findViewById(R.id.view_more_tv);
        mConsCapitalTv = (TextView) getView().findViewById(R.id.cons_capital_tv);
        mCapitalTv = (TextView) getView().findViewById(R.id.capital_tv);
        mConsPopulationTv = (TextView) getView().findViewById(R.id.cons_population_tv);
        mPopulationTv = (TextView) getView().findViewById(R.id.population_tv);
        mConsFamousCityAttractionsTv = (TextView) getView().findViewById(R.id.cons_famous_city_attractions_tv);
        mConsFamousCitiesTv = (TextView) getView().findViewById(R.id.cons_famous_cities_tv);


        // The typeface from getFontRoboto_Medium is applied to all nine text views.
        mViewAllTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mStateDescriptionTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mViewMoreTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mConsCapitalTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mCapitalTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mConsPopulationTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mPopulationTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mConsFamousCityAttractionsTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mConsFamousCitiesTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
    }

    private void initListeners(){
        mViewMoreTv.setOnClickListener(this);
        mViewAllTv.setOnClickListener(this);
        // This view is looked up only here; onClick matches its id to open
        // ActivitiesInStateActivity.
        getView().findViewById(R.id.state_activities_tv).setOnClickListener(this);
    }

    private void setData() {
        // Runs once data has arrived: hides View All and shows the section headings and the
        // description block.
        mViewAllTv.setVisibility(View.GONE);
        mConsFamousCityAttractionsTv.setVisibility(View.VISIBLE);
        mConsPopulationTv.setVisibility(View.VISIBLE);
        mConsFamousCitiesTv.setVisibility(View.VISIBLE);
        mConsCapitalTv.setVisibility(View.VISIBLE);
        mStateDescriptionRl.setVisibility(View.VISIBLE);
        // New layout managers are made on each call, one for each RecyclerView, since one manager
        // cannot serve two lists.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL , false);
        mGridLayoutManager = new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS);
        mStateCityRv.setLayoutManager(mLayoutManager);
        mStateCityRv.setNestedScrollingEnabled(false);
        // Each adapter takes the whole StateContentItem and reads its own list from it, so both
        // lists must already be sorted, which onSuccessParserTask does before calling setData.
        mStateCityAdapter = new StateCityAdapter(getActivity(), mStateContentItem);
        mStateCityAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(getActivity(), CityDetailsActivity.class);
                // The position indexes the same sorted list that the adapter shows, so the tapped
                // city object is passed on under "statecontent_item".
                intent.putExtra("statecontent_item", mStateContentItem.getCityDetailsItemArrayList().get(position));
                startActivity(intent);
            }

            @Override
            public void onLastItemReached(int position) {

            }
        });
        mStateCityRv.setAdapter(mStateCityAdapter);

        mFamousCityAttractionsRv.setLayoutManager(mGridLayoutManager);
        mFamousCityAttractionsRv.setNestedScrollingEnabled(false);
        mFamousCityAttractionsAdapter = new FamousCityAttractionsAdapter(getActivity(), mStateContentItem);
        mFamousCityAttractionsAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(getActivity(), PoiDetailsActivity.class);
                // The tapped PoiDetailsItem is sent to PoiDetailsActivity under "poi".
                intent.putExtra("poi", mStateContentItem.getPoiDetailsItemArrayList().get(position));
                startActivity(intent);
            }

            @Override
            public void onLastItemReached(int position) {

            }
        });
        mFamousCityAttractionsRv.setAdapter(mFamousCityAttractionsAdapter);

        mStateDescriptionTv.setText(Html.fromHtml(mStateContentItem.getShortHistory()));
        mCapitalTv.setText(" " + mStateContentItem.getCapital());

        // When there is no population, INVISIBLE rather than GONE keeps the space of the label and
        // the value in the layout.
        if (mStateContentItem.getPopulation() == null)
        {
            mConsPopulationTv.setVisibility(View.INVISIBLE);
            mPopulationTv.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Population shown in millions with two decimals
            try {
                float population = (int) (Float.parseFloat(mStateContentItem.getPopulation()) / 10000);
                // Divides by 10^4, truncates, then divides by 100: 199812341 → 19981 → "199.81 M".
                // This truncates rather than rounds, and a non-numeric value hides the population.
                mPopulationTv.setText(" " + String.format ("%s M", (population/100)));
            } catch (NumberFormatException e) {
                mConsPopulationTv.setVisibility(View.INVISIBLE);
                mPopulationTv.setVisibility(View.INVISIBLE);
            }
        }

        // Passed on through a cast to StateActivity, so this fragment works only inside that
        // activity.
        mImage = mStateContentItem.getImgList();

        ((StateActivity) getActivity()).viewPagerSet(mImage);

    }

    /**
     * Shows the host's progress bar when the request starts; it stays up through the parser stage
     * until onError or onSuccessParserTask closes it.
     */
    @Override
    public void onStartNetworkTask(int requestCode) {
        ((BaseActivity)getActivity()).showProgressSeekBar("Loading...", false);
    }

    /**
     * Nothing is done at this intermediate stage or at the network success stage; the result is
     * handled in onSuccessParserTask.
     */
    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object response) {

    }

    /**
     * An error only closes the progress bar; no message is shown and the screen stays as it was.
     */
    @Override
    public void onError(int requestCode, Object error) {
        ((BaseActivity)getActivity()).dismissProgressSeekBar();

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle bundle) {

        if (bundle != null)
        {
            Serializable obj = bundle.getSerializable("state_localdetails");
            // The parsed StateContentItem arrives under "state_localdetails"; without it nothing
            // is drawn, and for a non-null bundle the bar is closed either way.
            if (obj != null) {
                ((BaseActivity)getActivity()).dismissProgressSeekBar();
                mStateContentItem = (StateContentItem)obj;
                // Sorting happens before setData builds the adapters, so the positions used in
                // binds and clicks index the sorted lists.
                sortCityDetailsDistance();
                sortPoiDetailsDistance();
                setData();
                mStateCityAdapter.notifyDataSetChanged();
                mFamousCityAttractionsAdapter.notifyDataSetChanged();
            }
            ((BaseActivity)getActivity()).dismissProgressSeekBar();
        }
    }

    private void sortPoiDetailsDistance() {
        // Sorts the list in place by each item's toString text, ignoring case, so "agra" comes
        // before "Bareilly"; sortCityDetailsDistance does the same for cities.
        Collections.sort(mStateContentItem.getPoiDetailsItemArrayList(), new Comparator<PoiDetailsItem>() {
            @Override
            public int compare(PoiDetailsItem o1, PoiDetailsItem o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
    }

    private void sortCityDetailsDistance() {
        Collections.sort(mStateContentItem.getCityDetailsItemArrayList(), new Comparator<CityDetailsItem>() {
            @Override
            public int compare(CityDetailsItem o1, CityDetailsItem o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters REQ_STATE_LOCAL_INFO so later responses no longer reach this fragment; uses the
        // application context.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_STATE_LOCAL_INFO);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the View More id and the state activities id are handled; other clicks do nothing.
        int id = view.getId();
        if(id == R.id.view_more_tv){
            expandableTv();
        }else if(id == R.id.state_activities_tv){
            startActivity(new Intent(getActivity(), ActivitiesInStateActivity.class));
        }
    }

    private void expandableTv() {
        // Toggles between 2 and 100 lines: a description capped above 2 lines collapses to 2,
        // otherwise it expands to 100, and the label text flips to match; the direction of the
        // first tap depends on the maxLines set in the layout.
        if(mStateDescriptionTv.getMaxLines() > 2){
            mStateDescriptionTv.setMaxLines(2);
            mViewMoreTv.setText("View More");
        }else{
            mStateDescriptionTv.setMaxLines(100);
            mViewMoreTv.setText("View Less");
        }
    }
}
