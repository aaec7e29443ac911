/*
 * Runs the launch screen: it drops a duplicate launcher start, walks the user through runtime
 * permission requests, and then starts several background fetches while a four-frame arrow
 * animation plays. Each fetch is an AsyncTaskSplash whose result goes to networkListener, which
 * routes it by request code into SystemManager or StateFeaturesConfig. A separate thread waits
 * four seconds and then, unless the activity has been paused, calls showSplash2 on the UI thread
 * to open the home or activation screen and finishes this activity. onPause and onResume use the
 * volatile canMoveFurther flag and the splashTread state to hold back navigation while the screen
 * is hidden and to run init again on return.
 */
package com.obrivel.uptourism.ui.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivel.uptourism.GCMIntentService;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APICallback;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.Client;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.geofencing.FencingManager;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.statefeatures.StateFeaturesConfig;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EYRSplashScreenActivity extends BaseActivity{

	/**
	 * Log tag; it is the fully qualified class name, not the simple name.
	 */
	private static final String TAG = EYRSplashScreenActivity.class.getName();
	/**
	 * Request code passed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	Activity activityInstance;
	Thread splashTread;
	private boolean isRequestSuccess;
	/**
	 * Request code for the GET_ACCOUNTS prompt; onRequestPermissionsResult calls init for it
	 * whatever the user answers.
	 */
	final private int REQUEST_PERMISSIONS_EMAIL = 13;

	AnimationDrawable animation;
	String travelNews;
	String drivingTips;

	/**
	 * Request codes stored on each NetworkMessage so networkListener can tell the six responses
	 * apart; they only need to differ from one another.
	 */
	private final int GET_TRAVEL_NEWS = 272;
	private final int GET_DRIVING_TIP = 288;
	private final int GET_CHARDHAM_WEATHER = 304;
	private final int GET_CHARDHAM_ROAD_STATUS = 320;
	private final int GET_REFERRAL_MSG = 336;
	private final int GET_STATE_FEATURES_MSG = 352;
   protected int time = 1500;
	/**
	 * Holds only the most recently started fetch task, because each fetch method overwrites it;
	 * onBackPressed cancels whatever task it holds.
	 */
	private AsyncTaskSplash asyncTask;
	private EditText editActivationCode;
	boolean loadTime = true;
	private FusedLocationProviderClient mFusedLocationClient;

	private LocationMessageServiceWorker serviceWorker = null;

	private EditText edt_username, edt_email, edt_phone;
	boolean wait = true;
   private Object splashWaitLock = new Object();
	/**
	 * Request code for the phone state, location and storage prompts; a denial of the first
	 * permission in a prompt finishes the activity.
	 */
	private final int REQUEST_PERMISSIONS = 12;
	private boolean mConfirmedOnce = false;
	/**
	 * Written on the UI thread by onPause and onResume and read by splashTread; volatile makes
	 * each write visible to that thread.
	 */
	private volatile boolean canMoveFurther = true;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the app already has a task and this is a fresh launcher start, the existing task is
		// left showing and this extra splash instance closes at once, before any layout or setup
		// work.
		if(!isTaskRoot()){
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction!=null && intentAction.equals(Intent.ACTION_MAIN)){
				finish();
				return;
			}
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_uttarakhandtourism);
		// Registers this activity in SystemManager; AsyncTaskSplash.onPreExecute checks
		// SystemManager.getCurrentActivity.
		SystemManager.setCurrentActivity(this);

		activityInstance = this;
		setRequestSuccess(false);

		// Either asks for a permission, in which case init waits for onRequestPermissionsResult,
		// or calls init directly when everything is already settled.
		checkPermissions();
		StateManager.getManager().loadState("uttar pradesh", false);

	}

	/**
	 * Shows a dialog that lets the user point the app at another server and then repeats the setup
	 * steps that onCreate performs.
	 */
	public void SetWebserviceURL(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter webservice url");

// Set up the input
		final EditText input = new EditText(this);
		input.setHint("Enter webservice url");
		input.setText("http://www.webservice.example");
		builder.setView(input);

// Set up the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!input.getText().toString().trim().equalsIgnoreCase("")){
					AppConstants.OBRIVEL_BASE_URL = input.getText().toString();
					AppConstants.OBRIVEL_WS_BASE_URL = AppConstants.OBRIVEL_BASE_URL + "/api/webservice.php";
					SystemManager.setCurrentActivity(EYRSplashScreenActivity.this);
					activityInstance = EYRSplashScreenActivity.this;
					setRequestSuccess(false);
					checkPermissions();
					StateManager.getManager().loadState("uttar pradesh", false);
				}else{
					Toast.makeText(getApplicationContext(), "Wrong url", Toast.LENGTH_LONG).show();
				}

			}
		});
		// Cancel only closes the dialog and shows the same toast; no setup is run.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Toast.makeText(getApplicationContext(), "Wrong url", Toast.LENGTH_LONG).show();
			}
		});

		builder.show();
	}

	/**
	 * Requests the first missing permission group, one prompt per call. Each REQUEST_PERMISSIONS
	 * grant calls this method again, so the chain moves down the list. For example, with phone
	 * state granted but location missing, it asks for location and storage; if storage is still
	 * missing afterwards, the next call asks for storage alone.
	 */
	private void checkPermissions() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new
					String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);

		} else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new
					String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
		}else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new
					String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
		}else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
				!= PackageManager.PERMISSION_GRANTED && SystemManager.isFirstVisit()){
			ActivityCompat.requestPermissions(this, new
					String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_PERMISSIONS_EMAIL);
			SystemManager.setFirstVisit(false);
		} else {
			init();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSIONS: {
				// Only grantResults[0] is checked, which is the first permission named in that
				// prompt; the rest are left to the next checkPermissions pass.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkPermissions();
				} else {
					finish();
				}
				break;
			}
			// No break is needed here because this is the last case; any other request code does
			// nothing.
			case REQUEST_PERMISSIONS_EMAIL:
				init();
		}
	}

	/**
	 * initialize the application
	 */
	private void init() {

		// Uses the last cached fix only and requests no new one. getLastLocation reports null when
		// there is no cached fix, and that case is skipped.
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(this,  new OnSuccessListener<Location>() {


					@Override
					public void onSuccess(Location location) {
						if (location != null) {
							EoLog.log(EoLog.Level.I, "EOG_OTHERS", location.toString());
							FencingManager.getManager().processLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
						}
					}
				});


		Log.d(TAG, "CALL INIT");
		// Clears the application-wide subscription list so that it does not carry entries over
		// from an earlier run.
		if (ObrivelApplication.getListSubscribed() != null
				&& ObrivelApplication.getListSubscribed().size() > 0) {
			ObrivelApplication.getListSubscribed().clear();
		}
			splashTread = new Thread() {
				@Override
				public void run() {

					try {

						// The loop body runs at most once: after the first 4000 ms sleep, wait
						// stays false. A thread started later by onResume therefore skips the
						// delay and moves on at once.
						while (wait) {

							sleep(4000);
							wait = false;
						}
						// When the activity has been paused during the wait, navigation is skipped
						// here, and onResume starts init again once this thread has ended.
						if (canMoveFurther) {
							runOnUiThread(EYRSplashScreenActivity.this::showSplash2);
							if (animation != null)
								animation.stop();
						}

					} catch (InterruptedException ex) {
						// ignore
					}

					// Runs even when navigation was skipped or the sleep was interrupted, so this
					// splash instance always closes once the thread ends.
					finish();
				}
			};
			splashTread.start();

		// The feature check and five content fetches start only with a live connection. Offline,
		// only the timer and the animation run, and showSplash2 decides the next screen on its
		// own.
		if (isOnline()) {
			checkFeatures();
			showSplash1();
			fetchTravelNews();
			fetchDrivingTips();
			fetchCharDhamWeather();
			fetchCharDhamRoadUpdate();
			fetchReferralMsg();
		}
		animateSplashScreen();

	}

	/**
	 * Builds a looping animation of four frames at 100 ms each, a 400 ms cycle, on the arrow view;
	 * splashTread stops it before the activity finishes.
	 */
	private void animateSplashScreen(){
		ImageView splashArrowIcon = (ImageView) findViewById(R.id.splashArrowIcon);
		animation = new AnimationDrawable();
		animation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png1), 100);
		animation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png2), 100);
		animation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png3), 100);
		animation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png4), 100);
		splashArrowIcon.setBackgroundDrawable(animation);
		animation.start();
	}


	/**
	 * Starts the location message service worker when online.
	 */
	public void showSplash1() {
		// Starts the location message worker with an init argument of 2 when online; showSplash2
		// repeats the same steps.
		if(isOnline()){
			serviceWorker = LocationMessageServiceWorker.getInstance();
			serviceWorker.onPreInit();
			serviceWorker.init(2);
		}
	}

	/**
	 * Starts the location message service worker when online and opens the
	 * home screen for a known user, otherwise the activation screen.
	 */
	public void showSplash2() {
		if(isOnline()){
			serviceWorker = LocationMessageServiceWorker.getInstance();
			serviceWorker.onPreInit();
			serviceWorker.init(2);
		}

		Intent i = null;
		// Both a user name and an email must be stored to count as a known user; if either is null
		// the activation screen opens instead.
		if (SystemManager.getUserName() != null&& SystemManager.getUserEmail() != null) {

			if (isOnline()) {
				initiateGCMRegistration();
				hitCacheImagesAnonymously();
			}

			i = new Intent(activityInstance, HomeActivity.class);
			// These extras are the empty strings set by the fetch methods, or null when no fetch
			// ran. The fetched content itself is stored through SystemManager setters.
			i.putExtra("DrivingTips", drivingTips);
			i.putExtra("TravelNews", travelNews);
			i.addCategory(Intent.CATEGORY_HOME);
			// Clearing the task removes this splash from the back stack, so Back on the home
			// screen does not return here.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		} else {
			i = new Intent(activityInstance, EYRActivationActivity.class);
		}
		startActivity(i);
	}

            /**
             * Sends an image caching request with the body {"category":["travel_destination"]};
             * any failure while building or sending it is only printed.
             */
            private void hitCacheImagesAnonymously(){

                JSONArray photoCategoryArray = new JSONArray();

                photoCategoryArray.put("travel_destination");

                JSONObject photoCategoryObject = new JSONObject();
                try {
                    photoCategoryObject.put("category", photoCategoryArray);


                    APIHandler apiHandler = APIHandler.getInstance(ObrivelApplication.getContext());
                    apiHandler.doRequest(APICallback.REQ_IMAGE_CACHING, 2, Urls.getImageCachingUrl(), photoCategoryObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

	private void fetchCharDhamWeather() {

		// Each fetch adds the user number as userno, and the request code on the message decides
		// which branch of networkListener handles the reply.
		travelNews = "";
		Map<String, String> params = new HashMap<String,String>();
		params.put("userno", ""+SystemManager.getUserNumber());

		String url = ApiConstants.instance().createUrl("getchardhamweather", params);
		NetworkMessage netMessageSql = new NetworkMessage();
		netMessageSql.listener = networkListener;
		netMessageSql.url = url;
		netMessageSql.requestCode = GET_CHARDHAM_WEATHER;
		netMessageSql.extra = "Loading Char Dham Weather...";

		// Each call creates its own task, so the six requests run as separate AsyncTasks.
		asyncTask = new AsyncTaskSplash(true, "Loading...",true, "getchardhamweather");
		asyncTask.execute(netMessageSql);
	}

	private void fetchCharDhamRoadUpdate() {

		travelNews = "";
		Map<String, String> params = new HashMap<String,String>();
		params.put("userno", ""+SystemManager.getUserNumber());

		String url = ApiConstants.instance().createUrl("getchardhamroadstatus", params);
		NetworkMessage netMessageSql = new NetworkMessage();
		netMessageSql.listener = networkListener;
		netMessageSql.url = url;
		netMessageSql.requestCode = GET_CHARDHAM_ROAD_STATUS;
		netMessageSql.extra = "Loading Char Dham Road Status...";

		asyncTask = new AsyncTaskSplash(true, "Loading...",true, "getchardhamroadstatus");
		asyncTask.execute(netMessageSql);
	}

    private void fetchTravelNews() {

		travelNews = "";
		Map<String, String> params = new HashMap<String,String>();
		params.put("userno", ""+SystemManager.getUserNumber());

		String url = ApiConstants.instance().createUrl("gettravelnews", params);
		NetworkMessage netMessageSql = new NetworkMessage();
		netMessageSql.listener = networkListener;
		netMessageSql.url = url;
		netMessageSql.requestCode = GET_TRAVEL_NEWS;
		netMessageSql.extra = "Loading Travel News...";

		asyncTask = new AsyncTaskSplash(true, "Loading...",true, "gettravelnews");
		asyncTask.execute(netMessageSql);
	}


	private void fetchDrivingTips() {

		drivingTips = "";
		Map<String, String> params = new HashMap<String,String>();
		params.put("userno", ""+SystemManager.getUserNumber());

		String url = ApiConstants.instance().createUrl("getdrivingtips", params);
		NetworkMessage netMessageSql = new NetworkMessage();
		netMessageSql.listener = networkListener;
		netMessageSql.url = url;
		netMessageSql.requestCode = GET_DRIVING_TIP;
		netMessageSql.extra = "Loading Driving Tips ...";

		asyncTask = new AsyncTaskSplash(true, "Loading...",true, "getdrivingtips");
		asyncTask.execute(netMessageSql);

	}

	private void fetchReferralMsg() {

		drivingTips = "";
		Map<String, String> params = new HashMap<String,String>();
		params.put("userno", ""+SystemManager.getUserNumber());

		String url = ApiConstants.instance().createUrl("getreferralmsg", params);
		NetworkMessage netMessageSql = new NetworkMessage();
		netMessageSql.listener = networkListener;
		netMessageSql.url = url;
		netMessageSql.requestCode = GET_REFERRAL_MSG;
		netMessageSql.extra = "Loading Referral Message ...";

		asyncTask = new AsyncTaskSplash(true, "Loading...",true, "getreferralmsg");
		asyncTask.execute(netMessageSql);

	}

	private void checkFeatures() {

		Map<String, String> params = new HashMap<String,String>();
		params.put("userno", ""+SystemManager.getUserNumber());
		// The feature lookup also sends a fixed app id; its reply is handled by
		// enableDisablesStateFeatures.
		params.put("appid", "UPT");

		String url = ApiConstants.instance().createUrl("getstateappfeature", params);
		NetworkMessage netMessageSql = new NetworkMessage();
		netMessageSql.listener = networkListener;
		netMessageSql.url = url;
		netMessageSql.requestCode = GET_STATE_FEATURES_MSG;
		netMessageSql.extra = "Loading Referral Message ...";

		asyncTask = new AsyncTaskSplash(true, "Loading...",true, "getreferralmsg");
		asyncTask.execute(netMessageSql);

	}

	/**
	 * Expects a reply such as {"status":"OK","result":{"app_feature_name":"..."}}. A status of OK
	 * in any case or padding, together with a non-blank feature name, turns the special feature on
	 * and stores the name as FEATURES_TEXT; any other status or a blank name turns it off. A
	 * missing key makes getString throw, the exception is printed, and the current flags stay as
	 * they were.
	 */
	private void enableDisablesStateFeatures(String s) {
		try {
			JSONObject stateObj = new JSONObject(s);
			if(stateObj.getString("status") != null && stateObj.getString("status").trim().equalsIgnoreCase("OK")){
				JSONObject stateResObj = stateObj.getJSONObject("result");
				if(stateResObj.getString("app_feature_name")!= null && !stateResObj.getString("app_feature_name").trim().equalsIgnoreCase("")){
					StateFeaturesConfig.isCharDhamYatraSpecialNeed = true;
					StateFeaturesConfig.FEATURES_TEXT = stateResObj.getString("app_feature_name");
				}else{
					StateFeaturesConfig.isCharDhamYatraSpecialNeed = false;
				}
			}else{
				StateFeaturesConfig.isCharDhamYatraSpecialNeed = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the message to ParseJsonTask, which runs outside the UI thread.
	 */
	private void startHomeScreen(NetworkMessage message) {
		new ParseJsonTask().execute(message);
	}

	/**
	 * True only when there is an active network and it reports itself connected; no network at all
	 * counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs one NetworkMessage request off the UI thread and passes the filled-in message to its
	 * listener back on the UI thread.
	 */
	private class AsyncTaskSplash extends AsyncTask<NetworkMessage, Integer, Void> {
		private String displayMessage = "";
		private boolean showDialog = true;
		Activity currActObj;
		ProgressDialog progressDialog;
		NetworkMessage message;
		String calledApi = "";
		private boolean setCancelable = true;

		public AsyncTaskSplash(boolean showDialog, String displayMessage,
							   boolean cancelable, String calledApi) {
			this.showDialog = showDialog;
			this.displayMessage = displayMessage;
			this.calledApi = calledApi;
			this.setSetCancelable(cancelable);
		}

		@Override
		protected void onPreExecute() {
			ObrivelLogger.d(TAG, "onPreExecute[IN]");
			if (SystemManager.getCurrentActivity() != null && showDialog) {

			} else {
				ObrivelLogger.d(TAG,
						"onPreExecute(), current acivity is NULL");
			}
			ObrivelLogger.d(TAG, "onPreExecute[OUT]");

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected Void doInBackground(NetworkMessage... params) {

			Log.e(TAG, "AsyncTaskSplash > do in background");

			if (null != params && params.length > 0) {
				message = params[0];
				String url = message.url;
				try {
					Client client = new Client(url);
					Log.e(TAG, "url : " + url);
					message.responseBody = client.execute();
					message.responseCode = AppConstants.HTTP_NETWORK_OK;
				} catch (IOException e) {
					e.printStackTrace();

					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
				} catch (Exception e) {
					e.printStackTrace();
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ObrivelLogger.d(TAG, "onPostExecute");
			// The listener call and body logging sit in one try block, so an exception from either
			// is logged and the task ends quietly.
			super.onPostExecute(result);

			try {
				// The listener shown branches on responseCode, so the SUCCESS/FAILURE argument does not
				// change what it does.
				message.listener
						.requestCompleted(
								message,
								message.requestCode == AppConstants.HTTP_NETWORK_OK ? AppConstants.SUCCESS
										: AppConstants.FAILURE);
				Log.e(TAG, "message.responseBody : "+new String(message.responseBody));
			} catch (Exception e) {
				ObrivelLogger.d(TAG,
						"onPostExecute Exce" + e.getMessage());
			}
		}

		public void setSetCancelable(boolean setCancelable) {
			this.setCancelable = setCancelable;
		}
	}

	/**
	 * Finishes the activity whether the user answered yes or no.
	 */
	ConfirmationListener confirmListener = new ConfirmationListener() {

		@Override
		public void onConfirmationSet(boolean isYesSelected) {
			activityInstance.finish();
		}
	};

	/**
	 * Request Listenter for network response
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage msg, Object param) {
			ObrivelLogger.e("requestCompleted", "requestCompleted");
			try {

				if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {
					if (msg.requestCode == GET_TRAVEL_NEWS) {
						byte data[] = msg.responseBody;
						String json = new String(data);
						Log.e(TAG, "requestCompleted > data : " + json);
						ArrayList<String> travelNewsList = JSONParser.parseTravelNews(json);
						Log.e(TAG, "travelNewsList > " + travelNewsList.get(0));

						SystemManager.setTravelNews(travelNewsList.get(0));

					}
					if (msg.requestCode == GET_DRIVING_TIP) {
						byte data[] = msg.responseBody;
						String json = new String(data);
						Log.e(TAG, "requestCompleted > data : " + json);
						ArrayList<String> drivingTipList = JSONParser.parseDrivingTips(json);
						Log.e(TAG, "drivingTipList > " + drivingTipList.get(0));

						SystemManager.setDrivingTip(drivingTipList.get(0));
					}
					if (msg.requestCode == GET_REFERRAL_MSG) {
						byte data[] = msg.responseBody;
						String json = new String(data);
						Log.e(TAG, "requestCompleted > data : " + json);
						ArrayList<String> referralMsg = JSONParser.parseReferralMsg(json);
						SystemManager.setReferralMsg(referralMsg.get(0));
					}
					if (msg.requestCode == GET_CHARDHAM_WEATHER) {
						byte data[] = msg.responseBody;
						String json = new String(data);
						Log.e(TAG, "requestCompleted > data : " + json);
						ArrayList<String> drivingTipList = JSONParser.parseCharDhamWeather(json);
						Log.e(TAG, "charDhamWeather > " + drivingTipList.get(0));
						SystemManager.setCharDhamWeather(drivingTipList.get(0));
					}
					if (msg.requestCode == GET_CHARDHAM_ROAD_STATUS) {
						byte data[] = msg.responseBody;
						String json = new String(data);
						Log.e(TAG, "requestCompleted > data : " + json);
						ArrayList<String> drivingTipList = JSONParser.parseCharDhamRoadStatus(json);
						Log.e(TAG, "charDhamWeather > " + drivingTipList.get(0));
						SystemManager.setCharDhamRoadStatus(drivingTipList.get(0));
					}
					if (msg.requestCode == GET_STATE_FEATURES_MSG) {
						byte data[] = msg.responseBody;
						String json = new String(data);
						Log.e(TAG, "requestCompleted > data : " + json);
						enableDisablesStateFeatures(json);
					}
				} else
				// network, internet or server error
				{   Toast.makeText(activityInstance, "Data Network not Working. Please try again", Toast.LENGTH_LONG).show();
					setRequestSuccess(false);
					finish();
				}

			}catch (Exception e){
				ObrivelLogger.d(TAG,
						"Network response exception" + e.getMessage());
			}
		}
	};

	@Override
	public void onBackPressed() {
		// cancel(true) lets the running request thread be interrupted; loadTime records that
		// loading was stopped by Back.
		if(asyncTask!=null)
		{
			asyncTask.cancel(true);
			loadTime=false;

		}
		finish();
		super.onBackPressed();

	}

	/**
	 * @return the isRequestSuccess
	 */
	public boolean isRequestSuccess() {
		return isRequestSuccess;
	}

	/**
	 * @param isRequestSuccess
	 *            the isRequestSuccess to set
	 */
	public void setRequestSuccess(boolean isRequestSuccess) {
		this.isRequestSuccess = isRequestSuccess;
	}

	/**
	 * Reports the start and stop of this screen to Google Analytics.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * The registration service starts only when Play services are available; otherwise
	 * checkPlayServices deals with the device.
	 */
	private void initiateGCMRegistration() {
		if (checkPlayServices()) {
			Intent intent = new Intent(this, GCMIntentService.class);
			startService(intent);
		}
	}

	/**
	 * A recoverable problem shows Google's resolution dialog, while an unsupported device closes
	 * this screen; both cases return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}


	/**
	 * Sends an interim registration with a fixed placeholder phone number and the name
	 * Unregistered, plus the device identifiers from SystemManager.
	 */
	private void getInterimActivation() {

		Map<String, String> params = new HashMap<String, String>();

		String possibleEmail = "";
		try {
			Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
			// Keeps the name of the last Google account found. It stays an empty string when there
			// are none, or when the lookup throws, for example if the account permission was
			// refused.
			for (Account account : accounts) {
				possibleEmail = account.name;
			}
		} catch (Exception e) {
			Log.i("Exception", "Exception:" + e);
		}

		params.put("ph", "0000000000");
		params.put("imei", SystemManager.getDeviceIMEI());
		params.put("imsi", SystemManager.getPhoneIMSI());
		params.put("name", "Unregistered");
		params.put("email", possibleEmail);
		String url = ApiConstants.instance().createUrl("interimreg", params);
		NetworkMessage netMessageSql = new NetworkMessage();
		netMessageSql.listener = networkListener;
		netMessageSql.url = url;
		new AsyncTaskHandler(true, "Requesting Interim Registration...", true).execute(netMessageSql);

	}


	/**
	 * Turns the response body into a string in the background and builds a home screen intent in
	 * onPostExecute.
	 */
	public class ParseJsonTask extends
			AsyncTask<NetworkMessage, Integer, String> {

		@Override
		protected String doInBackground(NetworkMessage... params) {

			NetworkMessage message = (NetworkMessage) params[0];
			byte data[] = message.responseBody;
			String json = new String(data);

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Intent i = new Intent(SystemManager.getCurrentActivity(),
					HomeActivity.class);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
	}


	@Override
	protected void onPause() {
		// Blocks navigation only while the timer thread is still running; once it has ended there
		// is nothing left to hold back.
		if (splashTread!=null&&splashTread.isAlive()) {
			canMoveFurther = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Allows navigation again. A timer that has already ended gets a fresh init, which
		// restarts the fetches and, because wait is already false, moves on without the
		// four-second delay.
		canMoveFurther = true;
		if(splashTread!=null&&!splashTread.isAlive())
			init();
	}
}
