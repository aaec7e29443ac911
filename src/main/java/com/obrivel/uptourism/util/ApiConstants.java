/*
 * Holds server endpoint names and site addresses, and builds request URLs and a JSON header string
 * for calls to the app's web service. createUrl joins SystemManager's base URL, a method name and
 * URL-encoded query parameters; createUrlResponse does the same but appends the parameters raw.
 * getHeaders is static, while the URL builders are instance methods reached through instance(),
 * which stays null until createInstance has run. Every built URL is written to the debug log.
 */
package com.obrivel.uptourism.util;

import android.net.Uri;
import android.util.Log;

import com.obrivel.uptourism.system.SystemManager;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiConstants {

    private static final String LOG_TAG = ApiConstants.class.getCanonicalName();

    /**
     * Endpoint names. Passed as the method argument to createUrl, each one lands after the base
     * URL and a slash, so a name holding a slash, such as GET_HOTEL_LIST, spans two path segments.
     */
    public static final String GET_USER_PKG_INFO = "getuserpkg";

    public static final String GET_CITY_LIST = "getcitylist";

    public static final String POI_DETAIL = "poidetail";

    public static final String POI_CREATE_FEEDBACK = "createfeedback";

    public static final String POI_GET_DEAL_TNC = "termcond";

    public static final String POI_COUPON_CODE = "getcouponcode";

    public static final String POI_GET_FEEDBACK = "getfeedbackque";

    public static final String CHAR_DHAM_TOUR_QUERY = "chardhamtourquery";

    public static final String CHAR_DHAM_TOUR_LIST = "chardhamtourlist";

    public static final String GET_MESSAGE_LIST = "getmessagelist";

    public static final String CITY_DETAIL_INFO = "getcitydetailinfo";

    public static final String CHARDHAM_ROAD_STATUS = "getchardhamroadstatus";

    public static final String CHARDHAM_WEATHER = "getchardhamweather";

    public static final String GET_ACTIVATION_CODE = "activation";

    public static final String CHAR_DHAM_REG_LIST = "chardhamreglist";

    public static final String CHAR_DHAM_REG_CONFIRM = "chardhamregconfirm";

    public static final String CHAR_DHAM_REG_INTERIM = "chardhamreginterim";

    public static final String USER_READ_NOTIFICATION = "userreadnotification";

    public static final String GET_RESCUER_INFO = "getrescuerinfo";

    public static final String SEND_EMERGENCY_MESSAGE = "sendemergencymessage";

    public static final String SEND_TRAVELER_MSG = "sendtravelermsg";

    public static final String GET_USER_HR_PKG_INFO = "getuserhotelpkg";

    public static final String CITY_POI_LIST = "cityinfopoilist";

    public static final String CITY_LOCAL_LIST = "getcitylocalinfo";

    public static final String REFERRAL_MSG = "getreferralmsg";

    public static final String TRAVEL_NEWS = "gettravelnews";

    public static final String GET_WEEKENDGW_LIST="getweekendgwlist";

    public static final String ADD_NEW_CITY = "addnewcity";

    public static final String PRICE_YOUR_HOTEL_REQ = "priceyourhotelreq";

    public static final String DRIVING_TIPS = "getdrivingtips";

    public static final String HOME_STAY = "getnearbyhomestays";

    public static final String HOME_STAY_DETAILS = "gethomestaydetails";

    public static final String BANNER_LIST = "homeslider";

    /**
     * Complete addresses, unlike the method names above; passing one through createUrl would put
     * the base URL in front of it.
     */
    public static final String NEWS_URL = "https://www.travelportal.example/news.html";

    public static final String TIPS_URL = "https://www.travelportal.example/driving-tips.html";

    public static final String PRICE_YOUR_HOTEL_STATUS = "priceyourhotelstatus";

    public static final String STATE_FEATURE_ENABLE_LIST = "getstateappfeature";

    public static final String UPDATE_GCM_ID = "getgcmid";


    public static final String ROUTE_UPDATE = "getrouteupdate";

    public static final String GET_ROAD_UPDATES = "getrouteupdates";

    public static final String GET_ROAD_UPDATE_DETAILS = "getrouteupdatedetails";

    public static final String SEND_ROAD_UPDATES = "sendrouteupdates";

    public static final String SEND_ROUTE_UPDATE_DETAILS = "sendrouteupdatedetails";

    public static final String GET_PKG_DETAILS_INFO = "poilistforcat";

    public static final String GET_INTERIM_REG = "interimreg";

    public static final String GET_SWACHCHA_UPDATES = "getswachchaupdates";

    public static final String SEND_TRAVEL_QUERY_FOR_COMMENT = "sendtravelquery_comment";

    public static final String SEND_TRAVEL_QUERY = "sendtravelquery";

    public static final String SEND_EXPERIENCE_QUERY = "sendexperiencequery";

    public static final String EXP_DETAIL_QUERY = "getexperiencedetails";

    public static final String SEND_UPDATES = "sendtravelupdate";

    public static final String GET_TRAVEL_UPDATES = "gettravelupdates";

    public static final String STATE_ACTIVITY_LIST = "getstateactivitylist";


    public static final String IMAGE_IPATH = "images/m_images/";

    public static final String CREATE_TRIP_PATH = "createUserPlannedTrips";

    public static final String DELETE_TRIP_PATH = "deleteUserPlannedTrip";

    public static final String PLANNED_PATH = "getUserPlannedTrips";

    public static final String ROUTES_PATH = "getRoutes";

    public static final String START_TRIP_PATH = "makeusertripactive";

    public static final String GET_HOTEL_LIST = "hotlier/list";

    public static final String GET_HOTEL_RESORT_LIST = "gethotelresortlist";

    public static final String PYH_BOOKING_CONFIRM = "pyhbookingconfirm";

    public static final String HOTEL_REGISTRATION = "hotlier/hotelRegistration";

    public static final String REGISTER_TRAVEL_AGENT = "registertravelagent";

    public static final String PYH_MY_HOTELS = "pyhmyhotels";

    public static final String RJ_SITEURL = "http://tourism.rajasthan.gov.in/";

    public static final String RJ_ETICKETURL = "http://www.bookrajmonuments.in/";

    public static final String UK_SITEURL = "http://www.uttarakhandtourism.gov.in";

    /**
     * Single shared object; the private constructor leaves createInstance as the only way to
     * create it.
     */
    private static ApiConstants instance;

    private ApiConstants() {

    }

    /**
     * Repeated calls keep the first object, so calling it more than once is harmless.
     */
    public static void createInstance() {
        if (instance == null) {
            instance = new ApiConstants();
        }
    }

    /**
     * Returns null until createInstance has run, so createUrl calls made through it must come
     * after that.
     */
    public static ApiConstants instance() {
        return instance;
    }

    /**
     * Serializes a fresh JSON object on each call: the platform code, the current epoch
     * milliseconds, the auth value and SystemManager's user number. If a put throws JSONException,
     * the trace is printed and the keys already added are still returned.
     */
    public static String getHeaders() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("platform", "AND");
            // Concatenating with "" stores the timestamp as a JSON string rather than a number.
            jsonObject.put("timestamp", "" + Calendar.getInstance().getTimeInMillis());
            jsonObject.put("auth", "YOUR_AUTH_KEY");
            jsonObject.put("user_number", SystemManager.getUserNumber());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public String createUrl(String method, Map<String, String> params) {

        // The trailing "?" is always there, so an empty map leaves the URL ending in "?", and
        // parameters start as "?&". Example: base B, method getcitylist and params {id=5} give
        // B/getcitylist?&id=5.
        String url = String.format("%s/%s?", SystemManager.getWebServiceURL(), method);

        return addParams(url, params);
    }

    public String addParams(String url, Map<String, String> params) {

        StringBuilder stringBuilder = new StringBuilder(url);

        // Uri.encode is applied to every key and value, so "new delhi" becomes "new%20delhi" and
        // an & or = inside a value cannot split the query. Parameters follow the map's iteration
        // order, and a null map throws NullPointerException.
        for (Map.Entry<String, String> param : params.entrySet()) {
            stringBuilder.append("&").append(Uri.encode(param.getKey())).append("=").append(Uri.encode(param.getValue()));
        }

        Log.d(LOG_TAG, stringBuilder.toString());

        return stringBuilder.toString();

    }

    /**
     * Same base-and-method prefix as createUrl, but it hands off to the unencoded appender below.
     */
    public String createUrlResponse(String method, Map<String, String> params) {
        String url = String.format("%s/%s?", SystemManager.getWebServiceURL(), method);
        return addParamsForResponse(url, params);
    }

    // Appends keys and values unencoded and without a separator between them
    public String addParamsForResponse(String url, Map<String, String> params) {

        StringBuilder stringBuilder = new StringBuilder(url);

        for (Map.Entry<String, String> param : params.entrySet()) {
            // Example: the entry ("id=", "5") adds "&id=5", while ("id", "5") adds "&id5", so any
            // "=" has to be part of the key or the value itself.
            stringBuilder.append("&").append(param.getKey()).append(param.getValue());
        }

        Log.d(LOG_TAG, stringBuilder.toString());

        return stringBuilder.toString();

    }

}
