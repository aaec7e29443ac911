/*
 * Builds and shows Android AlertDialogs for information and yes/no confirmation. Each static
 * method creates a dialog, sets its title, message and buttons, and shows it at once. The method
 * returns right away, and the user's choice reaches the caller later through
 * ConfirmationListener.onConfirmationSet: true for the positive button, false for the negative
 * one.
 */
package com.obrivel.uptourism.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrivel.uptourism.listener.ConfirmationListener;

public class Alert {
    /**
     * Blocking notice: neither back press nor outside taps close it, so the single button is the
     * only way out. It reports true when a listener is given; with a null listener the button
     * simply closes the dialog.
     */
    public static void showInfo(Context context, final ConfirmationListener confirmationListener, String title, String message, String positiveButtonText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (confirmationListener != null) {
                    confirmationListener.onConfirmationSet(true);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Notice with no callback. Unlike the overload above, it leaves the dialog cancelable, so back
     * press still closes it while outside taps do not.
     */
    public static void showInfo(Context context, String title, String message, String positiveButtonText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(message);
        alertDialog.setButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The two-argument setButton fills the positive slot and setButton2 the negative one, so the
     * caller's texts map to true and false. The listener must not be null, since both buttons call
     * it directly.
     */
    public static void showConfirmation(Context context, final ConfirmationListener confirmationListener, String title, String message, String positiveButtontext, String negativeButtonText) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(positiveButtontext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmationListener.onConfirmationSet(true);
            }
        });

        alertDialog.setButton2(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmationListener.onConfirmationSet(false);
            }
        });
        alertDialog.show();
    }

    /**
     * Same true/false contract as showConfirmation, but the labels are the platform's localized OK
     * and Cancel strings, so only the title and message come from the caller.
     */
    public static void showConfirmationDialog(Context context, final ConfirmationListener confirmationListener, String titleText, String messageText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(titleText);
        alertDialog.setMessage(messageText);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmationListener.onConfirmationSet(true);
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmationListener.onConfirmationSet(false);
            }
        });
        alertDialog.show();
    }


}
