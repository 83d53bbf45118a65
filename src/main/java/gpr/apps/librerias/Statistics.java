/*
 * Dialog-styled screen that shows the total shot count stored under "totalshots" in the default
 * shared preferences. onCreate sets up the window and title the same way the settings screen does,
 * then calls readStats, which only requests garbage collection, and setStats, which reads the
 * count and displays it.
 */
package gpr.apps.librerias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

public class Statistics extends Activity {

	private SharedPreferences prefs;
	private TextView totalShots;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView at 708, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		if (Build.VERSION.SDK_INT > 10) {
			setTheme(android.R.style.Theme_Holo_Dialog);
		}
		setContentView(R.layout.stats);

		PackageManager pm = getPackageManager();
		// Fallback title if formatting with the app label fails.
		String title = getString(R.string.stats);
		try {
			title = String.format(getResources().getString(R.string.stats_title),
					pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), 0)).toString());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		setTitle(title);
		getWindow().setFeatureDrawable(Window.FEATURE_LEFT_ICON, getPackageManager().getApplicationIcon(getApplicationInfo()));

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		totalShots = (TextView) findViewById(R.id.total_shots_value);

		// readStats loads nothing; all the reading happens in setStats.
		readStats();
		setStats();
	}

	private void setStats() {
		// A missing key reads as 0, shown as "0 bullets".
		totalShots.setText(String.valueOf(prefs.getInt("totalshots", 0)) + " bullets");
	}

	private void readStats() {
		System.gc();
	}

}
