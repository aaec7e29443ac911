/*
 * Obtains a Facebook session that holds the publish_actions permission, reports the outcome to the
 * calling activity and then finishes. onCreate first registers a login callback on the shared
 * LoginManager. If the current access token already holds that permission and has not expired, it
 * returns success at once; otherwise it starts a login asking for the permission. The login reply
 * comes back through onActivityResult, which hands it to the CallbackManager so the registered
 * callback runs. Every outcome is returned with RESULT_OK, and the integer extra "status" tells
 * them apart: 2 for success, 1 for cancel and 0 for error.
 */
package com.obrivel.uptourism.share.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Logs the user in to Facebook with publish permission and returns the
 * outcome as the activity result.
 */
public class FbShareActivity extends Activity {

	/**
	 * The same instance is given to registerCallback and to onActivityResult; if they differed,
	 * the login reply would never reach the callback.
	 */
	private CallbackManager callbackManager = CallbackManager.Factory.create();

	private static final String PUBLISH_ACTION_PERMISSION = "publish_actions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Intent i = new Intent();
						i.putExtra("loginResult", "login successful");
						i.putExtra("status", 2);
						setResult(RESULT_OK, i);
						finish();
					}

					@Override
					public void onCancel() {
						Intent i = new Intent();
						i.putExtra("loginResult", "Login Cancel");
						i.putExtra("status", 1);
						setResult(RESULT_OK, i);
						finish();

					}

					@Override
					public void onError(FacebookException exception) {
						exception.printStackTrace();
						Intent i = new Intent();
						i.putExtra("loginResult", exception.getMessage());
						i.putExtra("status", 0);
						setResult(RESULT_OK, i);
						finish();
					}
				});
		if (AccessToken.getCurrentAccessToken() != null
				&& AccessToken.getCurrentAccessToken().getPermissions()
						.contains(PUBLISH_ACTION_PERMISSION)
				&& !AccessToken.getCurrentAccessToken().isExpired()) {

			Intent i = new Intent();
			i.putExtra("loginResult", "login successful");
			i.putExtra("status", 2);
			setResult(RESULT_OK, i);
			finish();

		} else {

			LoginManager.getInstance().logInWithPublishPermissions(this,
					Arrays.asList(PUBLISH_ACTION_PERMISSION));

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, none of the three callback methods would run after the login
		// screen returns.
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
