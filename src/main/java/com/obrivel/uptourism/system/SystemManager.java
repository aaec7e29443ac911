/*
 * Most members are static accessors. Each setting read or write first resolves a Context through
 * getContext and then the default SharedPreferences, so before any context exists every getter
 * returns its default and every setter does nothing. Writes go through apply, so a value is
 * visible to the next read at once and reaches disk later. Device facts (IMEI, IMSI, cell, package
 * version) are read live and fall back to null or 0 when the service, permission or package info
 * is unavailable. Only the last-known-state pair needs the lazily created instance.
 */
package com.obrivel.uptourism.system;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.obrivel.uptourism.ObrivelApplication;
import com.obrivel.uptourism.data.CellIDInfo;
import com.obrivel.uptourism.util.AppConstants;
import com.obrivel.uptourism.util.Utility;

/**
 * The app's settings and session state. Values that outlive the process are kept in the app's
 * SharedPreferences; the current activity and the application object are kept in memory.
 * getContext() and getSUStatus() are called by the logger, so nothing here logs.
 */
public class SystemManager {

    public static final String TAG = SystemManager.class.getSimpleName();

    /**
     * Keys defined here rather than in AppConstants; renaming one orphans the value already stored
     * under the old name.
     */
    private static final String PHONE_NUMBER_KEY = "activatedphone";
    private static final String LAST_UPDATE_ID_KEY = "lastupdateid";
    private static final String SU_STATUS_KEY = "sustatus";

    /**
     * Returned by getUserLat, getUserLong and getUserState while nothing is stored; the
     * coordinates are strings like the stored values.
     */
    private static final String DEFAULT_USER_LAT = "28.612846";
    private static final String DEFAULT_USER_LONG = "77.231151";
    private static final String DEFAULT_USER_STATE = "any";

    /**
     * Created on the first getInstance call and never cleared.
     */
    private static SystemManager mInstance;

    /**
     * Fallback source for getContext, set through setApplicationInstance.
     */
    private static ObrivelApplication mApplication;
    /**
     * Static reference to the activity last passed to setCurrentActivity; it stays until another
     * call replaces it.
     */
    private static Activity mCurrentActivity;
    private static boolean mGeoFencingReady;

    private SystemManager() {
    }

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized SystemManager getInstance() {
        if (mInstance == null) {
            mInstance = new SystemManager();
        }
        return mInstance;
    }

    /**
     * Null until setLastKnownState has stored a value.
     */
    public String getLastKnownState() {
        return getString(AppConstants.LAST_KNOWN_STATE, null);
    }

    public void setLastKnownState(String state) {
        putString(AppConstants.LAST_KNOWN_STATE, state);
    }

    // ---------------------------------------------------------------- process

    public static Context getContext() {
        // Prefers the application's static context and falls back to the stored application
        // object. It returns null when neither is set, and every accessor below treats that as no
        // storage.
        if (ObrivelApplication.getContext() != null) {
            return ObrivelApplication.getContext();
        }
        if (mApplication != null) {
            return mApplication.getApplicationContext();
        }
        return null;
    }

    public static ObrivelApplication getApplicationInstance() {
        return mApplication;
    }

    public static void setApplicationInstance(ObrivelApplication application) {
        mApplication = application;
    }

    /**
     * The application's own current activity is used only while this class holds none; once set,
     * the local field wins.
     */
    public static Activity getCurrentActivity() {
        if (mCurrentActivity == null && ObrivelApplication.getInstance() != null) {
            return ObrivelApplication.getInstance().getCurrentActivity();
        }
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static boolean isNetworkConnected() {
        Context context = getContext();
        // Returns false rather than throwing when there is no context yet.
        return context != null && Utility.getInstance().checkNetworkConnection(context);
    }

    // ---------------------------------------------------------------- device

    public static String getDeviceIMEI() {
        // Null when there is no context, no telephony service or no permission to read phone
        // state. The SecurityException is caught here, so callers only need a null check.
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            return null;
        }
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneIMSI() {
        // Same null rules as getDeviceIMEI.
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static CellIDInfo getCellInfo() {
        // All four values start at 0 and stay 0 for any part that cannot be read, so 0 means
        // unknown.
        int cid = 0, lac = 0, mcc = 0, mnc = 0;
        TelephonyManager tm = getTelephonyManager();
        if (tm != null) {
            try {
                // Cell id and area code come only from a GSM cell location; any other kind leaves
                // both at 0.
                if (tm.getCellLocation() instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                    cid = location.getCid();
                    lac = location.getLac();
                }
            } catch (SecurityException e) {
                // no location permission: the cell stays unknown (0)
            }
            String operator = tm.getNetworkOperator();
            // The operator string is split after its third character, so "12345" gives mcc 123 and
            // mnc 45. Strings of three characters or fewer leave both at 0. Non-digits also reset
            // both to 0, even when mcc had already parsed.
            if (operator != null && operator.length() > 3) {
                try {
                    mcc = Integer.parseInt(operator.substring(0, 3));
                    mnc = Integer.parseInt(operator.substring(3));
                } catch (NumberFormatException e) {
                    mcc = 0;
                    mnc = 0;
                }
            }
        }
        // Stamped with the wall-clock time of the read.
        return new CellIDInfo(cid, lac, mcc, mnc, System.currentTimeMillis());
    }

    private static TelephonyManager getTelephonyManager() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package info cannot be read, and isAppVersionChanged then uses 0 as the
        // installed code too.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Null on the same failures.
        return info != null ? info.versionName : null;
    }

    private static PackageInfo getPackageInfo() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            // Flags 0: only the basic fields, which include the version, are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- server settings

    public static String getWebServiceURL() {
        // Falls back to the built-in base URL until setWebServiceURL stores another.
        return getString(AppConstants.SETTING_WS_URL_KEY, AppConstants.OBRIVEL_WS_BASE_URL);
    }

    public static void setWebServiceURL(String url) {
        putString(AppConstants.SETTING_WS_URL_KEY, url);
    }

    public static String getServerImageURL() {
        // The image and promo image bases are read from preferences with built-in defaults.
        return getString(AppConstants.SETTING_IMAGE_URL_KEY, AppConstants.OBRIVEL_IMAGE_URL);
    }

    public static String getPromosImageURL() {
        return getString(AppConstants.SETTING_PROMO_IMAGE_URL_KEY, AppConstants.OBRIVEL_PROMOS_IMAGE_URL);
    }

    public static String getServerRouteImageURL() {
        // Fixed constant, not read from preferences.
        return AppConstants.OBRIVEL_ROUTE_IMAGE_URL;
    }

    public static String getAppDownloadURL() {
        // The default is the base URL with a trailing slash appended.
        return getString(AppConstants.APP_DOWNLOAD_URL, AppConstants.OBRIVEL_BASE_URL + "/");
    }

    public static boolean isAppVersionChanged() {
        // The stored code defaults to the installed one, so with nothing stored this is false.
        // Example: a stored 12 against an installed 10 gives true; after updating to 12 it is
        // false again.
        return getInt(AppConstants.APP_VCODE, getVersionCode()) > getVersionCode();
    }

    /** The version code the server last offered, which isAppVersionChanged compares. */
    public static void setAppVersionCode(int versionCode) {
        putInt(AppConstants.APP_VCODE, versionCode);
    }

    public static boolean getUserResponeOnAppUpgrade() {
        // Defaults to true when no answer has been stored.
        return getBoolean(AppConstants.USER_RESPONSE_ON_UPGRADE_KEY, true);
    }

    public static void setUserResponeOnAppUpgrade(boolean response) {
        putBoolean(AppConstants.USER_RESPONSE_ON_UPGRADE_KEY, response);
    }

    // ---------------------------------------------------------------- location settings

    public static int getCellInterval() {
        // Each overridable interval falls back to its AppConstants default, whose names mark them
        // as milliseconds.
        return getInt(AppConstants.SETTING_CELL_INTERVAL_KEY, AppConstants.CELL_MONITORING_SLEEP_TIME_MS);
    }

    public static void setCellInterval(int interval) {
        putInt(AppConstants.SETTING_CELL_INTERVAL_KEY, interval);
    }

    public static int getLocationIntervalNetworkNormal() {
        return getInt(AppConstants.SETTING_NW_LOC_INTERVAL_KEY, AppConstants.LOCATION_INTERVAL_TIME_MS_NW_NORMAL);
    }

    public static void setLocationInterval(int interval) {
        // Writes only the key read by getLocationIntervalNetworkNormal; the init, delay and GPS
        // intervals below are fixed constants.
        putInt(AppConstants.SETTING_NW_LOC_INTERVAL_KEY, interval);
    }

    public static int getLocationIntervalNetworkInit() {
        return AppConstants.LOCATION_INTERVAL_TIME_MS_NW_INIT;
    }

    public static int getLocationIntervalNetworkDelay() {
        return AppConstants.LOCATION_INTERVAL_TIME_MS_NW_DELAY;
    }

    public static int getLocationIntervalGPS() {
        return AppConstants.LOCATION_INTERVAL_TIME_MS_GPS;
    }

    public static int getLocationIntervalGPSInit() {
        return AppConstants.LOCATION_INTERVAL_TIME_MS_GPS_INIT;
    }

    public static int getLocationWaitTimeout() {
        // Overridable timeout with a built-in default.
        return getInt(AppConstants.SETTING_LOC_WAIT_TIMEOUT_KEY, AppConstants.LOCATION_WAIT_TIMEOUT_MS);
    }

    public static void setLocationWaitTimeout(int timeout) {
        putInt(AppConstants.SETTING_LOC_WAIT_TIMEOUT_KEY, timeout);
    }

    public static boolean getSimulationMode() {
        // Off unless explicitly turned on.
        return getBoolean(AppConstants.SIMULATION_MODE, false);
    }

    public static void setSimulationMode(boolean mode) {
        putBoolean(AppConstants.SIMULATION_MODE, mode);
    }

    public static boolean getSUStatus() {
        return getBoolean(SU_STATUS_KEY, false);
    }

    public static void setSUStatus(boolean status) {
        putBoolean(SU_STATUS_KEY, status);
    }

    // ---------------------------------------------------------------- user

    public static String getActivatedPhoneNumber() {
        // Null until setActivatedPhoneNumber stores one.
        return getString(PHONE_NUMBER_KEY, null);
    }

    public static void setActivatedPhoneNumber(String phone) {
        putString(PHONE_NUMBER_KEY, phone);
    }

    public static String getUserNumber() {
        // Null until set; PostActivity sends it as "userno" in its share upload.
        return getString(AppConstants.USER_NUMBER_KEY, null);
    }

    public static void setUserNumber(String userNumber) {
        putString(AppConstants.USER_NUMBER_KEY, userNumber);
    }

    public static String getUserName() {
        return getString(AppConstants.USER_NAME_KEY, null);
    }

    public static void setUserName(String name) {
        putString(AppConstants.USER_NAME_KEY, name);
    }

    public static String getUserEmail() {
        return getString(AppConstants.USER_EMAIL_KEY, null);
    }

    public static void setUserEmail(String email) {
        putString(AppConstants.USER_EMAIL_KEY, email);
    }

    public static String getAddress() {
        // Address and emergency contact default to an empty string instead of null, unlike the
        // other user fields.
        return getString(AppConstants.ADDRESS, "");
    }

    public static void setUserAddress(String address) {
        putString(AppConstants.ADDRESS, address);
    }

    public static String getEmergencyContact() {
        return getString(AppConstants.EMERGENCY_CONTACT, "");
    }

    public static void setEmergencyContact(String contact) {
        putString(AppConstants.EMERGENCY_CONTACT, contact);
    }

    public static String getUserProfileImage() {
        return getString(AppConstants.USER_PROFILE_IMAGE, null);
    }

    public static void setUserProfileImage(String image) {
        putString(AppConstants.USER_PROFILE_IMAGE, image);
    }

    public static String getUserState() {
        // Falls back to DEFAULT_USER_STATE, not null.
        return getString(AppConstants.USER_STATE_KEY, DEFAULT_USER_STATE);
    }

    public static void setUserState(String state) {
        putString(AppConstants.USER_STATE_KEY, state);
    }

    public static String getUserLat() {
        // Latitude and longitude fall back separately, so a stored latitude pairs with the default
        // longitude if only one was saved.
        return getString(AppConstants.USER_LAT_KEY, DEFAULT_USER_LAT);
    }

    public static void setUserLat(String lat) {
        putString(AppConstants.USER_LAT_KEY, lat);
    }

    public static String getUserLong() {
        return getString(AppConstants.USER_LONG_KEY, DEFAULT_USER_LONG);
    }

    public static void setUserLong(String lng) {
        putString(AppConstants.USER_LONG_KEY, lng);
    }

    public static String getPin() {
        return getString(AppConstants.SET_PIN, null);
    }

    public static void setPin(String pin) {
        putString(AppConstants.SET_PIN, pin);
    }

    public static void setPinVerified(boolean verified) {
        putBoolean(AppConstants.SET_PIN_VERIFIED, verified);
    }

    public static boolean isPinVerified() {
        // False until setPinVerified(true) is stored.
        return getBoolean(AppConstants.SET_PIN_VERIFIED, false);
    }

    public static boolean isActCodeRecvd() {
        return getBoolean(AppConstants.IS_USER_ACT_ACTIVATED, false);
    }

    public static void setActCodeRecvd(boolean received) {
        putBoolean(AppConstants.IS_USER_ACT_ACTIVATED, received);
    }

    public static void setAccountActivated(boolean activated) {
        putBoolean(AppConstants.ACTIVATION_STATE, activated);
    }

    public static boolean isFirstVisit() {
        // True until setFirstVisit(false) is stored.
        return getBoolean(AppConstants.FIRST_VISIT, true);
    }

    public static void setFirstVisit(boolean firstVisit) {
        putBoolean(AppConstants.FIRST_VISIT, firstVisit);
    }

    // Kept in memory: AppConstants.GEO_FENCE_READY is the same key as FIRST_VISIT.
    public static void setGeoFencingReady(boolean ready) {
        mGeoFencingReady = ready;
    }

    public static String getTravelAgentId() {
        return getString(AppConstants.TRAVEL_AGENT_KEY, null);
    }

    public static void setTravelAgentId(String id) {
        putString(AppConstants.TRAVEL_AGENT_KEY, id);
    }

    public static void setActiveTripId(String tripId) {
        putString(AppConstants.USER_ACTIVE_TRIP_KEY, tripId);
    }

    public static String getTCID() {
        // TC id and text each fall back to their built-in default until another value is stored.
        return getString(AppConstants.TC_ID, AppConstants.TC_DEFAULT_ID);
    }

    public static void setTCID(String id) {
        putString(AppConstants.TC_ID, id);
    }

    public static String getTCText() {
        return getString(AppConstants.TC_TEXT, AppConstants.TC_DEFAULT_TEXT);
    }

    public static void setTCText(String text) {
        putString(AppConstants.TC_TEXT, text);
    }

    // ---------------------------------------------------------------- cached server data

    public static String getLastUpdateID() {
        // Cached server values are raw strings, null until first saved; nothing here parses or
        // expires them.
        return getString(LAST_UPDATE_ID_KEY, null);
    }

    public static void setLastUpdateID(String id) {
        putString(LAST_UPDATE_ID_KEY, id);
    }

    public static String getMessagInfo() {
        return getString(AppConstants.MESSAGE_INFO_CACHE, null);
    }

    public static void saveMessageInfo(String info) {
        putString(AppConstants.MESSAGE_INFO_CACHE, info);
    }

    public static String getTravelNews() {
        return getString(AppConstants.WS_TRAVEL_NEWS, null);
    }

    public static void setTravelNews(String news) {
        putString(AppConstants.WS_TRAVEL_NEWS, news);
    }

    public static String getDrivingTip() {
        return getString(AppConstants.WS_DRIVING_TIP, null);
    }

    public static void setDrivingTip(String tip) {
        putString(AppConstants.WS_DRIVING_TIP, tip);
    }

    public static String getReferralMsg() {
        return getString(AppConstants.WS_REFERRAL_MSG, null);
    }

    public static void setReferralMsg(String msg) {
        putString(AppConstants.WS_REFERRAL_MSG, msg);
    }

    public static String getCharDhamWeather() {
        return getString(AppConstants.WS_CHARDHAM_WEATHER, null);
    }

    public static void setCharDhamWeather(String weather) {
        putString(AppConstants.WS_CHARDHAM_WEATHER, weather);
    }

    public static String getCharDhamRoadStatus() {
        return getString(AppConstants.WS_ROAD, null);
    }

    public static void setCharDhamRoadStatus(String status) {
        putString(AppConstants.WS_ROAD, status);
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences getPreferences() {
        // Resolved again on every call, so values written before a context existed were dropped,
        // not queued.
        Context context = getContext();
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context) : null;
    }

    private static String getString(String key, String defValue) {
        SharedPreferences prefs = getPreferences();
        // All three readers use the same fallback: no context means the given default.
        return prefs != null ? prefs.getString(key, defValue) : defValue;
    }

    private static int getInt(String key, int defValue) {
        SharedPreferences prefs = getPreferences();
        return prefs != null ? prefs.getInt(key, defValue) : defValue;
    }

    private static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = getPreferences();
        return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
    }

    private static void putString(String key, String value) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // apply updates the in-memory copy at once and writes to disk in the background, and a
            // failed disk write is not reported to the caller.
            prefs.edit().putString(key, value).apply();
        }
    }

    private static void putInt(String key, int value) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
