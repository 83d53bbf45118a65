/*
 * Runs a background check that can advertise another app in a dialog, at most once every ten days
 * unless debugging. doInBackground reads the time of the last answered popup from the default
 * preferences, downloads a flag file and, when the flag is 1 or DEBUG is on, loadAppPopUp fetches
 * the title, package and icon into fields. onPostExecute then runs on the UI thread, reads those
 * fields and shows the dialog. Only the No and Yes buttons store a new timestamp, and that
 * timestamp restarts the ten-day wait.
 */
package gpr.apps.librerias;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class CheckApp extends AsyncTask<Void, Void, Void> {

	int newApp;
	private Context mContext;
	private SharedPreferences prefs;
	String newAppTitle;
	String newAppPackage;
	/**
	 * Market search link used if the package download fails, because 418 is then skipped.
	 */
	String newAppURL = "market://search?q=pub:%22Sample%20Studio%22";
	/**
	 * Static, so the value passed to the latest constructor applies to every instance.
	 */
	private static boolean DEBUG = false;
	Drawable icon;

	public CheckApp(Context mContext, boolean debug) {
		this.mContext = mContext;
		DEBUG = debug;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Placeholder title that is kept when the title download fails.
		this.newAppTitle = mContext.getString(R.string.newappstub);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A default of 0 lets the check run the first time, since 0 + 864000000 is already in the
		// past.
		long currentPopup = prefs.getLong("lastAppPopup", 0);
		// 864000000 ms = 10 × 24 × 60 × 60 × 1000, which is ten days after the last stored answer.
		long tenDaysPopup = currentPopup + 864000000L; // 10dias 864000000L
		if (tenDaysPopup <= System.currentTimeMillis()) {

			try {
				URL myFileUrl = new URL("http://www.studio.example/apps/newapp.txt");
				BufferedInputStream bis = new BufferedInputStream(myFileUrl.openStream());
				// The buffer grows past its starting capacity of 50 as bytes are appended.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				while (true) {
					int current = bis.read();
					if (current == -1)
						break;
					baf.append((byte) current);
				}
				bis.close();
				// trim drops surrounding whitespace such as a trailing newline. Non-numeric text
				// throws, and the silent catch leaves newApp at 0, so no popup appears unless
				// DEBUG is on.
				newApp = Integer.valueOf(new String(baf.toByteArray()).trim());
				Log.v("LOG", "New app: " + newApp);
				
				if (newApp == 1 || DEBUG) {
					loadAppPopUp();
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Skips advertising the running app to itself. If the package download failed,
		// newAppPackage is null, equals returns false, and the popup still appears with the search
		// link.
		if ((newApp == 1 && !mContext.getPackageName().equals(newAppPackage)) || DEBUG) {
			showNewAppPopup();
		}
	}

	/**
	 * Three independent try blocks, so a failed download only leaves its own field at its earlier
	 * value and the other two still run.
	 */
	private void loadAppPopUp() {
		try {
			URL myFileUrl = new URL("http://www.studio.example/apps/newapptitle.txt");
			BufferedInputStream bis = new BufferedInputStream(myFileUrl.openStream());
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			while (true) {
				int current = bis.read();
				if (current == -1)
					break;
				baf.append((byte) current);
			}
			bis.close();
			newAppTitle = new String(baf.toByteArray()).trim();
		} catch (Exception e) {
			Log.v("LOG", "Error al cargar el titulo de la app: " + e);
		}
		try {
			URL myFileUrl = new URL("http://www.studio.example/apps/newapppackage.txt");
			BufferedInputStream bis = new BufferedInputStream(myFileUrl.openStream());
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			while (true) {
				int current = bis.read();
				if (current == -1)
					break;
				baf.append((byte) current);
			}
			bis.close();
			newAppPackage = new String(baf.toByteArray()).trim();
			Log.v("LOG", "New app package: " + newAppPackage);
			Log.v("LOG", "Current package: " + mContext.getPackageName());
			// Replaces the search link with a details link, using the package name escaped by
			// Uri.encode.
			newAppURL = "market://details?id=" + Uri.encode(newAppPackage);
		} catch (Exception e) {
			Log.v("LOG", "Error al cargar la URL de la app: " + e);
		}
		try {
			URL url = new URL("http://www.studio.example/apps/logo.png");
			InputStream is = url.openConnection().getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			icon = new BitmapDrawable(mContext.getResources(), bmp);
		} catch (Exception e) {
			Log.v("LOG", "Error al cargar el icono de la app: " + e);
		}
	}

	private void showNewAppPopup() {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newAppURL));
		AlertDialog popup = new AlertDialog.Builder(mContext).create();
		popup.setTitle(newAppTitle + " " + mContext.getString(R.string.newappreleased));
		popup.setMessage(mContext.getString(R.string.newapptext));
		// Touching outside the dialog does not close it, so the user has to pick a button.
		popup.setCanceledOnTouchOutside(false);
		if (icon != null) {
			popup.setIcon(icon);
		}
		popup.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stamping the time here suppresses the popup for the next ten days.
				prefs.edit().putLong("lastAppPopup", System.currentTimeMillis()).commit();
			}
		});
		// Later stores nothing, so the next run can show the popup again.
		popup.setButton(AlertDialog.BUTTON_NEUTRAL, mContext.getString(R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		popup.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The time is saved before the store opens, so the ten-day wait starts even if the
				// user leaves the app.
				prefs.edit().putLong("lastAppPopup", System.currentTimeMillis()).commit();
				mContext.startActivity(intent);
			}
		});
		popup.show();
	}

}
