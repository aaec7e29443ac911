/*
 * Shows the forum thread list in a RecyclerView, fetching pages from the forum threads endpoint
 * with the user number, a start offset and a page size of 100. The first page loads when the host
 * activity is created. Reaching the last row asks for the next offset, a swipe refresh empties the
 * list and reloads from offset 1, and tapping a row opens ForumChatActivity with that item.
 * Responses arrive through the APICallback methods, which append parsed items from the "list"
 * bundle entry to the list the adapter displays. The floating button opens SendUpdateActivity.
 */
package com.obrivel.uptourism.travelforum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelForumFragment extends Fragment implements View.OnClickListener, APICallback, ItemFunctionListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton mFab;
    private ArrayList<TravelForumItem> mTravelForumItemArrayList;
    private ForumListAdapter mAdapter;
    private ProgressDialog progressDialog;
    /**
     * The blocking dialog is allowed only until the first list is parsed. Later page loads and
     * refreshes show no dialog.
     */
    private boolean allowLoader = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_f__travel__forum, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first request so its callbacks arrive. The same REQ_TRAVEL_FORUM_THREADS is
        // unregistered in onDestroy.
        APIHandler.getInstance(getContext()).registerCallback(REQ_TRAVEL_FORUM_THREADS, this);
        init();
        // The first request starts at offset 1.
        getForumThreads(1);
    }

    private void init() {
        // Views are found through getView(), so init needs onCreateView to have returned, which
        // onActivityCreated ensures.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.travel_forum_recycler_view);
        mFab = (FloatingActionButton) getView().findViewById(R.id.fab);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mFab.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTravelForumItemArrayList = new ArrayList<>();
        // The adapter wraps this same list instance, so every addAll or clear on it has to be
        // followed by a notify call.
        mAdapter = new ForumListAdapter(mTravelForumItemArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setFunctionCallbackListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void getForumThreads(int page) {
        JSONObject jsonObject = getForumRequestJson(page);



        try {

            // If starting the request throws, the only result is a toast.
            APIHandler.getInstance(getContext()).doRequest(REQ_TRAVEL_FORUM_THREADS, 2, Urls.getTravelForumThreadsUrl(), jsonObject.toString());

        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.error_try_again_later, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private JSONObject getForumRequestJson(int page) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userno", SystemManager.getUserNumber());
            // start is a 1-based item offset sent as a string. With maxrecord "100", after 100
            // items are loaded the next request asks for start 101.
            jsonObject.put("start", page + "");
            jsonObject.put("maxrecord", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fab:
                startActivity(new Intent(getContext(), SendUpdateActivity.class));
                break;
        }
    }

    /**************************************API CALLBACKS****************************************/

    @Override
    public void onStartNetworkTask(int requestId) {
        // Once allowLoader is false, for example after the first successful parse, no dialog
        // appears for further requests.
        if (allowLoader) startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int requestId, Object data) {
    }

    @Override
    public void onError(int requestId, Object responseError) {
        // An error stops both indicators and keeps the rows already shown.
        mSwipeRefreshLayout.setRefreshing(false);
        dismissProgressBar();
    }

    @Override
    public void onStartParserTask(int requestId) {
    }

    @Override
    public void onSuccessParserTask(int requestId, Bundle result) {
        if (result != null) {
            Serializable serializable = result.getSerializable("list");
            if (serializable != null && serializable instanceof ArrayList) {
                allowLoader = false;
                ArrayList<TravelForumItem> travelForumItems = (ArrayList<TravelForumItem>) serializable;
                // Results are appended. onRefresh empties the list first so a reload starts from
                // offset 1. An empty page leaves the rows unbound, so the last row does not ask again.
                mTravelForumItemArrayList.addAll(travelForumItems);
                if (!travelForumItems.isEmpty()) mAdapter.notifyDataSetChanged();
            }
            // The refresh spinner stops when a result bundle is delivered. onError also stops it
            // and dismisses the dialog.
            mSwipeRefreshLayout.setRefreshing(false);
        }
        dismissProgressBar();
    }

    private void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void startProgress() {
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
        // Unregisters the same id that onActivityCreated registered.
        APIHandler.getInstance(ObrivelApplication.getContext()).unregisterCallback(REQ_TRAVEL_FORUM_THREADS);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Guards against a row with no adapter position, which would otherwise make get throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        Intent intent = new Intent(getContext(), ForumChatActivity.class);
        // The tapped item goes into the intent, so TravelForumItem has to be storable as an extra.
        intent.putExtra("forum_item", mTravelForumItemArrayList.get(position));
        startActivity(intent);

    }

    @Override
    public void onLastItemReached(int position) {
        ObrivelLogger.i("LAST ITEM", position + "");
        loadMore();
    }

    private void loadMore() {
        // The next offset is one past the rows shown. For example, 100 rows give start 101.
        getForumThreads(mAdapter.getItemCount() + 1);
    }


    @Override
    public void onRefresh() {
        // The list is emptied before the request so results are appended from zero. allowLoader
        // stays as it is, so after the first load only the swipe spinner shows.
        mTravelForumItemArrayList.clear();
        mAdapter.notifyDataSetChanged();
        getForumThreads(1);
    }
}
