package com.obrivel.uptourism.touristdestination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads all destinations in one request, identified as REQ_TOURIST_DESTINATION, and opens DestinationCitiesActivity
 * for the tapped row.
 */
public class TouristDestinationFragment extends Fragment implements APICallback, ItemFunctionListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TouristDestinationAdapter mAdapter;

    private ArrayList<TouristDestinationItem> mTouristDestinationItemArrayList;

    /**
     * Stays true until the first list arrives. After that, later network starts show no dialog.
     */
    private boolean allowLoader = true;
    private ProgressDialog progressDialog;

    public TouristDestinationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating the fragment tourist destination layout
        View view = inflater.inflate(R.layout.fragment_tourist_destination, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers before the request is made so the callbacks for REQ_TOURIST_DESTINATION reach this fragment.
        // init() must run before getDestinationThreads() because onSuccessParserTask writes to the
        // list and adapter that init() creates.
        APIHandler.getInstance(getContext()).registerCallback(REQ_TOURIST_DESTINATION, this);

        // UI Components.
        init();
        // API Call to server to get threads data.
        getDestinationThreads();
    }

    // initializing the views, adapter and other objects.
    private void init() {
        // getView() is set here because onCreateView has already returned the layout.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.tourist_destination_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This list is shared with the adapter. Parsed items are appended to it.
        mTouristDestinationItemArrayList = new ArrayList<>();

        mAdapter = new TouristDestinationAdapter(mTouristDestinationItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    // API Request to get destination data.
    private void getDestinationThreads() {
        JSONObject jObject = getDestinationRequestJson();

        try {
            // The id must match the one registered in onActivityCreated and unregistered in
            // onDestroy. If this call throws, a toast is shown and nothing retries.
            APIHandler.getInstance(getContext()).doRequest(REQ_TOURIST_DESTINATION, 2,
                    Urls.getTouristDestinationUrl(), jObject.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // Generate JSON for API Request.
    private JSONObject getDestinationRequestJson() {
        JSONObject jObject = new JSONObject();

        try {
            // The body holds only the user number. If put fails, an empty object is sent.
            jObject.put("userno", SystemManager.getUserNumber());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObject;
    }


    // API calls method override.

    @Override
    public void onStartNetworkTask(int requestId) {
        // Show Progress Bar only while no data has been loaded yet.
        if (allowLoader) {
            startProgress();
        }
    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    @Override
    public void onError(int requestId, Object error) {
        dismissProgressBar();
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object response) {

    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle responseBundle) {
        // A missing bundle or a non-list "list" leaves the rows unchanged, but the dialog is still
        // dismissed.
        if (responseBundle != null) {
            Serializable parsedObject = responseBundle.getSerializable("list");

            if ((parsedObject != null) && (parsedObject instanceof ArrayList)) {
                allowLoader = false;
                ArrayList<Serializable> threadItemArrayList = (ArrayList<Serializable>) parsedObject;
                // This unchecked cast assumes every element is a TouristDestinationItem. A wrong
                // type only fails when read, for example in onBindViewHolder. addAll appends, so a
                // second success would add the rows again.
                mTouristDestinationItemArrayList.addAll((ArrayList<TouristDestinationItem>) (Object) (threadItemArrayList));
                mAdapter.notifyDataSetChanged();
            }
        }
        dismissProgressBar();
    }


    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so the next startProgress builds a new dialog.
            progressDialog = null;
        }
    }

    // Loading the views.
    private void startProgress() {

        // A hidden dialog that still exists is shown again. Otherwise a new one is built.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            // The user cannot close it. Only onError or onSuccessParserTask dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    // Release the resources for used object etc.
    @Override
    public void onDestroy() {
        // Stops callbacks for REQ_TOURIST_DESTINATION from reaching this fragment after it is destroyed.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_TOURIST_DESTINATION);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int pos, View v) {
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(getActivity(), DestinationCitiesActivity.class);
        // pos indexes the same list the adapter shows, so it matches the tapped row.
        intent.putExtra("destination_item", mTouristDestinationItemArrayList.get(pos));
        intent.putExtra("BackPress", "TouristDestinationFragment");
        startActivity(intent);
    }

    @Override
    public void onLastItemReached(int pos) {

    }
}
