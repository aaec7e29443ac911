/*
 * Loads the sub-categories of one experience category from the server and shows them in a
 * two-column grid. Tapping a tile opens a screen chosen by how many experiences it holds.
 * onActivityCreated registers with APIHandler, takes the category code from the host activity,
 * builds the grid over an empty list and posts a JSON body with the user number and that code.
 * APIHandler then drives the callbacks: onStartNetworkTask shows a progress dialog, and
 * onSuccessParserTask appends parsed items to the list the adapter shares. Success or onError
 * closes the dialog, and onDestroy unregisters the callback.
 */
package com.obrivel.uptourism.experience;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
 * A simple {@link Fragment} subclass.
 */
public class ExperienceSubCategoryFragment extends Fragment implements APICallback,ItemFunctionListener {


    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExperienceSubCategoryAdapter mAdapter;

    /**
     * Backing list handed to the adapter in init. The adapter reads this same instance, so parsed
     * items are appended here and then announced with notifyDataSetChanged.
     */
    private ArrayList<ExperienceSubCategoryItem> mExperienceSubCategoryItemArrayList;

    /**
     * Stays true until a parse delivers a list; after that, onStartNetworkTask shows no dialog.
     */
    private boolean allowLoader = true;
    private ProgressDialog progressDialog;
    /**
     * Null unless the host is ExperienceSubCategoryActivity. org.json's put with a null value
     * removes the key, so the request then carries no expcat.
     */
    private String exp_cat;

    public ExperienceSubCategoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_experience_subcategory, container, false);
    }

    /**
     * Registers for REQ_EXPERIENCE_SUBCATEGORY before the request starts. The same code is passed to
     * doRequest and unregistered in onDestroy; all three must match.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        APIHandler.getInstance(getContext()).registerCallback(REQ_EXPERIENCE_SUBCATEGORY, this);

        if(getActivity() instanceof ExperienceSubCategoryActivity) {
            exp_cat = ((ExperienceSubCategoryActivity)getActivity()).getExpCat();
        }

        // init must run before the request, because the parser callback writes to the list and
        // adapter it creates.
        init();
        getExperienceThread();


    }

    private void init() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.experience_subcategory_recycler_view);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mExperienceSubCategoryItemArrayList = new ArrayList<>();

        mAdapter = new ExperienceSubCategoryAdapter(mExperienceSubCategoryItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);


    }

    private void getExperienceThread() {

        JSONObject obj = getExperienceCategoryJson();

        try {
            // Any exception while starting the request, including one from building the URL, is
            // reported only as a short retry toast.
            APIHandler.getInstance(getContext()).doRequest(REQ_EXPERIENCE_SUBCATEGORY,
                    2, Urls.getExperienceSubCategoryUrl(), obj.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Builds {"userno": ..., "expcat": ...}. A JSONException is only printed, so the caller may
     * get an object missing a key.
     */
    private JSONObject getExperienceCategoryJson() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("userno", SystemManager.getUserNumber());

            obj.put("expcat",exp_cat);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;

    }


    @Override
    public void onStartNetworkTask(int requestCode) {
        if(allowLoader) {
            startProgress();
        }

    }

    @Override
    public void onSuccessNetworkTask(int requestCode, Object response) {

    }

    @Override
    public void onStartParserTask(int requestCode) {

    }

    @Override
    public void onSuccessParserTask(int requestCode, Bundle mSuccessData) {
        // Only an ArrayList under "list" is accepted; a null bundle or another type leaves the
        // grid unchanged but still closes the dialog below. Items are appended, so a second
        // delivery adds to the first set instead of replacing it.
        if(mSuccessData!=null) {
            Serializable mSerializable = mSuccessData.getSerializable("list");
            if (mSerializable != null && mSerializable instanceof ArrayList) {
                allowLoader = false;
                ArrayList<ExperienceSubCategoryItem> mEventList = (ArrayList<ExperienceSubCategoryItem>) mSerializable;
                mExperienceSubCategoryItemArrayList.addAll(mEventList);
                mAdapter.notifyDataSetChanged();
            }


        }
        dismissProgressBar();
    }

    @Override
    public void onError(int requestCode, Object error) {
        dismissProgressBar();
    }

    /**
     * The reference is cleared only after a showing dialog is dismissed, so a hidden dialog object
     * is kept for startProgress to reuse.
     */
    private void dismissProgressBar(){

        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Reshows a dialog that exists but is hidden. When none exists, or one is already showing, it
     * builds a new one that back press and outside touches cannot cancel.
     */
    private void startProgress(){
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
        // After this, results for this request code are no longer sent to this fragment.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_EXPERIENCE_SUBCATEGORY);
        dismissProgressBar();
        super.onDestroy();
    }

    /**
     * Empty: the whole list comes from the single request, with no paging.
     */
    @Override
    public void onLastItemReached(int currentPageNumber) {



    }

    @Override
    public void onItemClick(int position, View viewClicked) {
        // NO_POSITION (-1) would make the list lookups below throw, so such clicks are ignored.
        if (position == RecyclerView.NO_POSITION)
            return;

        // Parsed only as a check; the value is not used
        Integer.parseInt(mExperienceSubCategoryItemArrayList.get(position).getnumActivity());
        // numExperience must be a decimal integer string; null or other text makes parseInt throw
        // NumberFormatException.
        int numexperience=Integer.parseInt(mExperienceSubCategoryItemArrayList.get(position).getNumExperience());

        // Zero gives a centered toast and exactly one opens that experience's details. Any other
        // value, such as 3 or a negative number, opens ExperienceListActivity with Criteria
        // "SubCat".
        if(numexperience==0){
            Toast toast = Toast.makeText(getActivity(), "Sorry, These Activities Not Available for Now, Pls Check Later", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if(numexperience==1){
            Intent mIntent = new Intent(getActivity(), ExperienceDetailsActivity.class);
            mIntent.putExtra("Type","SUB_CATEGORY");
            mIntent.putExtra("SubCatId", mExperienceSubCategoryItemArrayList.get(position).getId());
            mIntent.putExtra("SubCatName",mExperienceSubCategoryItemArrayList.get(position).getName());
            startActivity(mIntent);
        }else {
            Intent mIntent = new Intent(getActivity(), ExperienceListActivity.class);
            mIntent.putExtra("Criteria", "SubCat");
            mIntent.putExtra("SubCatId", mExperienceSubCategoryItemArrayList.get(position).getId());
            mIntent.putExtra("SubCatName",mExperienceSubCategoryItemArrayList.get(position).getName());
            startActivity(mIntent);
        }

    }
}
