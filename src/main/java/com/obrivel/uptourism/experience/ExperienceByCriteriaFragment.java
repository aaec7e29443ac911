/*
 * Loads experience items by state and lists them in a two-column grid. On onActivityCreated it
 * registers itself as the APIHandler callback, builds the grid and empty list, then posts the
 * request. APIHandler reports back through onStartNetworkTask, which shows a blocking progress
 * dialog, then through onSuccessParserTask, which appends the parsed list, or onError. Both of
 * those close the dialog. onDestroy unregisters the callback and closes any dialog that is still
 * showing. Item taps come back through onItemClick.
 */
package com.obrivel.uptourism.experience;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches experience items by criteria as REQ_EXPERIENCE_BY_CRITERIA and shows them in a two-column grid.
 * Tapping an item opens ExperienceListActivity.
 */
public class ExperienceByCriteriaFragment extends Fragment implements APICallback, ItemFunctionListener{

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExperienceByCriteriaAdapter mAdapter;

    private ProgressDialog progressDialog;

    private ArrayList<ExperienceByCriteriaItem> mExperienceByCriteriaItemArrayList;

    private String exp_crit;
    private boolean allowLoader = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience_subcategory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered under REQ_EXPERIENCE_BY_CRITERIA before the request is made. That id must
        // match the one in doRequest and in unregisterCallback in onDestroy.
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_BY_CRITERIA, this);

        // Read before the request is sent. When the fragment sits in another activity, exp_crit
        // stays null.
        if (getActivity() instanceof ExperienceByCriteriaActivity)
            exp_crit = ((ExperienceByCriteriaActivity) getActivity()).getExpCrit();

        // init must run before the request, because the success callback appends to the list and
        // adapter that init creates.
        init();
        getExperienceThread();
    }


    private void init(){

        mRecyclerView = getView().findViewById(R.id.experience_subcategory_recycler_view);

        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This same list instance is handed to the adapter, so addAll followed by
        // notifyDataSetChanged is enough to update the grid.
        mExperienceByCriteriaItemArrayList = new ArrayList<>();
        mAdapter = new ExperienceByCriteriaAdapter(mExperienceByCriteriaItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getExperienceThread(){

        // The JSON is built before the try block. Only doRequest failures lead to the retry-later
        // toast.
        JSONObject requestJson = getExperienceCategoryJson();
        try {
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_BY_CRITERIA, 2, Urls.getExperienceByCriteriaUrl(), requestJson.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getExperienceCategoryJson(){
        JSONObject obj = new JSONObject();
        try {

            obj.put("userno", SystemManager.getUserNumber());
            // The body always carries "state", whatever criterion the activity received.
            obj.put("criteria","state");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public void onStartNetworkTask(int taskId) {
        // After the first successful list, allowLoader is false, so any later network start shows
        // no dialog.
        if ( allowLoader)
        startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int taskId, Object responseObject) {

    }

    @Override
    public void onStartParserTask(int taskId) {

    }

    @Override
    public void onSuccessParserTask(int taskId, Bundle result) {

        if (result != null) {
            Serializable object =  result.getSerializable("list");
            if (object != null && object instanceof ArrayList) {
                // Cleared only when a list is actually parsed, so a failed or empty first load
                // still shows the loader on the next request.
                allowLoader = false;
                ArrayList<ExperienceByCriteriaItem> list = (ArrayList<ExperienceByCriteriaItem>) object;
                // Results are appended, not replaced. A second successful response adds its items
                // after the existing ones.
                mExperienceByCriteriaItemArrayList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        dismissProgressBar();
    }


    @Override
    public void onError(int taskId, Object data) {
        dismissProgressBar();
    }
    private void dismissProgressBar() {
        // Nulling the dialog after dismissing makes startProgress build a fresh one next time. A
        // dialog that is not showing is left in place.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress() {
        // A hidden dialog that already exists is shown again. In every other case a new dialog is
        // built that neither the back key nor an outside tap can close.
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
        // Uses the application context, so unregistering does not depend on the fragment still
        // being attached.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_BY_CRITERIA);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View v) {
        // Guards against the NO_POSITION value that the adapter's click handler passes on
        // unchecked.
        if (position == RecyclerView.NO_POSITION)
            return;
        String Id =mExperienceByCriteriaItemArrayList.get(position).getId();
        int numId = Integer.parseInt(mExperienceByCriteriaItemArrayList.get(position).getNumExperience());
                Intent intent = new Intent(getActivity(), ExperienceListActivity.class);
                // The opened list gets the criterion "State", the tapped item's id as the state,
                // and type "Exp".
                intent.putExtra("Criteria", "State");
                intent.putExtra("State", mExperienceByCriteriaItemArrayList.get(position).getId());
                intent.putExtra("Type","Exp");
                startActivity(intent);
    }

    @Override
    public void onLastItemReached(int position) {

    }
}
