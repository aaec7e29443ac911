/*
 * Loads the nearby-places data and fills the host screen with it. After the activity is created it
 * registers for REQ_NEAR_BY_ME_INFO, binds views and sends a JSON body with the activated phone
 * number and user number to the nearby-me URL. The parsed NearByMePlacesDataItems arrives in
 * onSuccessParserTask, where its places are sorted, an adapter is built and the title and images
 * are handed to the host, which must be a NearbyMeActivity because of the casts. A progress
 * indicator opens when the network task starts and closes on parse success or error.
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
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyMeFragment extends Fragment implements APICallback, View.OnClickListener{

    private NearByMeAdapter mNearByMeAdapter;
    private RecyclerView mNerByMeDetailsRv;
    private LinearLayoutManager mLayoutManager;
    private NearByMePlacesDataItems mNearByMeDataItem;
    private TextView mNearByMyDescriptionTv,mNearByMeViewMoreTv;
    private ArrayList<Image> mImage;
    private RelativeLayout mNearByMyDetailsRl;
    private View mView;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_nearby_me, container, false);
    }

    /**
     * Runs after onCreateView, so getView() in init already returns the inflated layout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered under REQ_NEAR_BY_ME_INFO before the request is sent, so the response for that id reaches
        // this fragment; onDestroy unregisters the same id.
        APIHandler.getInstance(getActivity()).registerCallback(REQ_NEAR_BY_ME_INFO, this);
        init();
        initListeners();
        getNearByMeContentDetails();
    }

    private void setData() {
        // Swaps the element with id view for the details layout now that data has arrived.
        mView.setVisibility(View.GONE);
        mNearByMyDetailsRl.setVisibility(View.VISIBLE);
        mNearByMyDescriptionTv.setText(Html.fromHtml(getActivity().getResources().getString(R.string.about_explore_outing)));
        mNearByMeAdapter = new NearByMeAdapter(getActivity(),mNearByMeDataItem);
        mNerByMeDetailsRv.setAdapter(mNearByMeAdapter);
        mNearByMeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                CityPoiItem item = new CityPoiItem();
                // position indexes the sorted list held in mNearByMeDataItem; only the poi id is
                // copied into the CityPoiItem sent to PoiCityDetailsActivity.
                item.setPoiId(mNearByMeDataItem.getNearByMePoiItems().get(position).getPoiId());
                Intent intent = new Intent(getActivity(),PoiCityDetailsActivity.class);
                intent.putExtra("poi_city_details_item",item);
                startActivity(intent);
            }

            @Override
            public void onLastItemReached(int position) {

            }
        });

        ((NearbyMeActivity)getActivity()).dataSet("Places Nearby Me");
        // The host activity owns the toolbar and gallery, so the title and image list are passed
        // up rather than shown here.
        mImage = mNearByMeDataItem.getImgList();
        ((NearbyMeActivity)getActivity()).viewPagerSet(mImage);

    }


    private void getNearByMeContentDetails() {
        JSONObject request = getNearByMeContentData();
        try{
            // The request is sent under REQ_NEAR_BY_ME_INFO so the response reaches the callback registered for
            // that id.
            APIHandler.getInstance(getActivity()).doRequest(REQ_NEAR_BY_ME_INFO,
                    1, Urls.getNearByMeInfoUrl(), request.toString());
        }catch(Exception e){
            // Any exception from building the URL or body string, or from doRequest, is reported
            // as the no-internet message.
            Toast.makeText(getActivity(),R.string.no_internet_connection,Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getNearByMeContentData() {

        JSONObject requestParams = new JSONObject();
        try {
            // A JSONException is only printed, so the object is returned with whatever keys were
            // put before it.
            requestParams.put("ph", SystemManager.getActivatedPhoneNumber());
            requestParams.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    private void initListeners() {
        mNearByMeViewMoreTv.setOnClickListener(this);
    }

    private void init() {
        mNearByMyDescriptionTv = getView().findViewById(R.id.nearbyme_details_description_tv);
        mNearByMeViewMoreTv = getView().findViewById(R.id.nearbyme_detail_view_more_tv);
        mNerByMeDetailsRv = getView().findViewById(R.id.nearbyme_details__rv);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mNerByMeDetailsRv.setLayoutManager(mLayoutManager);
        mNerByMeDetailsRv.setNestedScrollingEnabled(false);
        mNearByMyDetailsRl = getView().findViewById(R.id.city_details_rl);
        mView = getView().findViewById(R.id.view);
         mNearByMyDescriptionTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mNearByMeViewMoreTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
    }

    /**
     * The indicator stays up through the empty onSuccessNetworkTask until the parser result or an
     * error dismisses it.
     */
    @Override
    public void onStartNetworkTask(int what) {
        ((BaseActivity)getActivity()).showProgressSeekBar("Loading...", false);
    }

    @Override
    public void onSuccessNetworkTask(int what, Object obj) {

    }

    @Override
    public void onStartParserTask(int what) {

    }

    @Override
    public void onSuccessParserTask(int what, Bundle data) {

        // A null Bundle or missing "list" entry leaves the screen unchanged but still dismisses
        // the progress indicator below.
        if (data != null) {
            Serializable obj = data.getSerializable("list");

            if (obj != null) {

                ((BaseActivity) getActivity()).dismissProgressSeekBar();
                mNearByMeDataItem = (NearByMePlacesDataItems) obj;
                // Sorts in place by comparing each item's toString output as strings, so the order
                // follows NearByMePoiItem.toString; since compareTo uses character values, "Zoo"
                // sorts before "aquarium".
                Collections.sort(mNearByMeDataItem.getNearByMePoiItems(), new Comparator<NearByMePoiItem>() {
                    @Override
                    public int compare(NearByMePoiItem o1, NearByMePoiItem o2) {
                        return o1.toString().compareTo(o2.toString());
                    }
                });

                // setData builds a fresh adapter from the sorted data, so the notify call that
                // follows acts on that new adapter.
                setData();
                mNearByMeAdapter.notifyDataSetChanged();
            }
        }

        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onError(int what, Object data) {
        ((BaseActivity) getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        APIHandler.getInstance(getActivity()).unregisterCallback(REQ_NEAR_BY_ME_INFO);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nearbyme_detail_view_more_tv) {
            expandableTv();
        }
    }

    private void expandableTv() {
            // Toggles between a two-line preview and up to 100 lines: at 2 lines a tap sets 100
            // and "View Less", and the next tap, seeing 100 > 2, collapses back to 2 with "View
            // More". The starting line count comes from the layout.
            if (mNearByMyDescriptionTv.getMaxLines() > 2) {
                mNearByMyDescriptionTv.setMaxLines(2);
                mNearByMeViewMoreTv.setText("View More");
            } else {
                mNearByMyDescriptionTv.setMaxLines(100);
                mNearByMeViewMoreTv.setText("View Less");
            }
        }

}
