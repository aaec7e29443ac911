/*
 * Shows the cities of one destination category in a two-column grid, sorted by distance. On
 * activity creation it registers itself with APIHandler for REQ_DESTINATION_GRID and posts the
 * user number and category code. The parsed "list" from the response is appended to the list the
 * adapter shares and sorted, and a progress dialog covers the request. A tapped card opens
 * CityDetailsActivity. A second path, openCityDetails, asks LocationMessageServiceWorker for a
 * city's information and passes its replies through a Handler to handleMessage, which opens the
 * city tabs screen.
 */
package com.obrivel.uptourism.touristdestination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.citydetails.CityDetailsActivity;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.state.CityDetailsItem;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.ui.activity.EYRFragmentTabsActivity;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationCitiesFragment extends Fragment implements APICallback, ItemFunctionListener, Handler.Callback {

    private RecyclerView mRecyclerView;
    private DestinationCitiesAdapter mAdapter;
    private ArrayList<DestinationCitiesItem> mDestinationCitiesItemArrayList;
    private RecyclerView.LayoutManager mLayoutManager;
    private TouristDestinationItem mTouristDestinationItem;
    private ProgressDialog progressDialog;
    /**
     * True until the first list is parsed; afterwards onStartNetworkTask shows no loader.
     */
    private boolean allowLoader = true;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_destination_grid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered before the item check, so onDestroy still has a registration
        // to remove if the activity is finished early.
        APIHandler.getInstance(getContext()).registerCallback(REQ_DESTINATION_GRID, this);
        if (getActivity() instanceof DestinationCitiesActivity) {
            mTouristDestinationItem = ((DestinationCitiesActivity) getActivity()).getDestinationGridDetails();
            // Without a category item the request would have no category code, so the screen
            // closes and init and the request are skipped.
            if (mTouristDestinationItem == null) {
                getActivity().finish();
                return;
            }
        }
        init();
        getDestinationGrid();
    }

    private void init() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.destination_grid_recycler_view);
        // Two columns.
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mDestinationCitiesItemArrayList = new ArrayList<>();
        // The adapter and this fragment share one list object; onSuccessParserTask adds to it and
        // then notifies the adapter.
        mAdapter = new DestinationCitiesAdapter(mDestinationCitiesItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // A Handler built here is tied to the calling thread's looper, the main thread, so
        // handleMessage runs there.
        handler=new Handler(this);
    }

    private void getDestinationGrid() {
        JSONObject jsonObject = getDestinationGridRequestJson();
        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_DESTINATION_GRID, 2,
                    Urls.getDestinationGridUrl(), jsonObject.toString());
        } catch (Exception e) {
            // A failure to send the request shows a toast instead of crashing the screen.
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getDestinationGridRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("catid", mTouristDestinationItem.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object resultObject) {

    }

    @Override
    public void onStartNetworkTask(int requestCode) {
        if (allowLoader) {
            startProgress();
        }
    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle resultBundle) {
        if (resultBundle != null) {
            Serializable serializable = resultBundle.getSerializable("list");
            // Anything other than an ArrayList under "list" leaves the grid unchanged, but the
            // progress dialog is still dismissed below.
            if (serializable != null && serializable instanceof ArrayList) {
                allowLoader = false;
                ArrayList<DestinationCitiesItem> destinationCitiesItems = (ArrayList<DestinationCitiesItem>) serializable;
                // Items are appended, not replaced, so each delivered list adds to what is shown.
                mDestinationCitiesItemArrayList.addAll(destinationCitiesItems);
                Collections.sort(mDestinationCitiesItemArrayList, new Comparator<DestinationCitiesItem>() {
                    @Override
                    public int compare(DestinationCitiesItem destinationCitiesItem, DestinationCitiesItem t1) {
                        // Ascending by distance: distances 5, 0 and 2 come out as 0, 2, 5; equal
                        // distances compare as 0.
                        return (destinationCitiesItem.getDistance() > t1.getDistance() ? 1
                                : destinationCitiesItem.getDistance() < t1.getDistance() ? -1 : 0);
                    }
                });
                mAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressBar();
    }

    @Override
    public void onError(int requestCode, Object errorObject) {

    }

    @Override
    public void onLastItemReached(int requestCode) {

    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    /**
     * Dismisses only a dialog that is on screen, then drops it so the next start builds a new one.
     */
    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress() {
        // A dialog that exists but is hidden is shown again; in every other case a new
        // non-cancelable one is built and shown.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignores clicks reported while the holder has no adapter position, which would otherwise
        // make get throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(getActivity(), CityDetailsActivity.class);
        CityDetailsItem item = new CityDetailsItem();
        item.setName(mDestinationCitiesItemArrayList.get(position).getName());
        // The city id is passed as the city code, and the item goes under the "statecontent_item"
        // key.
        item.setCityCode(mDestinationCitiesItemArrayList.get(position).getId());
        intent.putExtra("statecontent_item", item);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops APIHandler calling back into a destroyed fragment; dismissing the
        // dialog avoids leaking its window.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_DESTINATION_GRID);
        dismissProgressBar();
        super.onDestroy();
    }

    private void openCityDetails(int position) {
        GBTAddress gbtAddress = new GBTAddress();
        gbtAddress.setCity(mDestinationCitiesItemArrayList.get(position).getName());
        gbtAddress.setCityCode(mDestinationCitiesItemArrayList.get(position).getId());
        LocationMessageServiceWorker.getInstance().init(2);
        // Replies from the worker are posted to the main-thread handler with the message id as
        // what; a null reply only hides the loader.
        LocationMessageServiceWorker.getInstance().setInformationListener(new MessageListener() {
            @Override
            public void updateMessage(ApplicationMessage applicationMessage, Object data) {

                if (applicationMessage != null) {
                    handler.sendMessage(Message.obtain(handler, applicationMessage.getMessageId(), 0, 0,
                            applicationMessage.getMessage()));

                } else {
                    dismissProgressBar();
                }
            }
        });
        LocationMessageServiceWorker.getInstance().getMessageByCityCode(gbtAddress);
        // The loader is shown after the request is issued, and handleMessage or a null reply
        // dismisses it.
        startProgress();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only the city POI message is consumed; returning false lets the Handler treat any other
        // message in its usual way.
        if (message.what != AppConstants.MSG_CITYINFO_POIS) {
            return false;
        }
        dismissProgressBar();
        Intent intent = new Intent(getActivity(), EYRFragmentTabsActivity.class);
        intent.putExtra("CITY_INFO_MODE", AppConstants.LOCAL_CITY_INFO);
        startActivity(intent);
        return true;
    }
}
