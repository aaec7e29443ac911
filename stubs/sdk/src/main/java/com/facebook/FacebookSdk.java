// Stand-in for the Facebook SDK's FacebookSdk: the Facebook service is not served here. sdkInitialize keeps
// the application context, which getApplicationContext() returns (the app uses it as its app context).
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
