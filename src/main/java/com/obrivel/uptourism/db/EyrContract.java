/*
 * Defines the names other code uses to reach the app's tables through a content provider: one
 * authority string, a base content URI built from it, and, for each table, an interface of
 * column-name strings paired with a class that implements it and adds a CONTENT_URI. Each table
 * URI is the base URI with one path segment appended. Callers read both the URI and the inherited
 * column constants from the Table class. QuizDetailsColumns is the one column set here with no
 * Table class or URI.
 */
package com.obrivel.uptourism.db;

import android.net.Uri;

public class EyrContract {

    /*
     * The content authority
     */
    public static final String CONTENT_AUTHORITY = "com.uptourism.content";

    /*
     * The base Uri of all tables
     */
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);


    /**
     * Table column mappings for a Travelers messages
     */
    public interface TravelerMessagesColumns {
        /**
         * "_id" follows the Android convention that cursor adapters look rows up by a column of
         * this name.
         */
        String ID = "_id";

        String COLUMN_MESSAGE = "message";

        String COLUMN_IS_READ = "is_read";

        String COLUMN_TYPE = "type";

        /**
         * MessagesDBHelper gives this column a default of 'NO' when an insert omits it.
         */
        String IS_ME = "is_me";

        String COLUMN_LON = "lon"; // longitude

        String COLUMN_LAT = "lat"; // latitude
    }

    public static class TableTravelerMessages implements TravelerMessagesColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("TRAVELERS_MESSAGES").build();
    }

    /**
     * Table column mappings for traveler user updates
     */
    public interface TravelUserUpdatesColumns {
        String ADDRESS = "address";
        String CONTENT = "content";
        String ID = "_id";
        String IMAGE_AVAILABLE_STATUS = "image_available_status";
        String IMAGE_URI = "image_uri";
        String LOCATION = "loc";
        String REQUEST_ID = "request_id";
        String REQUEST_STATUS = "request_status";
        String ROAD_STATUS = "roadstatus";
        String UPDATE_ID = "updateid";
        String USER_NUMBER = "user_number";
    }

    public static class TableTravelUserUpdates implements TravelUserUpdatesColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_TRAVELERS_PERSONAL_UPDATES").build();
    }

    /**
     * Table column mappings for a char dham yatra reg
     */

    public interface CharDhamRegColumns {

        String ID = "_id";

        String NAME = "name";

        String TRAVELDATE = "traveldate";

        String SEX = "sex";

        /**
         * STATUS maps to the stored column "state", not "status".
         */
        String STATUS = "state";

        String AGE = "age";
    }

    public static class TableCharDhamReg implements CharDhamRegColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_CHAR_DHAM_REG").build();
    }

    /**
     * Table column mappings for a offline request
     */

    public interface OfflineRequestColumns {

        String ID = "_id";

        String REQUEST_ID = "request_id";

        /**
         * The stored column name is "roadstatus", the same string as
         * TravelUserUpdatesColumns.ROAD_STATUS, so queries through this constant use that column
         * name.
         */
        String REQUEST_TYPE = "roadstatus";

        /**
         * The stored column name is "image_uri", the same string as
         * TravelUserUpdatesColumns.IMAGE_URI.
         */
        String REQUEST_JSON = "image_uri";

    }

    public static class TableOfflineRequests implements OfflineRequestColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_OFFLINE_REQUESTS").build();
    }

    /**
     * Table column mappings for offline hotel requests
     */

    public interface OfflinePyhRequestsColumns {

        String ID = "_id";

        String REQUEST_ID = "request_id";

        String JSON = "json";

    }

    public static class TableOfflinePyhRequests implements OfflinePyhRequestsColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_PYH_HOTEL_REQUESTS").build();
    }


    /**
     * Table column mappings for confirmed offline hotel requests
     */

    public interface OfflinePyhRequestsConfirmedColumns {

        String ID = "_id";

        String REQUEST_ID = "request_id";

        String JSON = "json";

    }

    /**
     * Uses the same three column strings as TableOfflinePyhRequests; the two tables differ only in
     * their URI segment.
     */
    public static class TableOfflinePyhRequestsConfirmed implements OfflinePyhRequestsConfirmedColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_PYH_HOTEL_REQUESTS_CONFIRMED").build();
    }

    /**
     * Table column mappings for state polygon coordinates
     */

    public interface StatePolygonColumns {

        String ID = "_id";

        String STATE = "state";

        /**
         * Coordinates here use the names "latitude" and "longitude", while traveler messages use
         * "lat" and "lon".
         */
        String LATITUDE = "latitude";

        String LONGITUDE = "longitude";

    }

    public static class TableStatePolygons implements StatePolygonColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_STATE_POLYGONS").build();
    }

    /**
     * Table column mappings for available state polygons
     */

    public interface StatePolygonsAvailableColumns {

        String ID = "_id";

        String STATE_ID = "state_id";

        String STATE = "state";

        String COORDINATES_AVAILABLE = "coordinates_available";

        String STATE_PRIORITY = "state_priority";

        String ADDITIONAL_DATA = "additional_data";

    }

    public static class TableStatePolygonsAvailable implements StatePolygonsAvailableColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_STATE_POLYGONS_AVAILABLE").build();
    }

    /**
     * Table column mappings for offline state details
     */

    public interface StateDetailsOfflineColumns {

        String ID = "_id";

        String STATE_ID = "state_id";

        String STATE = "state";

        String ADDITIONAL_DATA = "additional_data";

    }

    public static class TableStateDetailsOffline implements StateDetailsOfflineColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("PATH_STATE_DETAILS_OFFLINE").build();
    }

    public interface QuizDetailsColumns {
        /**
         * Quiz rows are keyed by "quizid", not the "_id" name that every other column set in this
         * contract uses.
         */
        String ID = "quizid";
        String QUESTION = "question";
        String IMAGE_URL = "imgurl";
        String OPTIONS = "options";
        String ANSWERE = "answere";
        String VALIDITY = "validity";
        String TIME = "time";
        String CREATED_ON = "createdDate";
        String TYPE = "type";
        String IS_READ = "isRead";
    }
}
