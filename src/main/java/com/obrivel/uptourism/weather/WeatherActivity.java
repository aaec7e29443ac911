/*
 * Shows one screen of weather for four places plus a sponsor message and logo, loaded by a single
 * request sent from onCreate. init binds the views, registers this activity as the callback for
 * REQ_WEATHER_UPDATE, then sends a JSON body holding the user number. The handler's callbacks
 * drive the rest: network start opens a progress dialog, and the parsed Bundle fills the text
 * views and closes it. An error closes it, shows a toast and finishes the screen. startProgress
 * and dismissProgressBar share the progressDialog field, and onDestroy drops the callback.
 */
package com.obrivel.uptourism.weather;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.resources.ImageProvider;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows max/min and condition for four places, filled from one weather request (REQ_WEATHER_UPDATE) whose
 * results arrive through the APICallback methods.
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener, APICallback {

   private TextView mToolbarTitle;
   /**
    * Null before the first network start and again after each dismissal, so startProgress can tell
    * whether a dialog exists to reuse.
    */
   private ProgressDialog progressDialog;

   private LinearLayout mSponsorAdLv;
   private TextView mSponsorTextTv;
   private ImageView mSponsorLogoIv;

   /**
    * Each place has a title view showing "max, min" and a tagline view showing the condition text.
    */
   private TextView mBadriWeatherTitleTv;
   private TextView mBadriWeatherTaglineTv;

   private TextView mKedarWeatherTitleTv;
   private TextView mKedarWeatherTaglineTv;

   private TextView mGangotriWeatherTitleTv;
   private TextView mGangotriWeatherTaglineTv;

   private TextView mYamunotriWeatherTitleTv;
   private TextView mYamunotriWeatherTaglineTv;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.s_weather_update);

      // Must follow setContentView, because init's findViewById lookups find views only in the
      // layout already set.
      init();
   }

   private void init() {
      mSponsorAdLv = (LinearLayout) findViewById(R.id.sponsor_lv);
      mSponsorTextTv = (TextView) findViewById(R.id.sponsor_text_tv);
      mSponsorLogoIv = (ImageView) findViewById(R.id.sponsor_logo_iv);

      mBadriWeatherTitleTv = (TextView) findViewById(R.id.badri_weather_title_tv);
      mBadriWeatherTaglineTv = (TextView) findViewById(R.id.badri_weather_tagline_tv);

      mKedarWeatherTitleTv = (TextView) findViewById(R.id.kedar_weather_title_tv);
      mKedarWeatherTaglineTv = (TextView) findViewById(R.id.kedar_weather_tagline_tv);

      mGangotriWeatherTitleTv = (TextView) findViewById(R.id.gangotri_weather_title_tv);
      mGangotriWeatherTaglineTv = (TextView) findViewById(R.id.gangotri_weather_tagline_tv);

      mYamunotriWeatherTitleTv = (TextView) findViewById(R.id.yamunotri_weather_title_tv);
      mYamunotriWeatherTaglineTv = (TextView) findViewById(R.id.yamunotri_weather_tagline_tv);

      // REQ_WEATHER_UPDATE: weather update request id, 2: request method
      APIHandler.getInstance(getApplicationContext()).registerCallback(REQ_WEATHER_UPDATE, this);
      // The callback is registered before the request is sent, so progress, result and error calls
      // for REQ_WEATHER_UPDATE reach this screen.
      try {
         APIHandler.getInstance(this).doRequest(REQ_WEATHER_UPDATE,
                 2, Urls.getRequestWeatherUpdateUrl(), getRequestJson());
      } catch (Exception e) {
         // A failure while building the URL or sending the request is only logged, and the
         // activity stays open rather than finishing as onError does.
         e.printStackTrace();
      }
   }

   @Override
   public void onClick(View v) {
      // Every click routed to this listener goes back, whichever view was clicked.
      onBackPressed();
   }

   /**
    * Parser start and network success need no action here; the screen reacts only to network
    * start, parsed results and errors.
    */
   @Override
   public void onStartParserTask(int requestId) {

   }

   @Override
   public void onSuccessParserTask(int requestId, Bundle output) {
      // Runs before the null check so the dialog closes even when no Bundle arrives, in which case
      // the views keep their layout text.
      dismissProgressBar();

      if (output != null) {
         // Keys share a per-place prefix with _max, _min and _cond suffixes; for example, bdn_max
         // "20" and bdn_min "10" give the title "20, 10".
         mBadriWeatherTitleTv.setText(output.getString("bdn_max") + ", " + output.getString("bdn_min"));
         mBadriWeatherTaglineTv.setText(output.getString("bdn_cond"));

         mKedarWeatherTitleTv.setText(output.getString("kdn_max") + ", " + output.getString("kdn_min"));
         mKedarWeatherTaglineTv.setText(output.getString("kdn_cond"));

         mGangotriWeatherTitleTv.setText(output.getString("ggt_max") + ", " + output.getString("ggt_min"));
         mGangotriWeatherTaglineTv.setText(output.getString("ggt_cond"));

         mYamunotriWeatherTitleTv.setText(output.getString("ym_max") + ", " + output.getString("ym_min"));
         mYamunotriWeatherTaglineTv.setText(output.getString("ym_cond"));


         mSponsorTextTv.setText(output.getString("sp_message"));

         String sponsorLogoPath = output.getString("sp_img_path");
         // String.valueOf lets a missing path log as "null" instead of throwing.
         Log.v("onSuccessParserTask", String.valueOf(sponsorLogoPath));
         // The logo is loaded only when the Bundle holds a path; otherwise the image view keeps
         // its layout content.
         if (sponsorLogoPath != null) {
            ImageProvider.getInstance().getImageLoader().displayImage(sponsorLogoPath, mSponsorLogoIv,
                    ImageProvider.getInstance().getAdvancedOptions());
         }
      }
   }

   @Override
   public void onStartNetworkTask(int requestId) {
      startProgress();
   }

   @Override
   public void onSuccessNetworkTask(int requestId, Object output) {

   }

   @Override
   public void onError(int requestId, Object errorMessage) {
      // Closes any open dialog before finishing, so onDestroy's own dismissal then finds nothing
      // showing.
      dismissProgressBar();
      Toast.makeText(this, "Something went wrong.", Toast.LENGTH_LONG).show();
      this.finish();
   }

   private void dismissProgressBar() {
      if (progressDialog != null && progressDialog.isShowing()) {
         progressDialog.dismiss();
         // Clearing the field makes the next startProgress build a new dialog instead of reusing
         // this one.
         progressDialog = null;
      }
   }

   private void startProgress() {
      // A dialog that exists but is hidden is shown again; in every other case a new one is built
      // and replaces the field.
      if (progressDialog != null && !progressDialog.isShowing()) {
         progressDialog.show();
      } else {
         progressDialog = new ProgressDialog(this);
         progressDialog.setMessage("Updating..");
         // The user cannot dismiss the dialog; only a callback or onDestroy closes it.
         progressDialog.setCancelable(false);
         progressDialog.setCanceledOnTouchOutside(false);
         progressDialog.show();
      }
   }

   @Override
   public void onDestroy() {
      // Drops the REQ_WEATHER_UPDATE callback so the handler no longer calls into this activity once it is
      // gone.
      APIHandler.getInstance(ObrivelApplication.getContext())
              .unregisterCallback(REQ_WEATHER_UPDATE);
      dismissProgressBar();
      super.onDestroy();
   }

   private String getRequestJson() {
      JSONObject request = new JSONObject();

      try {
         // If put throws, the exception is only logged and the object stays empty, so the method
         // returns "{}".
         request.put("userno", SystemManager.getUserNumber());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return request.toString();
   }
}
