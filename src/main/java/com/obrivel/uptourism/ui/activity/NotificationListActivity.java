/*
 * Shows the stored notifications as a tappable list and opens a screen chosen by each
 * notification's type string. onCreate reads the launch extras (from_home, FROM_GCM), and
 * onBackPressed later acts on FROM_GCM. onResume rebuilds the list from the shared
 * NotificationsDateHolder on every visit: it loads the holder when it is empty, starts a database
 * cleanup service, drops expired and USER_MSG entries, sorts by create date and installs the
 * adapter and click listener. A tap needs network access, then dispatches on the type, and several
 * types read fields from the JSON in getExtra(). openCityDetails asks LocationMessageServiceWorker
 * for city messages behind a progress dialog, and the reply comes back through the Handler to
 * handleMessage.
 */
package com.obrivel.uptourism.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.adapter.NotificationsAdapter;
import com.obrivel.uptourism.base.BaseActivity;
import com.obrivel.uptourism.citydetails.CityDetailsActivity;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.data.NotificationDataCreateDateComparator;
import com.obrivel.uptourism.gcmscreens.DynamicParser;
import com.obrivel.uptourism.gcmscreens.DynamicUiActivity;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.pyh.confirmations.BookingPreviewActivity;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;
import com.obrivel.uptourism.pyh.hotel.HotelListActivity;
import com.obrivel.uptourism.service.DbCleanupService;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.state.CityDetailsItem;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.Alert;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelEOUtils;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.Utility;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	public final static String TAG = NotificationListActivity.class.getName();

	private ImageView imgeView;
	/**
	 * Created with this activity as its callback, so messages sent from the location listener in
	 * openCityDetails are delivered to handleMessage on the thread that ran onCreate.
	 */
	private Handler handler;

	private NotificationsAdapter mNotificationsAdapter;
	/**
	 * Set from the "from_home" extra, false when the key is absent.
	 */
	private boolean mFromHomeScreen;

	private Toolbar toolbar;


	/**
	 * Null whenever dismissProgressBar has closed the dialog; startProgress either reuses a hidden
	 * instance or builds a new one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * "1" marks a launch from a push message, which makes onBackPressed open the splash screen;
	 * onCreate overwrites the "0" default with the extra's value.
	 */
	String from_GCM = "0";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		setContentView(R.layout.notification_details);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


		// The launching intent must carry an extras Bundle, because getExtras() returns null
		// otherwise and this line throws.
		mFromHomeScreen = getIntent().getExtras().getBoolean("from_home", false);
		// getString returns null when FROM_GCM is absent, replacing "0"; onBackPressed checks for
		// null before comparing.
		from_GCM = getIntent().getExtras().getString("FROM_GCM");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this screen so code that reads SystemManager.getCurrentActivity, such as
		// handleMessage, uses it as its context.
		SystemManager.setCurrentActivity(this);

		// A fresh list is built on each resume, so entries that expired or changed while another
		// screen was open show up correctly on return.
		ArrayList<NotificationData> mData = new ArrayList<NotificationData>();
		imgeView = (ImageView) findViewById(R.id.back_button); //back
		imgeView.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.notification_list_view);
		// The loop below iterates the holder, so after this block it has to hold a non-null list.
		if (NotificationsDateHolder.notifications == null
				|| NotificationsDateHolder.notifications.size() < 1) {

			ObrivelLogger.d(TAG, "NotificationListActivity onResume - List size < 1 ");
			ObrivelEOUtils.initNotificationData();
		}
		// Expired rows of the loaded holder are deleted from the database in the background.
		startService(new Intent(this, DbCleanupService.class));

		// Keeps only entries that are not expired and not of type USER_MSG; for example, a holder
		// of [expired GENERAL, USER_MSG, PROMO] yields [PROMO]. getNotificationType must be
		// non-null here, since equals is called on it.
		for (NotificationData obj : NotificationsDateHolder.notifications) {

			if (!obj.isExpired()) {
				if (!obj.getNotificationType().equals("USER_MSG")) {

					ObrivelLogger.d(TAG, "NotificationListActivity onResume - Added to Array ");
					mData.add(obj);
				}
			}
		}


		// Sorting happens before the adapter is built, so a clicked position matches the order the
		// user sees.
		Collections.sort(mData, new NotificationDataCreateDateComparator());

		mNotificationsAdapter = new NotificationsAdapter(this, mData);
		listView.setAdapter(mNotificationsAdapter);
		final Context context = this;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
									long arg3) {
				// Connectivity is checked before looking at the type, so offline no row opens
				// anything, including types whose target screen needs no data.
				if (!Utility.getInstance().checkNetworkConnection(NotificationListActivity.this)) {
					Alert.showInfo(
							NotificationListActivity.this,
							null,
							"ExploreOuting",
							NotificationListActivity.this.getResources()
									.getString(
											R.string.no_internet_connection),
							"Ok");
					return;
				} else {
					// The position indexes the filtered, sorted list held by the adapter, not the
					// holder list.
					NotificationData notificationData = mNotificationsAdapter.getItem(position);
					// Types are compared literal-first and case-sensitively, so a null or unknown
					// type matches no branch and the tap does nothing.
					if ("POI".equals(notificationData.getNotificationType())
							|| "GENERAL".equals(notificationData.getNotificationType())) {
						// POI and GENERAL share one screen and get the whole NotificationData
						// under the key "notificationData".
						Intent intent = new Intent(context, NotificationDetailsActivity.class);
						intent.putExtra("notificationData", notificationData);
						startActivity(intent);

					} else if ("PROMO".equals(notificationData.getNotificationType())) {
						Intent intent = new Intent(context, NotificationPromoDetailsActivity.class);
						intent.putExtra("notificationData", notificationData);
						startActivity(intent);
					} else if ("PYH_RESP".equals(notificationData.getNotificationType())) {

						// nothing to open for this type

					} else if ("TRAVEL_FORUM".equals(notificationData.getNotificationType())) {

						Intent intent = new Intent(context, EYRTravelUpdates.class);
						startActivity(intent);


					} else if ("DRIVING_TIP".equals(notificationData.getNotificationType())) {

						String toastMessage = notificationData.getMessage();
						// The numeric id is sent as a String under MSG_ID, together with the
						// message text under DRIVING_TIP.
						String MsgID = Integer.toString(notificationData.getId());

						Intent intent = new Intent(context, EYRSafeDriveTipActivity.class);
						intent.putExtra("MSG_ID", MsgID);
						intent.putExtra("DRIVING_TIP", toastMessage);

						startActivity(intent);


					} else if ("Generic_Notification".equals(notificationData.getNotificationType())) {

						// Like DRIVING_TIP, the id is sent as a String under MSG_ID; the parsed UI
						// description goes under dy_data.
						Intent intent = new Intent(NotificationListActivity.this, DynamicUiActivity.class);
						intent.putExtra("MSG_ID", Integer.toString(notificationData.getId()));
						try {
							// If the extra payload is not valid JSON, no screen opens and an
							// alert is shown. The same applies to every branch that parses
							// getExtra(). A push without a payload opens the screen without data,
							// as its tray entry does.
							if (notificationData.getExtra() != null)
								intent.putExtra("dy_data", DynamicParser.parseUi(new JSONObject(notificationData.getExtra())));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							Alert.showInfo(
									NotificationListActivity.this,
									null,
									"Unable to open this notification.",
									"Ok");
						}
					} else if ("CITYCHANGE".equals(notificationData.getNotificationType())) {
						try {
							// The extra is a JSON object naming the city to open.
							JSONObject json = new JSONObject(notificationData.getExtra());
							Intent i = new Intent(NotificationListActivity.this, CityDetailsActivity.class);
							CityDetailsItem cityDetailsItem = new CityDetailsItem();
							// Both city_name and city_id must be present, or getString throws and
							// only the alert shows.
							cityDetailsItem.setName(json.getString("city_name"));
							cityDetailsItem.setCityCode(json.getString("city_id"));
							i.putExtra("statecontent_item", cityDetailsItem);
							startActivity(i);


						} catch (JSONException e) {
							e.printStackTrace();
							Alert.showInfo(
									NotificationListActivity.this,
									null,
									"Unable to open this notification.",
									"Ok");
						}
					} else if ("wu".equals(notificationData.getNotificationType())) {
						// The viewer gets the notification title and the image_url field from the
						// extra; without image_url, getString throws and the alert shows instead.
						Intent imageIntent = new Intent(NotificationListActivity.this, FullScreenImageActivity.class);
						try {
							JSONObject json = new JSONObject(notificationData.getExtra());
							imageIntent.putExtra("title", notificationData.getTitle());
							imageIntent.putExtra("url", json.getString("image_url"));
							startActivity(imageIntent);

						} catch (JSONException e) {
							e.printStackTrace();
							Alert.showInfo(
									NotificationListActivity.this,
									null,
									"Unable to open this notification.",
									"Ok");
						}

					} else if ("PYH_NOTIFICATION".equals(notificationData.getNotificationType())) {


						// PYH_NOTIFICATION, pyh_expire, pyh_noreply and pyh_warning all open
						// CheckStatusActivity with no extras, started from the application
						// context.
						Intent intent = new Intent(getApplicationContext(), CheckStatusActivity.class);
						startActivity(intent);

					} else if ("pyh_expire".equals(notificationData.getNotificationType())) {


						Intent intent = new Intent(getApplicationContext(), CheckStatusActivity.class);
						startActivity(intent);

					} else if ("pyh_noreply".equals(notificationData.getNotificationType())) {


						Intent intent = new Intent(getApplicationContext(), CheckStatusActivity.class);
						startActivity(intent);

					} else if ("pyh_warning".equals(notificationData.getNotificationType())) {

						Intent intent = new Intent(getApplicationContext(), CheckStatusActivity.class);
						startActivity(intent);

					} else if ("pyh_booked".equals(notificationData.getNotificationType())) {
						Intent intent = new Intent(NotificationListActivity.this, BookingPreviewActivity.class);
						try {
							JSONObject json = new JSONObject(notificationData.getExtra());
							// The JSON field hotelReqId is passed on under a different key,
							// hotel_request_id.
							intent.putExtra("hotel_request_id", json.getString("hotelReqId"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							Alert.showInfo(
									NotificationListActivity.this,
									null,
									"Unable to open this notification.",
									"Ok");
						}
					} else if ("pyh_found".equals(notificationData.getNotificationType())) {
						// pyh_found and pyh_altprice build the same intent: a Bundle with
						// hotelReqId and created, nested under the extra "bundle". Both JSON
						// fields must be present.
						Intent intent = new Intent(NotificationListActivity.this, HotelListActivity.class);
						try {
							JSONObject json = new JSONObject(notificationData.getExtra());
							Bundle bundle = new Bundle();
							bundle.putString("hotelReqId", json.getString("hotelReqId"));
							bundle.putString("created", json.getString("created"));
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							Alert.showInfo(
									NotificationListActivity.this,
									null,
									"Unable to open this notification.",
									"Ok");
						}
					} else if ("pyh_altprice".equals(notificationData.getNotificationType())) {
						Intent intent = new Intent(NotificationListActivity.this, HotelListActivity.class);
						try {
							JSONObject json = new JSONObject(notificationData.getExtra());
							Bundle bundle = new Bundle();
							bundle.putString("hotelReqId", json.getString("hotelReqId"));
							bundle.putString("created", json.getString("created"));
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							Alert.showInfo(
									NotificationListActivity.this,
									null,
									"Unable to open this notification.",
									"Ok");
						}

					}
				}
			}
		});
		int count = NotificationsDateHolder.unreadCount;

		// Opening the list counts every notification as seen, so the shared unread counter goes
		// back to zero.
		NotificationsDateHolder.unreadCount = 0;

	}

	@Override
	public void onBackPressed() {
		// The null check is needed because from_GCM is null when the extra was missing. After a
		// push launch, back opens the splash screen instead of the previous screen; this activity
		// is finished on both paths.
		if (from_GCM != null && from_GCM.equals("1")) {
			startActivity(new Intent(this, EYRSplashScreenActivity.class));
		} else {
			super.onBackPressed();
		}
		this.finish();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_notification_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// Home behaves exactly like the back button, including the splash screen path after a
			// push launch.
			case R.id.MENU_HOME:
				onBackPressed();
				return true;

			case R.id.MENU_CONTACT_US:
				Alert.showInfo(
						NotificationListActivity.this,
						getResources().getString(R.string.contact_us_title),
						getResources().getString(R.string.contact_us_email)
								+ " "
								+ getResources().getString(R.string.contact_us_mobile), "Ok");

				return true;

			// Rate Us and Exit are consumed here with no further action; Exit only logs.
			case R.id.MENU_RATE_US:
				return true;

			case R.id.MENU_TRAVELER_MESSAGES:
				startActivity(new Intent(this, EYRChatsBroadcastActivity.class));
				return true;


			case R.id.MENU_EXIT:
				ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");
				return true;

			default:

				return super.onOptionsItemSelected(item);

		}
	}

	public void onClick(View v) {

		// Only the back arrow registers this listener, in onResume.
		if (v.getId() == R.id.back_button) {
			onBackPressed();
		}
	}

	/**
	 * Builds an address with only the city name and code and requests messages for that city code.
	 * The listener is set before the request is sent, so the reply has somewhere to go. The
	 * progress dialog stays up until the listener or handleMessage dismisses it.
	 */
	private void openCityDetails(String cityName, String cityCode) {

		GBTAddress currentBaseLocation = new GBTAddress();
		currentBaseLocation.setCity(cityName);
		currentBaseLocation.setCityCode(cityCode);

		LocationMessageServiceWorker.getInstance().init(2);
		LocationMessageServiceWorker.getInstance().setInformationListener(new MessageListener() {

			public void updateMessage(ApplicationMessage message, Object reqId) {
				// A non-null reply is forwarded with its message id as what and its payload as
				// obj; a null reply only closes the progress dialog.
				if (message != null) {

					handler.sendMessage(Message.obtain(handler, message.getMessageId(), 0, 0, message.getMessage()));
				} else {

					dismissProgressBar();
				}
			}
		});
		LocationMessageServiceWorker.getInstance().getMessageByCityCode(currentBaseLocation);
		startProgress();
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Only MSG_CITYINFO_POIS is consumed: it closes the dialog and opens the tab screen in
		// LOCAL_CITY_INFO mode. Returning false for other ids tells Handler the message was not
		// handled.
		switch (msg.what) {
			case AppConstants.MSG_CITYINFO_POIS:
				dismissProgressBar();

				// The current activity is this screen while it is in front, because onResume
				// registers it.
				Intent intent = new Intent(SystemManager.getCurrentActivity(), EYRFragmentTabsActivity.class);
				intent.putExtra("CITY_INFO_MODE", AppConstants.LOCAL_CITY_INFO);
				startActivity(intent);
				return true;
			default:
				return false;
		}
	}

	private void dismissProgressBar() {
		// Setting the field to null after dismissing makes the next startProgress build a fresh
		// dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void startProgress() {
		// A dialog that exists but is hidden is shown again. Otherwise a new one is created that
		// neither the back key nor an outside touch can dismiss.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}else{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading data ..");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
