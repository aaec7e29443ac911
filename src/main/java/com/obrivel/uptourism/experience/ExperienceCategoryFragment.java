/*
 * Shows a vertical list of experience categories loaded from the server and opens the next screen
 * for a tapped row. onActivityCreated registers the fragment as the APIHandler callback, builds
 * the RecyclerView around an empty list, then posts the request. The parsed list later arrives in
 * onSuccessParserTask, which appends it and refreshes the adapter. One progress dialog is shown
 * when the network task starts and is dismissed on parse success, on error or on destroy. Row taps
 * come back through onItemClick and are turned into an Intent.
 */
package com.obrivel.uptourism.experience;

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
import com.obrivel.uptourism.chardham.CharDhamTourList;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists experience categories fetched with REQ_EXPERIENCE_CATEGORY. Tapping a row opens the Char Dham list
 * or the sub-category screen.
 */
public class ExperienceCategoryFragment extends Fragment implements APICallback, ItemFunctionListener{

    //RecyclerView
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list for the adapter; it starts empty and only grows, because each parsed response
     * is appended rather than swapped in.
     */
    private ArrayList<ExperienceCategoryItem> mExperienceCategoryItemArrayList;
    private RecyclerView mRecyclerView;
    private ExperienceCategoryAdapter mAdapter;

    private ProgressDialog progressDialog;
    /**
     * True until the first list is parsed; after that, network starts no longer raise the progress
     * dialog.
     */
    private boolean allowLoader = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience_category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered before the request goes out. REQ_EXPERIENCE_CATEGORY must match the one in
        // doRequest and in onDestroy.
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_CATEGORY, this);
        // init must run before the request, since onSuccessParserTask writes into the list and
        // adapter that it creates.
        init();
        getExperienceThread();
    }

    private void init(){
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.experience_category_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mExperienceCategoryItemArrayList = new ArrayList<>();
        // The adapter is given this same list instance, which onSuccessParserTask later fills with
        // addAll before calling notifyDataSetChanged.
        mAdapter = new ExperienceCategoryAdapter(mExperienceCategoryItemArrayList);
        // Routes row clicks back to onItemClick on this fragment.
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getExperienceThread(){
        JSONObject reqestJson = getExperienceCategoryJson();
        try
        {
            // Posts the JSON body to the category URL under REQ_EXPERIENCE_CATEGORY. Results come
            // back later through the callback methods, not from this call, and an exception thrown
            // while starting the request only shows a short retry toast.
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_CATEGORY, 2, Urls.getExperienceCategoryUrl(), reqestJson.toString());
        }
        catch (Exception ex)
        {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private JSONObject getExperienceCategoryJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            // If putting the user number fails, the exception is printed and the object is
            // returned without the userno field.
            obj.put("userno", SystemManager.getUserNumber());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void onStartNetworkTask(int id) {
        if (allowLoader)
            startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int id, Object data) {

    }

    @Override
    public void onError(int id, Object error) {
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int id) {

    }

    @Override
    public void onSuccessParserTask(int id, Bundle bundle) {
        if(bundle != null)
        {
            Serializable serializable = bundle.getSerializable("list");
            // Only an ArrayList stored under the "list" key is accepted; anything else leaves the
            // list untouched, but the dialog is still dismissed below.
            if(serializable != null && serializable instanceof ArrayList)
            {
                allowLoader = false;
                ArrayList<ExperienceCategoryItem> list = (ArrayList<ExperienceCategoryItem>) serializable;
                mExperienceCategoryItemArrayList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        dismissProgressBar();
    }

    private void dismissProgressBar(){
        // Clearing the reference makes the next startProgress build a new dialog instead of
        // reusing a dismissed one.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress(){
        // A dialog that exists but is hidden is shown again. In every other case, including one
        // that is already showing, a new dialog the user cannot cancel replaces the reference.
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }else{
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters REQ_EXPERIENCE_CATEGORY so later responses no longer reach this fragment.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_CATEGORY);
        dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int id, View view) {
        // NO_POSITION (-1) marks a click on a row that no longer has an adapter position; it would
        // otherwise be used as a list index below.
        if (id == RecyclerView.NO_POSITION)
            return;

        // Category 9 opens the Char Dham tour list instead of the sub categories
        if (Integer.parseInt(mExperienceCategoryItemArrayList.get(id).getId())==9){
            Intent intent = new Intent(getActivity(), CharDhamTourList.class);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(getActivity(), ExperienceSubCategoryActivity.class);
        // The category id and name travel as string extras "exp_cat" and "exp_cat_name" to the
        // sub-category screen.
        intent.putExtra("exp_cat", mExperienceCategoryItemArrayList.get(id).getId());
        intent.putExtra("exp_cat_name", mExperienceCategoryItemArrayList.get(id).getName());
        startActivity(intent);
    }

    @Override
    public void onLastItemReached(int id) {

    }
}
