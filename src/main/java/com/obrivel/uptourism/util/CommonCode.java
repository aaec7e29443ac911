/*
 * Offers static app-wide actions that share one Context stored by setContext, which must be called
 * before either action or they fail on a null context. launchMarket opens the app's store page and
 * shows a toast when no app can handle it. exit asks for confirmation and, on yes, stops the
 * location service, clears the active trip, closes the logger, shows the home screen and kills the
 * process.
 */
package com.obrivel.uptourism.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obrivel.uptourism.listener.ConfirmationListener;
import com.obrivel.uptourism.service.TripService;
import com.obrivel.uptourism.system.SystemManager;

public class CommonCode
{
	private static Context context;

	public static void setContext(Context appContext)
	{
		context = appContext;
	}

	public static void launchMarket()
	{
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(myAppLinkToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(context, "Unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	public static void exit(String TAG)
	{
		ObrivelLogger.d(TAG, "EXIT APP MENU CALLED");

		String msg = "";

		// A null active trip id would throw here before any dialog appears.
		if (TripService.getInstance().getActiveTripId().equalsIgnoreCase(AppConstants.USER_NO_ACTIVE_TRIP))
			msg = "Do you want to exit?";
		else
			msg = "Trip is running. Do you want to exit?";

		ConfirmationListener exitConfirm = new ConfirmationListener()
		{

			@Override
			public void onConfirmationSet(boolean yesno)
			{
				if (yesno)
				{
					SystemManager.getApplicationInstance().stopLocationService();
					SystemManager.setActiveTripId(AppConstants.USER_NO_ACTIVE_TRIP);

					ObrivelLogger.close();
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(startMain);

					// Killing the process right after startActivity ends every component of the
					// app, so nothing after this line runs.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};

		Alert.showConfirmation(context, exitConfirm, "Confirmation", msg, "Yes", "No");
	}
}
