/*
 * Process-wide application object. It sets up shared singletons at start, tracks which activity is
 * in front, controls the background location service and holds static data that screens share.
 * onCreate stores the instance, registers lifecycle callbacks and initializes the Facebook SDK,
 * and only then does init() set up SystemManager and ApiConstants. The resume and pause callbacks
 * keep mActivity and mIsInForeground current for getCurrentActivity and isInForeground.
 * startLocationService both binds and starts the location service, and stopLocationService undoes
 * both and tells LocationMessageServiceWorker to exit.
 */
package com.obrivel.uptourism;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.facebook.FacebookSdk;
import com.obrivel.uptourism.data.CityInfoMessage;
import com.obrivel.uptourism.data.POIMessage;
import com.obrivel.uptourism.service.ObrivelLocationMessageService;
import com.obrivel.uptourism.service.LocationMessageServiceWorker;
import com.obrivel.uptourism.system.SystemManager;
import com.obrivel.uptourism.util.ApiConstants;
import com.obrivel.uptourism.util.ObrivelLogger;
import com.obrivel.uptourism.util.logs.EoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class ObrivelApplication extends Application {

    private static String TAG =  "com.obrivel.uptourism.ObrivelApplication";
    /**
     * Set only in init(), so getContext returns null until onCreate has reached init.
     */
    private static Context cxt ;

    private static ObrivelApplication mApplication;
    static private CityInfoMessage cityInfoMessage;
    private static ArrayList<POIMessage> listSubscribed = new ArrayList<POIMessage>();
    private Activity mActivity;
    private boolean mIsInForeground;
    private HashMap<String, ArrayList<LatLng>> mFencingMap;
    public void init() {
        // The application context lives as long as the process, so holding it in a static field
        // does not pin any activity.
        cxt = getApplicationContext() ;

        SystemManager.getInstance();
        SystemManager.setUserResponeOnAppUpgrade(true);
        SystemManager.setApplicationInstance(this);
        ApiConstants.createInstance();
        SystemManager.getActivatedPhoneNumber();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mApplication is assigned first, so getInstance already works for any code that init()
        // reaches.
        mApplication = this;
        // The callbacks are registered before any activity starts, so the first resume is seen.
        registerActivityLifecycleCallbacks(mCallBack);

        FacebookSdk.sdkInitialize(getApplicationContext());
        init();
    }

    public static Context getContext(){
        return cxt;
    }

    @Override
    public void onTerminate() {
        stopLocationService();
        super.onTerminate();
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        // The IBinder is not stored, so nothing here calls into the service; with BIND_AUTO_CREATE
        // the binding only keeps the service alive while it lasts.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ObrivelLogger.d(TAG, "*****onServiceConnected***");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            ObrivelLogger.d(TAG, "*****onServiceDisconnected***");
        }
    };

    /**
     * There is no running check here. Because the service is both bound and started, it stays up
     * until both stopService and unbindService have been done, which is what stopLocationService
     * does.
     */
    public void startLocationService() {
        {
            ObrivelLogger.d(TAG, "SERVICE NOT RUNNING, Starting");
            Intent intent = new Intent(getApplicationContext(), ObrivelLocationMessageService.class);
            getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            getApplicationContext().startService(intent);
        }
    }

    public void stopLocationService() {
        // Whether or not the service was found started, the worker's onExit still runs.
        if (isServiceRunning()) {
            ObrivelLogger.d(TAG, "SERVICE NOT RUNNING, Starting");
            Intent intent = new Intent(getApplicationContext(), ObrivelLocationMessageService.class);
            cxt.stopService(intent);
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound;
                // catching it lets onExit still run.
                getApplicationContext().unbindService(mConnection);
            } catch (Exception ex) {
                ObrivelLogger.d(TAG, "Service unbind exception");
            }
            LocationMessageServiceWorker.getInstance().onExit();
        } else {
            LocationMessageServiceWorker.getInstance().onExit();
        }
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the started flag of the first running entry whose class name matches. A service
        // that is only bound therefore reports false, and one that is absent falls through to
        // false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ObrivelLocationMessageService.class.getCanonicalName().equals(service.service.getClassName())) {
                return service.started;
            }
        }
        return false;
    }

    public static CityInfoMessage getCityInfoMessage() {
        return cityInfoMessage;
    }

    public static void setCityInfoMessage(CityInfoMessage cityInfoMessage) {
        ObrivelApplication.cityInfoMessage = cityInfoMessage;
    }

    /**
     * Returns the shared list itself, so callers that change it change it for everyone.
     */
    public static ArrayList<POIMessage> getListSubscribed() {
        return listSubscribed;
    }

    public static void setListSubscribed(ArrayList<POIMessage> listSubscribed) {
        ObrivelApplication.listSubscribed = listSubscribed;
    }

    /**
     * Only resume and pause are acted on; the other callbacks do nothing.
     */
    private ActivityLifecycleCallbacks mCallBack = new ActivityLifecycleCallbacks() {

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityResumed(Activity activity) {
            // mActivity keeps pointing at the last resumed activity after it pauses, until another
            // one resumes.
            mActivity = activity;
            EoLog.log(EoLog.Level.D, "EOG_CURRENT_ACTIVITY", mActivity.toString());
            mIsInForeground = true;
        }

        public void onActivityPaused(Activity activity) {
            // When one activity takes over from another, its resume sets the flag back, so the
            // flag is false only between a pause and the next resume.
            mIsInForeground = false;
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    };

    public boolean isInForeground() {
        return mIsInForeground;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public static ObrivelApplication getInstance() {
        return mApplication;
    }

    /**
     * Returns null until setFencingData has been called.
     */
    public HashMap<String, ArrayList<LatLng>> getFencingData() {
        return mFencingMap;
    }

    public void setFencingData(HashMap<String, ArrayList<LatLng>> FencingMap) {

        this.mFencingMap = FencingMap;
    }
}
