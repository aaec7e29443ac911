/*
 * Receives each GCM push, turns its Bundle into a NotificationData and, unless that data is
 * already expired, posts a system notification whose tap target depends on notification_type, then
 * records it. generateNotification drives everything: it validates id, message and title, calls
 * getNotificationData to resolve type, type id, extras JSON and expiry, picks one of the
 * get…PendingIntent helpers, builds the notification for the running SDK level, and finally hands
 * off to storeNotificationToDB. Quiz pushes also write a QuizData row before their intent is
 * built. Every helper builds its PendingIntent with request code 100 and reassigns the shared ctx
 * field before use.
 */
package com.obrivel.uptourism.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.citydetails.CityDetailsActivity;
import com.obrivel.uptourism.data.NotificationData;
import com.obrivel.uptourism.data.QuizData;
import com.obrivel.uptourism.db.EyrContract;
import com.obrivel.uptourism.db.NotificationDBStore;
import com.obrivel.uptourism.db.UniversalDbHelper;
import com.obrivel.uptourism.experience.ExperienceDetailsActivity;
import com.obrivel.uptourism.gcmscreens.DynamicParser;
import com.obrivel.uptourism.gcmscreens.DynamicUiActivity;
import com.obrivel.uptourism.pyh.confirmations.BookingPreviewActivity;
import com.obrivel.uptourism.pyh.hotel.CheckStatusActivity;
import com.obrivel.uptourism.pyh.hotel.HotelListActivity;
import com.obrivel.uptourism.system.NotificationsDateHolder;
import com.obrivel.uptourism.ui.activity.EYRCharDhamMapActivity;
import com.obrivel.uptourism.ui.activity.EYRSafeDriveTipActivity;
import com.obrivel.uptourism.ui.activity.EYRTravelUpdates;
import com.obrivel.uptourism.ui.activity.FullScreenImageActivity;
import com.obrivel.uptourism.ui.activity.NotificationDetailsActivity;
import com.obrivel.uptourism.ui.activity.NotificationListActivity;
import com.obrivel.uptourism.ui.activity.NotificationPromoDetailsActivity;
import com.obrivel.uptourism.unuse.QuizActivity;
import com.obrivel.uptourism.util.ObrivelEOUtils;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EYRGcmListenerService extends GcmListenerService {


    private static final String TAG = "GcmListenerService";
    private PendingIntent cityChangePendingIntent;
    /**
     * Scratch context that each intent helper and storeQuizData assigns just before reading it, so
     * no value needs to carry over between calls.
     */
    Context ctx;
    private PendingIntent pyhNotificationPendingIntent;
    /**
     * Entry point for every GCM message; all handling happens synchronously inside
     * generateNotification.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        generateNotification(null, data);
    }

    /**
     * Order matters here: the expiry check runs before any intent is built, and storage runs last,
     * so a push dropped by validation or expiry is neither shown nor stored.
     */
    private void generateNotification(Context context, Bundle data) {
        Notification notification = null;
        PendingIntent pendingIntent = null;
		/*
		 * Sets Notification ID, Message, Title...
		 */
        Log.i(TAG, "Generating Notification ID : "
                + data.getString("notification_id"));
        String notificationId = data.getString("notification_id");
        String notificationMsg = data.getString("notification_msg");
        String notificationTitle = data.getString("notification_title");
        String notificationType = data.getString("notification_type");
        String expDate = data.getString("expires_on");
	     /*dynamic */
        String image  = data.getString("image");
        String cityId = data.getString("cityId");
        String cityName =  data.getString("cityName");
        String uiobj = data.getString("uiobj");
        Log.i(TAG, "Notification Msg : " + notificationMsg
                + "Notification Title : " + notificationTitle
                + "Notification Type : " + notificationType + "Expiry : " + expDate);
        // A push whose id, message or title is flagged by ObrivelEOUtils.isInvalidString is
        // dropped here, so nothing is shown, stored or routed for it.
        if (ObrivelEOUtils.isInvalidString(data.getString("notification_id"))
                || ObrivelEOUtils.isInvalidString(notificationMsg)
                || ObrivelEOUtils.isInvalidString(notificationTitle)) {
            return;
        }
        // A push without notification_type becomes an empty string so the equals calls below
        // cannot throw; it then matches no branch and is posted with no content intent.
        if (notificationType == null) notificationType = "";
        NotificationData notificationData;
		/* Sets Notification Data */
        notificationData = getNotificationData(data);
        // getNotificationData marks the data expired when expires_on lies at or before the moment
        // of arrival; such a push returns here unshown and unstored. A missing or unparsable date
        // becomes seven days ahead instead.
        if (notificationData.isExpired()) {
            return;
        }
        // POI is tested on its own and then also passes through the chain below, where it matches
        // none of the later types, so the intent from getDetailPIntent stands.
        if (notificationType.equals("POI"))
            pendingIntent = getDetailPIntent(notificationData);
        if (notificationType.equals("EXP")) {
            pendingIntent = getDetailExpIntent(notificationData);
        } else if (notificationType.equals("PROMO")) {
            pendingIntent = getDetailPromoPIntent(notificationData);
        } else if (notificationType.equals("PYH_RESP")) {
            pendingIntent = getPYRHotelStatus(notificationData);
        } else if (notificationType.equals("TRAVEL_FORUM")) {
            pendingIntent = getTravelForum(notificationData);
        } else if (notificationType.equals("DRIVING_TIP")) {
            pendingIntent = getDrivingTip(notificationId, notificationMsg);
        } else if (notificationType.equals("wu")) {
            pendingIntent = getUpdatesAsImagePendingIntent(notificationMsg,image);
        } else if (notificationType.equalsIgnoreCase("GENERAL")) {
            pendingIntent = getNotificationsListPendingIntent();
        } else if (notificationType.equalsIgnoreCase("CITYCHANGE")) {
            pendingIntent = getCityChangePendingIntent(cityId, cityName);
        } else if (notificationType.equalsIgnoreCase("Generic_Notification")) {
            pendingIntent = getGenericPendingIntent(notificationId, uiobj);
        }  else if (notificationType.equalsIgnoreCase("PYH_NOTIFICATION")) {
            pendingIntent = getPyhNotificationPendingIntent();
        } else if (notificationData.getNotificationType().startsWith("pyh_")) {
            pendingIntent = getPyhRequestPendingIntent(notificationData);
        }
        // Quiz pushes first save their question from uiobj, with the raw expires_on string as
        // validity, then target QuizActivity; a uiobj that fails to parse still leaves the
        // notification posted.
        if (notificationType.equalsIgnoreCase("quiz")) {
            storeQuizData(expDate, uiobj);
            pendingIntent = getQuizPendingIntent();
        }
		/*
		 * Builds the notification according to the Android version.
		 */
        if (Build.VERSION.SDK_INT >= 16) {
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(Html.fromHtml(notificationTitle))
                    .setContentText(Html.fromHtml(notificationMsg))
                    .setSmallIcon(R.drawable.headerlogo).setPriority(1).
                            setStyle(new NotificationCompat.BigTextStyle().bigText((Html.fromHtml(notificationMsg)))).setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND)
                    .setTicker(notificationMsg).setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
        } else if (Build.VERSION.SDK_INT > 11) {
            notification = new Notification.Builder(this)
                    .setContentTitle(Html.fromHtml(notificationTitle))
                    .setContentText(Html.fromHtml(notificationMsg))
                    .setSmallIcon(R.drawable.headerlogo)
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 1000, 3000)
                    .setTicker(notificationMsg).setContentIntent(pendingIntent)
                    .getNotification();
        } else {
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(Html.fromHtml(notificationTitle))
                    .setContentText(Html.fromHtml(notificationMsg))
                    .setSmallIcon(R.drawable.headerlogo)
                    .setLights(Color.BLUE, 1000, 3000).setAutoCancel(true)
                    .setTicker(notificationMsg).setContentIntent(pendingIntent)
                    .getNotification();
        }
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Set after building so that every SDK branch ends up with auto-cancel and the default
        // sound, including the two branches whose builders set no defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        /*
         * Notification will show on Notification Bar only when it is not
		 * "USER_MSG" type.
		 */
        if (!notificationType.equals("USER_MSG")) {
            // The push id doubles as the notification id, so a later push with the same id
            // replaces the one on screen. The id was already parsed as an int in
            // getNotificationData, so this parse cannot newly fail. USER_MSG pushes skip the bar
            // but are still stored below.
            notificationManager.notify(
                    Integer.parseInt(data.getString("notification_id")),
                    notification);
        }
        // Store Notification data in DB...
        storeNotificationToDB(data, notificationData);
    }

    /**
     * Targets DynamicUiActivity with the push id and, when uiobj is present and parses as JSON, a
     * dy_data extra built by DynamicParser.parseUi; malformed JSON is only logged and the intent
     * goes out without dy_data.
     */
    private PendingIntent getGenericPendingIntent(String notificationId, String jsonobj) {
        ctx = getApplicationContext();
        Log.i(TAG, "Generic GCM - ID "+notificationId);
        Intent ad = new Intent(ctx, DynamicUiActivity.class);
        ad.putExtra("MSG_ID", notificationId);
        ad.putExtra("FROM_GCM", "1");
        Log.i(TAG, "Generic GCM - ID "+notificationId);

        try {
            if (jsonobj != null)
                ad.putExtra("dy_data", DynamicParser.parseUi(new JSONObject(jsonobj)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh action per call makes this Intent differ from earlier ones under
        // Intent.filterEquals, so with the shared request code 100 each notification keeps its own
        // PendingIntent instead of FLAG_UPDATE_CURRENT rewriting an older one's extras. The other
        // helpers that set a timestamp action rely on the same effect.
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return pi;
    }

    /**
     * Used for GENERAL pushes: opens the notification list with FROM_GCM set to "1" and no
     * push-specific extras.
     */
    private PendingIntent getNotificationsListPendingIntent() {
        ctx = getBaseContext();
        Intent ad=new Intent(ctx, NotificationListActivity.class);
        ad.putExtra("FROM_GCM", "1");
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi=PendingIntent.getActivity(ctx, 100, ad, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    // Get the data from the notification and make object of the data.
    private NotificationData getNotificationData(Bundle data) {
        // createdOn is the reference moment for the expiry test at the end; the log-only parse
        // below also falls back to it on failure.
        Date createdOn = new Date();
        Date expiresOn;
        Calendar expiresOnCalendar = Calendar.getInstance();
        // This first parse only feeds the debug log of year, zero-based month and day; the expiry
        // actually kept is derived again below.
        try {
            expiresOn = ObrivelEOUtils.getDate((data.getString("expires_on")));
        } catch (ParseException e) {
            e.printStackTrace();
            ObrivelLogger.d("GcmListenerService",
                    "Error In parsing Expires On Date");
            expiresOn = createdOn;
        }
        // A push without expires_on gives no date here; the log then shows today.
        expiresOnCalendar.setTime(expiresOn != null ? expiresOn : createdOn);
        ObrivelLogger.d("GcmListenerService",
                "ExpiresOn " + expiresOnCalendar.get(Calendar.YEAR) + " "
                        + expiresOnCalendar.get(Calendar.MONTH) + " "
                        + expiresOnCalendar.get(Calendar.DAY_OF_MONTH));
        // The expiry kept: a missing or invalid expires_on, or one that fails to parse, becomes
        // getDateAfterDays(7), and the result is what the expiry test compares against createdOn.
        if (ObrivelEOUtils.isInvalidString((data.getString("expires_on")))) {
            ObrivelLogger.v("GcmListenerService",
                    "Expires On Date is Invalid. Initializing today+7");
            expiresOn = ObrivelEOUtils.getDateAfterDays(7);
        } else {
            try {
                expiresOn = ObrivelEOUtils.getDate((data.getString("expires_on")));
            } catch (ParseException e) {
                e.printStackTrace();
                ObrivelLogger.v("GcmListenerService",
                        "Error In parsing Expires On Date");
                expiresOn = ObrivelEOUtils.getDateAfterDays(7);
            }
        }
        // Everything defaults to an empty string, so an unrecognised type yields type "", type id
        // "" and empty extras.
        String lat = "";
        String lon = "";
        String typeID = "";
        String smsText = "";
        String notificationType = "";
        String notificationInputJson = "";

        // Attach type and ID according to notification type.
        if ("POI".equals(data.get("notification_type"))) {
            notificationType = "POI";
            typeID = data.getString("poi_id");
            smsText = data.getString("poi_btn_text");
        } else if ("PROMO".equals(data.get("notification_type"))) {
            notificationType = "PROMO";
            typeID = data.getString("promo_id");
        } else if ("EXP".equals(data.get("notification_type"))) {
            notificationType = "EXP";
            typeID = data.getString("exp_id");
        } else if ("USER_MSG".equals(data.get("notification_type"))) {
            notificationType = "USER_MSG";
            lat = data.getString("lat");
            lon = data.getString("lon");
            ObrivelLogger.d("GcmListenerService", "Lat, Lon = " + lat + " "
                    + lon);
        } else if ("PYH_RESP".equals(data.get("notification_type"))) {
            notificationType = "PYH_RESP";
            typeID = data.getString("pyh_resp_id");
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... PYH_RESP "
                            + typeID);
        } else if ("TRAVEL_FORUM".equals(data.get("notification_type"))) {
            notificationType = "TRAVEL_FORUM";
            typeID = data.getString("travel_forum_id");
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... TRAVEL_FORUM "
                            + typeID);
        } else if ("DRIVING_TIP".equals(data.get("notification_type"))) {
            notificationType = "DRIVING_TIP";
            typeID = data.getString("driving_tip_id");
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... DRIVING_TIP "
                            + typeID);
        } else if ("wu".equals(data.get("notification_type"))) {
            // wu takes its id from driving_tip_id and keeps the image value under image_url in the
            // extras JSON.
            notificationType = "wu";
            typeID = data.getString("driving_tip_id");
            notificationInputJson = makeExtras("wu",data);
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... wu "
                            + typeID);
        } else if ("GENERAL".equals(data.get("notification_type"))) {
            notificationType = "GENERAL";
            typeID = data.getString("general_id");
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... GENERAL "
                            + typeID);
        } else if ("CITYCHANGE".equals(data.get("notification_type"))) {
            // CITYCHANGE keeps cityId and cityName in the extras as city_id and city_name.
            notificationType = "CITYCHANGE";
            typeID = data.getString("CITYCHANGE_id");
            notificationInputJson = makeExtras("CITYCHANGE", data);
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... CITYCHANGE "
                            + typeID);

        } else if ("Generic_Notification".equals(data.get("notification_type"))) {
            // Generic pushes reuse general_id as their id and keep the raw uiobj string itself as
            // the extras.
            notificationType = "Generic_Notification";
            typeID = data.getString("general_id");
            notificationInputJson = makeExtras("Generic_Notification", data);
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... Generic_Notification "
                            + typeID);
        } else if ("PYH_NOTIFICATION".equals(data.get("notification_type"))) {
            notificationType = "PYH_NOTIFICATION";
            typeID = data.getString("pyh_notification_id");
            notificationInputJson = makeExtras("PYH_NOTIFICATION", data);
            ObrivelLogger.v("GcmListenerService",
                    "getNotificationData, Notification Type & ID... PYH_NOTIFICATION "
                            + typeID);
        } else if (String.valueOf(data.get("notification_type")).matches("pyh_(booked|found|altprice|expire|noreply|warning)")) {
            notificationType = data.getString("notification_type");
            typeID = data.getString("hotelReqId");
            notificationInputJson = makeExtras(notificationType, data);
        }
        // notification_id must be a decimal int: Integer.parseInt throws NumberFormatException on
        // anything else, which ends generateNotification before anything is shown or stored.
        NotificationData notificationData = new NotificationData(Integer.parseInt(data.getString("notification_id")),
                (data.getString("notification_title")),
                (data.getString("notification_msg")), false, new Date(),
                expiresOn, notificationType,
                typeID, smsText,
                notificationInputJson);
        // USER_MSG entries carry an empty title and keep the sender's coordinates for the
        // traveler-messages row written in storeNotificationToDB.
        if ("USER_MSG".equals((data.get("notification_type")))) {
            notificationData.setTitle("");
            notificationData.setLat(lat);
            notificationData.setLon(lon);
        }
        // Expired when expiresOn is not after createdOn: an expires_on equal to or earlier than
        // arrival is expired, a date a week ahead is not.
        if (!(expiresOn.equals(createdOn) || expiresOn.before(createdOn))) {
            notificationData.setExpired(false);
        } else {
            notificationData.setExpired(true);
        }

        return notificationData;
    }

    /**
     * Used for PYH_NOTIFICATION; SINGLE_TOP reuses a CheckStatusActivity already on top. With no
     * unique action, repeated calls resolve to the same PendingIntent under request code 100.
     */
    public PendingIntent getPyhNotificationPendingIntent() {
        ctx = getBaseContext();
        Intent broadcastIntent = new Intent(getApplicationContext(), CheckStatusActivity.class);
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent respIntent = PendingIntent.getActivity(ctx, 100,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return respIntent;
    }
    /** Opens what the notification list opens for the same price-your-hotel type. */
    private PendingIntent getPyhRequestPendingIntent(NotificationData data) {
        ctx = getBaseContext();
        // CheckStatusActivity is the default, kept for pyh_expire, pyh_noreply and pyh_warning and
        // whenever a needed JSON key is missing.
        Intent ad = new Intent(ctx, CheckStatusActivity.class);
        try {
            // The extras should hold hotelReqId and created as makeExtras writes them; a
            // JSONException leaves the intent as it was before the failing call.
            JSONObject json = new JSONObject(data.getExtra());
            // pyh_booked opens the booking preview with the request id; if the push had no
            // hotelReqId, makeExtras' put with null left the key out, getString throws, and
            // CheckStatusActivity is kept.
            if (data.getNotificationType().equals("pyh_booked")) {
                ad = new Intent(ctx, BookingPreviewActivity.class).putExtra("hotel_request_id", json.getString("hotelReqId"));
            } else if (data.getNotificationType().matches("pyh_(found|altprice)")) {
                Bundle bundle = new Bundle();
                bundle.putString("hotelReqId", json.getString("hotelReqId"));
                bundle.putString("created", json.getString("created"));
                ad = new Intent(ctx, HotelListActivity.class).putExtra("bundle", bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ad.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getActivity(ctx, 100, ad, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same shape as getPyhNotificationPendingIntent but opening QuizActivity; the question itself
     * was already saved by storeQuizData.
     */
    public PendingIntent getQuizPendingIntent() {
        ctx = getBaseContext();
        Intent broadcastIntent = new Intent(getApplicationContext(), QuizActivity.class);
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent respIntent = PendingIntent.getActivity(ctx, 100,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return respIntent;
    }

    /**
     * POI hands the whole NotificationData over as an extra, which putExtra accepts only because
     * NotificationData is Serializable or Parcelable.
     */
    private PendingIntent getDetailPIntent(NotificationData data) {// To Point
        // Intent
        // for PoI details.
        ctx = getBaseContext();
        Intent ad = new Intent(ctx, NotificationDetailsActivity.class);
        ad.putExtra("notificationData", data);
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * Experiences get only the type id under Data, with the fixed marker EXP_DATA_ID under Type.
     */
    private PendingIntent getDetailExpIntent(NotificationData data) {// To Point
        // Intent
        // for Experiences details.
        ctx = getBaseContext();
        Intent ad = new Intent(ctx, ExperienceDetailsActivity.class);
        ad.putExtra("Type", "EXP_DATA_ID");
        ad.putExtra("Data", data.getNotificationTypeID());
        Log.v("getDetailExpIntent", data.getNotificationType() + ","
                + data.getNotificationTypeID());
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * PROMO also passes the full NotificationData, to the promo details screen.
     */
    private PendingIntent getDetailPromoPIntent(NotificationData data) {// To
        // Point
        // Intent
        // for
        // Promo
        // details.
        ctx = getBaseContext();
        Intent ad = new Intent(ctx, NotificationPromoDetailsActivity.class);
        ad.putExtra("notificationData", data);
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * PYH_RESP opens CheckStatusActivity with no extras and no action; since flags do not count in
     * Intent matching, this is the same PendingIntent getPyhNotificationPendingIntent returns.
     */
    private PendingIntent getPYRHotelStatus(NotificationData data) {
        ctx = getBaseContext();
        Intent gi = new Intent(ctx, CheckStatusActivity.class);
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, gi,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;

    }

    /**
     * TRAVEL_FORUM opens the travel updates screen with no extras.
     */
    private PendingIntent getTravelForum(NotificationData data) {
        ctx = getBaseContext();
        Intent ad = new Intent(ctx, EYRTravelUpdates.class);
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * The tip text travels as the DRIVING_TIP extra next to the push id, so the screen can show it
     * without a lookup.
     */
    private PendingIntent getDrivingTip(String notificationId,
                                        String notificationMsg) {
        ctx = getBaseContext();
        Intent ad = new Intent(ctx, EYRSafeDriveTipActivity.class);
        ad.putExtra("MSG_ID", notificationId);
        ad.putExtra("DRIVING_TIP", notificationMsg);
        ad.putExtra("FROM_GCM", "1");
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * For wu pushes the message becomes the screen title and the image value its url; FROM_GCM
     * marks the launch as coming from a push.
     */
    private PendingIntent getUpdatesAsImagePendingIntent(String updatesType, String updateUrl){
        ctx = getBaseContext();
        Intent ad = new Intent(ctx, FullScreenImageActivity.class);
        ad.putExtra("title", updatesType);
        ad.putExtra("url", updateUrl);
        ad.putExtra("FROM_GCM", "1");
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /*
     * This function stores notification in Database.
     */
    private void storeNotificationToDB(Bundle data,
                                       NotificationData notificationData) {
        // A set is_stored goes through Boolean.parseBoolean, so only a case-insensitive "true"
        // stores; "false", "yes" or "1" all skip storage.
        Boolean storeByDefault = Boolean.TRUE;
        // A missing or blank "is_stored" means the notification is stored.
        if (data.getString("is_stored") != null && !data.getString("is_stored").trim().isEmpty()
                ? Boolean.parseBoolean(data.getString("is_stored")) : storeByDefault) {
            NotificationDBStore notificationDBStore = NotificationDBStore
                    .getInstance();
            // Refills NotificationsDateHolder.notifications through updateNotificationData when it
            // is null or empty, before the list is read below.
            if (NotificationsDateHolder.notifications == null
                    || NotificationsDateHolder.notifications.size() < 1) {
                notificationDBStore.updateNotificationData();
            }
            // A notification equal, per NotificationData.equals, to one already held is updated in
            // the store and its old entry swapped for the new object; otherwise it is inserted as
            // new.
            if (NotificationsDateHolder.notifications
                    .contains(notificationData)) {
                notificationDBStore.updateNotification(notificationData);
                NotificationsDateHolder.notifications.remove(notificationData);
            } else {
                notificationDBStore.storeNotification(notificationData);
            }
            NotificationsDateHolder.notifications.add(notificationData);
            // USER_MSG also lands in the traveler messages table through the content resolver,
            // marked is_me "no", and does not raise unreadCount; every other stored type adds one
            // to the shared unread counter, including repeats that were only updated.
            if (notificationData.getNotificationType().equals("USER_MSG")) {
                ContentValues cv = new ContentValues();
                cv.put("message",
                        notificationData.getMessage());
                cv.put("is_me", "no");
                cv.put("lat",
                        notificationData.getLat());
                cv.put("lon",
                        notificationData.getLon());
                cv.put("is_read",
                        notificationData.getIsRead());
                cv.put("type",
                        "USER_MSG");

                getContentResolver()
                        .insert(EyrContract.TableTravelerMessages.CONTENT_URI,
                                cv);
            } else {
                NotificationsDateHolder.unreadCount++;
            }
        }
    }

    /**
     * FROM_GCM, CityName and CityId all become top-level extras, since putExtras merges the bundle
     * into the intent.
     */
    public PendingIntent getCityChangePendingIntent(String CityId, String CityName) {
        ctx = getBaseContext();
        Intent ad = new Intent(ctx, CityDetailsActivity.class);
        Bundle bundle = new Bundle();
        ad.putExtra("FROM_GCM", "1");
        bundle.putString("CityName", CityName);
        bundle.putString("CityId", CityId);
        ad.putExtras(bundle);
        ad.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pi = PendingIntent.getActivity(ctx, 100, ad,
                PendingIntent.FLAG_UPDATE_CURRENT);
        ObrivelLogger.i("CITY_CHANGE", "CityName"+CityName+"    CityId  "+CityId);
        return pi;
    }

    /**
     * Returns the type-specific JSON kept with the stored notification; Generic_Notification keeps
     * the raw uiobj string, and the other listed and unlisted types give "{}" plus any keys set
     * below. Price-your-hotel pushes keep their request id and the time they were created (the
     * push's own, else the time it arrived).
     */
    public String makeExtras(String Type, Bundle data){
        JSONObject object_ = new JSONObject();
        try {
            // A switch on a String throws NullPointerException for a null Type; each caller here
            // passes a literal or a type that already matched a pattern.
            switch (Type) {
                case "Generic_Notification":
                    return data.getString("uiobj");
                case "pyh_booked": case "pyh_found": case "pyh_altprice": case "pyh_noreply": case "pyh_warning":
                case "pyh_expire":
                    // JSONObject.put with a null value drops the key, so a push missing
                    // hotelReqId, image, cityId or cityName simply lacks that key.
                    object_.put("hotelReqId", data.getString("hotelReqId"));
                    // The fallback is formatted yyyy-MM-dd HH:mm:ss in the device's default time
                    // zone.
                    object_.put("created", data.getString("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                    break;
                case "wu":
                    object_.put("image_url", data.getString("image"));
                    break;
                case "CITYCHANGE":
                    object_.put("city_id", data.getString("cityId"));
                    object_.put("city_name", data.getString("cityName"));
                    break;
                case "PYH_NOTIFICATION":
                    break;

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return object_.toString();


    }
    /**
     * Builds a QuizData from the uiobj JSON, which must hold ques_id, question, ques_type, an
     * options object (kept as its JSON text), reply_time and image. Any exception is logged and
     * nothing is inserted, while the quiz notification still goes out.
     */
    public void storeQuizData(String validty,String uiobject){ //Handling Quiz Notification Data
        QuizData quizData;
        try {
            ctx = getBaseContext();
            JSONObject quizObj = new JSONObject(uiobject);
            quizData = new QuizData();
            quizData.setquizid(quizObj.getString("ques_id"));
            quizData.setQuestion(quizObj.getString("question"));
            quizData.setType(quizObj.getString("ques_type"));
            quizData.setOptions(quizObj.getJSONObject("options").toString());
            quizData.setValidity(validty);
            quizData.setTime(quizObj.getString("reply_time"));
            quizData.setAnswere("");
            quizData.setIsread("0");
            quizData.setImage_url(quizObj.getString("image"));
            quizData.setCreatedDate(quizData.getCurrentTimeInFormate());
            // The row starts unanswered, with an empty answer and isread "0", stamped by
            // getCurrentTimeInFormate().
            UniversalDbHelper.getInstance(ctx).insertQuizDetails(quizData);
        }catch (Exception e){e.printStackTrace();}
    }

}
