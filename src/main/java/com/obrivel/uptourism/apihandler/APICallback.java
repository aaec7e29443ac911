/*
 * Defines the request ids and the listener through which screens follow an API request. Each id is
 * both the key a callback is registered under in APIHandler and the tag carried by the request, so
 * each id reaches one callback. Success and error calls for network requests arrive through
 * main-looper handlers in APIHandler and NetworkTaskManager. The parser methods belong to a later
 * parsing step.
 */
package com.obrivel.uptourism.apihandler;

import android.os.Bundle;

public interface APICallback {

    /**
     * The ids are not one contiguous range: they run from 100 to 139, then jump to 149, 159 and
     * 160, so code must not assume consecutive values.
     */
    int REQ_PENDING_REQUESTS = 101;
    int REQ_POST_USER_TRAVEL_FEEDBACK = 100;
    int REQ_ADD_NEW_CITY = 102;
    int REQ_SOCIAL_MEDIA_SHARING = 103;
    int REQ_TRAVEL_FORUM_THREADS = 104;
    int REQ_TRAVEL_FORUM_THREAD_COMMENTS = 105;
    int REQ_TOURIST_DESTINATION = 106;
    int REQ_DESTINATION_GRID = 107;
    int REQ_IMAGE_CACHING = 108;
    int REQ_CHECK_HOTEL_STATUS = 109;
    int REQ_HOTEL_LIST = 110;
    int REQ_PRICE_YOUR_HOTEL = 111;
    int REQ_BOOKING_CONFIRMATION = 112;
    int REQ_FORGOT_PASSWORD = 113;
    int REQ_PROFILE_UPDATED = 114;
    int REQ_GENERATE_CHECKSUMHASH = 115;
    int REQ_HOTEL_DETAILS = 116;
    int REQ_PAYMENT = 117;
    int REQ_CITY_LIST = 118;
    int REQ_WEATHER_UPDATE = 119;
    int REQ_REQUEST_CANCELATION = 120;
    int REQ_STATE_POLYGON = 121;
    int REQ_FETCH_NEWS_DETAILS = 122;
    int REQ_STATE_DATA = 123;
    int REQ_STATE_LOCAL_INFO = 124;
    int REQ_CITY_LOCAL_INFO = 125;
    int REQ_POI_DETAILS = 126;
    int REQ_CHARDHAM_REG_INTERIM = 127;
    int REQ_CHARDHAM_REG = 128;
    int REQ_PROCESS_CHECKSUM = 129;
    int REQ_CHARDHAM_REG_CONFIRM = 130;
    int REQ_EXPERIENCE_CATEGORY = 131;
    int REQ_EXPERIENCE_SUBCATEGORY = 132;
    int REQ_EXPERIENCE_DETAILS = 133;
    int REQ_EXPERIENCE_QUERY = 134;
    int REQ_NEAR_BY_ME_INFO = 135;
    int REQ_EXPERIENCE_BY_CRITERIA = 136;
    int REQ_PACKAGE_BY_CRITERIA = 137;
    int REQ_BANNER_INFO = 138;
    int REQ_QUIZ_SUBMIT = 139;
    int REQ_ACTIVITY_REQUEST = 149;
    int REQ_CONFIRM_PAYMENT = 159;
    int REQ_HOMESTAY_DETAILS = 160;

    /**
     * Called before a request goes out. APIHandler calls it directly on the caller's thread, and
     * NetworkTaskManager calls it on the main thread when a runnable reports STATE_START.
     */
    void onStartNetworkTask(int requestId);

    void onStartParserTask(int requestId);

    /**
     * In both the OkHttp and the HttpURLConnection paths, object is the response body as a String,
     * and parsing of that body starts right after this call.
     */
    void onSuccessNetworkTask(int requestId , Object object);

    void onSuccessParserTask(int requestId , Bundle bundle);

    /**
     * From APIHandler, object is a String message, either the server's result.message or a generic
     * fallback text.
     */
    void onError(int requestId ,Object object);
}
