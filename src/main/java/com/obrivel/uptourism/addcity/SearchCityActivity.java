/*
 * Shows the server's city list in a searchable grid and returns the tapped City to the caller.
 * onCreate registers for REQ_CITY_LIST before starting the request. The list arrives through
 * onSuccessParserTask, which appends it to mCities and only then builds the adapter and attaches
 * the search box watcher. Typing filters the grid by name prefix, and tapping an item sets
 * RESULT_OK with the City under the "city" extra and finishes. The add-city label opens
 * AddCityActivity prefilled with the current search text.
 */
package com.obrivel.uptourism.addcity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCityActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, APICallback, View.OnClickListener {
    private GridView mSearchGridView;
    /**
     * Shared with the adapter, which keeps this same list as its unfiltered source.
     */
    private ArrayList<City> mCities = new ArrayList<>();
    private SearchCityAdapter mSearchCityAdapter;
    private ListView mSearchListView;
    private AppCompatEditText mSearchEt;
    private ProgressDialog progressDialog;
    private ImageView mImgeView;
    private TextView mTitleTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_search_city);
        // Registration comes before fetchCities so that onStartNetworkTask and the later results
        // reach this activity.
        APIHandler.getInstance(this).registerCallback(REQ_CITY_LIST, this);
        initViews();
        fetchCities();
    }

    private void fetchCities() {
        String requestJson = getRequestJson();
        // Exceptions thrown while starting the request are only logged.
        try {
            // request type 2: POST with JSON body
            APIHandler.getInstance(SearchCityActivity.this).doRequest(REQ_CITY_LIST, 2, Urls.getCityListUrl(), requestJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        mSearchGridView = findViewById(R.id.search_city_gv);
        mSearchEt = findViewById(R.id.search_et);
        mImgeView = findViewById(R.id.back_button);
        mImgeView.setOnClickListener(this);
        mTitleTv = findViewById(R.id.titleTv);
        findViewById(R.id.add_city_tv).setOnClickListener(this);
    }

    /**
     * Called after each list arrives, because the adapter snapshots mCities into its filtered list
     * when it is constructed. The search watcher is attached here so filtering never runs before
     * the adapter exists.
     */
    private void init() {
        mSearchCityAdapter = new SearchCityAdapter(mCities, this);
        mSearchGridView.setAdapter(mSearchCityAdapter);
        mSearchEt.addTextChangedListener(this);
        mSearchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's filtered list, so the City returned is the one
                // shown in that cell.
                City city = (City) mSearchCityAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("city", city);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mImgeView.setOnClickListener(this);
        mTitleTv.setText("Select City");
    }

    @Override
    public void onStartParserTask(int i) {
    }

    @Override
    public void onSuccessParserTask(int i, Bundle bundle) {
        dismissProgress();
        // The list comes from the parser callback under the Serializable key list; a null list
        // leaves the grid empty and the search box unwired.
        if (i == REQ_CITY_LIST) {
            ArrayList<City> cities = (ArrayList<City>) bundle.getSerializable("list");
            if (cities != null) {
                // Appends to whatever mCities already holds rather than replacing it.
                mCities.addAll(cities);
                init();
                mSearchCityAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only closes the dialog, so the grid stays empty with no message.
     */
    @Override
    public void onError(int i, Object o) {
        dismissProgress();
    }

    private void startProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mSearchCityAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Grid taps are handled by the listener set in init.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APIHandler.getInstance(this).unregisterCallback(REQ_CITY_LIST);
    }

    /**
     * Builds the body posted with REQ_CITY_LIST: the activated phone number as ph and the user
     * number as userno. A JSONException is logged, and any keys already put are still sent.
     */
    public String getRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ph", SystemManager.getActivatedPhoneNumber());
            jsonObject.put("userno", SystemManager.getUserNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onStartNetworkTask(int i) {
        startProgress();
    }

    /**
     * Left empty because the city list is delivered already parsed through onSuccessParserTask.
     */
    @Override
    public void onSuccessNetworkTask(int i, Object o) {
    }

    /**
     * Add city asks for the typed city; the back button is the other view registered here.
     */
    @Override
    public void onClick(View v) {
        // Request code 0 is used; the search text, untrimmed, becomes the prefilled name.
        if (v.getId() == R.id.add_city_tv) {
            startActivityForResult(new Intent(this, AddCityActivity.class).putExtra(AddCityActivity.CITY_NAME, mSearchEt.getText().toString()), 0);
            return;
        }
        onBackPressed();
    }
}
