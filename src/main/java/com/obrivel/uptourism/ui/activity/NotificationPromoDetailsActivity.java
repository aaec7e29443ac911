/*
 * Shows one promotional notification: its title, its HTML message and a promo image whose URL
 * comes from the notification's type id, with the image opening full screen on tap. onCreate takes
 * the NotificationData passed by the list screen and, the first time it is read, marks it read in
 * the database and in the shared NotificationsDateHolder. getLayoutId lets a subclass supply its
 * own layout while reusing the same setup. getPOIDetails sends a POI detail request, and
 * networkListener turns the reply into a cached POIDetailedMessage and a detail screen, or an
 * error alert. Back and Home return to a fresh notification list.
 */
package com.obrivel.uptourism.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.data.POIDetailedMessage;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.db.NotificationDBStore;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.service.ImageLoader;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.fragment.FullScreenFragment;
import com.obrivel.uptourism.unuse.HomeActivity;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.AsyncTaskHandler;
import com.obrivel.uptourism.util.ObrivelEOUtils;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.POICache;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

public class NotificationPromoDetailsActivity extends BaseActivity implements Handler.Callback, MessageListener, android.view.View.OnClickListener {

	/**
	 * Tags the network request so networkListener acts only on replies to it.
	 */
	private static final int POI_DETAIL_REQUEST = 1;
	private static final String TAG = NotificationPromoDetailsActivity.class.getName();
	/**
	 * Read from the "notificationData" extra; onCreate and initUIComponents dereference it, so the
	 * extra must be present.
	 */
	NotificationData data;

	public ImageLoader imageLoader;

	private ImageView imgeView;

	private Toolbar toolbar;

	/**
	 * Activity context kept for use inside networkListener's callback.
	 */
	Context me;
	/**
	 * "1" marks a launch from a push message; onBackPressed then also starts HomeActivity.
	 */
	String fromGCM = "0";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		// The layout is chosen before any view lookup, so a layout returned by a subclass must
		// contain the same ids: toolbar, back_button, pageText, imagePromo and
		// textNotificationMessage.
		setContentView(getLayoutId());

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		fromGCM = getIntent().getExtras().getString("FROM_GCM");
		data = (NotificationData) getIntent().getSerializableExtra("notificationData");

		me = this;

		// Runs only on the first read. The flag, the database row and the holder entry are all
		// updated, and remove relies on NotificationData.equals to find the holder's entry. The
		// read copy is appended at the end, and the list screen re-sorts on resume.
		if (!data.getIsRead()) {
			data.setIsRead(Boolean.TRUE);
			NotificationDBStore.getInstance().updateReadNotification(data);
			ObrivelLogger.v(TAG, "Updated Notification ID : " + data.getId() + " in DB as read");
			NotificationsDateHolder.notifications.remove(data);
			NotificationsDateHolder.notifications.add(data);
			// Because it sits inside the unread check, the counter drops only once per
			// notification.
			NotificationsDateHolder.unreadCount--;
		}

		initUIComponents();

	}

	/**
	 * NotificationDetailsActivity shows the same screen with its own layout, which adds a POI
	 * button.
	 */
	protected int getLayoutId() {
		return R.layout.activity_notification_promo_details;
	}

	private void initUIComponents() {

		// For example, type id "42" gives the promos base URL followed by /promos/promo_42.jpg.
		final String url = SystemManager.getPromosImageURL() + "/promos/promo_" + data.getNotificationTypeID() + ".jpg";

		imgeView = (ImageView) findViewById(R.id.back_button);  //back button
		imgeView.setOnClickListener(this);

		TextView textTitle = (TextView) findViewById(R.id.pageText);
		textTitle.setText(data.getTitle());

		ImageView imagePromo = (ImageView) findViewById(R.id.imagePromo);
		imageLoader.DisplayImage(url, imagePromo);

		TextView textNotiMesg = (TextView) findViewById(R.id.textNotificationMessage);
		textNotiMesg.setText(Html.fromHtml(data.getMessage()));
		// Lets a long message scroll inside its TextView.
		textNotiMesg.setMovementMethod(new ScrollingMovementMethod());

		imagePromo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The image URL is given as the fragment transaction tag.
				new FullScreenFragment()
						.show(getSupportFragmentManager(), url);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		SystemManager.setCurrentActivity(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees when the screen is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and a new list screen is then started.
		super.onBackPressed();

		// No FROM_GCM extra is added here, so the new list screen's from_GCM is null and its own
		// back press uses the default behaviour.
		Intent intent = new Intent(this, NotificationListActivity.class);
		intent.putExtra("from_home", false);
		startActivity(intent);
		this.finish();
		if (fromGCM != null && fromGCM.equals("1")) {
			// For a push launch, HomeActivity is started after the list screen.
			startActivity(new Intent(this, HomeActivity.class));
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_menu, menu);
		// Returns true without asking super, so the common menu is always shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.MENU_HOME:
				onBackPressed();
				return true;

			case R.id.MENU_CONTACT_US:
				Alert.showInfo(
						NotificationPromoDetailsActivity.this,
						getResources().getString(R.string.contact_us_title),
						getResources().getString(R.string.contact_us_email)
								+ " "
								+ getResources().getString(R.string.contact_us_mobile), "Ok");

				return true;

			case R.id.MENU_RATE_US:
				launchMarket();
				return true;


			case R.id.MENU_EXIT:
				ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");

				String message = "Do you want to exit?";
				// Any active trip id other than "-1", the value written on exit, switches to the
				// trip warning.
				if (!TripService.getInstance().getActiveTripId().equalsIgnoreCase("-1")) {
					message = "Trip is running. Do you want to exit?";
				}
				Alert.showConfirmation(NotificationPromoDetailsActivity.this, new ConfirmationListener() {
					public void onConfirmationSet(boolean flag) {
						if (flag) {

							// On confirmation: the location service stops, the trip id is reset,
							// the logger is closed, the home screen is brought up, and the process
							// is killed last.
							SystemManager.getApplicationInstance().stopLocationService();
							SystemManager.setActiveTripId("-1");
							ObrivelLogger.close();

							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(startMain);
							android.os.Process.killProcess(android.os.Process.myPid());

						}
					}
				}, "Confirmatation", message, "Yes", "No");

				return true;

			default:

				return super.onOptionsItemSelected(item);

		}
	}

	private void launchMarket() {
		// If no installed app handles this market URI, startActivity throws
		// ActivityNotFoundException and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	@Override

	public void updateMessage(ApplicationMessage msg, Object requestID) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message is consumed here; returning false leaves it unhandled.
		return false;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back_button) {
			onBackPressed();
		}
	}

	void getPOIDetails() {
		Map<String, String> params = new HashMap<String, String>();
		// The POI id is the notification's type id. "" + turns the phone number into a String, so
		// a null number is sent as "null".
		params.put("poiid", data.getNotificationTypeID());
		params.put("userno", SystemManager.getUserNumber());
		params.put("ph", "" + SystemManager.getActivatedPhoneNumber());

		NetworkMessage msg = new NetworkMessage();
		msg.listener = networkListener;
		msg.url = ApiConstants.instance().createUrl(ApiConstants.POI_DETAIL, params);
		msg.requestCode = POI_DETAIL_REQUEST;
		new AsyncTaskHandler(true, "Loading...", true).execute(msg);
	}

	NetworkListener networkListener = new NetworkListener() {
		public void requestCompleted(NetworkMessage response, Object requestID) {
			ObrivelLogger.d(TAG,"requestCompleted");
			// Only an OK response carrying POI_DETAIL_REQUEST is parsed; anything else shows the
			// data-fetch error using the application context.
			if (response.responseCode == AppConstants.HTTP_NETWORK_OK
					&& response.requestCode == POI_DETAIL_REQUEST) {
				// This local data hides the activity's NotificationData field within this method.
				byte[] data = response.responseBody;
				// Decoded with the platform default charset, which is UTF-8 on Android.
				String respString = new String(data);
				System.out.println("**********" + respString);
				POIDetailedMessage poi = JSONParser
						.parsePOIDetailedMessage(respString);
				POICache.add(poi);
				// A null parse result means the body could not be read as a POI, so an error alert
				// is shown instead of a detail screen.
				if (poi == null) {
					Alert.showInfo(me, "Error!",
							getResources()
									.getString(R.string.data_fetch_error),
							"Ok");
				} else {
					Intent intent = ObrivelEOUtils.getPOIDetailIntent(poi, me);
					me.startActivity(intent);

				}
			} else {

				Alert.showInfo(getApplicationContext(), "Error!",
						getResources()
								.getString(R.string.data_fetch_error),
						"Ok");

			}
		}
	};
}
