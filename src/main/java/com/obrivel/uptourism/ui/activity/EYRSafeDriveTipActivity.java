/*
 * Shows a driving tip passed in the launching intent and tells the server that the notification
 * was read. onCreate reads the message id, the tip text and the FROM_GCM flag, displays the tip,
 * then calls notifyServer, whose reply is only logged. When the flag is "1", back starts the
 * splash screen instead of the default back action. onStart and onStop report the activity to
 * Google Analytics.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

public class EYRSafeDriveTipActivity extends BaseActivity {
	TextView textDriveTip;
	String drivingTip;
	Activity activityInstance;
	/**
	 * Stays as initialised when no extras are given, and notifyServer sends it unchanged.
	 */
	String notificationId = "";
	private Toolbar mToolbar;
	private static final int SAFE_DRIVE_TIP = 33;
	private static final String TAG = EYRSafeDriveTipActivity.class.getName();
	/**
	 * Replaced only when the FROM_GCM extra is present. onBackPressed compares it with "1".
	 */
	String fromGCM = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drive_tip);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		SystemManager.setCurrentActivity(this);

		activityInstance = this;

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// getString returns null for a missing key, so a missing DRIVING_TIP leaves the tip
			// null and the TextView shows no text.
			notificationId = extras.getString("MSG_ID");
			drivingTip = extras.getString("DRIVING_TIP");
			// containsKey keeps the "0" default when the key is absent, instead of overwriting it
			// with null.
			if (extras.containsKey("FROM_GCM")) {
				fromGCM = extras.getString("FROM_GCM");
			}

		} else {
			drivingTip = "Watch-Out this Space for Safe Driving Tips";
		}
		this.textDriveTip = (TextView) findViewById(R.id.driveTipOfDay);
		this.textDriveTip.setText(drivingTip);
		// Sent every time onCreate runs, including when the activity is recreated.
		notifyServer();
	}

	private void notifyServer() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userno", SystemManager.getUserNumber());
		params.put("notificationid", notificationId);
		String url = ApiConstants.instance().createUrl(
				"userreadnotification", params);
		Log.e("URL", url);
		NetworkMessage message = new NetworkMessage();
		message.listener = networkListener;
		message.url = url;
		message.requestCode = SAFE_DRIVE_TIP;
		new AsyncTaskHandler(true, "Loading...", true).execute(message);

	}

	@Override
	public void onBackPressed() {
		// The null check covers a FROM_GCM extra stored with a null value. On "1" the splash
		// screen is started and this method does not finish this activity.
		if (fromGCM != null && fromGCM.equals("1")) {
			Intent i = new Intent(this, EYRSplashScreenActivity.class);
			startActivity(i);
		}else{
			super.onBackPressed();
		}

	}

	/**
	 * server notification event
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(NetworkMessage message, Object data) {
			// The reply's status and body are ignored; only a debug line is logged.
			ObrivelLogger.d(TAG, "Server Notified about GCM Read");

		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics records the span while the
		// activity is started.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
