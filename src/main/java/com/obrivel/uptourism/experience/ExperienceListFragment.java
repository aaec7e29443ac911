/*
 * Builds the request for the experience list from the criteria held by its host activity, shows a
 * blocking progress dialog while APIHandler works, and appends the parsed items to a single-column
 * grid. Control runs from onActivityCreated to init, then getExperienceListThread, then
 * APIHandler, which answers through the APICallback methods below. onSuccessParserTask fills the
 * list the adapter shares and refreshes it. The criteria string picks both the URL and the JSON
 * keys, and only "SubCat" and "State" send anything.
 */
package com.obrivel.uptourism.experience;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
 * Lists experiences for the criteria held by ExperienceListActivity. It fetches once through
 * APIHandler under REQ_EXPERIENCE_DETAILS and opens the details screen on tap.
 */
public class ExperienceListFragment extends Fragment implements APICallback, ItemFunctionListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<ExperienceDataItem> mExperienceDataItemArrayList;
    private ExperienceListAdapter mAdapter;
    private ProgressDialog progressDialog;
    private String criteria;
    private String value;
    private String type;
    private String state;
    private String expSubCat;
    /**
     * True until the first parsed list arrives; after that, later network starts no longer raise
     * the progress dialog.
     */
    private boolean allowLoader = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_experience_list, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered before the request below is issued, so results for REQ_EXPERIENCE_DETAILS
        // reach this fragment.
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_DETAILS, this);

        // Outside ExperienceListActivity the criteria stays null, so no request is sent and the
        // list stays empty.
        if(getActivity() instanceof  ExperienceListActivity){
            criteria = ((ExperienceListActivity) getActivity()).getCriteria();
            value  = ((ExperienceListActivity) getActivity()).getValue();
            type = ((ExperienceListActivity) getActivity()).getType();
            Log.v("ExpDetailsFragment",criteria+" "+value);
        }

        // init must run before the request so that mAdapter and the shared list exist when
        // onSuccessParserTask uses them.
        init();
        getExperienceListThread();
    }

    private void init(){

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.experience_list_recycler_view);
        mLayoutManager = new GridLayoutManager(getContext(),1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mExperienceDataItemArrayList = new ArrayList<>();
        mAdapter = new ExperienceListAdapter(mExperienceDataItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getExperienceListThread(){
        JSONObject jsonObject = getExperienceDetailsJson();

        // The same criteria check as in getExperienceDetailsJson picks the endpoint. Any other
        // value, including null, sends nothing.
        if ("SubCat".equals(criteria)) {
            try {
                Log.v("getExperienceListThread","1");
                APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_DETAILS, 2, Urls.getExperienceDetailsUrl(), jsonObject.toString());
            } catch (Exception e) {
                // A failure while issuing the request only shows a toast and leaves the list
                // empty; no retry is made.
                Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if ("State".equals(criteria)) {
            try {
                APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_DETAILS, 2, Urls.getStateExperienceDetailsUrl(), jsonObject.toString());
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }

    /**
     * For criteria "SubCat" with value "12", the body is {"userno": <user number>, "sub_category":
     * "12", "type": "NA"}. For "State" the key is "state" and type is the Type extra. Any other
     * criteria yields an empty object.
     */
    private JSONObject getExperienceDetailsJson(){
        JSONObject jsonObject = new JSONObject();

        if ("SubCat".equals(criteria)) {
            try {
                jsonObject.put("userno", SystemManager.getUserNumber());
                jsonObject.put("sub_category", value);
                jsonObject.put("type", type);
                Log.v("getExpDetailsJson","1");
            } catch (JSONException e) {
                // A JSONException is only printed, so the body may lack the keys after the failing
                // put.
                e.printStackTrace();
            }
        } else if ("State".equals(criteria)) {
            try {
                jsonObject.put("userno", SystemManager.getUserNumber());
                jsonObject.put("state", value);
                jsonObject.put("type", type);
                Log.v("getExpDetailsJson","2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    @Override
    public void onStartNetworkTask(int requestId) {
        // The allowLoader guard keeps a finished load from being followed by another blocking
        // dialog.
        if(allowLoader)
        startProgress();
    }

    @Override
    public void onLastItemReached(int requestId) {

    }

    @Override
    public void onStartParserTask(int requestId) {

    }

    @Override
    public void onError(int requestId, Object errObj) {
        // Errors only close the dialog; the user gets no message and the list keeps whatever it
        // already had.
        dismissProgressBar();
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object object) {

    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle data) {
        if (data != null) {
            Serializable data_obj = data.getSerializable("list");
            // The parser must put its result under "list" as an ArrayList. Anything else leaves
            // the list unchanged but still closes the dialog.
            if (data_obj != null && data_obj instanceof ArrayList<?>) {
                allowLoader = false;
                ArrayList mEventDataItem = (ArrayList) data_obj;
                // Items are appended, not replaced, so a second delivery of the same result would
                // show each row twice. The raw cast assumes the elements are ExperienceDataItem,
                // which the adapter relies on when binding.
                mExperienceDataItemArrayList.addAll(mEventDataItem);
                Log.v("onSuccessParserTask", "Size = " + mExperienceDataItemArrayList.size());
                mAdapter.notifyDataSetChanged();
            }
        }

        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference makes the next startProgress build a new dialog.
            progressDialog = null;
        }
    }

    private void startProgress() {
        // A hidden existing dialog is shown again. Otherwise a new one is built that neither the
        // back key nor an outside touch can cancel, so it stays until dismissProgressBar runs.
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
    public void onDestroy() {
        // Undoes the registration made in onActivityCreated, then closes any open dialog before
        // the fragment is gone.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_DETAILS);
        dismissProgressBar();
        super.onDestroy();
    }


    @Override
    public void onItemClick(int position, View view) {
        // Guards against RecyclerView.NO_POSITION, which ExperienceListAdapter passes through
        // unchecked.
        if (position == RecyclerView.NO_POSITION)
            return;
        Intent intent = new Intent(getActivity(), ExperienceDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The item itself travels as the Serializable "Data" extra, and putExtras merges it with
        // the "Type" extra already on the intent.
        bundle.putSerializable("Data", mExperienceDataItemArrayList.get(position));
        intent.putExtra("Type","EXP_DATA_ITEM");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
