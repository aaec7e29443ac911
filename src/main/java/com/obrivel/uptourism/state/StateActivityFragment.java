/*
 * Lists the activities for the current state. onActivityCreated binds an empty list to the
 * ListView through StateActivityAdapter, then getData shows a progress dialog and sends a
 * NetworkMessage built from the user number and StateManager's state through AsyncTaskHandler.
 * networkListener receives the reply, parses the JSON body into items, appends them to the list
 * the adapter reads and notifies the adapter; any other reply ends in an error alert. Tapping a
 * row opens ActivityDetailsActivity for that row's POI id.
 */
package com.obrivel.uptourism.state;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.poidetails.ActivityDetailsActivity;
import com.obrivel.uptourism.poidetails.PoiDetailsDataItem;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateActivityFragment extends Fragment {

    private static final int STATE_ACTIVITY = 33;
    /**
     * Static, so the field is shared by every instance; each init replaces it with an adapter over
     * that instance's list, and networkListener then notifies that adapter.
     */
    private static StateActivityAdapter stateActivityAdapter;
    private ListView activityItemList;
    private List<PoiDetailsDataItem> activityItems;
    private ProgressDialog progressDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_state_activity, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs first so that the list and the adapter exist before a response can append to
        // them.
        init();
        getData();
    }

    private void init() {
        activityItemList = (ListView)getView().findViewById(R.id.lv_state_activity);
        activityItems = new ArrayList<>();
        stateActivityAdapter = new StateActivityAdapter(getActivity(),activityItems);
        activityItemList.setAdapter(stateActivityAdapter);

        activityItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent i = new Intent(getActivity(), ActivityDetailsActivity.class);
                // A new PoiDetailsItem with only its POI id set is sent under "poi", not the
                // tapped PoiDetailsDataItem itself.
                PoiDetailsItem item = new PoiDetailsItem();
                item.setPoiId(activityItems.get(position).getPoiId());
                i.putExtra("poi", item);
                startActivity(i);
            }
        });
    }

    private void getData() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading..");
        // Back can close the dialog but a touch outside cannot; networkListener dismisses it when
        // a response arrives.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        Map<String, String> getParam = new HashMap<String, String>();
        getParam.put("userno", SystemManager.getUserNumber());
        // The state code and the state name both come from StateManager's current state and go
        // into the query for the "getstateactivitylist" endpoint.
        getParam.put("statecode", StateManager.getManager().getState().getStateId());
        getParam.put("statename", StateManager.getManager().getState().getStateName());

        String requestUrl = ApiConstants.instance().createUrl(
                "getstateactivitylist", getParam);

        Log.e("URL", requestUrl);

        NetworkMessage msg = new NetworkMessage();

        msg.listener = networkListener;

        msg.url = requestUrl;

        msg.extra = "Loading..";

        msg.requestCode = STATE_ACTIVITY;

        new AsyncTaskHandler(true, "Loading...", true).execute(msg);


    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage msg, Object object) {

            progressDialog.dismiss();

            ObrivelLogger.d(SystemManager.TAG, "requestCompleted - IN");

            Log.e("CHECK","requestcomp");

            // The body is parsed only when both checks pass; any other response code or request
            // code ends in the error alert below.
            if (msg.responseCode == AppConstants.HTTP_NETWORK_OK
                    && msg.requestCode == STATE_ACTIVITY) {

                byte[] mBytes = msg.responseBody;

                String mJsonString = new String(mBytes);

                System.out.println("**********" + mJsonString);

                ArrayList<PoiDetailsDataItem> downloadedItemList = JSONParser.parseStateActivites(mJsonString);

                // A null or empty parse result shows a toast and leaves the list as it was.
                if (downloadedItemList == null || downloadedItemList.isEmpty()) {
                    Toast.makeText(
                            FacebookSdk.getApplicationContext(),
                            "Sorry, No Weekend Getaway Available....",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Appends to the same list the adapter holds, then notifies it so that the
                    // ListView redraws with the new rows.
                    activityItems.addAll(downloadedItemList);
                    stateActivityAdapter.notifyDataSetChanged();
                }
            }

            else

            {
                Alert.showInfo(getActivity(), "Error!",

                        getResources().getString(R.string.data_fetch_error),
                        "Ok");

            }


        }
    };

}
