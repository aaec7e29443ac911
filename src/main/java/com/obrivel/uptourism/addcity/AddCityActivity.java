/*
 * Collects a city name and a description and posts them as a new-city request, finishing with
 * RESULT_OK once the server accepts it. The launching intent's CITY_NAME extra prefills the name
 * field, and views are wired only when the intent has extras. Pressing send validates both fields,
 * then sendToServer registers this activity for REQ_ADD_NEW_CITY and starts the request.
 * APIHandler then drives the progress dialog through onStartNetworkTask, onSuccessNetworkTask and
 * onError. onDestroy unregisters the same id and closes any dialog still showing.
 */
package com.obrivel.uptourism.addcity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.data.MoreCityInfo;
import com.obrivel.uptourism.resources.AppResources;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Utility;

import org.json.JSONObject;

public class AddCityActivity extends BaseActivity implements View.OnClickListener, APICallback{

    /**
     * Intent extra key for the text to prefill as the city name; SearchCityActivity sends its
     * current search text under it.
     */
    public static String CITY_NAME = "add_city_name";
    private Toolbar toolbar;
    private ImageView mbackbtn;
    private TextInputLayout mTextInputLayoutDesc, mTextInputLayoutAddCity;
    private TextInputEditText mDescriptionTiet, mCityNameTiet;
    private Button mBtnSendRequest;
    /**
     * The name first comes from the intent; checkData then overwrites both with the trimmed field
     * values, and sendToServer sends these copies, not the live field text.
     */
    private String mCityNameText, mDescriptionText;
    private MoreCityInfo cityHistory;
    /**
     * Null whenever no dialog is showing, because dismissProgress clears it after closing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        // Without extras initialize is skipped, so no listeners are attached and the name field
        // stays empty.
        if(extras != null){
            mCityNameText = extras.getString(CITY_NAME);
            initialize();
        }
    }

    private void initialize() {
        mbackbtn = findViewById(R.id.back_button);

        mTextInputLayoutDesc = findViewById(R.id.input_layout_password);
        mDescriptionTiet = findViewById(R.id.ed_update);

        mTextInputLayoutAddCity = findViewById(R.id.input_layout_password_addcity);
        mCityNameTiet = findViewById(R.id.ed_update_addcity);

        mBtnSendRequest = findViewById(R.id.btnSendRequest);

        mDescriptionTiet.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Regular());
        mTextInputLayoutDesc.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Regular());
        mCityNameTiet.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Regular());
        mTextInputLayoutAddCity.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Regular());
        mBtnSendRequest.setTypeface(AppResources.getInstance(getApplicationContext()).getFontRoboto_Medium());

        mbackbtn.setOnClickListener(this);
        mBtnSendRequest.setOnClickListener(this);

        // Each watcher keeps its own field so onTextChanged can tell which layout's error to
        // clear.
        mDescriptionTiet.addTextChangedListener(new MultiTextWatcher(mDescriptionTiet));
        mCityNameTiet.addTextChangedListener(new MultiTextWatcher(mCityNameTiet));

        // Runs after the watchers are attached, so setting the prefilled text also fires the name
        // field's watcher.
        fillCityName();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.btnSendRequest:
                checkData();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are checked before deciding, so an empty name and an empty description are
     * flagged together on one press; only text that is non-empty after trimming counts, so a field
     * holding only spaces fails.
     */
    private void checkData() {
        mDescriptionText = mDescriptionTiet.getEditableText().toString().trim();
        mCityNameText = mCityNameTiet.getEditableText().toString().trim();

        boolean isAllowUpdate = true;

        if (mDescriptionText.isEmpty()) {
            mTextInputLayoutDesc.setErrorEnabled(true);
            mTextInputLayoutDesc.setError("Please provide description.");
            mDescriptionTiet.setError("Required");
            isAllowUpdate = false;
        }

        if (mCityNameText.isEmpty()) {
            mTextInputLayoutAddCity.setErrorEnabled(true);
            mTextInputLayoutAddCity.setError("Please provide city name.");
            mCityNameTiet.setError("Required");
            isAllowUpdate = false;
        }
        if(isAllowUpdate){
            sendToServer();
        }
    }

    private void sendToServer() {
        String url = SystemManager.getWebServiceURL() + "/addnewcity";
        // When offline, the method shows a toast and returns before registering or building
        // anything, so no progress dialog appears.
        if(!Utility.getInstance().checkNetworkConnection(this)){
            Toast.makeText(this,"Internet not available.",Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.getInstance().hideKeyboard(this,mDescriptionTiet);
        // REQ_ADD_NEW_CITY ties this request to this activity's callbacks. It must match the id
        // unregistered in onDestroy.
        APIHandler.getInstance(this).registerCallback(REQ_ADD_NEW_CITY, this);
        // Body keys: ph is the activated phone number, and city_name and content are the trimmed
        // values saved by checkData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ph",SystemManager.getActivatedPhoneNumber());
            jsonObject.put("city_name",mCityNameText);
            jsonObject.put("content",mDescriptionText);
            // request type 2: POST with JSON body
            APIHandler.getInstance(this).doRequest(REQ_ADD_NEW_CITY, 2, url, jsonObject.toString());
        }catch (Exception e){
            Toast.makeText(this,"Something went wrong.",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void fillCityName() {
        mCityNameTiet.setText(mCityNameText);
    }

    @Override
    public void onStartNetworkTask(int i) {
        startProgress();
    }

    @Override
    public void onSuccessNetworkTask(int i, Object o) {
        // The dialog is closed before finish so it is not left on the finishing window; the caller
        // receives RESULT_OK with no data.
        dismissProgress();
        setResult(RESULT_OK);
        finish();
        Toast.makeText(this,"Success",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int i, Object o) {
        dismissProgress();
        Toast.makeText(this,"Something went wrong. Please try after sometime.",Toast.LENGTH_SHORT).show();
    }

    /**
     * Both parser callbacks are empty because this request only reports success or failure and its
     * response body is not read.
     */
    @Override
    public void onStartParserTask(int i) {
    }

    @Override
    public void onSuccessParserTask(int i, Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters REQ_ADD_NEW_CITY so later responses are not delivered to a destroyed activity.
        APIHandler.getInstance(this).unregisterCallback(REQ_ADD_NEW_CITY);
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Reuses a previously created dialog that is currently hidden. Otherwise it builds a new one
     * that cannot be cancelled by back or an outside touch, so it stays up until a network
     * callback or onDestroy dismisses it.
     */
    private void startProgress(){
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }else{
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Clearing the field after dismissing makes the next startProgress build a fresh dialog
     * instead of reshowing this one.
     */
    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clears a field's layout error as soon as that field holds non-blank text; the error is set
     * again only by the next checkData.
     */
    private class MultiTextWatcher implements TextWatcher {

        private TextInputEditText textInputEditText;

        MultiTextWatcher(TextInputEditText textInputEditText) {
            this.textInputEditText = textInputEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Dispatches on the watched field's id. A field holding only spaces leaves the error
            // showing, and the EditText's own Required marker is not touched here.
            switch (textInputEditText.getId()) {
                case R.id.ed_update_addcity:
                    if (textInputEditText.getText().toString().trim().length() > 0) {
                        mTextInputLayoutAddCity.setError(null);
                    }
                    break;
                case R.id.ed_update:
                    if (textInputEditText.getText().toString().trim().length() > 0) {
                        mTextInputLayoutDesc.setError(null);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
