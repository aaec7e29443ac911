/*
 * Static UI and validation helpers: centered toasts, a centered warning dialog with one OK button,
 * opening a URL with ACTION_VIEW, and regex checks for email and phone text.
 */
package com.obrivel.uptourism.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonHelper {

    public static void showToast(Context ctx,String msg)
    {
        Toast toast = Toast.makeText(ctx
                ,msg
                ,Toast.LENGTH_SHORT
        );
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(AppConstants.TOAST_TIME);
        toast.show();
    }

    public static void showToastLong(Context ctx,String msg)
    {
        Toast toast = Toast.makeText(ctx
                ,msg
                ,Toast.LENGTH_LONG
        );
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static final boolean isValidEmail(CharSequence target) {
        return Pattern.compile(".+@.+\\.[a-z]+").matcher(target).matches();
    }


    public static void loadwebsite(Activity ctx,String url)
    {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    public static void loadwebsite(Context ctx,String url)
    {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }



    public static void showWarning(Context ctx,String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok",null);
        AlertDialog dialog = builder.show();
        // The message view exists only after show() has built the dialog, so the gravity change
        // must come after builder.show().
        TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public static boolean valid_Phone(String phoneNumber)
    {
        // Accepts only 3, 3 and 4 digits joined by hyphens, e.g. "123-456-7890"; "1234567890"
        // fails, and a null number throws from matcher.
        Pattern pattern = Pattern.compile("^\\d{3}[-]\\d{3}[-]\\d{4}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

}
