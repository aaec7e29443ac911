/*
 * Tracks the device's position and serving cell in a background loop, turns them into an address
 * through a web service, and fetches information for the resolved city, passing the results to
 * registered listeners. init starts a thread that runs run(): it polls cell info, keeps a short
 * list of recent cells, and, once the network interval has passed since the last fetch, turns the
 * latest fix into an address request that blocks the loop until a reply arrives. Fixes come in
 * through onLocationChanged under locationWaitLock, and HTTP replies come in through
 * networkListener, which dispatches on request code. Threads coordinate through four monitor
 * objects and read the okToRun flag to decide whether to go on; deinit clears the flag and wakes
 * every waiter.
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
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.comm.network.HttpConnector;
import com.obrivel.uptourism.comm.network.NetworkListener;
import com.obrivel.uptourism.comm.network.NetworkMessage;
import com.obrivel.uptourism.data.AbstractMessage;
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
import com.obrivel.uptourism.statemodulation.StateMiniItem;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.logs.EoLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a Binder, an instance can be returned as a bound service's interface; as LocationListener it
 * receives fixes from the system; as Runnable its run() is the cell-monitoring loop that init
 * starts on the transporter thread.
 */
public class LocationMessageServiceWorker extends Binder implements LocationListener, Runnable {

    /**
     * Caps both the in-memory city message map and the persisted JSON array at 10 entries; each
     * store drops its oldest entry once it goes past the cap.
     */
    public static final int MESSAGE_CACHING_LIMIT = 10;
    public static final int SINGLE_UPDATE_MODE = 1;
    public static final int MULTIPLE_UPDATE_MODE = 2;
    private static final String TAG = LocationMessageServiceWorker.class.getSimpleName();
    /**
     * One shared worker for the process, created by the first getInstance call and kept across
     * deinit/init cycles, so its listeners and cached city messages outlive a single run.
     */
    private static LocationMessageServiceWorker worker = null;
    /**
     * Static, so every instance and every restart share the manager and provider list set by
     * locationInit.
     */
    private static LocationManager locationManager = null;
    private static List<String> locationProvider = null;
    /**
     * Request codes stored in each NetworkMessage; networkListener switches on them, so each code
     * must be paired with the matching requestObject type when a request is built.
     */
    private static final int GET_ADDRESS_MESSAGE = 1;
    private static final int GET_INFORMATION_MESSAGE = 2;
    private static final int GET_CITYPOIS_MESSAGE = 4;
    private static final int GET_SINGLE_CITYPOIS_MESSAGE = 5;
    private static final int GET_RESCUER_INFO_MESSAGE = 7;
    private static final int SEND_EMERGENCY_MESSAGE = 6;
    /**
     * Field names of each object in the persisted message array; cahceMessageInfo writes them and
     * populatedMessageList reads them back, so both must use the same keys.
     */
    private static final String city_name_key = "citynamekey";
    private static final String city_message_key = "citymessagekey";
    private static final String city_message_ts_key = "citymessagets";
    /**
     * Static flag that keeps a second location dialog from stacking on one already shown; it is
     * set when a dialog opens and cleared by a dialog's OK button.
     */
    private static boolean isAlertDialogShowing = false;
    private static final String API_KEY = "YOUR MOBILE LOCATION API KEY";
    /**
     * Shared cap for the recent-cell list and the address list: both hold at most 5 entries,
     * newest at index 0.
     */
    private static int MAX_CELLINFO_COUNT = 5;
    /**
     * Latest fix from any provider; onLocationChanged writes it under locationWaitLock, and
     * processCurrLocationInfo sets it back to null once it is older than AppConstants.MAX_AGE.
     */
    private Location currentLocation = null;
    private Thread transporter = null;
    /**
     * Both records are created once and updated in place on each fix from their provider, so any
     * LocationCellInfo that holds one of them sees later fixes too.
     */
    private LocationInfo lastLocationNetwork = new LocationInfo();
    private LocationInfo lastLocationGPS = new LocationInfo();
    /**
     * Cell that started the most recent location fetch; run() sets it, deinit and onExit clear it.
     */
    private CellIDInfo lastCellInfo = null;
    /**
     * Result of the last reportLocationInfo call; it is the payload of the next address request
     * and of the emergency request.
     */
    private LocationCellInfo lastLocationCell = null;
    /**
     * Set by both city-info reply handlers to the latest parsed city; deinit clears it.
     */
    private CityInfoMessage mCurrentCity = null;
    /**
     * okToRun is true from the end of init until deinit or onExit; every loop, delayed thread and
     * reply handler checks it before acting. initStarted blocks a second init while the first is
     * still setting up.
     */
    private boolean okToRun = false;
    private boolean initStarted = false;
    /**
     * Recent distinct cells, newest first, used to detect whether the device is staying in the
     * same area.
     */
    private ArrayList<CellIDInfo> cellInfoList = new ArrayList<CellIDInfo>();
    private ArrayList<LocationInfo> locationList = new ArrayList<LocationInfo>();
    /**
     * Recent addresses, newest first and at most 5; reportAddressInfo sends the whole list to
     * listenerMessage.
     */
    private ArrayList<GBTAddress> addressMsgList = new ArrayList<GBTAddress>();
    /**
     * Insertion order matters: processInfoMessage evicts the first key, the city added longest
     * ago. Keys are city names, and isNewMessage compares them without regard to case.
     */
    private LinkedHashMap<String, List<Information>> cityMessageList = new LinkedHashMap<String, List<Information>>();
    private NotificationListener mNotificationListener = null;
    private AddressListener addressListener = null;
    private MessageListener listenerMessage = null;
    private MessageListener informationListener = null;
    private GBTAddress lastAddress = null;
    private PowerManager mPManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    private GBTAddress lastOffer = null;
    /**
     * locationWaitLock guards currentLocation and is notified on each fix.
     */
    private Object locationWaitLock = new Object();
    /**
     * Only the monitoring loop waits on this lock, with a timeout; deinit notifies it to end the
     * wait early.
     */
    private Object cellMonitoringWaitLock = new Object();
    /**
     * The thread that sent an address request waits here; address replies, the city-request
     * threads and deinit release it.
     */
    private Object networkAddressRequestLock = new Object();
    /**
     * The city, information and rescuer request threads wait here without a timeout; their reply
     * handlers and deinit notify it.
     */
    private Object networkInformationRequestLock = new Object();
    // Set by processAddressMessage before it notifies, so a reply handled before the wait starts
    // is not missed.
    private boolean addressReplied = false;
    /**
     * Number of location fetch rounds started by run() since the last deinit.
     */
    private int counter;
    private StateMiniItem stateMiniItem;
    private int gpsCounter = 0;
    /**
     * Milliseconds the monitoring loop waits between polls; recomputed on every pass.
     */
    private int cell_interval = 60000;
    /**
     * Number of polls so far; it is never reset, so after the first six polls a restarted worker
     * keeps the slower interval.
     */
    private int loc_count = 0;
    /**
     * True while the network provider runs at the slower interval because the device stays in
     * known cells; same_cell_count counts the matches that lead to it.
     */
    private boolean network_location_delay = false;
    private int same_cell_count = 0;
    /**
     * Time the last location fetch round ended; run() compares it with location_network_duration
     * to decide whether to fetch again.
     */
    long lastLocationTime;
    /**
     * Current request intervals in milliseconds; updateCellInfoList switches the network one
     * between the normal and the delayed value.
     */
    int location_network_duration = 0;
    int location_gps_duration = 0;

    /**
     * Lazily creates the shared instance; there is no locking, so callers on different threads
     * could each see null at the same moment.
     */
    public static LocationMessageServiceWorker getInstance() {
        if (worker == null) {
            worker = new LocationMessageServiceWorker();
        }
        return worker;
    }

    /**
     * The flag is static, so the value set here applies to every dialog path in the class.
     */
    public static void setAlertDialogShowing(boolean alertDialogShowing) {
        isAlertDialogShowing = alertDialogShowing;
    }

    public static boolean isAlertDialogShowing() {
        return isAlertDialogShowing;
    }

    public void setMessageListener(MessageListener listener) {
        this.listenerMessage = listener;
    }

    public void setInformationListener(MessageListener libLocalListener) {
        this.informationListener = libLocalListener;
    }

    public void setNotificationListener(NotificationListener nListener) {
        this.mNotificationListener = nListener;
    }

    public void setAddressListener(AddressListener addressListener) {
        this.addressListener = addressListener;
    }

    /**
     * True from the start of init until deinit, even before okToRun is set.
     */
    public boolean ifInitiated() {
        return initStarted;
    }

    public void onPreInit() {
        ObrivelLogger.d(TAG, "onPreInit starts");
        ObrivelLogger.d(TAG, "onPreInit returns");
    }

    /**
     * Starts the service once: the okToRun and initStarted checks make a repeated call return at
     * once. The mode argument is not read. The order of steps matters: okToRun must be true before
     * transporter starts, or run() would leave its loop at once.
     */
    public void init(int mode) {
        ObrivelLogger.d(TAG, "Location Service Worker Initialized......");
        if (okToRun) {
            // Already init done.
            return;
        } else if (initStarted) {
            return;
        }

        initStarted = true;
        // Starts both intervals at their init values; the network one then changes only in
        // updateCellInfoList.
        location_network_duration = SystemManager.getLocationIntervalNetworkInit();
        location_gps_duration = SystemManager.getLocationIntervalGPSInit();
        // lastAddress has no city yet; the city code set below gives processAddressMessage a
        // non-null code to compare the first server reply against.
        lastAddress = new GBTAddress(null, null, null, System.currentTimeMillis());
        SystemManager.getApplicationInstance().startLocationService();
        // Fixed coordinates stay in SystemManager until reportLocationInfo stores a real fix, so
        // createEmergencyURL and getNearbyRescuerInfo use them if called before any fix.
        SystemManager.setUserLat("28.612846");
        SystemManager.setUserLong("77.231151");
        // Setting this to now delays the first location fetch by a full location_network_duration;
        // for example, with 60000 ms the first fetch starts on the first poll after one minute.
        lastLocationTime = System.currentTimeMillis();
        okToRun = true;
        // Any city code from the server other than this one counts as a change and starts
        // getNearbyCityMessage.
        lastAddress.setCityCode("EO");
        // Create a new thread.
        transporter = new Thread(this);
        // The loop starts before locationInit has registered for fixes, so early rounds find
        // currentLocation null and skip the address request.
        transporter.start();
        // Registers for network-provider updates; fixes then reach onLocationChanged on the main
        // thread.
        locationInit();
        ObrivelLogger.v(TAG, "Service worker initViews......[End]");
    }


    /**
     * Can be called from any thread. It wakes all four locks and stops location updates, but it
     * does not join the monitoring thread or the request threads; they leave on their own once
     * they see okToRun false.
     */
    public void deinit() {
        ObrivelLogger.d(TAG, "Location Service deinit started ");
        // Cleared before the locks are notified, so every woken thread sees the service is
        // stopping when it checks okToRun. initStarted is cleared too, so a later init() starts again.
        okToRun = false;
        initStarted = false;

        // httpWorker should be killed,so that it releases all next waiting
        // http connection resources

        new Thread() {
            // Runs on a separate thread so that stopping the connector does not hold up deinit.
            public void run() {
                HttpConnector.getInstance().onExit();
            }
        }.start();
        ObrivelLogger.d(TAG, "deinit, notifying networkInformation lock ");
        synchronized (networkInformationRequestLock) {
            if (networkInformationRequestLock != null) {
                networkInformationRequestLock.notifyAll();
            }
        }
        ObrivelLogger.d(TAG, "deinit, notifying lock notified ");
        ObrivelLogger.d(TAG, "deinit, notifying networkAddress lock ");
        synchronized (networkAddressRequestLock) {
            if (networkAddressRequestLock != null) {
                networkAddressRequestLock.notifyAll();
            }
        }
        ObrivelLogger.d(TAG, "deinit, notified networkAddress lock ");
        // Notify all those waiting on the locks, so they continue and
        // can see that the service is stopping.
        ObrivelLogger.d(TAG, "deinit, notifying locationWaitLock ");
        synchronized (locationWaitLock) {
            if (locationWaitLock != null) {
                locationWaitLock.notifyAll();
            }
        }
        ObrivelLogger.d(TAG, "deinit, notified locationWaitLock ");
        ObrivelLogger.d(TAG, "deinit, notifying cellMonitoringWaitLock ");
        synchronized (cellMonitoringWaitLock) {
            if (cellMonitoringWaitLock != null) {
                cellMonitoringWaitLock.notifyAll();
            }
        }
        ObrivelLogger.d(TAG, "deinit, notified cellMonitoringWaitLock ");
        // Unregisters this listener from every provider, so no more fixes arrive until the next
        // locationInit or requestUpdates call.
        removeUpdates();
        // Clears the cell, location and address lists, but cityMessageList is kept, so cached city
        // messages survive a deinit/init cycle; only onExit clears them.
        lastCellInfo = null;
        lastLocationCell = null;
        transporter = null;
        mCurrentCity = null;
        counter = 0;
        if (cellInfoList != null) {
            cellInfoList.clear();
        }
        if (locationList != null) {
            locationList.clear();
        }
        if (addressMsgList != null) {
            addressMsgList.clear();
        }
        ObrivelLogger.d(TAG, "SERVICE WORKER deinit...[END]");
    }

    /**
     * Full shutdown: clears okToRun, runs deinit, sends notification 4 to the listener, then drops
     * that listener so no later code reaches it.
     */
    public void onExit() {
        ObrivelLogger.d(TAG, "OnExit starts");
        okToRun = false;
        deinit();
        SystemManager.setUserResponeOnAppUpgrade(true);
        if (mNotificationListener != null) {
            mNotificationListener.receiveNotification(4, null);
        }
        // After this, the notification code 1 that run() sends on the next start reaches no one
        // until setNotificationListener is called again.
        mNotificationListener = null;
        ObrivelLogger.d(TAG, "OnExit wakelock released");
        if (mPManager != null) {
            mPManager = null;
        }
        lastCellInfo = null;
        // cityMessageList is cleared here as well, unlike in deinit, so a start after onExit
        // begins with no cached city messages.
        cellInfoList.clear();
        cityMessageList.clear();
        ObrivelLogger.d(TAG, "OnExit returns");

    }

    public boolean isRunning() {
        return (okToRun);
    }

    /**
     * These getters return the live lists, not copies: callers see later changes, and the
     * monitoring thread may change a list while a caller iterates it.
     */
    public List<LocationInfo> getLocationInfoList() {
        return locationList;
    }

    public List<GBTAddress> getAddressInfoList() {
        return addressMsgList;
    }

    public List<CellIDInfo> getCellInfoList() {
        return cellInfoList;
    }

    public CellIDInfo getLastCellInfo() {
        return lastCellInfo;
    }

    public LocationCellInfo getLastLocCellInfo() {
        return lastLocationCell;
    }

    public CityInfoMessage getCurrentCityInfo() {
        return mCurrentCity;
    }


    /**
     * Body of the monitoring thread started by init. Each pass reads the serving cell, updates the
     * recent-cell list, maybe runs a location/address round, then waits cell_interval ms. It
     * leaves the loop only when okToRun is false at the top of a pass.
     */
    public void run() {
        CellIDInfo cellInfo;

        ObrivelLogger.d(TAG, "CELL::RUN(START)");
        EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "CELL::RUN(START)");
        // Notification code 1 is sent once, when the loop starts.
        if (mNotificationListener != null) {
            mNotificationListener.receiveNotification(1, null);
        }
        while (okToRun) {
            try {

                // Polled on every pass whether or not a fetch follows, so the same-cell counting
                // in updateCellInfoList advances at the poll rate.
                cellInfo = SystemManager.getCellInfo();
                if ((!SystemManager.getSUStatus())) {
                    ObrivelLogger.d(TAG, "CELL::RUN Got Cell Info" + cellInfo);
                }

                EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "CELL::RUN Got Cell Info" + cellInfo);
                // Its return value is not used here; the call runs for its side effect of moving
                // the network interval between normal and delayed.
                updateCellInfoList(cellInfo);
                // Time-based rather than cell-based: for example, with location_network_duration
                // 60000 and the last round ending 45 s ago nothing is fetched, while at 61 s a
                // round starts whether or not the cell changed.
                if ((System.currentTimeMillis() - lastLocationTime) > location_network_duration) {
                    ObrivelLogger.d(TAG, "CELL INFO::New CellInfo received" + cellInfo);
                    lastCellInfo = cellInfo;
                    counter++;
                    Log.d(TAG, "FETCH NEW LOC FOR NEW CELL INFO");
                    // May block inside getAddressInfoFromLocation until the address reply or
                    // deinit, so the next poll can be delayed well past cell_interval.
                    getLocationInfo(cellInfo);
                    // Taken after getLocationInfo returns, so the interval counts from the end of
                    // a round, including any time spent waiting for the address.
                    lastLocationTime = System.currentTimeMillis();
                } else {
                    Log.d(TAG, "Too soon.. Wait for " + location_network_duration);

                }
                // For example, loc_count values 0 through 5 give six polls at 5000 ms; from the
                // seventh poll on, the interval comes from SystemManager.getCellInterval on every
                // pass.
                if (cellMonitoringWaitLock != null) {
                    synchronized (cellMonitoringWaitLock) {
                        // Poll faster for the first few rounds
                        if (loc_count <= 5) {
                            cell_interval = 5000;
                        } else {
                            cell_interval = SystemManager.getCellInterval();
                        }
                        loc_count++;
                        ObrivelLogger.d(TAG, "cellMonitoringWaitLock acquired, waitin.." + cell_interval);
                        Log.d(TAG, "cell_intervalcellMonitoringWaitLock acquired, waitin.." + cell_interval);
                        EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "cell_intervalcellMonitoringWaitLock acquired, waitin.." + cell_interval);
                        // A timed wait rather than a sleep, so deinit's notifyAll on this lock
                        // ends it early and the loop can see okToRun false right away.
                        cellMonitoringWaitLock.wait(cell_interval);
                    }
                }


            } catch (Exception ex) {
                // Any exception ends only the current pass; the loop goes on with the next check
                // of okToRun.
                ex.printStackTrace();
                ObrivelLogger.d(TAG, "CEll::RUN Exception " + ex.getMessage());
            }
        }
        // cell monitoring thread is killed
        ObrivelLogger.d(TAG, "cell monitoring thread is dead");
        ObrivelLogger.d(TAG, "CELL::RUN(STOP)");
    }


    /**
     * Returns true only when info is a cell not already in the recent list. Matching uses
     * CellIDInfo.equals against every listed cell, not only the newest, so moving back to a recent
     * cell counts as staying.
     */
    private boolean updateCellInfoList(final CellIDInfo info) {

        ObrivelLogger.d(TAG, "updateCellInfoList starts");
        Log.d(TAG, "updateCellInfoList starts");
        boolean result = false;
        boolean found = false;
        // A null reading leaves the list and the counters unchanged and returns false.
        if (info == null) {
            // no cellinfo is present
            Log.d(TAG, "Returning because info == null or info.equals(getLastCellInfo()");
            return result;
        }
        // The list holds at most MAX_CELLINFO_COUNT entries, so this scan checks at most 5 cells.
        for (CellIDInfo cellIDInfo : cellInfoList) {

            Log.d(TAG, "Iterating cellinfo list" + cellIDInfo.toString());
            if (cellIDInfo.equals(info)) {

                same_cell_count++;
                Log.d(TAG, "Same Cell Found = " + same_cell_count);
                EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "Same Cell Found = " + same_cell_count);
                // same_cell_count goes up on each poll that matches a listed cell and is reset
                // only when a new cell ends a delay, so matches add up across polls: cell A seen
                // on six polls gives one add and five matches, and the fifth match turns on the
                // delay.
                if (same_cell_count >= 5) {
                    // Staying in the same cell, slow down network location updates.
                    network_location_delay = true;
                    // requestUpdates is called only when the interval actually changes, so later
                    // matches while already delayed cause no new registration.
                    if (location_network_duration != SystemManager.getLocationIntervalNetworkDelay()) {
                        location_network_duration = SystemManager.getLocationIntervalNetworkDelay();
                        requestUpdates(LocationManager.NETWORK_PROVIDER, location_network_duration);
                        EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", location_network_duration + "location network duratiom");
                    }

                }
                found = true;
                break;

            }
        }
        // New cell: stamp it with the current time and push it to the front so the oldest entry
        // sits at the end.
        if (!found) {
            info.setTimeMS(System.currentTimeMillis());
            cellInfoList.add(0, info);
            // Example: with 6 entries after the insert, index 5 is the oldest and is removed,
            // which brings the list back to 5.
            if (cellInfoList.size() > MAX_CELLINFO_COUNT) {
                cellInfoList.remove(MAX_CELLINFO_COUNT);
            }
            // Leaving the known cells ends the delay: the normal network interval comes back and
            // the match counter starts again from zero.
            if (network_location_delay) {
                if (location_network_duration != SystemManager.getLocationIntervalNetworkNormal()) {
                    location_network_duration = SystemManager.getLocationIntervalNetworkNormal();
                    requestUpdates(LocationManager.NETWORK_PROVIDER, location_network_duration);

                }
                Log.d(TAG, "Same Cell NOT Found = " + same_cell_count);
                network_location_delay = false;
                same_cell_count = 0;
                Log.d(TAG, "Same Cell NOT Found = " + same_cell_count);


            }
            Log.d(TAG, "FOUND NEW CELL (Result, Size, CellInfo)" + "(" + true + "," + cellInfoList.size() + "," + info.toString() + ")");
            result = true;
        }
        if ((!SystemManager.getSUStatus())) {
            ObrivelLogger.d(TAG, "updateCellInfoList return " + result);
        }
        return result;
    }

    /**
     * Runs one location/address round for the given cell. Nothing is reported and no address is
     * requested unless currentLocation is non-null and younger than AppConstants.MAX_AGE; any
     * exception, including one from the address request, is logged here and ends the round.
     */
    private void getLocationInfo(final CellIDInfo cellInfo) {
        ObrivelLogger.d(TAG, "LOC:getLocationInfo[STARTs]");
        try {
            ObrivelLogger.d(TAG, "getLocationInfo[Getting lock]");
            ObrivelLogger.d(TAG, "getLocationInfo[lock acquired]");
            boolean locFetched = false;

            // A null fix skips the round; a stale one is cleared inside processCurrLocationInfo,
            // so later rounds skip too until onLocationChanged delivers a new fix.
            if (currentLocation != null) {
                locFetched = processCurrLocationInfo(cellInfo);
            }

            // okToRun is checked again because deinit may have run during the earlier steps;
            // starting the address request after shutdown would make this thread wait with nothing
            // left to wake it.
            if (okToRun && locFetched) {
                Log.d(TAG, "Getting address from location");
                getAddressInfoFromLocation(lastLocationCell, false);
                ObrivelLogger.d(TAG, "Address recieved from location");

            }
        } catch (Exception e) {
            ObrivelLogger.d(TAG, "Location Exception " + e.getMessage());
        }
        ObrivelLogger.d(TAG, "getLocationInfo[OUT]");
    }

    /**
     * If GPS is enabled, it asks for GPS fixes, waits up to the configured timeout for one, then
     * either reports it and requests its address or shows a dialog; with GPS disabled it goes
     * straight to the dialog. Object.wait requires the caller to hold locationWaitLock's monitor.
     */
    private void locationFromGPSRequest(CellIDInfo cellInfo) throws InterruptedException {
        ObrivelLogger.d(TAG, "Location not fethed.Check GPS is on/off");
        final boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPS) {
            turnGPSRequestUpdateON();
            // onLocationChanged notifies locationWaitLock when a fix arrives, so the wait below
            // can end before the timeout; deinit notifying the same lock ends it too, which is why
            // okToRun is checked afterwards.
            ObrivelLogger.d(TAG, "Request Location from GPS set to ON. Wait timeout started" + SystemManager.getLocationWaitTimeout());
            // Wait until a location update happens
            locationWaitLock.wait(SystemManager.getLocationWaitTimeout());
            if (currentLocation == null || !okToRun) {
                //Location is again not fetched inspite of GPS is ON.
                displayLocationDialog(isGPS);
            } else {
                //location is found from GPS
                reportLocationInfo(cellInfo, currentLocation);
                if (lastLocationCell != null) {
                    getAddressInfoFromLocation(lastLocationCell, false); //Locatin fetched from GPS
                } else {
                    displayLocationDialog(isGPS);
                }
            }
        } else {
            displayLocationDialog(isGPS);
        }

    }

    /**
     * Performs no wait of its own. While running, it reports currentLocation and returns true only
     * if that fix is non-null; when not running it returns false and reports nothing.
     */
    private boolean currLocationWaitLock(CellIDInfo cellInfo) throws InterruptedException {
        boolean stillEffectiveLocFound = false;

        ObrivelLogger.d(TAG, "getLocationInfo[currentLocation is null, waiting to get loc]" + SystemManager.getLocationWaitTimeout());

        ObrivelLogger.d(TAG, "LOC: Either wait timout is over or new location update recd");

        if (okToRun) {
            ObrivelLogger.d(TAG, "LOC:location update wait is over");
            if (currentLocation != null) {
                // current Loc found
                stillEffectiveLocFound = true;
                ObrivelLogger.d(TAG, "LOC: Got updated Location object ");

                ObrivelLogger.d(TAG, "LOC: reportLocationInfo called" + cellInfo.toString() + "," + currentLocation.toString());


            } else {
                // still current Loc is not found
                stillEffectiveLocFound = false;


                ObrivelLogger.d(TAG, "LOC: Location object is NULL");
            }
            // Runs for a null fix as well; reportLocationInfo builds its result from
            // lastLocationNetwork, not from the location passed in.
            reportLocationInfo(cellInfo, currentLocation);
        }
        return stillEffectiveLocFound;
    }


    /**
     * Requires currentLocation to be non-null, since its time is read at once. Returns true and
     * reports when the fix is no older than MAX_AGE; otherwise returns false and clears the stale
     * fix.
     */
    private boolean processCurrLocationInfo(CellIDInfo cellInfo) {
        ObrivelLogger.d(TAG, "getLocationInfo[Found valid current location]");
        boolean stillEffectiveLocFound = false;
        // Age is wall-clock now minus the fix's own timestamp; for example, with MAX_AGE 120000, a
        // fix stamped 90 s ago is used and one stamped 150 s ago is dropped.
        long locationAge = System.currentTimeMillis() - currentLocation.getTime();
        if (locationAge <= AppConstants.MAX_AGE) {
            stillEffectiveLocFound = true;
            ObrivelLogger.d(TAG, "LOC: Using latest Location.As the location is within premissible max age. LocAge:" + locationAge + " MaxAge: " + AppConstants.MAX_AGE);
            reportLocationInfo(cellInfo, currentLocation);
        } else {
            stillEffectiveLocFound = false;
            ObrivelLogger.d(TAG, "LOC: Waiting( " + SystemManager.getLocationIntervalNetworkNormal() + ")for new location update" + locationAge);
            // wait for new location to be updated.
            synchronized (locationWaitLock) {
                // The age is checked again under the lock because onLocationChanged may have
                // stored a fresh fix since the first check; without this check that fresh fix
                // would be thrown away.
                if (currentLocation != null && System.currentTimeMillis() - currentLocation.getTime() > AppConstants.MAX_AGE) {
                    currentLocation = null;
                }
            }
        }
        return stillEffectiveLocFound;
    }

    /**
     * Dialogs and listener calls must run on the UI thread, so the work is posted to the current
     * activity. Both the information path and the trip path may run, but each one shows a dialog
     * only if none is already up.
     */
    private void displayLocationDialog(final boolean isGPS) {
        SystemManager.getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (informationListener != null) {
                    showLocalInfoTimeoutDialog(isGPS);

                }
                // Checked at run time on the UI thread, so a trip listener set after this method
                // was called is still seen.
                if (TripService.getInstance().listener != null) {

                    showTripLocTimeoutDialog(isGPS);
                }
            }
        });
    }

    /**
     * Does nothing after shutdown. The pairing stores the cell with lastLocationNetwork, the
     * network-provider record, so the coordinates saved come from the latest network fix even when
     * currentLoc came from GPS.
     */
    private void reportLocationInfo(CellIDInfo cellInfo, Location currentLoc) {
        ObrivelLogger.d(TAG, "LOC,reportLocationInfo[in]");
        if (okToRun) {
            ObrivelLogger.d(TAG, "LOC, NEW LOC RCVD(CellInfo, Location)(" + cellInfo.toString() + "," + (currentLoc != null ? currentLoc.toString() : "" + currentLoc));
            // The new LocationCellInfo shares the lastLocationNetwork object, so later network
            // fixes change what this pairing reports.
            lastLocationCell = new LocationCellInfo(lastLocationNetwork, cellInfo);
            ObrivelLogger.d(TAG, "LOC,reportLocationInfo[in] 2" + lastLocationCell + " " + lastLocationCell.getLocInfo() + " " + lastLocationCell.getLocInfo().getLocFrom());
            // If no network fix has arrived, getLoc() returns null here and the exception goes up
            // to the caller's catch, leaving lastLocationCell set but the stored user coordinates
            // unchanged.
            SystemManager.setUserLat(String.valueOf(lastLocationCell.getLocInfo().getLoc().getLatitude()));
            SystemManager.setUserLong(String.valueOf(lastLocationCell.getLocInfo().getLoc().getLongitude()));
        }
    }

    /**
     * Newest address goes to index 0; once the list holds 6 entries, index 5, the oldest, is
     * dropped, which keeps at most 5.
     */
    private void updateAddressList(final GBTAddress address) {
        addressMsgList.add(0, address);
        if (addressMsgList.size() > MAX_CELLINFO_COUNT) {
            addressMsgList.remove(MAX_CELLINFO_COUNT);
        }
    }

    /**
     * Builds one (title, messages) pair for each cached city, skipping empty lists and lists whose
     * first item has no city. Each pair is inserted at the front, so the result runs from the
     * newest cached city to the oldest.
     */
    public List<Pair<String, List<Information>>> getAllInfoMsg() {
        ObrivelLogger.d(TAG, "getAllInfoMsg:INFO[start]");
        List<Pair<String, List<Information>>> objectList = new ArrayList<Pair<String, List<Information>>>();

        if (cityMessageList.size() > 0) {
            for (String cityName : cityMessageList.keySet()) {
                List<Information> infoList = null;
                ObrivelLogger.d(TAG, "getAllInfoMsgINFO(CITY Name)" + cityName);
                // The title uses only the first Information in each list, both for the city name
                // and for the time shown.
                infoList = (List<Information>) cityMessageList.get(cityName);
                if (infoList != null && infoList.size() > 0) {
                    ObrivelLogger.d(TAG, "getAllInfoMsg:INFO(CITY Info found)" + cityName);
                    // The pattern mixes a 24-hour field with an AM/PM marker; for example,
                    // 14:05:09 is shown as "14:05:09 PM".
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss aa");
                    if (infoList.get(0) != null && infoList.get(0).getCity() != null) {
                        objectList.add(0, new Pair<String, List<Information>>(infoList.get(0).getCity() + "                  " + dateFormat2.format(infoList.get(0).getTimeMS()), infoList));

                    } else {
                        ObrivelLogger.d(TAG, "getAllInfoMsg:INFOCITY NAME IS  NULL");
                    }
                }

            }

        }
        ObrivelLogger.d(TAG, "getAllInfoMsg:INFO[end]" + objectList.size());
        return objectList;
    }

    /**
     * Returns a new empty list on every call.
     */
    public List<Pair<Integer, List<AbstractMessage>>> loadAllAddress() {
        List<Pair<Integer, List<AbstractMessage>>> addressList = new ArrayList<Pair<Integer, List<AbstractMessage>>>();
        return addressList;
    }

    /******* Network streaming related info **********/
    NetworkListener networkListener = new NetworkListener() {

        // Called by HttpConnector for every request this class sends, with the completed message;
        // it runs on whatever thread the connector uses, not on the waiting thread.
        @Override
        public void requestCompleted(NetworkMessage netMessage, Object obj) {
            ObrivelLogger.d(TAG, "HttpConnector ::requestCompleted[starts]" + netMessage.responseCode);
            // Dispatch depends on requestCode, and the requestObject cast must match the code used
            // when the request was built. Code 6 falls to default, so its reply is ignored. Code 7
            // only releases the thread waiting on networkInformationRequestLock.
            switch (netMessage.requestCode) {
                case GET_ADDRESS_MESSAGE: {
                    LocationCellInfo loccellinfo = (LocationCellInfo) netMessage.requestObject;
                    processAddressMessage(netMessage, loccellinfo);
                    break;
                }
                case GET_INFORMATION_MESSAGE: {
                    GBTAddress address = (GBTAddress) netMessage.requestObject;
                    processInfoMessage(netMessage, address);
                    break;
                }
                case GET_CITYPOIS_MESSAGE: {

                    GBTAddress address = (GBTAddress) netMessage.requestObject;
                    processCityInfoMessage(netMessage, address);
                    break;
                }
                case GET_SINGLE_CITYPOIS_MESSAGE: {
                    GBTAddress address = (GBTAddress) netMessage.requestObject;
                    processSingleCityInfoMessage(netMessage, address);
                    break;
                }

                case GET_RESCUER_INFO_MESSAGE: {
                    synchronized (networkInformationRequestLock) {
                        networkInformationRequestLock.notifyAll();
                    }
                    break;
                }

                default:
                    break;
            }

            ObrivelLogger.d(TAG, "HttpConnector, requestCompleted returns");
        }
    };

    /**
     * Accepts a confirmation result and ignores it.
     */
    ConfirmationListener confirmListener = new ConfirmationListener() {

        @Override
        public void onConfirmationSet(boolean confirmed) {
        }
    };

    /**
     * Sends an address request for the given location/cell pair and blocks the calling thread
     * until the reply or deinit. testing selects the cell-only URL form in createAddressURL; every
     * shown caller passes false.
     */
    private void getAddressInfoFromLocation(LocationCellInfo locationCell, final boolean testing) {
        ObrivelLogger.d(TAG, "getAddressInfoFromLocation[IN]");
        NetworkMessage nMessage = new NetworkMessage();

        nMessage.requestObject = locationCell;
        nMessage.requestCode = GET_ADDRESS_MESSAGE;
        nMessage.listener = networkListener;
        nMessage.method = "GET";
        // createAddressURL dereferences locationCell's cell and location records, so a null pair
        // or a null part throws here, before any request is sent.
        nMessage.url = createAddressURL(locationCell, testing);
        // Reset before the request is sent, so a flag left from the previous request cannot skip
        // this wait.
        addressReplied = false;
        // The request is queued before the lock is taken, so the reply may be handled first;
        // addressReplied covers that case.
        HttpConnector.getInstance().dataToBeProcessed(nMessage);
        synchronized (networkAddressRequestLock) {
            try {
                ObrivelLogger.d(TAG, "HttpConnector, getAddressInfoFromLocation[Wait started]");
                // Waits with no timeout. Only processAddressMessage, the notify at the end of each
                // city-message thread, getMessageByCityCode's known-city branch,
                // getMessageForNextLocation's known-city branch, or deinit wake it. Until then the
                // calling thread, normally the cell-monitoring loop, stays blocked. A reply
                // already handled, or a deinit already done, skips the wait.
                if (!addressReplied && okToRun) {
                    networkAddressRequestLock.wait();
                }
                ObrivelLogger.d(TAG, "HttpConnector, getAddressInfoFromLocation[Wait complete]");
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the method logs it and returns as if the reply
                // had come.
                ObrivelLogger.e(TAG, "HttpConnector, getAddressInfoFromLocation[InterruptedException]" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                ObrivelLogger.e(TAG, "HttpConnector , getAddressInfoFromLocation[Exception]" + e.getMessage());
                e.printStackTrace();
            }
        }
        ObrivelLogger.d(TAG, "HttpConnector, getAddressInfoFromLocation[OUT]");
    }

    /**
     * Returns false when a cached city key matches the address's city regardless of case; a null
     * city never matches, since equalsIgnoreCase(null) is false, so it counts as new.
     */
    private boolean isNewMessage(GBTAddress address) {
        ObrivelLogger.d(TAG, "isNewMessage(START)");
        boolean newMessage = true;
        for (String cityName : cityMessageList.keySet()) {
            ObrivelLogger.d(TAG, "New City name,Exisitng City Name(" + address.getCity() + "," + cityName);
            if (cityName.equalsIgnoreCase(address.getCity())) {
                newMessage = false;
                ObrivelLogger.d(TAG, "isNewMessage(FOUND CITY ENTRY IN MEMORY)" + cityName);

                break;
            }
        }
        ObrivelLogger.d(TAG, "isNewMessage(END)" + newMessage);
        return newMessage;
    }

    /**
     * Handles the address reply in three cases (OK with an address, OK without one, non-OK), and
     * each one sets addressReplied and wakes the waiting thread before the listeners are told.
     * After that, a new city code may start a city-info fetch.
     */
    private void processAddressMessage(NetworkMessage addressMessage, LocationCellInfo locationCell) {
        ObrivelLogger.d(TAG, "HttpConnector , processAddressMessage starts");
        try {
            // Only responseCode decides success; on a non-OK code the body is not read.
            if (addressMessage.responseCode == AppConstants.HTTP_NETWORK_OK) {
                String responseStr = new String(addressMessage.responseBody);
                ObrivelLogger.d(TAG, "HttpConnector , Data = " + responseStr);
                // lastOffer is shared state: reportAddressInfo and the listener calls below read
                // this field instead of a local copy.
                lastOffer = JSONParser.getAddressFromJson(responseStr);
                if (lastOffer != null && lastOffer.getFullAddress() != null) {
                    ObrivelLogger.v(TAG, "ADDRESS RCVD FROM SERVER: " + lastOffer);

                    // Substring test on the full address: for example, an address containing the
                    // fixed region name sets the user state to that name, and any other address
                    // sets "any".
                    if (!lastOffer.getFullAddress().contains("Uttarakhand")) {
                        SystemManager.setUserState("any");
                    } else {
                        SystemManager.setUserState("Uttarakhand");
                    }
                    // The waiter is released before reportAddressInfo runs, so the monitoring loop
                    // may start its next pass while this thread is still notifying listeners.
                    synchronized (networkAddressRequestLock) {
                        addressReplied = true;
                        networkAddressRequestLock.notifyAll();
                    }

                } else {
                    synchronized (networkAddressRequestLock) {
                        addressReplied = true;
                        networkAddressRequestLock.notifyAll();
                    }
                    lastOffer = new GBTAddress(null, null, null, System.currentTimeMillis()); //set address null
                    ObrivelLogger.d(TAG, "ADDRESS FAILED TO RCVD FROM SERVER: ");
                }
            } else {
                // For example, a 503 reply yields an address whose first field is "Network/server
                // issue503"; it still goes into the address list through reportAddressInfo.
                lastOffer = new GBTAddress("Network/server issue" + addressMessage.responseCode, null, null, System.currentTimeMillis());
                synchronized (networkAddressRequestLock) {
                    addressReplied = true;
                    networkAddressRequestLock.notifyAll();
                }
            }

            // Checked because deinit may have run while the reply was in flight; after shutdown,
            // neither the address list nor the listeners are touched.
            if (okToRun) {
                reportAddressInfo();
            }
            ObrivelLogger.v(TAG, "Network ResponseCode: " + addressMessage.responseCode);
            // Listeners get the address only when both city and city code are present. With no
            // address listener, a new city code updates lastAddress and fetches that city's information.
            if (okToRun && lastOffer != null && lastOffer.getCity() != null && lastOffer.getCityCode() != null) {
                if (addressListener != null) {
                    addressListener.updateAddressInfo(lastOffer);
                } else {
                    // With no address listener, a city-code change updates the shared lastAddress
                    // in place and fetches that city's information; the same code as before
                    // triggers nothing.
                    if (lastOffer.getCityCode().compareTo(lastAddress.getCityCode()) != 0) {
                        lastAddress.setCityCode(lastOffer.getCityCode()); // setting new address
                        lastAddress.setCity(lastOffer.getCity());
                        getNearbyCityMessage();
                    }
                }
                ObrivelLogger.d(TAG, "HttpConnector , processAddressMessage returns");
            }


        } catch (Exception e) {
            ObrivelLogger.v(TAG, "FAILED LOCALLY:" + e.getMessage());
        }
        ObrivelLogger.d(TAG, "HttpConnector processAddressMessage returns");
    }

    /**
     * Adds lastOffer to the address list even when it is a failure placeholder, then sends the
     * whole list to listenerMessage.
     */
    private void reportAddressInfo() {
        ObrivelLogger.d(TAG, "reportAddressInfo starts");
        updateAddressList(lastOffer);
        // MSG_OFFER_DATA is the id this class uses for address-list messages. Notification 3 is sent only
        // when a full address exists.
        ApplicationMessage appMessage = new ApplicationMessage(AppConstants.MSG_OFFER_DATA, addressMsgList); // Address Msg
        // The notification listener sees only addresses with a full address text; the message
        // listener gets the list in every case.
        if (mNotificationListener != null) {
            if (lastOffer != null && lastOffer.getFullAddress() != null) {
                mNotificationListener.receiveNotification(3, lastOffer);
            }
        }
        if (listenerMessage != null) {
            listenerMessage.updateMessage(appMessage, null);
        }

        ObrivelLogger.d(TAG, "reportAddressInfo returns");
    }

    /**
     * Both forms carry the cell fields, phone number, IMSI, IMEI and the location source letter.
     * For example, with coordinates 12.5 and 45.25 and cell fields 111, 22, 3, 4, the false form
     * gives "/location/?loc=12.5,45.25&cellinfo=111,22,3,4&ph=…".
     */
    private String createAddressURL(LocationCellInfo locationCell, boolean newLocation) {
        String urlStr;
        // true sends the text "NN" in place of both coordinates, so the server gets only the cell
        // data.
        if (newLocation) {
            urlStr = SystemManager.getWebServiceURL() +
                    "/location/?loc=" + "NN" + "," + "NN" + "&cellinfo=" + locationCell.getCellInfo().cellID +
                    "," + locationCell.getCellInfo().lac + "," + locationCell.getCellInfo().mcc +
                    "," + locationCell.getCellInfo().mnc + "&ph=" + SystemManager.getActivatedPhoneNumber()
                    + "&imsi=" + SystemManager.getPhoneIMSI() + "&imei=" + SystemManager.getDeviceIMEI() + "&locfrom=" + locationCell.getLocInfo().getLocFrom();
        } else {
            // A null location record yields "NA" for both coordinates instead of throwing.
            urlStr = SystemManager.getWebServiceURL() +
                    "/location/?loc=" + (locationCell.getLocInfo().getLoc() != null ? (Object) locationCell.getLocInfo().getLoc().getLatitude() : "NA") +
                    "," + (locationCell.getLocInfo().getLoc() != null ? (Object) locationCell.getLocInfo().getLoc().getLongitude() : "NA") +
                    "&cellinfo=" + locationCell.getCellInfo().cellID +
                    "," + locationCell.getCellInfo().lac + "," + locationCell.getCellInfo().mcc +
                    "," + locationCell.getCellInfo().mnc + "&ph=" + SystemManager.getActivatedPhoneNumber()
                    + "&imsi=" + SystemManager.getPhoneIMSI() + "&imei=" + SystemManager.getDeviceIMEI() + "&locfrom=" + locationCell.getLocInfo().getLocFrom();

            String encodedUrl = "http://app-service.example/api/webservice_s.php/" + Base64.encodeToString(urlStr.getBytes(), Base64.NO_WRAP);
            ObrivelLogger.d(TAG, "S_FormatedURL   " + encodedUrl);
        }

        return urlStr;
    }

    /**
     * Coordinates come from the values stored in SystemManager, which hold init's fixed values
     * until reportLocationInfo stores a real fix.
     */
    private String createEmergencyURL(LocationCellInfo locationCell) {
        String locationString = SystemManager.getUserLat() + "," + SystemManager.getUserLong();
        String url = SystemManager.getWebServiceURL() +
                "/emergency/?loc=" + locationString + "&userno=" + SystemManager.getUserNumber();

        return url;
    }

    /**
     * For a city not yet cached, a background thread waits 500 ms, requests that city's
     * information, waits for the reply, then releases the address waiter. For a cached city the
     * address waiter is released at once.
     */
    public void getMessageByCityCode(final GBTAddress address) {
        ObrivelLogger.d(TAG, "getMessageByCityCode: (START)");
        if (isNewMessage(address)) {
            new Thread() {
                // Create a new thread.
                public void run() {
                    try {
                        // An interrupt only cuts the delay short; the request still goes out if
                        // the worker is running.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // If the worker stopped during the delay, no request is made, but the address
                    // waiter is still notified below.
                    if (okToRun) {
                        HttpConnector httpConnector = HttpConnector.getInstance();
                        NetworkMessage nMessage = new NetworkMessage();
                        nMessage.listener = networkListener;
                        nMessage.method = "GET";
                        nMessage.requestCode = GET_SINGLE_CITYPOIS_MESSAGE;
                        Map<String, String> variableMap = new HashMap<String, String>();
                        variableMap.put("ph", SystemManager.getActivatedPhoneNumber() + "");
                        variableMap.put("citycode", address.getCityCode() + "");
                        variableMap.put("userno", SystemManager.getUserNumber() + "");
                        variableMap.put("cityname", address.getCity() + "");
                        nMessage.url = ApiConstants.instance().createUrl("getcitylocalinfo", variableMap);
                        nMessage.requestObject = address;
                        // write an object informatin which can help to identify the addressed received
                        ObrivelLogger.d(TAG, "GetMessageForNextLocation(WS URL)" + nMessage.url);
                        httpConnector.dataToBeProcessed(nMessage);

                        // Waits with no timeout. Any notifyAll on this lock wakes it, including
                        // one for a different request, processSingleCityInfoMessage,
                        // processInfoMessage, or deinit.
                        synchronized (networkInformationRequestLock) {
                            try {
                                networkInformationRequestLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs whether or not a request was made, so a thread blocked in
                    // getAddressInfoFromLocation is released in both cases.
                    synchronized (networkAddressRequestLock) {
                        networkAddressRequestLock.notifyAll();
                    }
                }
            }.
                    start();
        } else

        {
            // No request is needed; waking the address waiter here keeps it from blocking with
            // nothing left to wake it.
            ObrivelLogger.d(TAG, "getMessageByCityCode old city, notifying addressthread");
            synchronized (networkAddressRequestLock) {
                networkAddressRequestLock.notifyAll();
            }
            ObrivelLogger.d(TAG, "getMessageByCityCode old city, notified addressthread");
        }
        ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
    }

    /**
     * Same flow as getMessageByCityCode without the cache check: it always sends a request for
     * lastAddress after a 500 ms delay. processAddressMessage calls it after a city-code change.
     */
    public void getNearbyCityMessage() {
        ObrivelLogger.d(TAG, "getNearbyCityMessage: (START)");


        new Thread() {
            // Create a new thread.
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (okToRun) {
                    HttpConnector httpConnector = HttpConnector.getInstance();
                    NetworkMessage nMessage = new NetworkMessage();
                    nMessage.listener = networkListener;
                    nMessage.method = "GET";
                    nMessage.requestCode = GET_SINGLE_CITYPOIS_MESSAGE;
                    Map<String, String> variableMap = new HashMap<String, String>();
                    variableMap.put("ph", SystemManager.getActivatedPhoneNumber() + "");
                    // lastAddress is read when the thread sends the request, after the delay, so a
                    // change made in the meantime is what gets requested.
                    variableMap.put("citycode", lastAddress.getCityCode() + "");
                    variableMap.put("userno", SystemManager.getUserNumber() + "");
                    variableMap.put("cityname", lastAddress.getCity() + "");
                    nMessage.url = ApiConstants.instance().createUrl("getcitylocalinfo", variableMap);
                    // The shared lastAddress object itself is the request object, not a copy; the
                    // reply handler receives it as the address.
                    nMessage.requestObject = lastAddress;
                    // write an object informatin which can help to identify the addressed received
                    ObrivelLogger.d(TAG, "GetMessageForNextLocation(WS URL)" + nMessage.url);
                    httpConnector.dataToBeProcessed(nMessage);

                    // Released by processSingleCityInfoMessage, which notifies this lock whatever
                    // the response code.
                    synchronized (networkInformationRequestLock) {
                        try {
                            networkInformationRequestLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This notify can wake a thread in getAddressInfoFromLocation even when the city
                // fetch was started from elsewhere.
                synchronized (networkAddressRequestLock) {
                    networkAddressRequestLock.notifyAll();
                }
            }
        }.
                start();


        ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
    }

    /**
     * Requests city information for stateMiniItem after a 500 ms delay; stateMiniItem must be
     * non-null by the time the thread runs, or getId throws inside that thread.
     */
    public void getAttractionsNearBy() {
        ObrivelLogger.d(TAG, "getNearbyCityMessage: (START)");


        new Thread() {
            // Create a new thread.
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (okToRun) {
                    HttpConnector httpConnector = HttpConnector.getInstance();
                    NetworkMessage nMessage = new NetworkMessage();
                    nMessage.listener = networkListener;
                    nMessage.method = "GET";
                    nMessage.requestCode = GET_SINGLE_CITYPOIS_MESSAGE;
                    Map<String, String> variableMap = new HashMap<String, String>();
                    variableMap.put("ph", SystemManager.getActivatedPhoneNumber() + "");
                    // The item's id and name fill the same citycode and cityname parameters used
                    // for addresses.
                    variableMap.put("citycode", stateMiniItem.getId() + "");
                    variableMap.put("userno", SystemManager.getUserNumber() + "");
                    variableMap.put("cityname", stateMiniItem.getName() + "");
                    nMessage.url = ApiConstants.instance().createUrl("getcitylocalinfo", variableMap);
                    nMessage.requestObject = stateMiniItem;
                    // write an object informatin which can help to identify the addressed received
                    ObrivelLogger.d(TAG, "GetMessageForNextLocation(WS URL)" + nMessage.url);
                    httpConnector.dataToBeProcessed(nMessage);

                    synchronized (networkInformationRequestLock) {
                        try {
                            networkInformationRequestLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                synchronized (networkAddressRequestLock) {
                    networkAddressRequestLock.notifyAll();
                }
            }
        }.
                start();


        ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
    }


    /**
     * Requests rescuer information near the last stored coordinates; the reply only wakes this
     * thread, then the address waiter is notified.
     */
    public void getNearbyRescuerInfo() {
        ObrivelLogger.d(TAG, "getNearbyRescuerInfo: (START)");
        // Coordinates are captured on the calling thread before the delay, so a fix that arrives
        // during the 500 ms is not used.
        final String loc = SystemManager.getUserLat() + "," + SystemManager.getUserLong();

        new Thread() {
            // Create a new thread.
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (okToRun) {
                    HttpConnector httpConnector = HttpConnector.getInstance();
                    NetworkMessage nMessage = new NetworkMessage();
                    nMessage.listener = networkListener;
                    nMessage.method = "GET";
                    // Code 7 has its own case in networkListener, which notifies the information
                    // lock and does nothing with the response body.
                    nMessage.requestCode = GET_RESCUER_INFO_MESSAGE;
                    Map<String, String> variableMap = new HashMap<String, String>();
                    variableMap.put("userno", SystemManager.getUserNumber() + "");
                    variableMap.put("loc", loc + "");
                    nMessage.url = ApiConstants.instance().createUrl("getrescuerinfo", variableMap);
                    ObrivelLogger.d(TAG, "getNearbyRescuerInfo" + nMessage.url);
                    httpConnector.dataToBeProcessed(nMessage);

                    synchronized (networkInformationRequestLock) {
                        try {
                            networkInformationRequestLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                synchronized (networkAddressRequestLock) {
                    networkAddressRequestLock.notifyAll();
                }
            }
        }.
                start();


        ObrivelLogger.d(TAG, "getMessageByCityCode(END)");
    }

    /**
     * Sends the emergency request and returns without waiting for it.
     */
    public void sendEmergencyMessage() {
        ObrivelLogger.d(TAG, "sendEmergencyMessage[IN]");
        NetworkMessage nMessage = new NetworkMessage();

        // lastLocationCell may still be null if no location round has completed; the URL does not
        // depend on it.
        nMessage.requestObject = lastLocationCell;
        nMessage.requestCode = SEND_EMERGENCY_MESSAGE;
        nMessage.listener = networkListener;
        nMessage.method = "GET";
        nMessage.url = createEmergencyURL(lastLocationCell);
        HttpConnector.getInstance().dataToBeProcessed(nMessage);
        synchronized (networkAddressRequestLock) {
        }
        ObrivelLogger.d(TAG, "HttpConnector, sendEmergencyMessage[OUT]");
    }

    /**
     * Like getMessageByCityCode but with a 10 s delay and the general message endpoint; the reply
     * goes to processInfoMessage, which caches it under the address's city.
     */
    private void getMessageForNextLocation(final GBTAddress address) {
        ObrivelLogger.d(TAG, "GetMessageForNextLocation: (START)");
        if (isNewMessage(address)) {
            new Thread() {
                // Create a new thread.
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (okToRun) {
                        HttpConnector httpConnector = HttpConnector.getInstance();
                        NetworkMessage nMessage = new NetworkMessage();
                        nMessage.listener = networkListener;
                        nMessage.method = "GET";
                        // GET_INFORMATION_MESSAGE sends the reply to processInfoMessage, so the
                        // request object must be a GBTAddress whose city names the cache entry.
                        nMessage.requestCode = GET_INFORMATION_MESSAGE;
                        StringBuilder urlBuilder = new StringBuilder();
                        // Only the activated phone number is sent; the address is not part of the
                        // URL and is used only when the reply is stored.
                        urlBuilder.append(SystemManager.getWebServiceURL() + "/getmessage?ph=" + SystemManager.getActivatedPhoneNumber());
                        nMessage.url = urlBuilder.toString();
                        nMessage.requestObject = address;
                        // write an object informatin which can help to identify the addressed received
                        ObrivelLogger.d(TAG, "GetMessageForNextLocation(WS URL)" + nMessage.url);
                        httpConnector.dataToBeProcessed(nMessage);

                        synchronized (networkInformationRequestLock) {
                            try {
                                networkInformationRequestLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Releases the address waiter whether or not the request ran.
                    synchronized (networkAddressRequestLock) {
                        networkAddressRequestLock.notifyAll();
                    }

                }
            }.
                    start();
        } else {
            ObrivelLogger.d(TAG, "GetMessageForNextLocation old city, notifying addressthread");
            synchronized (networkAddressRequestLock) {
                networkAddressRequestLock.notifyAll();
            }
            ObrivelLogger.d(TAG, "GetMessageForNextLocation old city, notified addressthread");
        }
        ObrivelLogger.d(TAG, "GetMessageForNextLocation(END)");
    }


    /**
     * On an OK reply with a body while running, parses it as local city info, stores it as
     * mCurrentCity and passes it to informationListener under MSG_CITYINFO_POIS.
     */
    private void processSingleCityInfoMessage(final NetworkMessage message, final GBTAddress location) {
        ObrivelLogger.d(TAG, "processCityInfoMessage RESPONSE" + message.responseCode);

        // A failed response code skips straight to the notify at the end, so the waiting request
        // thread is still released.
        if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {

            if (okToRun) {
                byte[] data = message.responseBody;

                if (data != null && data.length > 0) {
                    String messageStr = new String(data);
                    ObrivelLogger.d(TAG, "processCityInfoMessage *****" + messageStr);
                    // If the parser throws, the exception goes to the caller and the notify at the
                    // end does not run.
                    CityInfoMessage cityObject = JSONParser.parseLocalCityInfoMessage(messageStr);
                    ApplicationMessage appMessage = new ApplicationMessage();
                    appMessage.setMessageId(AppConstants.MSG_CITYINFO_POIS);
                    appMessage.setMessage(cityObject);
                    // Replaced on each successful reply, whichever request it answers.
                    mCurrentCity = cityObject;

                    if (informationListener != null) {
                        ObrivelLogger.d(TAG, "processCityInfoMessage(Calling InformationListener");
                        informationListener.updateMessage(appMessage, null);
                    }

                }
            }


        }
        // Releases the thread that issued the request and waits on this lock.
        synchronized (networkInformationRequestLock) {
            networkInformationRequestLock.notifyAll();
        }

    }

    /**
     * Same handling as processSingleCityInfoMessage, but the body goes to the full city-info
     * parser instead of the local one.
     */
    private void processCityInfoMessage(final NetworkMessage message, final GBTAddress location) {
        ObrivelLogger.d(TAG, "processCityInfoMessage RESPONSE" + message.responseCode);

        if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {

            if (okToRun) {
                byte[] data = message.responseBody;

                if (data != null && data.length > 0) {
                    String messageStr = new String(data);
                    ObrivelLogger.d(TAG, "processCityInfoMessage *****" + messageStr);
                    // Same message id as the single-city handler, so listeners cannot tell from
                    // the id which parser produced the object.
                    CityInfoMessage cityObject = JSONParser.parseCityInfoMessage(messageStr);
                    ApplicationMessage appMessage = new ApplicationMessage();
                    appMessage.setMessageId(AppConstants.MSG_CITYINFO_POIS);
                    appMessage.setMessage(cityObject);
                    mCurrentCity = cityObject;
                    if (informationListener != null) {
                        ObrivelLogger.d(TAG, "processCityInfoMessage(Calling InformationListener");
                        informationListener.updateMessage(appMessage, null);
                    }

                }
            }


        }

    }


    /**
     * Caches an OK, non-empty information reply under the address's city in memory and in
     * persisted storage, then sends it to informationListener. Any failure is caught, so the
     * notify at the end runs in every case.
     */
    private void processInfoMessage(final NetworkMessage message, final GBTAddress location) {
        ObrivelLogger.d(TAG, "PROCESS INFORMATION RESPONSE" + message.responseCode);
        try {
            // okToRun is checked together with the response code, so a reply after shutdown is
            // dropped like a failure.
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK && okToRun) {
                byte[] data = message.responseBody;

                if (data != null && data.length > 0) {
                    String messageStr = new String(data);
                    List<Information> infoList = JSONParser.getInformationFromJson(messageStr);

                    if (infoList != null && infoList.size() > 0) {
                        ObrivelLogger.d(TAG, "processInfoMessage(Information, SIZE)" + infoList + "," + cityMessageList.size());
                        // put on an existing city replaces its list but keeps its place in the
                        // LinkedHashMap's insertion order, so a refreshed city is not moved to the
                        // newest end.
                        cityMessageList.put(location.getCity(), infoList);
                        // For example, with 10 cities cached, an eleventh makes the size 11 and
                        // the first key, the one added longest ago, is removed.
                        if (cityMessageList.size() > MESSAGE_CACHING_LIMIT) {
                            // drop the oldest city entry
                            Iterator<String> iterator = cityMessageList.keySet().iterator();
                            if (iterator.hasNext()) {
                                String key = iterator.next();
                                cityMessageList.remove(key);
                            }

                        }
                        ObrivelLogger.d(TAG, "processInfoMessage22(Information, SIZE)" + infoList + "," + cityMessageList.size());
                        // cache the messages in shared preference
                        cahceMessageInfo(location.getCity(), messageStr);
                        ApplicationMessage appMessage = new ApplicationMessage();
                        // This fixed message id is what informationListener receives with the
                        // information list.
                        appMessage.setMessageId(12121);
                        appMessage.setMessage(infoList);

                        if (informationListener != null) {
                            ObrivelLogger.d(TAG, "processInfoMessage(Calling InformationListener");
                            informationListener.updateMessage(appMessage, null);
                        }
                    }
                }

            } else {
                // Information couldnt be fetched due to network failure or stop/exit called
                ObrivelLogger.d(TAG, "INFO: Information couldnt be fetched due to network failure or stop/exit called");
            }


        } catch (Exception e) {
            ObrivelLogger.d(TAG, "processInfoMessage exception" + e.getMessage());

        }
        // Wakes getMessageForNextLocation's thread, and any other thread then waiting on this
        // lock.
        synchronized (networkInformationRequestLock) {
            networkInformationRequestLock.notifyAll();
        }

        ObrivelLogger.d(TAG, "processInfoMessage returns");
    }

    /**
     * Adds one city entry to the persisted JSON array kept in SystemManager and keeps the array at
     * MESSAGE_CACHING_LIMIT entries. Unlike the in-memory map, the array can hold the same city
     * more than once.
     */
    private void cahceMessageInfo(final String cityname, final String infoMessage) {
        ObrivelLogger.d(TAG, "cahceMessageInfo[in]" + cityname + "," + infoMessage);
        //maximum cache elements limit is <= MESSAGE_CACHING_LIMIT(10)
        String infoMessages = SystemManager.getMessagInfo();
        JSONArray jsonArray = null;
        // With nothing stored yet, it starts from an empty array; stored text that fails to parse
        // is only logged.
        if (infoMessages != null) {
            try {
                jsonArray = new JSONArray(infoMessages);
            } catch (JSONException e) {
                ObrivelLogger.d(TAG, "Creating json array from saved messages failed" + e.getMessage());

                e.printStackTrace();
            }
        } else {
            jsonArray = new JSONArray();
        }
        // Each entry keeps the raw reply text, not the parsed list, so populatedMessageList parses
        // it again on load.
        JSONObject object = new JSONObject();
        try {
            object.put(city_name_key, cityname);
            object.put(city_message_key, infoMessage);
            object.put(city_message_ts_key, System.currentTimeMillis());
            // Example at capacity: [c0..c9] becomes [c1..c9,c9] after the shift loop, then index 9
            // takes the new entry, giving [c1..c9,new]; the oldest entry, c0, is dropped.
            if (jsonArray.length() >= MESSAGE_CACHING_LIMIT) {
                // shift entries left and put the new one at the end
                for (int i = 0; i < jsonArray.length() - 1; i++) {
                    jsonArray.put(i, jsonArray.get(i + 1));
                }
                jsonArray.put(jsonArray.length() - 1, object);
            } else {
                jsonArray.put(object);
            }

            ObrivelLogger.d(TAG, "New message created and adding into cache" + jsonArray.toString());
            SystemManager.saveMessageInfo(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ObrivelLogger.d(TAG, "cahceMessageInfo[out] size : " + jsonArray.length());

    }

    /**
     * Rebuilds cityMessageList from the persisted array, from oldest to newest. A JSONException,
     * such as a missing key, stops the whole load, and entries already read stay in the map.
     */
    private void populatedMessageList() {
        ObrivelLogger.d(TAG, "populatedMessageList[in]");
        String messagInfo = SystemManager.getMessagInfo();
        ObrivelLogger.d(TAG, "populatedMessageList[saved message]:" + messagInfo);
        if (messagInfo != null) {
            try {
                JSONArray jsonArray = new JSONArray(messagInfo);
                int count = jsonArray.length();

                // Entries are read in stored order, so a city that appears twice ends with its
                // later messages but keeps the map position of its first occurrence.
                for (int i = 0; i < count; i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    if (object != null) {
                        String cityname = object.getString(city_name_key);
                        String infMessage = object.getString(city_message_key);
                        long tsMEssages = object.getLong(city_message_ts_key);
                        /*****
                         * populate messages in list****
                         */
                        ObrivelLogger.d(TAG, "populatedMessageList[saved message]:" + cityname + "," + infMessage);
                        // The stored reply text is parsed again here, the same way
                        // processInfoMessage parses a live reply.
                        List<Information> infoList = JSONParser.getInformationFromJson(infMessage);
                        //Adding message to the list
                        if (infoList != null && infoList.size() > 0) {
                            ObrivelLogger.d(TAG, "populatedMessageList(Information, SIZE)" + infoList + "," + cityMessageList.size());
                            // Each item is stamped with the time the entry was cached, which
                            // getAllInfoMsg then shows in the city title.
                            for (Information information : infoList) {
                                information.setTimeMS(tsMEssages);
                            }
                            cityMessageList.put(cityname, infoList);
                        }
                    }
                }
            } catch (JSONException e) {
                ObrivelLogger.d(TAG, "populatedMessageList:JSON array from saved messages failed" + e.getMessage());
                e.printStackTrace();
            }

        }
        ObrivelLogger.d(TAG, "populatedMessageList[out] size: " + cityMessageList.size());
    }

    //----------------------------LOCATION SUB ENGINE-------------------------//
    private void locationInit() {
        ObrivelLogger.d(TAG, "LOCATION THREAD INIT......");
        currentLocation = null;
        // The manager and provider list are static, so this call replaces them for all instances.
        locationManager = (LocationManager) ObrivelApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
            locationProvider = locationManager.getProviders(true);
        // The user state is reset on every start and set again by the next address reply.
        SystemManager.setUserState("any");

        for (String provider : locationProvider) {
            ObrivelLogger.d(TAG, "Provider available is: " + provider);
        }
        // Registration needs at least one enabled provider, but it always asks for the network
        // provider, even when the list holds only GPS.
        if (locationProvider != null && !locationProvider.isEmpty()) {
            requestUpdates(LocationManager.NETWORK_PROVIDER, location_network_duration);
        } else {
            ObrivelLogger.d(TAG, "locationProvider is Empty");
        }
        ObrivelLogger.d(TAG, "LOCATION THREAD INIT DONE");
    }


    /**
     * Registers this object for fixes from the given provider at the given interval in
     * milliseconds. It returns true when the provider name is non-null, and that check runs after
     * the registration call.
     */
    private boolean requestUpdates(String selectedProviderName, int location_interval) {
        ObrivelLogger.d(TAG, "requestUpdates[in]::Location Interval value :" + location_interval);
        boolean providerSet = false;
        // minDistance is 0, so only the time interval limits how often updates arrive. Updates are
        // delivered on the main Looper, because the monitoring thread that changes the interval has
        // none.
        locationManager.requestLocationUpdates(selectedProviderName, location_interval, 0, this, Looper.getMainLooper());
        ObrivelLogger.d(TAG, "Requesting updates from Location provider: " + selectedProviderName);

        // The return value only shows that a name was given, not that the provider is enabled or
        // that registration worked; no shown caller reads it.
        if (selectedProviderName != null) {
            ObrivelLogger.v(TAG, "LOCATION METHOD SELECTED: " + selectedProviderName);
            providerSet = true;
        }
        ObrivelLogger.d(TAG, "requestUpdates[out]");
        return providerSet;
    }

    /**
     * Unregisters this listener from every provider at once; any exception is logged and ignored,
     * so shutdown goes on.
     */
    private void removeUpdates() {
        ObrivelLogger.d(TAG, "removeUpdates[in]");
        try {
        if (locationManager != null) {
                // A manager never obtained (still null) skips the call.
                locationManager.removeUpdates(this);
        }
        } catch (Exception e) {
            ObrivelLogger.d(TAG, "e=" + e);
        }
        ObrivelLogger.d(TAG, "removeUpdates[out]");

    }

    /**
     * Called on the main looper, as set up in requestUpdates. It stores every fix as
     * currentLocation, updates the matching per-provider record, and wakes threads waiting on
     * locationWaitLock.
     */
    @Override
    public void onLocationChanged(Location location) {
        ObrivelLogger.d(TAG, "OnLocatioChanged::LOC " + location.getLatitude() + " " + location.getLongitude() + " " + location.getProvider() + location.getTime());
        Log.d(TAG, "OnLocatioChanged::LOC " + location.getLatitude() + " " + location.getLongitude() + " " + location.getProvider() + location.getTime());
        EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "OnLocatioChanged::LOC " + location.getLatitude() + " " + location.getLongitude() + " " + location.getProvider() + location.getTime());


        // Writing under locationWaitLock keeps this in step with processCurrLocationInfo, which
        // reads and clears currentLocation under the same lock.
        synchronized (locationWaitLock) {

            // Any provider's fix replaces the previous one, so a GPS fix can stand in for a
            // network fix in the next age check.
            currentLocation = location;
            // Providers other than network and GPS still set currentLocation but update neither
            // record.
            if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                // The record's time is when the fix was received here, which can differ from the
                // fix's own timestamp used in the age check.
                lastLocationNetwork.setTimeMS(System.currentTimeMillis());
                lastLocationNetwork.setLoc(currentLocation);
                lastLocationNetwork.setLocFrom('N');
                lastLocationNetwork.setlocCount(lastLocationNetwork.getlocCount() + 1);

                ObrivelLogger.d(TAG, "OnLocatioChanged::LOC Got Location from Network " + lastLocationNetwork
                        + " " + lastLocationNetwork.getLoc() + " " + lastLocationNetwork.getLoc().getProvider());

                Log.d(TAG, "OnLocatioChanged::LOC Got Location from Network " + lastLocationNetwork
                        + " " + lastLocationNetwork.getLoc() + " " + lastLocationNetwork.getLoc().getProvider());

                EoLog.log(EoLog.Level.D, "EO_LOCATION_SERVICE", "OnLocatioChanged::LOC Got Location from Network " + lastLocationNetwork
                        + " " + lastLocationNetwork.getLoc() + " " + lastLocationNetwork.getLoc().getProvider());

            }
            // The GPS record is kept apart, so GPS fixes never change the network record that
            // reportLocationInfo uses.
            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                lastLocationGPS.setTimeMS(System.currentTimeMillis());
                lastLocationGPS.setLoc(currentLocation);
                lastLocationGPS.setLocFrom('G');
                lastLocationGPS.setlocCount(lastLocationGPS.getlocCount() + 1);

            }

            // Wakes any thread waiting on locationWaitLock for a fix.
            if (locationWaitLock != null) {
                locationWaitLock.notifyAll();
            }
        }

    }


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
     * Number of fetch rounds since the last deinit.
     */
    public int getCounter() {
        return counter;
    }

    /**
     * Shown when GPS is enabled but still no location came. The showing flag is set even if the
     * activity is finishing and the dialog is not shown, so later dialogs are suppressed until the
     * flag is cleared.
     */
    private void alertIfGPSON() {

        ObrivelLogger.d(TAG, "Location not fethed. GPS is ON");

        AlertDialog.Builder gpsDialog = new AlertDialog.Builder(SystemManager.getCurrentActivity());
        gpsDialog.setTitle("Explore Your Route");
        gpsDialog.setMessage("Location Could not be fetched. Please try again later.");
        gpsDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button stops all location updates, so no fixes arrive until
                // requestUpdates runs again, for example when updateCellInfoList changes the
                // network interval.
                removeUpdates();
                dialog.dismiss();
                setAlertDialogShowing(false);
            }
        });
        gpsDialog.setCancelable(false);
        // Showing a dialog on a finishing activity fails, so the show is skipped in that case.
        if (!SystemManager.getCurrentActivity().isFinishing()) {
            gpsDialog.show();
        }
        setAlertDialogShowing(true);
    }

    /**
     * Shown when GPS is disabled; it offers OK or a jump to the system location settings.
     */
    private void alertIsGPSOFF() {
        ObrivelLogger.d(TAG, "Location not fethed. GPS is OFF");

        AlertDialog.Builder getGPSDialog = new AlertDialog.Builder(SystemManager.getCurrentActivity());
        AlertDialog alert = getGPSDialog.create();
        getGPSDialog.setTitle("Explore Your Route");
        getGPSDialog.setMessage("Location Could not be fetched. Please try again later or switch on your GPS from settings");
        getGPSDialog.setCancelable(false);
        // Same OK handling as the GPS-on dialog: stop updates, dismiss, clear the flag.
        getGPSDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeUpdates();
                dialog.dismiss();
                setAlertDialogShowing(false);
            }
        });

        // Both buttons stop location updates before anything else, so fixes resume only when
        // requestUpdates is called again.
        getGPSDialog.setNegativeButton("Turn On GPS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open the location settings screen
                removeUpdates();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the location settings for a result; the current activity receives the
                // result under request code 1792.
                SystemManager.getCurrentActivity().startActivityForResult(intent, 1792);


            }
        });
        getGPSDialog.show();
        setAlertDialogShowing(true);

    }


    /**
     * Registers for GPS fixes at the GPS interval, but only if the GPS provider is enabled at the
     * time of the call; otherwise nothing changes.
     */
    public void turnGPSRequestUpdateON() {
        ObrivelLogger.d(TAG, "turnGPSON() Start");
        ObrivelLogger.d(TAG, "GPS: User turned On GPS, so request location from GPS");
        // Checked here too, because requesting updates from a disabled provider would not deliver
        // fixes.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestUpdates(LocationManager.GPS_PROVIDER, SystemManager.getLocationIntervalGPS());
        }
        ObrivelLogger.d(TAG, "turnGPSON() End");
    }

    /**
     * Requires informationListener to be non-null; displayLocationDialog calls it only in that
     * case.
     */
    private void showLocalInfoTimeoutDialog(final boolean isGPS) {
        ObrivelLogger.d(TAG, "(Calling InformationListener when location is NULL after 30 sec wait");
        // A null message tells the information listener that no location could be found.
        informationListener.updateMessage(null, null);
        // At most one dialog at a time: if any location dialog is already up, only the listener is
        // told.
        if (!isAlertDialogShowing()) {
            if (isGPS) {
                //GPS is ON
                alertIfGPSON();
            } else {
                //GPS is OFF
                alertIsGPSOFF();
            }
        }
    }

    /**
     * Requires TripService's listener to be non-null; displayLocationDialog calls it only in that
     * case. The trip listener gets a null message, the trip state and active trip are reset, then
     * a dialog is shown if none is up.
     */
    private void showTripLocTimeoutDialog(final boolean isGPS) {
        ObrivelLogger.d(TAG, "Trip Listener is ON. Location is null after 60 sec wait");
        // A null message to the trip listener means no location was found.
        TripService.getInstance().listener.updateMessage(null, null);
	//Reset trip service variables here.
        TripService.getInstance().setCurrentState(-1);
        // "-1" is the value stored for the active trip when the location wait ends with no fix.
        SystemManager.setActiveTripId("-1");
        if (!isAlertDialogShowing()){
            if (isGPS) {
                //GPS is ON
                alertIfGPSON();
            } else {
                //GPS is OFF
                alertIsGPSOFF();
            }
        }
    }
}
