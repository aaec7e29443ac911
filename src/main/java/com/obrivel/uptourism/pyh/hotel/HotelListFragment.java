/*
 * Loads hotel offers for one hotel request and fills the shared list that HotelListAdapter
 * displays. The request id and the request's creation time come from the "bundle" extra of the
 * host activity, and this fragment registers as the API callback before sending the POST request.
 * When the parser returns a HotelListPack, the list is rebuilt: a confirm message followed by
 * confirmed hotels, then a negotiate or alternate message followed by alternate hotels. The timer
 * that switches between those two messages is cancelled in onDestroy.
 */
package com.obrivel.uptourism.pyh.hotel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelListFragment extends Fragment implements APICallback
{
    private RecyclerView mHotelListRecyclerView;
    private HotelListAdapter mHotelListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<HotelListDataItem> mHotelListArrayList;
    private String hotelReqId;
    private ProgressDialog progressDialog;
    private String created;
    private Handler handler;
    /**
     * Shows the progress indicator only until the first successful parse; after that it is false,
     * so later request starts load silently.
     */
    private boolean loader = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.f_hotel_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // REQ_HOTEL_LIST links this fragment's callbacks to the hotel list call. It is
        // unregistered in onDestroy.
        APIHandler.getInstance(getContext()).registerCallback(REQ_HOTEL_LIST, this);
        // Without the bundle there is no request id to ask for, so the host activity is closed and
        // no views are set up.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle == null)
        {
            getActivity().finish();
            return;
        }
        hotelReqId = bundle.getString("hotelReqId");
        created = bundle.getString("created");
        if (SystemManager.isNetworkConnected())
            getHotelList();
        else
            Snackbar.make(getView(), "No Internet Connection. Kindly Switch ON Mobile Network or WIFI and try again.", Snackbar.LENGTH_SHORT).show();
        // Runs after the request is sent and creates the list that the parse callback clears and
        // refills.
        initializeUIComponents();
    }

    @Override
    public void onStartNetworkTask(int requestId)
    {
        if(loader)
            ((BaseActivity)getActivity()).showProgressSeekBar("Loading...",true);
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object response)
    {
    }

    /**
     * Hides the progress indicator on failure so it does not stay on screen; the list stays as it
     * was.
     */
    @Override
    public void onError(int requestId, Object error)
    {
        ((BaseActivity)getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onStartParserTask(int requestId)
    {

    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle result)
    {
        if(result != null)
        {
            // The parser delivers its result under the "data" key.
            HotelListPack hotelListPack = (HotelListPack) result.getSerializable("data");
            if(hotelListPack!=null)
            {
                // Cleared first so that both a new response and the delayed re-run below rebuild
                // the list rather than add duplicates.
                mHotelListArrayList.clear();
                // Header messages are added only when their section has hotels, so an empty
                // section shows no heading.
                if (hotelListPack.getCnfHotelListDataItems().size() > 0)
                {
                    mHotelListArrayList.add(getMessageItem(hotelListPack.getConfirmMessage()));
                    mHotelListArrayList.addAll(hotelListPack.getCnfHotelListDataItems());
                }
                if (hotelListPack.getAltHotelListDataItems().size() > 0)
                {
                    // With no creation time neither message is added, and the alternate hotels
                    // appear without a heading.
                    if (created != null)
                    {
                        String datetimeNow = created;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // If parsing fails this stays at the epoch, so diff is well past 900 and
                        // the alternate message is shown with no refresh scheduled.
                        Date dateAddedMills = new Date(0L);
                        try
                        {
                            dateAddedMills = format.parse(datetimeNow);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        long currentDate = Calendar.getInstance().getTimeInMillis();

                        long timeDiff = currentDate - dateAddedMills.getTime();
                        int diff = (int) (timeDiff / 1000);
                        // Within 15 minutes of the request: show the negotiate message and refresh once the window ends
                        if (diff < 900)
                        {
                            // Example: a request created 10 minutes ago gives timeDiff 600000 and
                            // diff 600, so the same result is parsed again after 300000 ms; by
                            // then diff is at least 900 and the alternate message replaces the
                            // negotiate one.
                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onSuccessParserTask(REQ_HOTEL_LIST, result);
                                }
                            }, 900000L - timeDiff);
                            mHotelListArrayList.add(getMessageItem(hotelListPack.getNegotiateMessage()));
                        }
                        else
                        {
                            mHotelListArrayList.add(getMessageItem(hotelListPack.getAlternateMessage()));
                        }
                    }
                    mHotelListArrayList.addAll(hotelListPack.getAltHotelListDataItems());
                }
                // Set even when both lists are empty, so the progress indicator stays off after
                // one response.
                loader = false;
                mHotelListAdapter.notifyDataSetChanged();
            }
        }

       ((BaseActivity)getActivity()).dismissProgressSeekBar();
    }

    @Override
    public void onDestroy()
    {
        // The pending refresh is removed as well, so it cannot rebuild a list or call getActivity
        // after the fragment is gone.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_HOTEL_LIST);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initializeUIComponents()
    {
        // Relies on onCreateView having inflated the layout, since getView returns that view.
        mHotelListRecyclerView = (RecyclerView) getView().findViewById(R.id.hotel_list_rv);
        mLayoutManager = new LinearLayoutManager(getContext());
        mHotelListRecyclerView.setLayoutManager(mLayoutManager);
        mHotelListArrayList = new ArrayList<>();

        // The adapter holds this same list instance, so changes made in onSuccessParserTask appear
        // after notifyDataSetChanged.
        mHotelListAdapter = new HotelListAdapter(mHotelListArrayList, getActivity());
        mHotelListRecyclerView.setAdapter(mHotelListAdapter);
    }

    private void getHotelList()
    {
        JSONObject jsonObject = getHotelListRequest();
        try
        {
            // Exceptions from building or sending the request are only printed, so a failure here
            // leaves the list empty with no message shown.
            APIHandler.getInstance(getContext()).doRequest(REQ_HOTEL_LIST, 2, Urls.getHotelListUrl(), jsonObject.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body with the user number and the hotel request id as "userno" and
     * "pyhreqid".
     */
    private JSONObject getHotelListRequest()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userno", SystemManager.getUserNumber());
            jsonObject.put("pyhreqid", hotelReqId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Wraps a header text as a type 1 item; the adapter shows its name field in a message row.
     */
    private HotelListDataItem getMessageItem(String message)
    {
        HotelListDataItem hotelListDataItem = new HotelListDataItem();
        hotelListDataItem.setName(message);
        hotelListDataItem.setType(1);
        return hotelListDataItem;
    }
}
