package gpr.apps.librerias;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Date;

/**
 * Counts launches per app version in SharedPreferences named after the package and asks for a
 * rating once enough days and uses have passed. All state is static, so the Context from the
 * latest appLaunched call is the one used.
 */
public class AppRater {
	private final static String APPIRATER_DECLINED_TO_RATE = "APPIRATER_DECLINED_TO_RATE";
	private final static String APPIRATER_RATED_CURRENT_VERSION = "APPIRATER_RATED_CURRENT_VERSION";
	private final static String APPIRATER_CURRENT_VERSION = "APPIRATER_CURRENT_VERSION";
	private final static String APPIRATER_FIRST_USE_DATE = "APPIRATER_FIRST_USE_DATE";
	private final static String APPIRATER_USE_COUNT = "APPIRATER_USE_COUNT";

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int USES_UNTIL_PROMPT = 3;
	
	private static boolean DEBUG = false;
	private static boolean EXPORT_TO_AMAZON = false;

	private static SharedPreferences prefs;
	private static Context mContext;

	// SharedPreferences Variables
	private static Date mFirstUseDate;
	private static int mUseCount;
	private static int mCurrentVersion;
	private static boolean mRatedCurrentVersion;
	private static boolean mDeclinedToRate;

	/**
	 * Call on every launch. It loads, counts and saves before deciding, so a launch is counted
	 * even when no dialog appears.
	 */
	public static void appLaunched(Context context) {
		mContext = context;
		prefs = mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_PRIVATE);
		loadSettings();
		incrementUseCount();

		// Check whether we should show the rate popup, and show it
		if (ratingConditionsHaveBeenMet() && connectedToNetwork()) {
			showRatingAlert(mContext);
		}
	}
	
	/**
	 * Like appLaunched(Context), but also sets the store target and debug flag. Debug skips the
	 * rating conditions, but a network connection is still required.
	 */
	public static void appLaunched(Context context, boolean exportToAmazon, boolean debug) {
		mContext = context;
		DEBUG = debug;
		EXPORT_TO_AMAZON = exportToAmazon;
		prefs = mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_PRIVATE);
		loadSettings();
		incrementUseCount();

		// Check whether we should show the rate popup, and show it
		if (ratingConditionsHaveBeenMet() && connectedToNetwork()) {
			showRatingAlert(mContext);
		}
	}

	// THIS METHOD INCREMENTS THE NUMBER OF TIMES THE APP HAS BEEN USED,
	// RESETS THE COUNTERS WHEN A NEW VERSION IS DETECTED AND SAVES THEM
	private static void incrementUseCount() {
		// GET THE VERSION NUMBER
		int version = -1;
		// If the package lookup fails, the version stays -1.
		try {
			version = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// CHECK IF THIS IS A NEW VERSION, IF IT IS, RESET THE EVENTS USED
		if (mCurrentVersion == -1) {
			mCurrentVersion = version;
		}
		// A new version code resets the first-use date, sets the count to 1 and clears both the
		// rated and declined flags, so every version can be prompted again.
		if (mCurrentVersion == version) {
			if (mFirstUseDate == null) {
				mFirstUseDate = new Date();
			}
			mUseCount++;
		} else {
			mCurrentVersion = version;
			mFirstUseDate = new Date();
			mUseCount = 1;
			mRatedCurrentVersion = false;
			mDeclinedToRate = false;
		}

		// SAVE THE PREFERENCES
		saveSettings();
	}

	private static boolean connectedToNetwork() {
		ConnectivityManager conMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isAvailable()
				&& activeNetwork.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	// CHECK IF THE CONDITIONS ARE MET TO SHOW THE RATING ALERT
	private static boolean ratingConditionsHaveBeenMet() {
		if (DEBUG) {
			return true;
		}

		// GET TODAY'S DATE
		Date dateNow = new Date();

		// THIS IS A TEST TO MAKE SURE THE FIRST USE DAYS ARE MORE THAN THE
		// DAYS_UNTIL_PROMPT TO WAIT
		long timeSinceFirstLaunch = dateNow.getTime() - mFirstUseDate.getTime();
		// 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, three days after first use.
		long timeUntilRate = 1000l * 60l * 60l * 24l * DAYS_UNTIL_PROMPT; // milliseconds
		if (timeSinceFirstLaunch < timeUntilRate) {
			return false;
		}

		// CHECK THAT THE APP HAS BEEN USED ENOUGH TIMES
		if (mUseCount < USES_UNTIL_PROMPT) {
			return false;
		}

		// CHECK IF THE USER HAS DECLINED TO RATE BEFORE
		if (mDeclinedToRate) {
			return false;
		}

		// HAS THE USER RATED THIS VERSION BEFORE?
		if (mRatedCurrentVersion) {
			return false;
		}

		// IT MADE IT THROUGH ALL THE CHECKS
		return true;
	}

	/**
	 * "No" stores the declined flag. "Yes" opens the store listing and marks the current version
	 * as rated. Closing the dialog any other way stores nothing, so it can appear again on a later
	 * launch.
	 */
	public static void showRatingAlert(Context mContext) {
		// Used as the label when the package lookup fails.
		String appName = "this app"; 
		try {
			PackageManager pm = mContext.getApplicationContext().getPackageManager();
			appName = pm.getApplicationLabel(pm.getApplicationInfo(mContext.getPackageName(), 0)).toString(); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		final AlertDialog popup = new AlertDialog.Builder(mContext).create();

		popup.setTitle(mContext.getString(R.string.ratetitle) + " " + appName);
		popup.setMessage(mContext.getString(R.string.iflike) + " " + appName +  mContext.getString(R.string.takemoment));
		popup.setIcon(mContext.getPackageManager().getApplicationIcon(mContext.getApplicationInfo()));
		// NO RATE
		popup.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int arg1) {
						mDeclinedToRate = true;
						saveSettings();
						popup.dismiss();

					}
				});
		// RATE
		popup.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int arg1) {
						// EXPORT_TO_AMAZON selects the amzn: link; otherwise the Play Store page
						// is opened.
						if (EXPORT_TO_AMAZON) {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p="
									+ mContext.getPackageName())));
						} else {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
									+ mContext.getPackageName())));
						}
						mRatedCurrentVersion = true;
						saveSettings();
						popup.dismiss();

					}
				});
		popup.show();
	}

	// LOAD THE SETTINGS FROM THE PREFERENCES
	private static void loadSettings() {
		// Values are read only when the first-use key exists. saveSettings always writes that key
		// together with all the others.
		if (prefs.contains(APPIRATER_FIRST_USE_DATE)) {
			long dateLong = prefs.getLong(APPIRATER_FIRST_USE_DATE, -1);
			// -1 is the "unset" marker written by saveSettings; in that case mFirstUseDate keeps
			// its current value.
			if (-1 != dateLong) {
				mFirstUseDate = new Date(dateLong);
			}
			mUseCount = prefs.getInt(APPIRATER_USE_COUNT, 0);
			mCurrentVersion = prefs.getInt(APPIRATER_CURRENT_VERSION, 0);
			mRatedCurrentVersion = prefs.getBoolean(
					APPIRATER_RATED_CURRENT_VERSION, false);
			mDeclinedToRate = prefs.getBoolean(APPIRATER_DECLINED_TO_RATE,
					false);
		}
	}

	// SAVE THE SETTINGS
	private static void saveSettings() {
		// -1 marks a first use date that has not been set
		long dateLong = -1;
		if (null != mFirstUseDate) {
			dateLong = mFirstUseDate.getTime();
		}

		// SAVE THE SETTINGS
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(APPIRATER_FIRST_USE_DATE, dateLong);
		editor.putInt(APPIRATER_USE_COUNT, mUseCount);
		editor.putInt(APPIRATER_CURRENT_VERSION, mCurrentVersion);
		editor.putBoolean(APPIRATER_RATED_CURRENT_VERSION, mRatedCurrentVersion);
		editor.putBoolean(APPIRATER_DECLINED_TO_RATE, mDeclinedToRate);
		editor.commit();
	}
}
