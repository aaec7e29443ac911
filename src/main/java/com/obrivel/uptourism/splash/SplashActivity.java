/*
 * Shows the splash screen, gets the runtime permissions it needs and then sends the user on to the
 * next screen. onCreate logs the last known location if there is one, loads the state data and
 * runs checkPermissions. checkPermissions calls init only once phone state, coarse location and
 * storage access are all granted. init clears old subscriptions, starts a worker thread that waits
 * about four seconds, starts the arrow animation and runs showSplash1. After the wait, showSplash2
 * chooses the next screen by whether a user name and email are stored. Both splash steps finish
 * the activity when there is no network connection.
 */
package com.obrivel.uptourism.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.widget.ImageView;

import com.obrivel.uptourism.GCMIntentService;
import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.R;
import com.obrivel.uptourism.apihandler.APIHandler;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.statemodulation.StateManager;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EYRActivationActivity;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.Urls;
import com.obrivel.uptourism.util.Utility;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for {@link SplashActivity} to show splash screen.
 *
 */
public class SplashActivity extends BaseActivity {

	/**
	 * showSplash2 sets this to the home screen or the activation screen and then starts it.
	 */
	private Intent intent;

	/** The time duration for 1 frame (sliding arrow). */
	private int animDuration = 100;

	private Thread splashTread;
	private AnimationDrawable mAnimation;
	/**
	 * The splash thread clears this after its first sleep, so the wait loop runs only once.
	 */
	private boolean wait = true;
	private ImageView mAnimationArrowIV;
	private String drivingTips, travelNews;
	private LocationMessageServiceWorker serviceWorker = null;
	private FusedLocationProviderClient mFusedLocationClient;
	/**
	 * checkPermissions uses this request code for every permission prompt, and
	 * onRequestPermissionsResult matches on it.
	 */
	private static final int REQUEST_PERMISSIONS = 27;
	private static final int REQUEST_PERMISSIONS_EMAIL = 28;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 29;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The title feature must be requested before any content is set, or the framework throws
		// when setContentView runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_splash);
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		// The lookup runs asynchronously and may deliver null when no location is cached; in that
		// case nothing is logged.
		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(this, new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						if (location != null) {
							EoLog.log(EoLog.Level.I, "EOG_OTHERS", location.toString());
						}
					}
				});
		StateManager.getManager().loadState("uttarakhand", false);
		checkPermissions();

	}

	/**
	 * Method to check app permissions to run properly
	 */
	private void checkPermissions() {
		// The checks are chained so that each prompt asks for the first missing permission and
		// every permission after it. For example, with phone state granted and location missing,
		// the second branch asks for location and storage. Once all three are granted, init runs.
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.READ_PHONE_STATE,
							android.Manifest.permission.ACCESS_COARSE_LOCATION,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_PERMISSIONS);
		} else if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_PERMISSIONS);
		} else if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_PERMISSIONS);
		} else {
			init();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSIONS:
			// Only the first result is tested, which belongs to the permission that triggered the
			// prompt. checkPermissions then runs again and prompts for anything still missing, so
			// granting phone state but denying location leads to a second prompt.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// We can now safely use the API we requested access to
				checkPermissions();
			} else {
				// Permission was denied or request was cancelled
				finish();
			}
			break;
		case REQUEST_PERMISSIONS_EMAIL: {
			init();
		}
		break;
		}
	}

	/**
	 * Method used to initialise the activity
	 */
	private void init() {

		// clear any previously loaded subscriptions
		if (ObrivelApplication.getListSubscribed() != null
				&& ObrivelApplication.getListSubscribed().size() > 0) {
			ObrivelApplication.getListSubscribed().clear();
		}
		// After the pause, showSplash2 is posted to the UI thread and finish runs on this worker
		// thread. On interruption showSplash2 is skipped, but finish still runs.
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// Splash screen pause time
					while (wait) {
						// Keeps the splash on screen for 4000 ms while the arrow animation plays.
						sleep(4000);
						wait = false;
					}
					runOnUiThread(SplashActivity.this::showSplash2);
					// animateSplashScreen assigns mAnimation on the UI thread after this thread
					// starts, so the check guards against it still being null.
					if (mAnimation != null) {
						mAnimation.stop();
					}

				} catch (InterruptedException e) {
					// do nothing
				}
				finish();

			}
		};
		splashTread.start();
		// The thread starts before the animation and showSplash1, so the four-second pause is
		// counted from this point.
		animateSplashScreen();
		showSplash1();

	}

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
	 * Starts the location message service, or finishes when there is no
	 * network connection.
	 */
	private void showSplash1() {
		// The Snackbar is anchored on mAnimationArrowIV, which animateSplashScreen has already
		// set, because init calls it just before this method.
		if (Utility.getInstance().checkNetworkConnection(getApplicationContext())) {

			serviceWorker = LocationMessageServiceWorker.getInstance();
			serviceWorker.init(2);
		} else {
			Snackbar.make(mAnimationArrowIV, R.string.no_internet_connection,
					Snackbar.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Restarts the location message service and opens the home screen for a
	 * logged in user, or the activation screen otherwise.
	 */

	private void showSplash2() {

		if (Utility.getInstance().checkNetworkConnection(getApplicationContext())) {

			serviceWorker = LocationMessageServiceWorker.getInstance();
			serviceWorker.onPreInit();
			serviceWorker.init(2);

			// The user counts as logged in only when both a user name and an email are stored; if
			// either is null, the activation screen opens.
			if (SystemManager.getUserName() != null && SystemManager.getUserEmail() != null) {
				initiateGCMRegistration();
				hitCacheImagesAnonymously();
				intent = new Intent(this, HomeActivity.class);
				intent.addCategory(Intent.CATEGORY_HOME);
				// NEW_TASK together with CLEAR_TASK removes the splash and every other activity
				// from the task, so Back from the home screen does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				intent = new Intent(this, EYRActivationActivity.class);
			}
			startActivity(intent);
		} else {
			Snackbar.make(mAnimationArrowIV, R.string.no_internet_connection,
					Snackbar.LENGTH_LONG).show();
			finish();
		}
	}

	private void hitCacheImagesAnonymously() {
		// Builds the body {"category":["travel_destination"]} and sends it through APIHandler; any
		// exception while building or sending the request is only printed.
		JSONArray categoryArray = new JSONArray();
		categoryArray.put("travel_destination");
		JSONObject imageObject = new JSONObject();
		try {
			imageObject.put("category", categoryArray);

			APIHandler.getInstance(ObrivelApplication.getContext()).doRequest(
					108,
					2, Urls.getImageCachingUrl(),
					imageObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initiateGCMRegistration() {
		/*
		 * Check the device for Google Play Service APK. If check succeeds
		 * proceed with GCM registration.
		 */
		if (this.checkPlayServices()) {

			// GCMIntentService is started only after checkPlayServices has returned true.
			Intent intent = new Intent(this, GCMIntentService.class);
			startService(intent);

		}
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. A problem the user can resolve shows
	 * Google's error dialog with request code 29 and leaves the activity open, while any other
	 * problem finishes the activity. Both of these cases return false, so GCM registration is
	 * skipped.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	/** Animating the splash arrow - splash arrow animation. */
	private void animateSplashScreen() {
		// Four frames of 100 ms each make a 400 ms cycle, which repeats because the drawable is
		// not set to one-shot.
		mAnimationArrowIV = (ImageView) this.findViewById(R.id.splashArrowIcon);
		mAnimation = new AnimationDrawable();
		mAnimation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png1),
				animDuration);
		mAnimation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png2),
				animDuration);
		mAnimation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png3),
				animDuration);
		mAnimation.addFrame(getResources().getDrawable(R.drawable.eo_splash_png4),
				animDuration);
		mAnimationArrowIV.setBackgroundDrawable(mAnimation);
		mAnimation.start();

	}
}
