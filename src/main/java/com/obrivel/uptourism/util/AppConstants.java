/*
 * Holds the app's shared constants: string keys and type tags, integer message, menu and result
 * codes, web service URLs and query-parameter fragments, location timing intervals and POI
 * category codes with display names. Each static final field with a literal value is a
 * compile-time constant that Java copies into every class reading it, so changing one means
 * rebuilding those classes. The fields without final are ordinary mutable statics that any code
 * can reassign at runtime. AsyncTaskHandler turns HTTP_NETWORK_OK into SUCCESS and anything else
 * into FAILURE, and CommonHelper uses TOAST_TIME as a toast duration.
 */
package com.obrivel.uptourism.util;

public class AppConstants {
    /**
     * Not final, so it starts true and any code may switch it off at runtime.
     */
    public static boolean APP_UPGRADE_ALLOWED =true;

    public static final String APP_VCODE = "appvcode";
    public static final String APP_DOWNLOAD_URL = "appdownloadurl";

    public static final String APK_FILE_NAME = "ExploreOuting.apk";

    /**
     * 4096 and 8192 are 0x1000 and 0x2000; AsyncTaskHandler hands one of them to a request
     * listener, SUCCESS when the response code equals HTTP_NETWORK_OK and FAILURE otherwise.
     */
    public static final int SUCCESS = 4096;
    public static final int FAILURE = 8192;

    /**
     * VERSION_UPDATE (8), ACTIVATION_COMPLETED (6), ACTIVATION_FAILED (7) and the MSG status codes
     * below use each value from 1 to 10 exactly once, so none of them equals another.
     */
    public static final int VERSION_UPDATE = 8;
    public static final String CITY_CHANGE_ID = "CITYCHANGE_id";
    public static final String NOTIFICATION_TYPE_CITY_CHANGE = "CITYCHANGE";



    public static final int MSG_SEVICE_STARTED = 1;
    public static final int MSG_FETCH_OFFER = 2;

    public static final int MSG_OFFER_FETCHED = 3;
    public static final int MSG_SERVICE_STOPPED = 4;
    public static final int MSG_LICENSE_ACCEPTED = 5;
    public static final int MSG_LICENSE_REJECTED = 9;
    public static final int MSG_NO_ADDRESS_FOUND = 10;

    /**
     * Data message codes run from 100 to 107, clear of the 1 to 10 range used by the status codes
     * above.
     */
    public static final int MSG_CELL_DATA = 100;
    public static final int MSG_LOCATOION_DATA = 101;
    public static final int MSG_OFFER_DATA = 102;
    public static final int MSG_CELL_LIST_DATA = 103;
    public static final int MSG_LOCATOION_LIST_DATA = 104;
    public static final int MSG_OFFER_LIST_DATA = 105;
    public static final int MSG_APPLICATION_UPGRADE = 106;
    public static final int MSG_CITYINFO_POIS = 107;

    /**
     * Menu ids are successive multiples of 256, from 256 (1 x 256) to 1792 (7 x 256), so no two
     * are equal.
     */
    public static final int MENU_EXIT = 256;
    public static final int MENU_ABOUT = 512;
    public static final int MENUITEM_LOC_ENABLED = 768;
    public static final int MENUITEM_SU_OFF = 1024;
    public static final int MENU_RATE_US = 1280;
    public static final int MENU_CONTACT_US = 1536;
    public static final int MENUITEM_LOG_ON = 1792;
    /**
     * 1000 x 30 = 30000 ms, 30 seconds; not final, so it can be changed at runtime.
     */
    public static int CELL_MONITORING_SLEEP_TIME_MS = 1000 * 30;
    /**
     * 8000 ms; CommonHelper.showToast passes it straight to Toast.setDuration.
     */
    public static int TOAST_TIME = 8000;

    public static final int ACTIVATION_COMPLETED = 6;
    public static final int ACTIVATION_FAILED = 7;


    //activity modes
    public static final int ACTIVITY_PLANNEDTRIP = 0;
    public static final int ACTIVITY_NOPLANNEDTRIP = 1;

    public static final String PLANNED_TRIPS_KEY = "plannedtrips";

    public static final String PROMO_ID = "promo_id";
    public static final String POI_ID = "poi_id";
    public static final String TRAVEL_FORUM_ID = "travel_forum_id";
    public static final String DRIVING_TIP_ID = "driving_tip_id";
    public static final String TC_ID = "tcid";
    public static final String PYH_NOTIFICATION_ID = "pyh_notification_id";
    public static final String HOTEL_REQ_ID = "hotelReqId";
    public static final String PYH_NOTIFICATION_WARNING_ID = "pyh_notification_warning_id";
    public static final String PYH_NOTIFICATION_EXPIRE_ID = "pyh_notification_expire_id";
    public static final String PYH_NOTIFICATION_NOREPLY_ID = "pyh_notification_noreply_id";
    public static final String PYH_NOTIFICATION_PYH_BOOKED_ID = "pyh_notification_booked_id";
    public static final String PYH_NOTIFICATION_PYH_ALT_PRICE_ID = "pyh_notification_alt_price_id";
    public static final String PYH_NOTIFICATION_PYH_FOUND_ID = "pyh_notification_found_id";
    /**
     * Holds the same text as DRIVING_TIP_ID, so wherever the two are used as keys they name one
     * and the same entry.
     */
    public static final String UPDATES_AS_IMAGE_ID = "driving_tip_id";
    public static final String PYH_RESP_ID = "pyh_resp_id";
    public static final String NOTIFICATION_TYPE_UPDATES_AS_IMAGE = "wu";

    public static final String EXP_ID = "exp_id";
    public static final String USER_MSG_ID = "user_msg_id";

    public static final String POI_CAT_ID = "poi_cat_id";
    public static final String POI_CAT_CODE = "poi_cat_code";
    public static final String EMERGENCY_CONTACT = "EmergencyContact";
    public static final String USER_PROFILE_IMAGE = "user_profile_image";
    public static final String POI_CITY_CODE = "poi_city_code";
    public static final String POI_CITY_NAME = "poi_city_name";

    public static final String GEN_MSG_ID = "gen_msg_id";
    public static final String TRAVEL_UPDATES = "Travel Updates";
    public static final String SWACHCHA_UPDATES = "Swachcha Updates";
    /**
     * Type tags mix upper case ("PYH_NOTIFICATION", "GENERAL") and lower case ("pyh_warning",
     * "quiz"), so an exact String.equals test only matches text written in the same case as these
     * constants.
     */
    public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION = "PYH_NOTIFICATION";
    public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_WARNING = "pyh_warning";
    public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_EXPIRE = "pyh_expire";
    public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_NOREPLY = "pyh_noreply";
    public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_BOOKED = "pyh_booked";
    public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_ALT_PRICE = "pyh_altprice";
    public static final String NOTIFICATION_TYPE_PYH_NOTIFICATION_FOUND = "pyh_found";
    public static final String NOTIFICATION_TYPE_PYH_RESP = "PYH_RESP";
    public static final String NOTIFICATION_TYPE_GENERAL = "GENERAL";
    public static final String NOTIFICATION_TYPE_PROMO = "PROMO";
    public static final String NOTIFICATION_TYPE_POI = "POI";
    public static final String NOTIFICATION_TYPE_GEN = "GEN";
    public static final String NOTIFICATION_TYPE_QUIZ = "quiz";
    public static final String NOTIFICATION_TYPE_USER_MSG = "USER_MSG";
    public static final String NOTIFICATION_TYPE_TRAVEL_FORUM = "TRAVEL_FORUM";
    public static final String NOTIFICATION_TYPE_EXP = "EXP";
    public static final String NOTIFICATION_TYPE_GENERIC = "Generic_Notification";
    public static final String NOTIFICATION_TYPE_DRIVING_TIP = "DRIVING_TIP";



    /**
     * WS_SUCCESS and WS_FAILURE differ only by the leading N, so a contains or endsWith check for
     * "OK" would also accept "NOK"; compare the whole value.
     */
    public static final String WS_SUCCESS = "OK";
    public static final String WS_ROAD = "RoadUpdate";
    public static final String WS_TRAVEL_NEWS = "TravelNews";
    public static final String WS_CHARDHAM_WEATHER = "charDhamWeather";
    public static final String WS_REFERRAL_MSG = "ReferralMsg";
    public static final String WS_FAILURE = "NOK";
    public static final String WS_DRIVING_TIP = "DrivingTip";

    /**
     * Each parameter fragment already ends in '=', so a query can be formed as fragment plus value
     * joined by OBRIVEL_WS_PARAM_SEP_AMPERCENT, e.g. WS_PARAM_IMEI + value + "&" + WS_PARAM_PHONE
     * + value.
     */
    public static final String WS_PARAM_ACTCODE = "actcode=";
    public static final String WS_PARAM_IMEI = "imei=";
    public static final String WS_PARAM_TCID = "tcid=";
    public static final String OBRIVEL_WS_PARAM_SEP_AMPERCENT = "&";
    public static final String WS_PARAM_PHONE = "ph=";
    public static final String WS_PARAM_EMAIL = "email=";
    public static final String WS_PARAM_IMSI = "imsi=";
    public static final String WS_PARAM_USERNO = "userno=";
    public static final String WS_PARAM_NAME = "name=";
    public static final String WS_REF_ACTCODE = "ref=";


    /**
     * These four kinds (1 to 4) are not final, so they are not constant expressions and cannot be
     * used as switch case labels.
     */
    public static int LOCAL_CITY_INFO = 1;
    public static int TRIP_CITY_INFO = 2;
    public static int TRIP_ROUTE_INFO = 3;
    public static int TRIP_PKG_INFO = 4;

    public static final String MESSAGE_INFO_CACHE = "messageInfolist";
    public static String IS_USER_ACT_ACTIVATED = "isActCodeRecvd";
    public static String IS_USER_PIN_VERIFIED = "isPinVerified";


    /**
     * 1024 bytes; AppUtils.CopyStream uses its own literal of the same size rather than this
     * field, so changing it does not affect that copy loop.
     */
    public static int CONNECTION_READ_BUFFER_SIZE = 1024;

    public static String OBRIVEL_BASE_URL = "http://www.tourapp.example";

    /**
     * Evaluated once when the class initializes, so reassigning OBRIVEL_BASE_URL afterwards leaves
     * this URL on the old host; both must be updated together.
     */
    public static String OBRIVEL_WS_BASE_URL = OBRIVEL_BASE_URL +"/api/webservice.php";
    /**
     * The image URLs are separate literals, not built from OBRIVEL_BASE_URL, and their trailing
     * slashes differ: the POI and route paths end in "/", the updates and promos paths do not, and
     * the QA POI path has none, so appending a file name must follow each one's form.
     */
    public static final String OBRIVEL_IMAGE_URL = "http://tourapp.example/images/userImages/updates";
    public static final String OBRIVEL_PROMOS_IMAGE_URL = "http://tourapp.example/images";
    public static final String OBRIVEL_POI_IMAGE_URL = "http://tourapp.example/images/m_images/";
    public static final String OBRIVEL_ROUTE_IMAGE_URL = "http://tourapp.example/images/userImages/routeUpdates/";

    //QA
    public static final String OBRIVEL_QA_WS_BASE_URL = "http://qa-tourapp.example/staging/api/webservice.php";
    /**
     * The QA URLs repeat the production paths under a "/staging" prefix on a separate host.
     */
    public static final String OBRIVEL_QA_IMAGE_URL = "http://qa-tourapp.example/staging/images/userImages/updates";
    public static final String OBRIVEL_QA_PROMOS_IMAGE_URL = "http://qa-tourapp.example/staging/images";
    public static final String OBRIVEL_QA_POI_IMAGE_URL = "http://qa-tourapp.example/staging/images/m_images";
    public static final String OBRIVEL_QA_ROUTE_IMAGE_URL = "http://qa-tourapp.example/staging/images/userImages/routeUpdates/";



    public static final String ADDRESS = "Address";
    public static final String CITY_ID = "cityId";
    public static final String CITY_NAME = "cityName";
    public static final String IMAGE = "image";
    public static final String LAT = "lat";
    public static final String LON = "lon";

    public static final String USER_EMAIL_KEY = "useremailkeys";
    public static final String USER_LAT_KEY = "userlatkey";
    public static final String USER_LONG_KEY = "userlongkey";
    public static final String USER_STATE_KEY = "userstatekey";
    public static final String USER_NAME_KEY = "usernamekey";
    public static final String USER_NUMBER_KEY = "usernumberkeys";
    public static final String USER_RESPONSE_ON_UPGRADE_KEY = "userappinstallation";
    public static final String TRAVEL_AGENT_KEY = "travelagentkey";

    public static final String USER_ACTIVE_TRIP_KEY = "activetrip";
    /**
     * Both the default and the "no active trip" value are "-1"; CommonCode.exit compares the
     * active trip id with USER_NO_ACTIVE_TRIP ignoring case and, on confirmed exit, stores
     * USER_NO_ACTIVE_TRIP as the active id.
     */
    public static final String USER_ACTIVE_TRIP_DEFAULT_VAL = "-1";
    public static final String USER_NO_ACTIVE_TRIP = "-1";


    /**
     * 200 matches the HTTP OK status, while 1001 to 1005 lie outside the three-digit HTTP status
     * range and cannot collide with a real status. AsyncTaskHandler only ever sets 200 or 1001.
     */
    public static int HTTP_NETWORK_OK = 200;
    public static int HTTP_NETWORK_CONNECTION_ERROR = 1001;
    public static int HTTP_NETWORK_WRONG_URI = 1002;
    public static int HTTP_NETWORK_INTERNAL_ERROR = 1003;
    public static int HTTP_NETWORK_ACCESS_PERMS_ERROR = 1004;
    public static int HTTP_NETWORK_SERVER_ERROR = 1005;

    //Settings
    public static final String SETTING_NW_LOC_INTERVAL_KEY = "nwlocinterval";
    public static final String SETTING_GPS_LOC_INTERVAL_KEY = "gpslocinterval";
    public static final String SETTING_LOC_WAIT_TIMEOUT_KEY = "loctimeout";
    public static final String SETTING_CELL_INTERVAL_KEY = "cellinterval";
    public static final String SETTING_IMAGE_URL_KEY = "imageurl";
    public static final String SETTING_PROMO_IMAGE_URL_KEY = "promoimageurl";
    public static final String SETTING_WS_URL_KEY = "wsurl";
    public static final String SETTING_INITIAL_LOC_INTERVAL_KEY = "initiallocinterval";

    public static String POI_CATGRY_ALL = "ALL";
    public static String POI_CATGRY_ATM_CODE = "ATM";

    /**
     * Network location intervals: normal 300000 ms = 5 min, initial 2000 ms = 2 s, delayed 1200000
     * ms = 20 min.
     */
    public static int LOCATION_INTERVAL_TIME_MS_NW_NORMAL = 300000;

    public static int LOCATION_INTERVAL_TIME_MS_NW_INIT = 2000;

    public static int LOCATION_INTERVAL_TIME_MS_NW_DELAY = 1200000;


    /**
     * GPS intervals: delayed 7200000 ms = 2 h, normal 3600000 ms = 1 h; the later interval below
     * is 600000 ms = 10 min.
     */
    public static int LOCATION_INTERVAL_TIME_MS_GPS_DELAY = 7200000;
    public static int LOCATION_INTERVAL_TIME_MS_GPS_NORMAL = 3600000;


    public static int LATER_LOCATION_INTERVAL_TIME_MS = 600000;

    public static final String ACTIVATION_COMPLETED_MSG = "Phone has successfully activated";
    public static final String ACTIVATION_FAILED_LOCALLY = "Phone Activation Failed. Please try again";

    /**
     * 1 x 60 x 60 x 1000 = 3600000 ms, one hour; an int holds up to about 2.1 billion ms, roughly
     * 24.8 days, so larger ages would overflow.
     */
    public static int MAX_AGE = 1 * 60 * 60 * 1000;

    /**
     * Final and false, so any test of it is a constant false check inlined into each reading
     * class.
     */
    public static final boolean IS_SU = false;
    public static final String SU_ACCESS_CODE = "Debug Mode";
    public static final String SU_ACCESS_CODE_VAL = "<debug-access-code>";
    public static final int SU_LONG_PRESS_INTERVAL = 3000;
    public static final String SIMULATION_MODE = "simulation_mode";

    public static final String GCM_SUCCESS_MSG = "Device Id updated sucessfully";

	public static final String LAST_KNOWN_STATE = "last_known_state";

    public static final String CHILD_COUNT = "ChildCount";
    public static final String MALE_COUNT = "MaleCount";
    public static final String FEMALE_COUNT = "FemaleCount";
    public static final String GROUP_COUNT = "GroupCount";

    public static final String KEY_DISTANCE = "tripdist"; // distance tag
    public static final String KEY_DATE = "tripdate"; // date tag
    public static final String KEY_ROUTE = "route";

    /**
     * Never initialized here, so both read 0 until some code assigns them.
     */
    public static int height;
    public static int width;
    /**
     * GPS initial 1000 x 60 x 5 = 300000 ms = 5 min; GPSvsNW 450000 ms = 7.5 min; GPS 5000 ms = 5
     * s; wait timeout 1000 x 60 x 6 = 360000 ms = 6 min.
     */
    public static int LOCATION_INTERVAL_TIME_MS_GPS_INIT = 1000*60*5 ;
    public static int GPSvsNW = 450000;
    public static int LOCATION_INTERVAL_TIME_MS_GPS = 5000;
    public static int LOCATION_WAIT_TIMEOUT_MS = 1000*60*6;
    public static final String SET_PIN_VERIFIED = "set_pin_verified";
    public static final String FIRST_VISIT = "first_visit";
    public static final String SET_PIN = "SetPin";
    /**
     * 30000 ms = 30 s.
     */
    public static int HTTP_CONNECTION_TIMEOUT = 30000;
    public static final String ALT_PRICE_CREATED_ID = "created";
    public static final String POI_BTN_TEXT = "poi_btn_text";
    public static final String GENERIC_ID = "general_id";
    public static final String CREATED_ID = "created_on";
    public static final String EXPIRES_ON = "expires_on";
    /**
     * Kept as the String "100" rather than an int, so it can be appended to a request without
     * conversion.
     */
    public static final String MAX_RESULTS_PER_HIT_TRAVEL_FORUM = "100";
	public static final String ACTIVATION_STATE = "activation";
    public static final String PARENT_ACTIVITY_TAG = "PARENT_ACTIVITY_ID";
    public static final String TC_TEXT = "tctext";
    public static final String TC_DEFAULT_TEXT = "Obrivel has collaborated a network of service providers in different cities. It then connects the travelers to this network based upon their location.As a result travelers get precise, accurate and updated local information while on-the-move. This way they will be able to explore the un-explored part of India.other hand service providers increase their visibility which was just limited to within city to all the thousands of people passing through the city.This results in a WIN-WIN situation for everyone.";
    public static final String TC_DEFAULT_ID = "1";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_MSG = "notification_msg";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String EULA_PREFIX = "eula_";
    public static final String IS_STORED="is_stored";
    /**
     * GEO_FENCE_READY and FIRST_VISIT both hold "first_visit", so as keys they name the same
     * entry; GENERIC_ID and GENERAL_ID likewise both hold "general_id".
     */
    public static final String GEO_FENCE_READY="first_visit";
    public static final String UI_OBJ="uiobj";

    /**
     * Category codes and display names come in pairs; some use the same text for both, such as
     * "ATM"/"ATM" and "TRH"/"TRH", and HOTL has a code with no name field.
     */
    public static String POI_CATGRY_PUMP_CODE = "PUMP";
    public static String POI_CATGRY_PUMP_NAME = "Petrol Pump";
    public static String POI_CATGRY_ATM_NAME = "ATM";
    public static String POI_CATGRY_REST_CODE = "REST";
    public static String POI_CATGRY_FOODS_NAME = "Food";
    public static String POI_CATGRY_ATTRACTIONS_CODE = "ATTR";
    public static String POI_CATGRY_ATTRACTIONS_NAME = "Attractions";
    public static String POI_CATGRY_UTILITY_CODE = "UTIL";
    public static String POI_CATGRY_UTILITY_NAME = "Services";

    public static String POI_CATGRY_SHOPPING_CODE = "SHOP";
    public static String POI_CATGRY_SHOPPING_NAME = "Shopping";
    public static String POI_CATGRY_HOTL_CODE = "HOTL";

    public static String POI_CATGRY_TRH_CODE = "TRH";
    public static String POI_CATGRY_TRH_NAME = "TRH";

    public static String POI_CATGRY_TOILET_CODE = "TOILET";
    public static String POI_CATGRY_TOILET_NAME = "SULABH TOILET";

    /**
     * "A&P" contains the '&' that OBRIVEL_WS_PARAM_SEP_AMPERCENT places between query parameters,
     * so inside a query string it has to be URL-encoded or it splits the parameter.
     */
    public static String POI_CATGRY_NEARBY_ATM_PUMP_CODE = "A&P";

    public static String POI_CATGRY_NEARBY_ATM_PUMP_NAME = "Nearby Services";


    public static final String GENERAL_ID = "general_id";
    public static final String USER_TYPE = "user_type";


    /**
     * Update category codes "GEN" and "WARN" pair with the names "General" and "Warning"; "GEN" is
     * also the text of NOTIFICATION_TYPE_GEN.
     */
    public static String TRAVEL_UPDATE_CATGRY_GEN_CODE = "GEN";
    public static String TRAVEL_UPDATE_CATGRY_GENERAL = "General";
    public static String TRAVEL_UPDATE_CATGRY_WARN_CODE = "WARN";
    public static String TRAVEL_UPDATE_CATGRY_WARN = "Warning";

}
