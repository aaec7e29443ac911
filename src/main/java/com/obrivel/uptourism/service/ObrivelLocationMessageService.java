/*
 * Long-running service that keeps the shared LocationMessageServiceWorker initialised and turns
 * its state reports into a foreground notification. onCreate and onStartCommand each call init
 * with 2 when the worker is not yet initiated. onStartCommand also registers the screen on/off
 * receiver once and sets this service as the worker's listener. States 2 and 3 bring the service
 * to the foreground. onDestroy unregisters the receiver, calls onExit on the worker and removes
 * the notification.
 */
package com.obrivel.uptourism.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.listener.NotificationListener;
import com.obrivel.uptourism.receivers.RebootBroadcastReceiver;
import com.obrivel.uptourism.ui.activity.EYRSplashScreenActivity;
import com.obrivel.uptourism.util.ObrivelLogger;

public class  ObrivelLocationMessageService extends Service  implements NotificationListener
{	static final String TAG = ObrivelLocationMessageService.class.getSimpleName();

/**
 * A single fixed ID, so each startForeground call replaces the same notification instead of adding
 * another.
 */
private int SVC_FGND_NOTIFICATION_ID = 1;
boolean isFirstTime = false;
LocationMessageServiceWorker serviceWorker = null,LocServiceWorker=null;
private RebootBroadcastReceiver screenReceiver;

@Override
public IBinder onBind(Intent arg0)
{
	ObrivelLogger.d(TAG, "onBind");
	// Binds to serviceWorker once onCreate has set it.
	if (serviceWorker != null)
	{
		return serviceWorker;
	}		
	else
	{
		return LocServiceWorker;
	}
}

@Override
public void onCreate()
{

	ObrivelLogger.d(TAG, "ObrivelLocationMessage onCreate");

	serviceWorker=LocationMessageServiceWorker.getInstance();
	if(!serviceWorker.ifInitiated())
	{
		serviceWorker.init(2);
	}
}

@Override
public int onStartCommand(Intent intent, int flags, int startId)
{

	ObrivelLogger.d(TAG, "ObrivelLocationMessageService onStartCommand");

	Context mContext;

	mContext = getApplicationContext();

	// set up intent filter...
	IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

	// register the receiver once; it is unregistered at destroy
	if (screenReceiver == null) {
		screenReceiver = new RebootBroadcastReceiver(mContext);
		registerReceiver(screenReceiver, intentFilter);
	}
	// Repeated here because onStartCommand can run again without onCreate; the ifInitiated check
	// keeps init from running twice.
	serviceWorker=LocationMessageServiceWorker.getInstance();
	if(!serviceWorker.ifInitiated())
	{
		serviceWorker.init(2);
	}

	serviceWorker.setNotificationListener(this);

	// START_STICKY asks the system to recreate the service after it is killed and call
	// onStartCommand again, possibly with a null intent.
	return START_STICKY;
}

/**
 * A plain method, not the onUnbind callback, so it runs only when called directly.
 */
public void unBind(Intent intent)
{
	super.onUnbind(intent);
	ObrivelLogger.d(TAG,"unBind()");

}
@Override
public void onDestroy() 
{
	// Cancel the notification
	super.onDestroy();
	ObrivelLogger.d(TAG, "Service onDestroy()");
	// Guarded because the receiver exists only after onStartCommand has run.
	if (screenReceiver != null)
		unregisterReceiver(screenReceiver);
	if(serviceWorker != null)
		serviceWorker.onExit();
	else if(LocServiceWorker != null)
		LocServiceWorker.onExit();
	stopForeground(true);   
}
@Override
public void onLowMemory() 
{
	super.onLowMemory();
	ObrivelLogger.d(TAG, ":onLowMemory");   
}

@Override
public void receiveNotification(int state, Object obj)
{
	System.out.println("receiveNotification[in]"+state);
	String desc = null;
	// Only states 3 and 2 have text; any other state posts nothing.
	if(state == 3) desc = "City Fetched..";
	else if(state == 2) desc = "Location Fetched..";
	if(desc != null) postNotification(desc, R.drawable.headerlogo);
	System.out.println("receiveNotification[OUT]"+desc);
}
private void postNotification(String desc,int icon)
{
	try
	{
		Notification notice = new Notification(icon, desc, System.currentTimeMillis());      
		Intent displayIntent = new Intent(this, EYRSplashScreenActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromActivition", true);
		displayIntent.putExtras(bundle);		
		PendingIntent intent = PendingIntent.getActivity(this, 0, displayIntent, 0);

		// Shows notice under the fixed ID and keeps the service running in the foreground.
		startForeground(SVC_FGND_NOTIFICATION_ID, notice);
	}

	catch(Exception e)
	{
		ObrivelLogger.e(TAG, e.getMessage());
	}
}
}
