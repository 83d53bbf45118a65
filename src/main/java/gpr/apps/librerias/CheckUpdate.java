/*
 * Compares the installed versionCode with a number downloaded from a per-package text file and,
 * when the download is newer or DEBUG is on, shows an update toast. The download, parsing and
 * storing of lastUpdateCheck all run in one try block on the background thread. Any failure leaves
 * both version fields at 0, so no toast appears unless DEBUG is on.
 */
package gpr.apps.librerias;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class CheckUpdate extends AsyncTask<Void, Void, Void> {

	int newVersion;
	int curVersion;
	private Context mContext;
	private static boolean DEBUG = false;

	public CheckUpdate(Context mContext, boolean debug) {
		this.mContext = mContext;
		DEBUG = debug;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			// The file name is the app's package name, so each app reads its own version file.
			URL myFileUrl = new URL("http://www.studio.example/apps/updates/" + mContext.getPackageName() + ".txt");
			BufferedInputStream bis = new BufferedInputStream(myFileUrl.openStream());
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			while (true) {
				int current = bis.read();
				if (current == -1)
					break;
				baf.append((byte) current);
			}
			bis.close();
			curVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			// Integer.valueOf on trimmed text fails for anything non-numeric. That skips the
			// timestamp below, and curVersion has already been read.
			newVersion = Integer.valueOf(new String(baf.toByteArray()).trim());
			// Utils.checkUpdate waits 18 hours from this time before it checks again.
			PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong("lastUpdateCheck", System.currentTimeMillis()).commit();
		} catch (Exception e) {
			Log.v("LOG", "Error al conectar con Sample Studio: " + e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (newVersion > curVersion || DEBUG) {
			// Created in onPostExecute on the UI thread, so the Handler posts to the main looper.
			// The toasts start 3000 ms later.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// A 6000 ms timer with 1000 ms ticks shows a LENGTH_LONG toast on each tick,
					// which keeps the message on screen for several seconds.
					new CountDownTimer(6000, 1000) {
						public void onTick(long millisUntilFinished) {
							Toast.makeText(mContext, R.string.update, Toast.LENGTH_LONG).show();
						}

						public void onFinish() {
						}
					}.start();
				}
			}, 3000);
		}

	}

}
