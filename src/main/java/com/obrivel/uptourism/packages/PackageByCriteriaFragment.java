/*
 * Shows a two-column grid of packages fetched from the package-by-criteria URL and opens another
 * screen when one is tapped. onActivityCreated registers this fragment with APIHandler, builds the
 * grid and sends the request. APIHandler then calls onStartNetworkTask, onSuccessParserTask or
 * onError, which show or hide a progress dialog and append the parsed items to the list shared
 * with the adapter. onDestroy unregisters and closes the dialog.
 */
package com.obrivel.uptourism.packages;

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
import com.obrivel.uptourism.chardham.CharDhamTourList;
import com.obrivel.uptourism.experience.ExperienceListActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads packages under REQ_PACKAGE_BY_CRITERIA and opens the matching screen when a grid item is tapped.
 */
public class PackageByCriteriaFragment extends Fragment implements APICallback, ItemFunctionListener
{
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    private PackageByCriteriaAdapter mAdapter;
    private ArrayList<PackageByCriteriaItem> mPackageByCriteriaItemArrayList;
    /**
     * Becomes false once a parsed list arrives; after that, later network starts show no progress
     * dialog.
     */
    private boolean allowLoader=true;
    /**
     * Copied from the hosting PackageByCriteriaActivity when that is the host; stays null under
     * any other activity.
     */
    private String pkg_crit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_experience_subcategory,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Request REQ_PACKAGE_BY_CRITERIA must be registered before the request is sent so that APIHandler can route
        // results here. onDestroy removes the registration.
        APIHandler.getInstance(getContext()).registerCallback(REQ_PACKAGE_BY_CRITERIA, this);
        if(getActivity() instanceof PackageByCriteriaActivity)
            pkg_crit=((PackageByCriteriaActivity)getActivity()).getPkgCrit();

        // init must run before the request so that the adapter and its list exist when a parse
        // result arrives.
        init();
        getExperienceThread();

    }

    private void init()
    {
        mRecyclerView=(RecyclerView)getView().findViewById(R.id.experience_subcategory_recycler_view);
        // Two columns fill left then right, row by row: five items give three rows, with the last
        // one having a single cell.
        mLayoutManager=new GridLayoutManager(getContext(),2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mPackageByCriteriaItemArrayList=new ArrayList<>();
        mAdapter=new PackageByCriteriaAdapter(mPackageByCriteriaItemArrayList);
        mAdapter.setFunctionCallbackListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getExperienceThread()
    {
        JSONObject requestJson = getExperienceCategoryJson();
        try {
            // Any exception thrown while starting the request, including one from the URL builder,
            // is caught and shown as a short try-again-later toast.
            APIHandler.getInstance(getContext()).doRequest(REQ_PACKAGE_BY_CRITERIA, 2, Urls.getPackageByCriteriaUrl(),  requestJson.toString());
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Builds {"userno": <user number>, "criteria": "state"}; the criteria value is fixed and does
     * not depend on pkg_crit. A JSONException is only logged, so a partly filled object can still
     * be sent.
     */
    private JSONObject getExperienceCategoryJson()
    {
        JSONObject requestJson = new JSONObject();
        try
        {
            requestJson.put("userno", SystemManager.getUserNumber());
            requestJson.put("criteria", "state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson;
    }

    @Override
    public void onStartNetworkTask(int requestId)
    {
        if(allowLoader)
        {
            startProgress();
        }

    }
    @Override
    public void onStartParserTask(int requestId)
    {

    }

    @Override
    public void onError(int requestId, Object result)
    {
        // Errors only close the dialog; no message is shown and the grid keeps its current items.
        dismissProgressBar();
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle bundle)
    {

        if(null!=bundle)
        {
            // The parser must put the items under the key "list"; any other shape is ignored and
            // only the dialog is closed.
            Serializable object=bundle.getSerializable("list");
            if((object!=null)&&(object instanceof ArrayList))
            {
                allowLoader=false;
                ArrayList<PackageByCriteriaItem> pkgByCriteriaList= (ArrayList<PackageByCriteriaItem>)object;
                // Items are appended, not replaced, so each successful response grows the list:
                // two responses of three items leave six.
                mPackageByCriteriaItemArrayList.addAll(pkgByCriteriaList);
                mAdapter.notifyDataSetChanged();
            }


        }
        dismissProgressBar();
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object result)
    {

    }

    private void dismissProgressBar()
    {

        // The reference is cleared only after a visible dialog is dismissed, so the next
        // startProgress builds a fresh one.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    private void startProgress()
    {
        // A hidden existing dialog is shown again; otherwise a new dialog is built that neither
        // the back key nor an outside tap can cancel.
        if (progressDialog != null && !progressDialog.isShowing())
        {
            progressDialog.show();
        }
        else
        {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading data ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    @Override
    public void onDestroy()
    {
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_PACKAGE_BY_CRITERIA);
        dismissProgressBar();
        super.onDestroy();
    }
    @Override
    public void onItemClick(int position, View view)
    {
        // A tap on a cell whose adapter position is unknown, such as during a pending update, is
        // ignored.
        if(position==RecyclerView.NO_POSITION)
            return;
        String pkgId=mPackageByCriteriaItemArrayList.get(position).getId();
        // getNumExperience must hold an integer string; anything else throws NumberFormatException
        // before either screen opens.
        int numExp=Integer.parseInt(mPackageByCriteriaItemArrayList.get(position).getNumExperience());
        // The id "CD" opens CharDhamTourList with no extras; any other id opens
        // ExperienceListActivity with Criteria=State, State=<id> and Type=Pkg.
        if(pkgId.equals("CD"))
        {
            Intent experiencemIntent = new Intent(getActivity(), CharDhamTourList.class);
            startActivity(experiencemIntent);
        }
        else
        {
            Intent experiencemIntent = new Intent(getActivity(), ExperienceListActivity.class);
            experiencemIntent.putExtra("Criteria","State");
            experiencemIntent.putExtra("State",mPackageByCriteriaItemArrayList.get(position).getId());
            experiencemIntent.putExtra("Type","Pkg");
            startActivity(experiencemIntent);
        }

    }
    @Override
    public void onLastItemReached(int position)
    {}
}
