/*
 * Static helpers for the apps. Two timed checks first confirm there is a network, then compare a
 * timestamp stored in default shared preferences with the current time before starting their
 * background task. The other helpers build a share chooser with a store link, detect an ad-free
 * companion package by its signature, decide whether the activity is hardware accelerated, and
 * scale bitmaps.
 */
package gpr.apps.librerias;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class Utils {
	
	public static boolean connectedToNetwork(Context mContext) {
		
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null test must come
		// first; a network counts only if it is both available and connected.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
        	return true;
        } else {
        	return false;
        }
	}
	public static boolean adFreeLicense(Context mContext) {
		
		// Compares the signing certificates of this package with those of the same package name
		// plus .adfree; any result other than SIGNATURE_MATCH returns false, including when the
		// companion is not installed.
		if (mContext.getPackageManager().checkSignatures(mContext.getPackageName(), mContext.getPackageName() + ".adfree") == PackageManager.SIGNATURE_MATCH) {
			return true;
		}
		return false;
	}
	
	public static void checkUpdate(Context mContext) {
		
		if (connectedToNetwork(mContext)) {
			long lastUpdateCheck = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("lastUpdateCheck", 0);
			// 18 * 60 * 60 * 1000 is 64,800,000 ms, which is 18 hours. With no stored value the
			// default of 0 lets the first call always start the check.
			boolean automaticCheck = 18 * 60 * 60 * 1000 + lastUpdateCheck < System.currentTimeMillis();
			if (automaticCheck) {
				new CheckUpdate(mContext, false).execute();
			}
		}
	}
	public static void checkNewApp(Context mContext) {
		
		if (connectedToNetwork(mContext)) {
			long lastAppCheck = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("lastAppCheck", 0);
			// Ten days is 864,000,000 ms, still below the int limit of 2,147,483,647, so the int
			// product does not overflow before it is widened to long.
			boolean automaticCheck = 10 * 24 * 60 * 60 * 1000 + lastAppCheck < System.currentTimeMillis();
			if (automaticCheck) {
				new CheckApp(mContext, false).execute();
			}
		}
	}
	public static void share(Context mContext, boolean isAmazon, String msg) {
		
		Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_SEND);
    	// The message is joined directly to the store link, so msg must end with any separator it
    	// needs.
    	if (isAmazon) {
    		intent.putExtra(Intent.EXTRA_TEXT, msg + "http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName());
    	} else {
    		intent.putExtra(Intent.EXTRA_TEXT, msg + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
    	}
    	intent.setType("text/plain");
    	try {
    		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
    	} catch (ActivityNotFoundException ex) {
    		Toast.makeText(mContext, "No application is compatible with share function", Toast.LENGTH_SHORT).show();
    	}
	}
	public static boolean hasHardwareAcceleration(Activity mContext) {
		
		boolean hardwareAccelerated = true;
		Window window = mContext.getWindow();
		// A missing window and an unset window flag both lead to the manifest check, and only the
		// manifest flag can then keep the result true.
		if (window == null || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
			// Fall back to the flag declared for the activity in the manifest
			try {
				ActivityInfo info = mContext.getPackageManager().getActivityInfo(mContext.getComponentName(), 0);
				if ((info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) {
					return hardwareAccelerated;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			hardwareAccelerated = false;
		}
		return hardwareAccelerated;
	}
	static public Bitmap ScaleBitmap (Bitmap bm, float scalingFactor) {
		
		// The cast truncates, so a 101-pixel height at factor 0.5 becomes 50, not 51.
		int newHeight = (int)(bm.getHeight() * scalingFactor);
		int newWidth = (int)(bm.getWidth() * scalingFactor);
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}
}
