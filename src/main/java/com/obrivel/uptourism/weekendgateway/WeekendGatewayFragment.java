/*
 * Loads weekend getaways near the user from the server, sorts them nearest first and lists them;
 * tapping a row opens the city selection screen for that city. onActivityCreated binds the list
 * view to an adapter over weekendGWItems, then getData shows a progress dialog and starts a
 * network request. The networkListener callback dismisses that dialog, adds the parsed items to
 * the same list and tells the adapter to redraw. The callback therefore depends on init and
 * getData having run first.
 */
package com.obrivel.uptourism.weekendgateway;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.WeekendGWListAdapter;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.WeekendItem;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EOSelectCurrentCityActivity;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekendGatewayFragment extends Fragment {
    /**
     * Request code.
     */
    private static final int WEEKEND_GW = 33;

    private ListView WeekendGWList;
    private List<WeekendItem> weekendGWItems;
    private static WeekendGWListAdapter weekendGWAdapter;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_weekend_gateway, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must come before getData, since the callback writes into the list and adapter that
        // init creates.
        init();
        getData();
    }

    private void init() {
        WeekendGWList = (ListView) getView().findViewById(R.id.lv_weekend_gw);
        weekendGWItems = new ArrayList<WeekendItem>();

        // The adapter wraps weekendGWItems itself, so items the callback adds or reorders appear
        // after notifyDataSetChanged, with no new adapter.
        weekendGWAdapter = new WeekendGWListAdapter(getActivity(), weekendGWItems);
        WeekendGWList.setAdapter(weekendGWAdapter);

        WeekendGWList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes weekendGWItems directly, which matches the rows because the
                // adapter shows that list in order.
                ObrivelLogger.d(SystemManager.TAG, "Click on Position " + position + "   " + weekendGWItems.get(position).getCity());
                bundleData(weekendGWItems.get(position));

            }
        });
    }

    private static void bundleData(WeekendItem sd) {
        // Uses the current activity as the intent context, falling back to the application context
        // when there is none.
        Context context = SystemManager.getCurrentActivity();
        if(context == null)
            context = ObrivelApplication.getContext();
        Intent i = new Intent(context, EOSelectCurrentCityActivity.class);

        Bundle b = new Bundle();
        // The city name and id travel as string extras under the keys CityName and CityId, so the
        // receiving screen must read the same keys.
        b.putString("CityName", sd.getCity());
        b.putString("CityId", sd.getCityId());
        i.putExtras(b);
        SystemManager.getCurrentActivity().startActivity(i);
    }

    /**
     * Fetch weekend getaway list from server.
     */
    private void getData() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // The user number and current coordinates from SystemManager become the query parameters
        // for the getweekendgwlist request.
        params.put("userno", SystemManager.getUserNumber());
        params.put("lat", SystemManager.getUserLat());
        params.put("lon", SystemManager.getUserLong());

        String url = ApiConstants.instance().createUrl("getweekendgwlist", params);
        Log.e("URL", url);

        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = url;
        msg.extra = "Loading..";
        msg.requestCode = WEEKEND_GW;

        AsyncTaskHandler task = new AsyncTaskHandler(true, "Loading...", true);
        task.execute(msg);
    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage msg, Object extra) {

            // The dialog is dismissed before any branch, so it closes on success and on error
            // alike.
            progressDialog.dismiss();
            String result = null;
            byte[] b = null;

            ObrivelLogger.d(SystemManager.TAG, "requestCompleted - IN");
            Log.e("CHECK", "requestcomp");

            // Both an HTTP OK code and this fragment's request code are needed; any other reply
            // shows the error dialog.
            if ((msg.responseCode == AppConstants.HTTP_NETWORK_OK) && (msg.requestCode == WEEKEND_GW)) {
                b = msg.responseBody;
                // The response bytes are decoded with the platform default charset.
                result = new String(b);
                System.out.println("**********" + result);
                List<WeekendItem> GetWeekendItem = JSONParser.parseWeekendGWList(result);
                weekendGWItems.addAll(GetWeekendItem);

                if (weekendGWItems.isEmpty()) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Sorry, No Weekend Getaway Available....", Toast.LENGTH_SHORT).show();
                } else {
                    // sort by distance, nearest first
                    int arrSize = weekendGWItems.size();
                    // Bubble sort on distance: each pass carries the largest remaining distance to
                    // the end, so the inner range shrinks by i. For distances 5,2,9,1, the passes
                    // give 2,5,1,9, then 2,1,5,9, then 1,2,5,9. The strict comparison keeps equal
                    // distances in their received order.
                    for (int i = 0; i < arrSize; i++) {
                        for (int j = 1; j < (arrSize - i); j++) {
                            WeekendItem tempWeekendItem = null;
                            if (weekendGWItems.get(j - 1).getDist() > weekendGWItems.get(j).getDist()) {
                                tempWeekendItem = weekendGWItems.get(j - 1);
                                weekendGWItems.set(j - 1, weekendGWItems.get(j));
                                weekendGWItems.set(j, tempWeekendItem);
                            }
                        }
                    }
                    // The adapter is notified only after sorting, so the rows appear already
                    // ordered.
                    weekendGWAdapter.notifyDataSetChanged();
                }
            } else {
                Alert.showInfo(getActivity(), "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
            }
        }
    };
}
