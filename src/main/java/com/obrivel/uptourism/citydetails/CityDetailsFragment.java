/*
 * Loads and displays a city's content inside CityDetailsActivity. onActivityCreated registers this
 * fragment as the network callback, takes the city from the host, binds views and sends the
 * request. The APIHandler then drives the callbacks: a progress bar is shown at start and hidden
 * on error or after parsing. A parsed CityDetailsDataItem is sorted, placed into the recycler and
 * summary text, and its name and images are handed back to the host. The callback registration
 * lasts until onDestroy.
 */
package com.obrivel.uptourism.citydetails;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.Image;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.state.CityDetailsItem;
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
 * Requests city information under REQ_CITY_LOCAL_INFO. It shows the short history and a POI list sorted
 * by name, and pushes the city name and images into the hosting CityDetailsActivity.
 */
@SuppressWarnings("deprecation")
public class CityDetailsFragment extends  Fragment implements APICallback,View.OnClickListener{
    private RecyclerView mCityDetailsRv;
    private LinearLayoutManager mLayoutManager;
   
    private CityDetailsItem mCityDetailsItem;
    private String mImages; 
 
    private TextView mCityDetailViewMoreTv;
    private TextView mCityDetailsDescriptionTv;
    
    private CityDetailsAdapter mCityDetailsAdapter;
    
  private ArrayList<CityDetailsDataItem> mCityDetailsArrayList;
  /**
   * Latest parsed response. setData and the row-tap handler both index its POI list, so a tap
   * resolves to the item drawn at that row.
   */
  private CityDetailsDataItem mCityDetailsDataItem;
  private ArrayList<Image> mImage;
  
  /**
   * Placeholder that is hidden once data arrives, while mCityDetailsRl is shown in its place.
   */
  private View mView;
  private RelativeLayout mCityDetailsRl;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        
        // init looks views up later through getView(), which only returns this layout after this
        // method has returned it.
        return inflater.inflate(R.layout.f_city_details, container, false);
    }
    
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the request is made, and unregistered under the same REQ_CITY_LOCAL_INFO in
        // onDestroy.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_CITY_LOCAL_INFO, this);
        // Only a CityDetailsActivity host supplies the city. A null city closes the screen and
        // returns before init, so no request is sent.
        if (getActivity() instanceof CityDetailsActivity) {
            mCityDetailsItem = ((CityDetailsActivity) getActivity()).getStateDetails();
            if (mCityDetailsItem == null) {
                getActivity().finish();
                return;
            }

        }
        // init must come before initListeners and getCityContentDetails, because both use the
        // views or state it sets up.
        init();
        initListeners();
        getCityContentDetails();
        
    }
    

    /**
     * Runs only after a successful parse, with mCityDetailsDataItem already set and sorted. The
     * casts below require the host to be a CityDetailsActivity.
     */
    private void setData(){
        mView.setVisibility(View.GONE);
        mCityDetailsRl.setVisibility(View.VISIBLE);
        // The short history is HTML, so it is rendered through Html.fromHtml instead of being
        // shown as raw markup.
        mCityDetailsDescriptionTv.setText(Html.fromHtml(mCityDetailsDataItem.getShortHistory()));
      //adapter
        mCityDetailsAdapter = new CityDetailsAdapter(getActivity(),mCityDetailsDataItem);
        mCityDetailsRv.setAdapter(mCityDetailsAdapter);
        mCityDetailsAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int pos, View v) {
               // pos comes from the adapter's getAdapterPosition, which the adapter filters for
               // NO_POSITION. It therefore indexes the same sorted list the row was drawn from.
               Intent  intent = new Intent(getActivity(),PoiCityDetailsActivity.class);
                intent.putExtra("poi_city_details_item",mCityDetailsDataItem.getCityPoiItems().get(pos));
               startActivity(intent);
            }


            @Override
            public void onLastItemReached(int position) {

            }
        });
        
        String mCityName=mCityDetailsDataItem.getCityName();
        ((CityDetailsActivity) getActivity()).dataSet(mCityName);
        mImage= mCityDetailsDataItem.getImgList();
        ((CityDetailsActivity) getActivity()).viewPagerSet(mImage);
    }
    
    private void getCityContentDetails() {
        JSONObject stateDetailsRequest = getCityContentData();
        try {
            // Any exception thrown while issuing the request, whatever its cause, is shown to the
            // user as a no-connection toast.
            APIHandler.getInstance(getActivity()).doRequest(REQ_CITY_LOCAL_INFO, 2, Urls.getCityLocalInfoUrl(), stateDetailsRequest.toString());
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The body has four fields: citycode and cityname from the host's item, plus the activated
     * phone number and the user number from SystemManager. A JSONException is only logged, so
     * whatever was built so far is still returned and sent.
     */
    private JSONObject getCityContentData() {
        JSONObject stateDetailsRequest = new JSONObject();
        try {
            stateDetailsRequest.put("citycode", mCityDetailsItem.getCityCode());
            stateDetailsRequest.put("cityname", mCityDetailsItem.getName());
            stateDetailsRequest.put("ph", SystemManager.getActivatedPhoneNumber());
            stateDetailsRequest.put("userno", SystemManager.getUserNumber());
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateDetailsRequest;
    }
    
    
     private void initListeners() {
         mCityDetailViewMoreTv.setOnClickListener(this);
    }
     
    
    private void init() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        mCityDetailsDescriptionTv=(TextView)getView().findViewById(R.id.city_details_description_tv);
        mCityDetailViewMoreTv=(TextView)getView().findViewById(R.id.city_detail_view_more_tv);
        mCityDetailsRv=(RecyclerView)getView().findViewById(R.id.city_details__rv);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCityDetailsRv.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so that the list scrolls along with its parent instead of on its
        // own.
        mCityDetailsRv.setNestedScrollingEnabled(false);
        mCityDetailsRl=(RelativeLayout)getView().findViewById(R.id.city_details_rl);
        mView=getView().findViewById(R.id.view);
        mCityDetailsDescriptionTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mCityDetailViewMoreTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        
    }
 
     /**
      * Shows the host's progress bar while the request runs. The host must be a BaseActivity for
      * this cast.
      */
     @Override
    public void onStartNetworkTask(int requestType) {
         ((BaseActivity) getActivity()).showProgressSeekBar("Loading...", false);
    }
 
     @Override
    public void onSuccessNetworkTask(int requestType, Object response) {
     
    }

     @Override
    public void onSuccessParserTask(int requestType, Bundle data) {
       // The parsed item is expected under the key "list". A null bundle or a null value skips the
       // display and only hides the progress bar.
       if (data != null) {
            Serializable result = data.getSerializable("list");
            if (result != null) {
                ((BaseActivity) getActivity()).dismissProgressSeekBar();
               mCityDetailsDataItem = (CityDetailsDataItem)result;
                // Sorted in place before setData builds the adapter, ascending by toString() and
                // ignoring case. For example, "beach" comes before "Fort", although a plain
                // compareTo would put "Fort" first because 'F' sorts before 'b'.
                Collections.sort(mCityDetailsDataItem.getCityPoiItems(), new Comparator<CityPoiItem>(){
                    public int compare(CityPoiItem obj1, CityPoiItem obj2) {
                       //Ascending order
                      return obj1.toString().compareToIgnoreCase(obj2.toString());
                    }
                });
                setData();
                mCityDetailsAdapter.notifyDataSetChanged();
            }
        }
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    
    
     @Override
    public void onStartParserTask(int requestType) {

     
    }
 
     /**
      * An error only hides the progress bar. The placeholder stays visible and nothing is retried.
      */
     @Override
    public void onError(int requestType, Object errorResponse) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }


     @Override
    public void onDestroy() {
        super.onDestroy();
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_CITY_LOCAL_INFO);

    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.city_detail_view_more_tv:
             expandableTv();
               break;
        }
    }
    /**
     * Toggles the summary. More than two lines collapses it to two and shows "View More"; two or
     * fewer expands it to 100 lines and shows "View Less". Starting from two lines, one tap
     * expands and the next collapses.
     */
    private void expandableTv() {
        if (mCityDetailsDescriptionTv.getMaxLines() > 2){
            mCityDetailsDescriptionTv.setMaxLines(2);
            mCityDetailViewMoreTv.setText("View More");

        }else{
            mCityDetailsDescriptionTv.setMaxLines(100);
            mCityDetailViewMoreTv.setText("View Less");

        }
    }
}
