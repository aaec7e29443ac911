/*
 * Fetches the Char Dham registrations of the current user from the web service and shows them in a
 * list. getData builds a request URL with the user number and name and runs it through
 * AsyncTaskHandler; networkListener receives the reply, parses the JSON body into CharDhamRegData
 * items, and either binds them to the list view through setAdapter or shows a "Not Found" toast.
 * The options menu offers home, contact, rate and exit actions.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.CharDhamRegListAdapter;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.CharDhamRegData;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.CommonCode;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EYRCharDhamRegList extends BaseActivity{


    private ImageView imgeView;
    private CharDhamRegListAdapter charDhamListAdapter;
    private List<CharDhamRegData> charDhamRegList;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Request code stored in the NetworkMessage and matched in networkListener to pick out this
     * reply.
     */
    private static final int CHARDHAM_REG_LIST = 0x93;
    private String TAG = EYRCharDhamRegList.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_char_dham_reg_list);
        // CommonCode and SystemManager get this activity's context, which the menu actions and
        // shared helpers use.
        CommonCode.setContext(getApplicationContext());
        SystemManager.setCurrentActivity(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The list is requested once per creation; onResume only re-registers the current
        // activity.
        getData();
    }


    @Override
    public void onResume(){
        super.onResume();
        SystemManager.setCurrentActivity(this);
    }


    private void getData(){
        Map<String, String> postParams = new HashMap<>();
        // The request sends the user number and name as parameters, which createUrl turns into the
        // request URL.
        postParams.put("user_no", SystemManager.getUserNumber());
        postParams.put("name", SystemManager.getUserName());

        String url = ApiConstants.instance().createUrl("chardhamreglist", postParams);

        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = url;
        msg.requestCode = CHARDHAM_REG_LIST;

        new AsyncTaskHandler(true, "Getting List of Registered Member...", true).execute(msg);
    }

    /**
     * Requires charDhamRegList to be set, as networkListener does before calling it; the adapter
     * is rebuilt on each call.
     */
    public void setAdapter(){


        int listCount = charDhamRegList.size();

        charDhamListAdapter = new CharDhamRegListAdapter(this, charDhamRegList);
        ListView listView = (ListView) findViewById(R.id.lv_char_dham_reg_list);
        listView.setAdapter(charDhamListAdapter);
        Log.e("CHECKINGTAG","Adapter created");
    }


    NetworkListener networkListener = new NetworkListener() {
        // Handles only HTTP OK replies for CHARDHAM_REG_LIST; any other response code or request
        // code does nothing, so no list or toast appears.
        @Override
        public void requestCompleted(NetworkMessage msg, Object responseData) {

            ObrivelLogger.d(TAG, "requestCompleted");

            if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {
                switch (msg.requestCode) {

                    case CHARDHAM_REG_LIST:

                        final byte[] byteArray = msg.responseBody;
                        // The body bytes are decoded with the platform default charset before
                        // parsing.
                        String jsonStr = new String(byteArray);
                        charDhamRegList = JSONParser.parseCharDhamRegList(jsonStr);

                        // An empty result leaves the list view without an adapter and only shows a
                        // toast.
                        if (charDhamRegList.size() > 0) {
                            setAdapter();
                        } else {
                            Toast.makeText(EYRCharDhamRegList.this, "Not Found ...",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;

                }
            }
        }
    };

    private void checkStatus(){

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_hotelresort_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.MENU_HOME:
                onBackPressed();
                return true;
            case R.id.MENU_CONTACT_US:
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title), getResources().getString(R.string.contact_us_email) +" "+ getResources().getString(R.string.contact_us_mobile), "Ok");
                return true;
            case R.id.MENU_RATE_US:
                CommonCode.launchMarket();
                return true;
            case R.id.MENU_EXIT:
                CommonCode.exit(TAG);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void onClick(View v){
        switch(v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

}
