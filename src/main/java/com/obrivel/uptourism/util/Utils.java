package com.obrivel.uptourism.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.obrivel.uptourism.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date conversion keeps its working values in static fields, so all calls share them.
 */
public class Utils {
    private Calendar mCalendars;
    private static String CreatedTimeDate;
    private static SimpleDateFormat CreatedTimeDateFormat;
    private static Date newCreatedTimeDate;

    /*setBadgeCount function will set the count in the Badge Drawable for Menu Item :
     * @parameters : Context context,LayerDrawable icon,int count
     * */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {

        BadgeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        // mutate() keeps this change from spreading to other drawables that share the same
        // constant state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }


    /**
     * function will convert the date format to the give pattern date
     *
     * @param date             - receivedDate in String
     * @param inputFormat      - format of the received date
     * @param format           - final date format
     * @param timeZoneRequired - if false, the date is returned unchanged
     * @return - the formatted date
     **/
    public static String setTimeDateFormat(String date, String inputFormat, String format, Boolean timeZoneRequired) {
        // timeZoneRequired is unboxed here, so it must not be null. Parsing and formatting both
        // use the default time zone, so no zone conversion happens. Only the pattern changes.
        if (timeZoneRequired) {
            CreatedTimeDate = date;

            CreatedTimeDateFormat = new SimpleDateFormat(inputFormat);
            newCreatedTimeDate = null;
            try {
                newCreatedTimeDate = CreatedTimeDateFormat.parse(CreatedTimeDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            CreatedTimeDateFormat = new SimpleDateFormat(format);
            CreatedTimeDate = newCreatedTimeDate == null ? date : CreatedTimeDateFormat.format(newCreatedTimeDate);
        } else {
            CreatedTimeDate = date;
        }

        return CreatedTimeDate;
    }

}
