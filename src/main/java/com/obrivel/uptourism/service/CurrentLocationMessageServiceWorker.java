/*
 * Runs one location-to-city lookup pass on a shared singleton. init() registers for location
 * updates, takes a partial wake lock and starts a thread whose run() reads the cell info, gets a
 * fix, asks the web service for the address and then, on a second thread, for that city's
 * information. The worker thread blocks on monitor objects in turn, and the HttpConnector reply
 * callback, onLocationChanged and deinit() wake it by notifying them. The volatile okToRun flag
 * gates the steps. It is cleared when the city reply is delivered, when the cell info is null, or
 * by deinit() and onExit(). Progress goes to a NotificationListener as integer codes, and the
 * final city data goes to a MessageListener.
 */
package com.obrivel.uptourism.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.comm.network.HttpConnector;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.ApplicationMessage;
import com.obrivel.uptourism.data.CellIDInfo;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.GBTAddress;
import com.obrivel.uptourism.data.Information;
import com.obrivel.uptourism.data.LocationCellInfo;
import com.obrivel.uptourism.data.LocationInfo;
import com.obrivel.uptourism.datahandler.JSONParser;
import com.obrivel.uptourism.listener.AddressListener;
import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.listener.MessageListener;
import com.obrivel.uptourism.listener.NotificationListener;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.ui.activity.EOSelectCurrentCityActivity;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as a Binder, as the LocationListener passed to requestLocationUpdates, and
 * as the Runnable of the transporter thread.
 */
public class CurrentLocationMessageServiceWorker extends Binder implements
		LocationListener, Runnable {
	private static final String TAG = CurrentLocationMessageServiceWorker.class
			.getSimpleName();
	public static final int MESSAGE_CACHING_LIMIT = 10;

	/**
	 * Built eagerly and returned by getInstance(). Every pass reuses it, so state from one pass
	 * stays until deinit() or onExit() clears it.
	 */
	private static CurrentLocationMessageServiceWorker worker = new CurrentLocationMessageServiceWorker();
	/**
	 * Volatile because several threads share it: the caller of init() and deinit(), the reply
	 * callback and the city thread write it, and the worker reads it between waits. When false,
	 * pending steps do not start, and woken waits return without requesting more.
	 */
	private volatile boolean okToRun = false;
	private PowerManager mPManager;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Static, so the manager and the enabled-provider list outlive a pass. removeUpdates()
	 * unregisters this listener from whichever manager was obtained last.
	 */
	private static LocationManager locationManager = null;
	private static List<String> locationProvider = null;
	/**
	 * Latest fix from onLocationChanged, guarded by locationWaitLock. It is set back to null by
	 * locationInit() and when a stale fix is rejected.
	 */
	private Location currentLocation;
	private CityInfoMessage mCurrentCity;
	private LocationInfo lastLocation;
	/**
	 * Address parsed from the last address reply. After a reply without a city or city code it
	 * becomes a placeholder with null fields.
	 */
	private GBTAddress currentCityDetails;
	private int counter;
	/**
	 * Static flag shared by all callers. init() and both dialog buttons clear it, and
	 * alertNoLocation sets it after building the dialog.
	 */
	private static boolean isAlertDialogShowing;

	public int getGpsCounter() {
		return gpsCounter;
	}

	public void setGpsCounter(int gpsCounter) {
		this.gpsCounter = gpsCounter;
	}

	private int gpsCounter = 0;

	public static CurrentLocationMessageServiceWorker getInstance() {
		return worker;
	}

	private MessageListener informationListener;

	/**
	 * Receives the final city message, and a null message before the no-location dialog.
	 * alertNoLocation calls it without a null check, so it must be set before an address failure
	 * can occur.
	 */
	public void setInformationListener(final MessageListener informationListener) {
		this.informationListener = informationListener;
	}

	private NotificationListener mNotificationListener;

	/**
	 * Receives code 1 from run(), 2 from reportLocationInfo, 3 from reportAddressInfo and 4 from
	 * onExit. Each of these calls checks it for null.
	 */
	public void setNotificationListener(
			final NotificationListener mNotificationListener) {
		this.mNotificationListener = mNotificationListener;
	}

	/**
	 * One reply callback serves both request kinds and dispatches on requestCode. The casts rely
	 * on each sender storing the matching requestObject: a LocationCellInfo for address requests
	 * and a GBTAddress for city requests. Other codes are ignored.
	 */
	NetworkListener networkListener = new NetworkListener() {

		@Override
		public void requestCompleted(final NetworkMessage message,
				final Object data) {
			ObrivelLogger.d(TAG, "HttpConnector ::requestCompleted[starts]"
					+ message.responseCode);
			switch (message.requestCode) {
			case GET_ADDRESS_MESSAGE:
				processAddressMessage(message,
						(LocationCellInfo) message.requestObject);
				break;

			case GET_SINGLE_CITYPOIS_MESSAGE:
				processSingleCityInfoMessage(message,
						(GBTAddress) message.requestObject);
				break;

			default:
				break;
			}
			ObrivelLogger.d(TAG, "HttpConnector, requestCompleted returns");
		}

	};

	ConfirmationListener confirmListener = new ConfirmationListener() {

		@Override
		public void onConfirmationSet(boolean value) {
		}
	};

	/**
	 * Stores the fix and wakes the timed wait in currLocationWaitLock. Because wait() releases the
	 * monitor, this callback can take locationWaitLock while the worker thread is waiting on it.
	 */
	@Override
	public void onLocationChanged(Location location) {
		ObrivelLogger.d(TAG, "OnLocatioChanged::LOC");
		ObrivelLogger.d(TAG, "OnLocatioChanged::LOC " + location.getLatitude()
				+ " " + location.getLongitude());
		synchronized (locationWaitLock) {
			currentLocation = location;
			if (locationWaitLock != null) {
				locationWaitLock.notifyAll();
			}
		}
	}

	/**
	 * Provider and status changes are only logged and wake no wait.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		ObrivelLogger.d(TAG, "onProviderDisabled " + provider);

	}

	@Override
	public void onProviderEnabled(String provider) {
		ObrivelLogger.d(TAG, "onProviderEnabled " + provider);

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		ObrivelLogger.d(TAG, "onStatusChanged " + provider);
	}

	/**
	 * Only sets okToRun; no thread, registration or wake lock is started. While the flag stays
	 * true, a later init() returns at once.
	 */
	public void initParams() {

		if (okToRun) {
			return;
		}
		okToRun = true;
	}

	/**
	 * Starts one pass unless okToRun is already true; update_mode is not read. The thread is
	 * started before locationInit() registers for updates, but a fix that arrives later still
	 * wakes its wait through onLocationChanged.
	 */
	public void init(int update_mode) {
		ObrivelLogger.d(TAG, "Location Service Worker Initialized......");
		if (okToRun) {
			return;
		}
		// onExit() stops this location service again.
		SystemManager.getApplicationInstance().startLocationService();

		okToRun = true;
		transporter = new Thread(this);
		transporter.start();
		locationInit();

		CurrentLocationMessageServiceWorker.setAlertDialogShowing(false);

		// The PowerManager and wake lock are created once and kept across passes until onExit()
		// drops them.
		if (mPManager == null) {
			mPManager = (PowerManager) SystemManager.getContext()
					.getSystemService(Context.POWER_SERVICE);

			if (mPManager != null) {
				mWakeLock = mPManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			}
		}

		// The partial wake lock keeps the CPU running while the thread blocks on location and
		// network waits. It is released when a pass delivers its city message or in onExit(), not
		// in deinit().
		if (mWakeLock != null && mWakeLock.isHeld() != true) {
			// acquire() without a timeout holds the lock until an explicit release.
			mWakeLock.acquire();
		}

		
		ObrivelLogger.v(TAG, "Service worker initViews......[End]");
	}

	/**
	 * Stops a pass without waiting for the worker. It clears okToRun, shuts HttpConnector down on
	 * a separate thread, then notifies all four locks so that any wait in progress returns.
	 * Location updates are removed and per-pass fields reset, while the wake lock and listeners
	 * are kept.
	 */
	public void deinit() {
		ObrivelLogger.d(TAG, "Location Service deinit started ");
		okToRun = false;
		// HttpConnector.onExit() runs on its own thread, so deinit() does not block on it.
		Thread shutdown = new Thread() {
			public void run() {
				HttpConnector.getInstance().onExit();
			}
		};
		shutdown.start();

		ObrivelLogger.d(TAG, "deinit, notifying networkInformation lock ");
		// notifyAll() must be called while holding the monitor, hence one synchronized block per
		// lock.
		synchronized (networkInformationRequestLock) {
			if (networkInformationRequestLock != null)
				networkInformationRequestLock.notifyAll();
		}
		;
		ObrivelLogger.d(TAG, "deinit, notifying lock notified ");
		ObrivelLogger.d(TAG, "deinit, notifying networkAddress lock ");
		synchronized (networkAddressRequestLock) {
			if (networkAddressRequestLock != null)
				networkAddressRequestLock.notifyAll();
		}
		;
		ObrivelLogger.d(TAG, "deinit, notified networkAddress lock ");
		ObrivelLogger.d(TAG, "deinit, notifying locationWaitLock ");
		synchronized (locationWaitLock) {
			if (locationWaitLock != null)
				locationWaitLock.notifyAll();
		}
		;
		ObrivelLogger.d(TAG, "deinit, notified locationWaitLock ");
		ObrivelLogger.d(TAG, "deinit, notifying cellMonitoringWaitLock ");
		synchronized (cellMonitoringWaitLock) {
			if (cellMonitoringWaitLock != null)
				cellMonitoringWaitLock.notifyAll();
		}
		;

		ObrivelLogger.d(TAG, "deinit, notified cellMonitoringWaitLock ");

		removeUpdates();

		lastCellInfo = null;
		lastLocationCell = null;
		// Only the reference is dropped; the thread is neither joined nor interrupted, and it ends
		// once its waits return.
		transporter = null;
		mCurrentCity = null;
		counter = 0;

		// Cleared in place, so a caller holding the list from getCellInfoList() sees it empty.
		if (cellInfoList != null) {
			cellInfoList.clear();
		}

		ObrivelLogger.d(TAG, "SERVICE WORKER deinit...[END]");
	}

	/**
	 * Full teardown in order: deinit() runs, the listener gets code 4 before it is dropped, and
	 * the wake lock is released and nulled so the next init() creates a new one. Last, the app's
	 * location service is stopped.
	 */
	public void onExit() {
		ObrivelLogger.d(TAG, "OnExit starts");
		okToRun = false;
		deinit();
		SystemManager.setUserResponeOnAppUpgrade(true);
		if (mNotificationListener != null)
			mNotificationListener.receiveNotification(4, null);
		mNotificationListener = null;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}
		ObrivelLogger.d(TAG, "OnExit wakelock released");
		if (mPManager != null) {
			mPManager = null;
		}
		lastCellInfo = null;
		cellInfoList.clear();
		cityMessageList.clear();
		ObrivelLogger.d(TAG, "OnExit returns");
		SystemManager.getApplicationInstance().stopLocationService();

	}

	/**
	 * Turns false after a delivered city message, a null cell info, or deinit().
	 */
	public boolean isRunning() {
		return okToRun;
	}

	private ArrayList<CellIDInfo> cellInfoList = new ArrayList<CellIDInfo>();

	/**
	 * Returns the field itself, so deinit() and onExit() empty the caller's list too.
	 */
	public List<CellIDInfo> getCellInfoList() {
		return cellInfoList;
	}

	// getter for CellInfo
	private CellIDInfo lastCellInfo;

	public CellIDInfo getLastCellInfo() {
		return lastCellInfo;
	}

	// getter for LocationCellInfo
	private LocationCellInfo lastLocationCell;

	public LocationCellInfo getLastLocCellInfo() {
		return lastLocationCell;
	}

	public CityInfoMessage getCurrentCityInfo() {
		return mCurrentCity;
	}

	private LinkedHashMap<String, List<Information>> cityMessageList = new LinkedHashMap<String, List<Information>>();

	/**
	 * Matched against message.requestCode in networkListener.
	 */
	private static final int GET_ADDRESS_MESSAGE = 1;
	private static final int GET_SINGLE_CITYPOIS_MESSAGE = 5;
	private Thread transporter;
	/**
	 * Each monitor guards one kind of wait: locationWaitLock the fix, the two network locks the
	 * address and city replies; deinit() notifies all four.
	 */
	private Object locationWaitLock = new Object();
	private Object cellMonitoringWaitLock = new Object();
	private Object networkAddressRequestLock = new Object();
	private Object networkInformationRequestLock = new Object();
	// Set by the reply handlers before they notify, so a reply handled before the wait starts is
	// not missed.
	private boolean addressReplied = false;
	/**
	 * Same role as addressReplied, for the city request: it is cleared before queueing and set
	 * under networkInformationRequestLock by processSingleCityInfoMessage.
	 */
	private boolean cityReplied = false;
	private AddressListener addressListener;

	public void setAddressListener(AddressListener addressListener) {
		this.addressListener = addressListener;
	}

	/**
	 * Runs once per init(), not in a loop. It reads the cell info, fetches location and address,
	 * and then the thread ends. If info is null, nothing is fetched and the pass ends.
	 */
	@Override
	public void run() {

		ObrivelLogger.d(TAG, "CELL::RUN(START)");
		// Code 1 marks the start of a pass.
		if (mNotificationListener != null)
			mNotificationListener.receiveNotification(1, null);

		try {
			// Read once per pass. A null result clears okToRun, so isRunning() reports false and a
			// later init() can start again.
			CellIDInfo info = SystemManager.getCellInfo();
			if (!SystemManager.getSUStatus()) {
				ObrivelLogger.d(TAG, "CELL::RUN Got Cell Info" + info);
			}
			// Checking okToRun here means a deinit() between thread start and this line skips the
			// lookup.
			if (okToRun && info != null) {
				ObrivelLogger.d(TAG, "CELL INFO::New CellInfo received"
						+ info.toString());
				lastCellInfo = info;
				ObrivelLogger.d(TAG, "FETCH NEW LOC FOR NEW CELL INFO");
				getLocationInfo(info);
				ObrivelLogger.d(TAG, "FETCHED NEW LOC FOR NEW CELL INFO");
			} else {
				Log.d(TAG, "CELL INFO SAME/NULL");
				if (info == null) {
					okToRun = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ObrivelLogger.d(TAG, "CEll::RUN Exception " + e.getMessage());
		}
		ObrivelLogger.d(TAG, "cell monitoring thread is dead");
		ObrivelLogger.d(TAG, "CELL::RUN(STOP)");
	}

	/**
	 * This method requests to fetch address details
	 * 
	 * @param info
	 */
	private void getLocationInfo(CellIDInfo info) {
		ObrivelLogger.d(TAG, "LOC:getLocationInfo[STARTs]");
		// Always overwritten below. A fresh cached fix makes it true; otherwise the timed wait
		// decides it.
		boolean locateUpdateSuccess = true;

		try {
			ObrivelLogger.d(TAG, "getLocationInfo[Getting lock]");
			// Both checks run under locationWaitLock, so the fix can only change during the wait.
			// A stale fix is nulled by processCurrLocationInfo, and the second check then falls
			// through to the wait. Example: a fix older than MAX_AGE is dropped, the wait receives
			// a new fix, and the result is true.
			synchronized (locationWaitLock) {
				ObrivelLogger.d(TAG, "getLocationInfo[lock acquired]");
				// IF WE HAVE A VALID LOC OBJECT...USE IT
				if (currentLocation != null) {
					locateUpdateSuccess = processCurrLocationInfo(info);
				}

				if (currentLocation == null) {
					// IF LOCATION HAS RETURNED NULL LOCATION
					locateUpdateSuccess = currLocationWaitLock(info);
				}
			}// locationLock Ends
			// Fallback path. When the wait ended without a fix, currLocationWaitLock still stored
			// lastLocationCell with a null Location and returned false. With okToRun true, the
			// address is then requested with the flag set, so no coordinates are read from the
			// null fix. With okToRun cleared, nothing is requested.
			if (!okToRun || !locateUpdateSuccess
					|| lastLocationCell == null) {
				// IF OBSOLETE LOCATION IS TO BE CONSIDERED
				if (currentLocation == null && okToRun) {
					// This request and its unbounded wait run while holding locationWaitLock, so
					// onLocationChanged blocks until the address reply or deinit() ends the wait.
					synchronized (locationWaitLock) {
						if (lastLocationCell != null) {
							getAddressInfoFromLocation(lastLocationCell, true);
						}
					}
				}
				ObrivelLogger.d(TAG, "ELSE called in getting getAddressFromLoc");
			} else {
				// CONTINUE WHEN WE HAVE FRESH LOCATION
				ObrivelLogger.d(TAG, "Getting address from location");
				// Fresh fix: its coordinates are sent. The call returns once the reply is handled
				// or deinit() wakes the wait.
				getAddressInfoFromLocation(lastLocationCell, false);
				ObrivelLogger.d(TAG, "Address recieved from location");
			}
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "Location Exception " + e.getMessage());
		}
		ObrivelLogger.d(TAG, "getLocationInfo[OUT]");
	}

	/**
	 * When there is no VALID RECENT LOCATION
	 * 
	 * @param info
	 * @return
	 * @throws InterruptedException
	 */
	private boolean currLocationWaitLock(CellIDInfo info)
			throws InterruptedException {

		// Called with locationWaitLock held, as Object.wait requires; the timed wait releases it
		// so onLocationChanged can store a fix and notify. A return from wait does not tell
		// timeout from notify, so currentLocation is checked afterwards.
		ObrivelLogger
				.d(TAG,
						"getLocationInfo[currentLocation is null, waiting to get loc]"
								+ SystemManager.getLocationWaitTimeout());
		locationWaitLock.wait(SystemManager.getLocationWaitTimeout());

		ObrivelLogger.d(TAG,
				"LOC: Either wait timout is over or new location update recd");

		boolean isReported = false;
		if (okToRun) {
			ObrivelLogger.d(TAG, "LOC:location update wait is over");
			if (currentLocation != null) {
				ObrivelLogger.d(TAG, "LOC: Got updated Location object ");
				ObrivelLogger.d(TAG, "LOC: reportLocationInfo called"
						+ info.toString() + "," + currentLocation.toString());

				isReported = true;
			} else {
				ObrivelLogger.d(TAG, "LOC: Location object is NULL");
			}
			// Reported whether or not a fix arrived, so lastLocationCell holds the cell info even
			// with a null Location. The return value is true only when a fix is present, and
			// nothing is reported once okToRun is cleared.
			reportLocationInfo(info, currentLocation);
		}

		return isReported;
	}

	private boolean processCurrLocationInfo(CellIDInfo info) {
		ObrivelLogger.d(TAG, "getLocationInfo[Found valid current location]");
		// Age in milliseconds from the fix's own timestamp to now. Example: a fix stamped 2000 ms
		// ago gives locAge 2000 and is used when MAX_AGE is 2000 or more, since the test is <=.
		long locAge = System.currentTimeMillis() - currentLocation.getTime();

		boolean isLocFresh = true;
		if (locAge <= AppConstants.MAX_AGE) {
			// IF AGE OF LOCATION IS WITHIN MAX_AGE
			ObrivelLogger
					.d(TAG,
							"LOC: Using latest Location.As the location is within premissible max age. LocAge:"
									+ locAge + " MaxAge: "
									+ AppConstants.MAX_AGE);
			isLocFresh = true;
			reportLocationInfo(info, currentLocation);
		} else {
			ObrivelLogger.d(
					TAG,
					"LOC: Waiting( "
							+ SystemManager.getLocationIntervalNetworkNormal()
							+ ")for new location update" + locAge);
			// LOCATION OBSOLETE, NEED TO WAIT FOR FRESH ONE
			currentLocation = null;
			isLocFresh = false;
		}
		return isLocFresh;
	}

	private void reportLocationInfo(CellIDInfo info, Location loc) {
		ObrivelLogger.d(TAG, "LOC,reportLocationInfo[in]");
		if (okToRun) {
			ObrivelLogger.d(TAG, "LOC, NEW LOC RCVD(CellInfo, Location)("
					+ info.toString() + "," + (loc != null ? loc.toString()
					: "" + loc));
			// Stamped with the current wall-clock time rather than the fix time, and paired with
			// the cell info. The new LocationCellInfo replaces lastLocationCell, which
			// getLocationInfo then uses for the address request.
			LocationInfo locationinfo = new LocationInfo();
			locationinfo.setTimeMS(System.currentTimeMillis());
			locationinfo.setLoc(loc);
			lastLocation = locationinfo;
			lastLocationCell = new LocationCellInfo(locationinfo, info);

			// Each recorded location sends code 2 with an ApplicationMessage of id 101 and no
			// payload.
			ApplicationMessage notification = new ApplicationMessage(
					101, null);
			if (mNotificationListener != null)
				mNotificationListener.receiveNotification(
						2, notification);
		}
		ObrivelLogger.d(TAG, "LOC,reportLocationInfo[out]");
	}

	/**
	 * Method Name: getAddressInfoFromLocation Input: LocationCellInfo Object
	 * Output: None Description: This method requests to fetch address details
	 */
	private void getAddressInfoFromLocation(LocationCellInfo obj,
			boolean cellBased) {
		ObrivelLogger.d(TAG, "getAddressInfoFromLocation[IN]");
		NetworkMessage msg = new NetworkMessage();
		msg.requestObject = obj;
		msg.requestCode = GET_ADDRESS_MESSAGE;
		msg.listener = networkListener;
		msg.method = "GET";
		// cellBased becomes createAddressURL's flag, so true sends the fixed coordinate text
		// instead of the fix's coordinates.
		msg.url = createAddressURL(obj, cellBased);
		// The request is queued before the wait. The wait has no timeout. It ends when
		// processAddressMessage, the city-info thread or deinit() notifies
		// networkAddressRequestLock; a reply already handled or a deinit() already done skips it.
		addressReplied = false;
		HttpConnector.getInstance().dataToBeProcessed(msg);

		synchronized (networkAddressRequestLock) {
			try {
				ObrivelLogger.d(TAG,
						"HttpConnector, getAddressInfoFromLocation[Wait started]");
				// Tested under the same lock the reply handlers hold when they set addressReplied,
				// so the flag cannot change between this test and the wait.
				if (!addressReplied && okToRun)
					networkAddressRequestLock.wait();

				ObrivelLogger
						.d(TAG,
								"HttpConnector, getAddressInfoFromLocation[Wait complete]");
			} catch (InterruptedException e) {
				ObrivelLogger.e(TAG,
						"HttpConnector, getAddressInfoFromLocation[InterruptedException]"
								+ e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				ObrivelLogger.e(TAG,
						"HttpConnector , getAddressInfoFromLocation[Exception]"
								+ e.getMessage());
				e.printStackTrace();
			}
		}
		ObrivelLogger.d(TAG, "HttpConnector, getAddressInfoFromLocation[OUT]");
	}

	private void processAddressMessage(final NetworkMessage msg,
			final LocationCellInfo requestObj) {
		ObrivelLogger.d(TAG, "HttpConnector , processAddressMessage starts");
		// Each path through this method, including a parse exception, sets addressReplied and
		// notifies networkAddressRequestLock, so the worker waiting in getAddressInfoFromLocation
		// resumes.
		try {
			if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {

				currentCityDetails = JSONParser.getAddressFromJson(new String(
						msg.responseBody));

				// A reply counts only with both city name and city code present and okToRun still
				// set; anything else leads to the manual city choice.
				if (okToRun && currentCityDetails != null
						&& currentCityDetails.getCity() != null
						&& currentCityDetails.getCityCode() != null) {

					ObrivelLogger.v(TAG, "ADDRESS RCVD FROM SERVER: "
							+ currentCityDetails);

					// The city request starts on its own thread, so getMessageByCityCode returns
					// at once and the address waiter is released right after.
					reportAddressInfo();
					// information requested for the location
					getMessageByCityCode(currentCityDetails);
					ObrivelLogger.d(TAG,
							"HttpConnector , processAddressMessage returns");
					synchronized (networkAddressRequestLock) {
						addressReplied = true;
						networkAddressRequestLock.notifyAll();
					}
				} else {
					// The waiter is released first. Then currentCityDetails becomes a placeholder
					// with null fields and the current time, and the user is asked to pick a city.
					synchronized (networkAddressRequestLock) {
						addressReplied = true;
						networkAddressRequestLock.notifyAll();
					}
					// Human Interaction
					currentCityDetails = new GBTAddress(null, null, null,
							System.currentTimeMillis());
					synchronized (locationWaitLock) {
						alertNoLocation();
					}

					ObrivelLogger.d(TAG, "ADDRESS FAILED TO RCVD FROM SERVER: ");

				}
			} else {
				// A non-OK HTTP status also releases the waiter and falls back to the manual city
				// choice.
				synchronized (networkAddressRequestLock) {
					addressReplied = true;
					networkAddressRequestLock.notifyAll();
				}
				synchronized (locationWaitLock) {
					// Human Interaction
					alertNoLocation();
				}
			}
			ObrivelLogger
					.v(TAG, "Network ResponseCode: " + msg.responseCode + "");
		} catch (Exception e) {
			ObrivelLogger.v(TAG, "FAILED LOCALLY:" + e.getMessage());
			synchronized (networkAddressRequestLock) {
				addressReplied = true;
				networkAddressRequestLock.notifyAll();
			}
		}
		ObrivelLogger.d(TAG, "HttpConnector processAddressMessage returns");
	}

	private void reportAddressInfo() {

		ObrivelLogger.d(TAG, "reportAddressInfo starts");
		// Code 3 is sent only when the address has a full address. A reply with city and code but
		// no full address skips it, though the city request still goes ahead.
		if (mNotificationListener != null && currentCityDetails != null
				&& currentCityDetails.getFullAddress() != null) {
			mNotificationListener.receiveNotification(
					3, currentCityDetails);
		}
		ObrivelLogger.d(TAG, "reportAddressInfo returns");

	}

	/**
	 * When the flag is true, coordinates are sent as "NN,NN"; otherwise the fix's own coordinates
	 * are sent. Cell fields are sent in the order cellID, lac, mcc, mnc.
	 */
	private String createAddressURL(LocationCellInfo obj, boolean locationBased) {

		// Example: flag false, a fix at 10.5, 20.25 and cell fields 7, 3, 1, 2 give
		// loc=10.5,20.25&cellinfo=7,3,1,2 followed by ph, imsi and imei; no value is URL-encoded.
		// With the flag false the fix must be non-null, or reading its latitude throws.
		String URL = SystemManager.getWebServiceURL() + "/location/?loc=" + (locationBased ? "NN,NN"
				: obj.getLocInfo().getLoc().getLatitude() + "," + obj.getLocInfo().getLoc().getLongitude())
				+ "&cellinfo=" + obj.getCellInfo().cellID + ","
				+ obj.getCellInfo().lac + "," + obj.getCellInfo().mcc + ","
				+ obj.getCellInfo().mnc + "&ph="
				+ SystemManager.getActivatedPhoneNumber() + "&imsi="
				+ SystemManager.getPhoneIMSI() + "&imei="
				+ SystemManager.getDeviceIMEI();
		return URL;
	}

	/**
	 * Method Name:getMessageByCityCode Input: GBTAddress Output: None
	 * Description: This method requests the local city information using the
	 * citycode
	 */
	public void getMessageByCityCode(GBTAddress address) {
		// Returns at once. A new thread pauses SERVICE_DELAY_TIME, sends the request, and waits
		// for the reply on networkInformationRequestLock.
		ObrivelLogger.d(TAG, "getMessageByCityCode: (START)");
		// requests the city pois mobule for the message based on the location
		// address
		// citycode information
		final GBTAddress myAddress = address;
		Thread messageWorker = new Thread() {
			public void run() {

				try {
					// An interrupted sleep is only logged; the request still proceeds if okToRun
					// holds.
					sleep(SERVICE_DELAY_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked after the pause, so a deinit() during it skips the request.
				if (okToRun) {
					HttpConnector httpConnector = HttpConnector.getInstance();

					NetworkMessage msg = new NetworkMessage();
					msg.listener = networkListener;
					msg.method = "GET";
					msg.requestCode = GET_SINGLE_CITYPOIS_MESSAGE;

					// Values are built by string concatenation, so a null city code or name
					// becomes the text null rather than failing.
					Map<String, String> queryParams = new HashMap<String, String>();
					queryParams.put("ph",
							"" + SystemManager.getActivatedPhoneNumber());
					queryParams.put("citycode", "" + myAddress.getCityCode());
					queryParams.put("userno", "" + SystemManager.getUserNumber());
					queryParams.put("cityname", "" + myAddress.getCity());
					msg.url = ApiConstants.instance().createUrl(
							"getcitylocalinfo", queryParams);
					msg.requestObject = myAddress;

					ObrivelLogger.d(TAG,
							"getMessageByCityCode(WS URL)" + msg.url);

					// Cleared before queueing, so a reply handled before this thread reaches the
					// lock still makes the wait below be skipped.
					cityReplied = false;
					httpConnector.dataToBeProcessed(msg);

					synchronized (networkInformationRequestLock) {
						try {
							// Blocks with no timeout until networkInformationRequestLock is
							// notified; processSingleCityInfoMessage and deinit() do this.
							if (!cityReplied && okToRun)
								networkInformationRequestLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
				// Runs whether or not the request was sent, waking any thread still waiting in
				// getAddressInfoFromLocation without setting addressReplied.
				synchronized (networkAddressRequestLock) {
					networkAddressRequestLock.notifyAll();
				}

			}
		};
		messageWorker.start();

		ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
	}

	/**
	 * Handles the city reply on the connector's callback. The waiting city thread is released
	 * first, whatever the status.
	 */
	private void processSingleCityInfoMessage(NetworkMessage msg,
			GBTAddress myAddress) {
		ObrivelLogger.d(TAG, "processCityInfoMessage RESPONSE"
				+ msg.responseCode);
		synchronized (networkInformationRequestLock) {
			cityReplied = true;
			networkInformationRequestLock.notifyAll();
		}
		// Only an HTTP OK with a non-empty body while okToRun holds completes the pass. Any other
		// reply leaves okToRun, location updates and the wake lock unchanged and shows no alert.
		if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {
			if (okToRun) {
				if (msg.responseBody != null && msg.responseBody.length > 0) {
					String jsonMapData = new String(msg.responseBody);
					ObrivelLogger.d(TAG, "processCityInfoMessage *****"
							+ jsonMapData);
					CityInfoMessage cityInfoMessage = JSONParser
							.parseLocalCityInfoMessage(jsonMapData);

					ApplicationMessage message = new ApplicationMessage();
					// Message id MSG_CITYINFO_POIS carries the parsed CityInfoMessage to the information
					// listener.
					message.setMessageId(AppConstants.MSG_CITYINFO_POIS);
					message.setMessage(cityInfoMessage);
					// Stored before the listener call, so getCurrentCityInfo() already returns it
					// during updateMessage.
					mCurrentCity = cityInfoMessage;
					
					if (informationListener != null) {
						ObrivelLogger.d(TAG,
								"processCityInfoMessage(Calling InformationListener");
						informationListener.updateMessage(message, null);
					}
					
					// End of a successful pass: location updates stop, and the wake lock is
					// released through a local copy, so onExit() nulling mWakeLock cannot
					// intervene between check and release. Clearing okToRun lets the next init()
					// start a pass, while the fields deinit() resets stay set.
					removeUpdates();
					PowerManager.WakeLock lock = mWakeLock;
					if (lock != null && lock.isHeld()) {
						lock.release();
					}
					okToRun = false;
				}

			}

		}

	}

	/**
	 * Pause in milliseconds before the city request is sent.
	 */
	private static final long SERVICE_DELAY_TIME = 500L;
	public static final int SINGLE_UPDATE_MODE = 1;

	/**
	 * Registers with the LocationManager for updates from the network, GPS
	 * and passive providers
	 */
	private void locationInit() {

		ObrivelLogger.d(TAG, "LOCATION THREAD INIT......");
		// Drops any earlier fix, so this pass uses only fixes received after registration.
		currentLocation = null;
		locationManager = (LocationManager) ObrivelApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {
			// getProviders(true) lists only enabled providers; the list decides only whether to
			// register at all.
			locationProvider = locationManager.getProviders(true);

		}
		for (String provider : locationProvider) {
			ObrivelLogger.d(TAG, "Provider available is: " + provider);
		}

		if (locationProvider == null || locationProvider.isEmpty()) {
			ObrivelLogger.d(TAG, "locationProvider is Empty");
		} else {

			// Whenever any provider is enabled, all three named providers are registered, not only
			// those in the list; a minimum time and distance of 0 ask for every update.
			requestUpdates(LocationManager.NETWORK_PROVIDER, 0);
			requestUpdates(LocationManager.GPS_PROVIDER, 0);
			requestUpdates(LocationManager.PASSIVE_PROVIDER, 0);
		}
		ObrivelLogger.d(TAG, "LOCATION THREAD INIT DONE");
	}

	private boolean requestUpdates(String locationProvider, int locationInterval) {
		ObrivelLogger.d(TAG, "requestUpdates[in]"
				+ "::Location Interval value :" + locationInterval);

		// Without a Looper argument, callbacks are delivered on the calling thread's Looper, so
		// the thread that calls init() needs one.
		locationManager.requestLocationUpdates(locationProvider, locationInterval,
				0, this);
		ObrivelLogger.d(TAG, "Requesting updates from Location provider: "
				+ locationProvider);
		if (locationProvider != null) {
			ObrivelLogger.v(TAG, "LOCATION METHOD SELECTED: " + locationProvider);
		}
		ObrivelLogger.d(TAG, "requestUpdates[out]");
		// Always true; locationInit ignores the result.
		return true;
	}

	private void removeUpdates() {
		ObrivelLogger.d(TAG, "removeUpdates[in]");
		// Unregisters this listener from every provider in one call. Exceptions are only logged,
		// so teardown and the dialog buttons continue.
		try {
			// Removes Location Service

			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}

		} catch (Exception e) {
			ObrivelLogger.d(TAG, "e=" + e);
		}
		ObrivelLogger.d(TAG, "removeUpdates[out]");
	}

	public int getCounter() {
		return counter;
	}

	private void alertNoLocation() {

		// The information listener gets a null message on the calling thread first; the dialog is
		// then built through the current activity's runOnUiThread.
		informationListener.updateMessage(null, null);
		SystemManager.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ObrivelLogger.d(TAG,
						"Location not fethed. Requesting User to choose Location");
				final AlertDialog.Builder dialog = new AlertDialog.Builder(
						SystemManager.getCurrentActivity());
				dialog.setTitle("Explore Your Route");
				dialog.setMessage("Your current location is Unavailable.Would you like to choose your current city?");
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								CurrentLocationMessageServiceWorker.setAlertDialogShowing(false);
								removeUpdates();
								dialog.dismiss();
								Intent in = new Intent(
										SystemManager.getCurrentActivity(),
										EOSelectCurrentCityActivity.class);

								SystemManager.getCurrentActivity().startActivity(in);
							}
						});
				dialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CurrentLocationMessageServiceWorker.setAlertDialogShowing(false);
								removeUpdates();
								dialog.dismiss();

							}
						});
				// Not cancelable, so only OK, which opens EOSelectCurrentCityActivity, or Cancel
				// closes it. Both clear the flag and remove location updates.
				dialog.setCancelable(false);
				if (!SystemManager.getCurrentActivity().isFinishing()) {
					dialog.show();
				}

				CurrentLocationMessageServiceWorker.setAlertDialogShowing(true);

			}
		});// runOnUiThread

	}

	public static void setAlertDialogShowing(boolean isAlertDialogShowing) {
		CurrentLocationMessageServiceWorker.isAlertDialogShowing = isAlertDialogShowing;
	}

	public static boolean isAlertDialogShowing() {
		return isAlertDialogShowing;
	}

}// CLASS ENDS
