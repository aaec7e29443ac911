/*
 * Fetches nearby police stations and hospitals for the user's position and shows them in two
 * swipeable tabs. onActivityCreated builds the tabs and pager, then starts the request; the
 * response arrives in networkListener, which sorts the items by distance and calls setAdapter.
 * setAdapter splits the items by type and pushes each list into the child fragment the pager has
 * registered for that tab. The progress dialog shown by getData is dismissed when the response
 * arrives.
 */
package com.obrivel.uptourism.emergency;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.TravelSafeItem;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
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

public class EmergencyFragment extends Fragment {
    private String TAG = EmergencyFragment.class.getSimpleName();
    private TabLayout mtabLayout;
    private ViewPager mViewPager;
    private ProgressDialog progressDialog;
    private List<TravelSafeItem> safeItems;
    private ArrayList<TravelSafeItem> policeItem;
    private ArrayList<TravelSafeItem> hospitalItem;
    private PagerAdapter adapter;
    private static final int EMERGENCY_SCREEN_REQUEST = 456;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_emergency2, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must come before getData, because setAdapter, which is reached from the response,
        // reads the adapter that init creates.
        init();
        getData();
    }

    private void init() {

        mtabLayout = (TabLayout) getView().findViewById(R.id.tab_layout1);
        mtabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager = (ViewPager) getView().findViewById(R.id.pager);


        //Creating our pager adapter
        adapter = new PagerAdapter(getChildFragmentManager(), 2);

        //Adding adapter to pager
        mViewPager.setAdapter(adapter);

        //Keeping the selected tab in sync with swiped pages
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mtabLayout));

        // setupWithViewPager rebuilds the tabs from the adapter's page count, so tabs 0 and 1
        // exist only after this call. The titles are set by hand because PagerAdapter.getPageTitle
        // only defers to the base class, which returns null.
        mtabLayout.setupWithViewPager(mViewPager);
        mtabLayout.getTabAt(0).setText("Police Station");
        mtabLayout.getTabAt(1).setText("Hospital");
        // Selecting a tab moves the pager to the page at the same position, so both directions of
        // tab and page syncing are covered.
        mtabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void getData() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading..");
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        Map<String, String> parameters = new HashMap();
        parameters.put("userno", SystemManager.getUserNumber());
        // The location is sent as "lat,long", for example "30.3,78.0".
        parameters.put("loc", SystemManager.getUserLat() + "," + SystemManager.getUserLong());
        String requestURL = ApiConstants.instance().createUrl("getrescuerinfo", parameters);
        Log.e("URL", requestURL);
        NetworkMessage travelSafe = new NetworkMessage();
        travelSafe.listener = networkListener;
        travelSafe.url = requestURL;
        travelSafe.extra = "Loading..";
        // requestCompleted checks this code to recognise the response to this request.
        travelSafe.requestCode = EMERGENCY_SCREEN_REQUEST;
        new AsyncTaskHandler(true, "Loading...", true).execute(travelSafe);
    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage networkMessage, Object o) {
            // The dialog is dismissed first, so it closes on success, empty result and error
            // alike.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");
            Log.e("CHECK", "requestcomp");
            // The alert is shown unless the status is HTTP OK and the request code also matches.
            if (networkMessage.responseCode == AppConstants.HTTP_NETWORK_OK && networkMessage.requestCode == EMERGENCY_SCREEN_REQUEST) {
                String response = new String(networkMessage.responseBody);
                System.out.println("**********" + response);
                safeItems = JSONParser.parseTravelSafe(response);
                ObrivelLogger.d(TAG, "requestCompleted - parseTravelSafe OUT");
                // A null parse result still goes through setAdapter, which then hands both tabs
                // empty lists and clears them.
                if (safeItems == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Sorry, No Nearby Helper Available ....", Toast.LENGTH_SHORT).show();
                    setAdapter();
                } else {

                    //sorting by distance, nearest first
                    int size = safeItems.size();
                    // This is a bubble sort in ascending order of getDist. Each pass i moves the
                    // largest remaining distance to index size-1-i. For example, [5, 2, 9] becomes
                    // [2, 5, 9] after the first pass.
                    for (int i = 0; i < size; i++) {
                        for (int j = 1; j < size - i; j++) {
                            if (safeItems.get(j - 1).getDist() > safeItems.get(j).getDist()) {
                                TravelSafeItem temp = safeItems.get(j - 1);
                                safeItems.set(j - 1, safeItems.get(j));
                                safeItems.set(j, temp);
                            }
                        }
                    }

                    setAdapter();
                }
            } else {
                Alert.showInfo(getActivity(), "Error!", getResources().getString(R.string.data_fetch_error), "Ok");
            }
            ObrivelLogger.d(TAG, "requestCompleted - OUT");
        }
    };


    public void setAdapter() {
        // A null list is treated as empty, so both tabs still receive new empty lists.
        int len = safeItems == null ? 0 : safeItems.size();
        policeItem = new ArrayList<TravelSafeItem>();
        hospitalItem = new ArrayList<TravelSafeItem>();
        for (int t = 0; t < len; t++) {
            TravelSafeItem item = safeItems.get(t);
            Log.e("CHECKINGTAG", item.getName());
            // Only type "P" goes to the police tab, and every other type goes to the hospital tab.
            if (item.getType().equals("P")) {
                policeItem.add(item);
            } else {
                hospitalItem.add(item);
            }
        }

        // The registered fragment is null until the pager has instantiated that page, and in that
        // case the list is not delivered to it.
        Fragment policeFragment = adapter.getRegisteredFragment(0);
        if (policeFragment != null && policeFragment instanceof PoliceFragment) {
            ((PoliceFragment) policeFragment).updateView(policeItem);
        }

        Fragment hospitalFragment = adapter.getRegisteredFragment(1);
        if (hospitalFragment != null && hospitalFragment instanceof HospitalFragment) {
            ((HospitalFragment) hospitalFragment).updateView(hospitalItem);
        }

        Log.e("CHECKINGTAG", "Adapter created");

    }
}
