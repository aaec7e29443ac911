/*
 * Shows the Kumbh Mela screen with two tiles, and loads the festival's package list from the
 * server as soon as the screen opens. onCreate sets up the views, wires both tiles, then starts a
 * request for sub-category 35. networkListener receives the response, closes the progress dialog
 * and passes a successful body to parsePackageDetailsResponse, which fills
 * arrayListKumbhMelaPackageDetails. The packages tile reads that list to choose between a detail
 * screen, a list screen or a toast. The other tile opens an external app, or its store page when
 * the app is not installed.
 */
package com.obrivel.uptourism.kumbhmela;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.experience.ExperienceDetailsActivity;
import com.obrivel.uptourism.experience.ExperienceListActivity;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRCharDhamFeatureListActivity;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KumbhMelaActivity extends BaseActivity {
    private static final String TAG = EYRCharDhamFeatureListActivity.class.getName();
    private Context ctx;
    /**
     * Request code put on the outgoing message and checked in requestCompleted, so only the
     * response to this request is parsed.
     */
    public final int KUMBH_MELA_PACKAGES = 1122;
    /**
     * Stays null until the first successful parse, and is replaced by each later parse; the
     * packages tile picks its target screen from its size.
     */
    ArrayList<KumbhMelaPackageDetails> arrayListKumbhMelaPackageDetails;
    private RelativeLayout kmPackageRv, kmAppRv;
    private Toolbar toolbar;


    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kumbhmela_layout);
        ctx = this;
        SystemManager.setCurrentActivity(this);
        // The views must be inflated before they can be looked up, so this runs after
        // setContentView.
        initComponents();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The list is still null while this request is in flight, so tapping the packages tile
        // before the response arrives shows the "No Data Found" toast.
        getKubhPackagesList();

    }

    private void initComponents() {
        kmPackageRv = (RelativeLayout) findViewById(R.id.km_package_rv);
        kmAppRv = (RelativeLayout) findViewById(R.id.km_app_rv);
        kmPackageRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice depends on the list size. With 1 entry the detail screen opens with
                // Type SUB_CATEGORY. With 3 entries the list screen opens with Criteria SubCat. A
                // null or empty list shows a toast instead. Both screens get the same sub-category
                // id 35 that the request used.
                if (arrayListKumbhMelaPackageDetails != null && arrayListKumbhMelaPackageDetails.size() == 1) {
                    Intent intent = new Intent(KumbhMelaActivity.this, ExperienceDetailsActivity.class);
                    intent.putExtra("Type", "SUB_CATEGORY");
                    intent.putExtra("SubCatId", "35");
                    intent.putExtra("SubCatName", "Exotic Stay at Kumbh");
                    startActivity(intent);

                } else if (arrayListKumbhMelaPackageDetails != null && arrayListKumbhMelaPackageDetails.size() > 0) {
                    Intent intent = new Intent(KumbhMelaActivity.this, ExperienceListActivity.class);
                    intent.putExtra("Criteria", "SubCat");
                    intent.putExtra("SubCatId", "35");
                    intent.putExtra("SubCatName", "Exotic Stay at Kumbh");
                    startActivity(intent);
                } else {
                    Toast.makeText(KumbhMelaActivity.this, "No Data Found...", Toast.LENGTH_LONG).show();
                }

            }
        });
        kmAppRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the app when the package manager knows it; otherwise the branch below
                // sends the user to the store page.
                if (isAppInstalled(KumbhMelaActivity.this, "com.tact.kumbh")) {
                    startActivity(getPackageManager().getLaunchIntentForPackage( "com.tact.kumbh"));
                } else {
                    Uri uri = Uri.parse("market://details?id=" + "com.tact.kumbh");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // A market: URI needs a store app to handle it; when no activity can handle
                    // it, the exception is caught and a toast is shown instead.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(KumbhMelaActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    /**
     * Returns true only when getPackageInfo finds the package; NameNotFoundException maps to
     * false.
     */
    public static boolean isAppInstalled(Activity act, String packagename) {
        PackageManager pm = act.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void getKubhPackagesList() {
        // The dialog can be dismissed with back but not by touching outside; requestCompleted
        // dismisses it whatever the response.
        progressDialog = new ProgressDialog(KumbhMelaActivity.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The query carries the user number, the app id and sub-category 35; createUrl builds the
        // request URL for the getexperiencedetails call from these.
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("userno", SystemManager.getUserNumber());
        urlParams.put("appid", "UPT");
        urlParams.put("sub_category","35");
        String url = ApiConstants.instance().createUrl("getexperiencedetails", urlParams);
        Log.e("URL", url);
        NetworkMessage nwMessate = new NetworkMessage();
        // networkListener is an instance field initialised when the activity is constructed, so it
        // is already set by the time onCreate gets here.
        nwMessate.listener = networkListener;
        nwMessate.url = url;
        nwMessate.extra = "Loading..";
        nwMessate.requestCode = KUMBH_MELA_PACKAGES;
        new AsyncTaskHandler(true, "Loading...", true).execute(nwMessate);

    }

    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage message, Object result) {
            // Dismissed first, so the dialog closes on failed or unrecognised responses as well.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");

            // Any other response code, or another request code, is only logged, and the list keeps
            // its previous value.
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.requestCode == KUMBH_MELA_PACKAGES) {
                byte[] jsonByte = message.responseBody;
                // Decodes the bytes with the platform default charset.
                String result1 = new String(jsonByte);
                try {

                    JSONObject latestPackagesResp = new JSONObject(result1);
                    String status = latestPackagesResp.getString("status");
                    // The status is trimmed and compared case-insensitively, so " ok " counts as
                    // success; for any other status the server's result string is shown as a
                    // toast.
                    if (status.trim().equalsIgnoreCase("OK")) {
                        parsePackageDetailsResponse(latestPackagesResp);
                    } else {
                        Toast.makeText(KumbhMelaActivity.this, latestPackagesResp.getString("result"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ObrivelLogger.d(TAG, "requestCompleted - NOK");
            }


        }
    };

    /**
     * Replaces the package list. Every field is read with optString, so a missing key leaves that
     * field empty and the entry is still added.
     */
    public void parsePackageDetailsResponse(JSONObject resObj) {
        try {
            // If "list" is missing, getJSONArray throws before the list is replaced, so the old
            // list (null at first) stays. If an element is not an object, the loop stops partway
            // and leaves a partly filled new list.
            JSONArray jsonArray = resObj.getJSONArray("list");
            arrayListKumbhMelaPackageDetails = new ArrayList<KumbhMelaPackageDetails>();
            for (int i = 0; i < jsonArray.length(); i++) {
                KumbhMelaPackageDetails kumbhMelaPackageDetails = new KumbhMelaPackageDetails();
                kumbhMelaPackageDetails.setId(jsonArray.getJSONObject(i).optString("id"));
                kumbhMelaPackageDetails.setName(jsonArray.getJSONObject(i).optString("name"));
                kumbhMelaPackageDetails.setDetail(jsonArray.getJSONObject(i).optString("detail"));
                kumbhMelaPackageDetails.setImage(jsonArray.getJSONObject(i).optString("image"));
                kumbhMelaPackageDetails.setExtraimages(jsonArray.getJSONObject(i).optString("extraimages"));
                kumbhMelaPackageDetails.setAct_found(jsonArray.getJSONObject(i).optString("act_found"));
                arrayListKumbhMelaPackageDetails.add(kumbhMelaPackageDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
