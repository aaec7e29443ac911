/*
 * Caches six Roboto and Roboto Condensed typefaces loaded from the app's assets behind a lazily
 * created singleton. getInstance builds the one instance from the application context, and the
 * constructor loads every font at once. Each getter reloads its font from assets only when its
 * field is null, so callers normally get the same Typeface object on every call.
 */
package com.obrivel.uptourism.resources;

import android.content.Context;
import android.graphics.Typeface;

public class AppResources {

	/**
	 * Created on the first getInstance call and never cleared afterwards.
	 */
	private static AppResources mInstance;
	/**
	 * Kept so the getters can reach the asset manager again if a font field is ever null.
	 */
	private Context mCtx;
	/* Fonts */
	private Typeface mRobotoBold, mRobotoMedium, mRobotoRegular, mRobotoLight,
			mRobotoCondensedRegular, mRobotoCondensedLight;

	/**
	 * The first caller's application context is kept for as long as the instance lives. Contexts passed in
	 * later calls are ignored.
	 */
	public static AppResources getInstance(Context context) {

		if (mInstance == null) {
			// Taking the application context rather than the caller's context means the singleton
			// does not hold on to an Activity.
			mInstance = new AppResources(context.getApplicationContext());
		}
		return mInstance;

	}

	private AppResources(Context ctx) {
		mCtx = ctx;
		// All six fonts are loaded eagerly here, so the null checks in the getters only matter if
		// a load left its field null.
		mRobotoBold = Typeface.createFromAsset(mCtx.getAssets(),
				"fonts/Roboto-Bold.ttf");
		mRobotoMedium = Typeface
				.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Medium.ttf");
		mRobotoRegular = Typeface.createFromAsset(mCtx.getAssets(),
				"fonts/Roboto-Regular.ttf");
		mRobotoCondensedRegular = Typeface.createFromAsset(mCtx.getAssets(),
				"fonts/RobotoCondensed-Regular.ttf");
		mRobotoCondensedLight = Typeface.createFromAsset(mCtx.getAssets(),
				"fonts/RobotoCondensed-Light.ttf");
		mRobotoLight = Typeface.createFromAsset(mCtx.getAssets(),
				"fonts/Roboto-Light.ttf");
	}

	public Typeface getFontRoboto_Bold() {
		// Lazy fallback: the font is loaded from the same asset path that the constructor uses.
		if (mRobotoBold == null) {
			mRobotoBold = Typeface.createFromAsset(mCtx.getAssets(),
					"fonts/Roboto-Bold.ttf");
		}
		return mRobotoBold;
	}

	public Typeface getFontRoboto_Medium() {
		if (mRobotoMedium == null) {
			mRobotoMedium = Typeface.createFromAsset(mCtx.getAssets(),
					"fonts/Roboto-Medium.ttf");
		}
		return mRobotoMedium;
	}

	public Typeface getFontRoboto_Light() {
		if (mRobotoLight == null) {
			mRobotoLight = Typeface.createFromAsset(mCtx.getAssets(),
					"fonts/Roboto-Light.ttf");
		}
		return mRobotoLight;
	}

	public Typeface getFontRoboto_Regular() {
		if (mRobotoRegular == null) {
			mRobotoRegular = Typeface.createFromAsset(mCtx.getAssets(),
					"fonts/Roboto-Regular.ttf");
		}
		return mRobotoRegular;
	}

	public Typeface getFontRobotoCondensed_Regular() {
		if (mRobotoCondensedRegular == null) {
			mRobotoCondensedRegular = Typeface.createFromAsset(
					mCtx.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		}
		return mRobotoCondensedRegular;
	}

	public Typeface getFontRobotoCondensed_Light() {
		if (mRobotoCondensedLight == null) {
			mRobotoCondensedLight = Typeface.createFromAsset(mCtx.getAssets(),
					"fonts/RobotoCondensed-Light.ttf");
		}
		return mRobotoCondensedLight;
	}

}
