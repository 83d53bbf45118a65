/*
 * A dialog-styled settings screen for vibration, animation, shake-to-fire and shake sensitivity,
 * all kept in the default shared preferences. onCreate loads the stored values into the checkable
 * rows and the seek bar. The click and seek-bar handlers update only the widgets and the
 * `sensibilidad` field, and savePreferences writes everything back from onPause. The seek bar runs
 * inverted to the stored value: a stored 14 (the default) becomes position 30 - 14 = 16, shown as
 * "17". Saving position 20 stores 30 - 20 = 10.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class PreferencesShake extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private CheckedTextView vibrate;
	private CheckedTextView shake;
	private CheckedTextView animate;
	private SharedPreferences prefs;
	private int sensibilidad;
	private LinearLayout linearSeek;
	private TextView value;
	private LinearLayout notRecommended;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// Holo themes exist from API 11, so older devices keep the default theme.
		if (Build.VERSION.SDK_INT > 10) {
			setTheme(android.R.style.Theme_Holo_Dialog);
		}
		setContentView(R.layout.preferences);

		PackageManager pm = getPackageManager();
		// Fallback title, kept if the resource or the application label cannot be found.
		String title = getString(R.string.settings);
		try {
			title = String.format(getResources().getString(R.string.preferences_title),
					pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), 0)).toString());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		setTitle(title);
		getWindow().setFeatureDrawable(Window.FEATURE_LEFT_ICON, getPackageManager().getApplicationIcon(getApplicationInfo()));

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		sensibilidad = prefs.getInt("sensibility", 14);
		// Converts the stored sensitivity into a seek-bar position.
		sensibilidad = 30 - sensibilidad;

		linearSeek = (LinearLayout) findViewById(R.id.linearsSeekBar);
		vibrate = (CheckedTextView) findViewById(R.id.vibrate_check);
		animate = (CheckedTextView) findViewById(R.id.animate_check);
		shake = (CheckedTextView) findViewById(R.id.shake_check);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
		Button save = (Button) findViewById(R.id.save_button);
		value = (TextView) findViewById(R.id.text_value);
		notRecommended = (LinearLayout) findViewById(R.id.linearRecommended);

		vibrate.setChecked(prefs.getBoolean("vibration", true));
		shake.setChecked(prefs.getBoolean("shaketofire", true));
		// Animation defaults to on only when hardware acceleration is available.
		animate.setChecked(prefs.getBoolean("animation", Utils.hasHardwareAcceleration(this)));
		value.setText(String.valueOf(sensibilidad + 1));
		seekBar.setProgress(sensibilidad);

		// The sensitivity slider only matters for shake-to-fire, so it is hidden while that option
		// is off.
		if (!shake.isChecked()) {
			linearSeek.setVisibility(View.GONE);
		}
		// Warns when animation is on without hardware acceleration.
		if (animate.isChecked() && !Utils.hasHardwareAcceleration(this)) {
			notRecommended.setVisibility(View.VISIBLE);
		}

		seekBar.setOnSeekBarChangeListener(this);
		vibrate.setOnClickListener(this);
		animate.setOnClickListener(this);
		shake.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause saves, including the one caused by the Save button's finish().
		savePreferences();
	}

	/**
	 * Four separate edits, each committed synchronously.
	 */
	private void savePreferences() {
		// the stored sensibility is the inverse of the seek bar position
		prefs.edit().putInt("sensibility", 30 - sensibilidad).commit();
		prefs.edit().putBoolean("vibration", vibrate.isChecked()).commit();
		prefs.edit().putBoolean("animation", animate.isChecked()).commit();
		prefs.edit().putBoolean("shaketofire", shake.isChecked()).commit();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Save only closes the screen and leaves the writing to onPause.
		if (id == R.id.save_button) {
			finish();
		} else if (id == R.id.vibrate_check) {
			// CheckedTextView does not toggle itself on click, so each handler flips its state.
			vibrate.setChecked(!vibrate.isChecked());
		} else if (id == R.id.animate_check) {
			animate.setChecked(!animate.isChecked());
			if (animate.isChecked() && !Utils.hasHardwareAcceleration(this)) {
				notRecommended.setVisibility(View.VISIBLE);
			} else {
				notRecommended.setVisibility(View.GONE);
			}
		} else if (id == R.id.shake_check) {
			shake.setChecked(!shake.isChecked());
			if (shake.isChecked()) {
				linearSeek.setVisibility(View.VISIBLE);
			} else {
				linearSeek.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Shows a 1-based value, so position 0 appears as 1. The raw position is kept for
		// savePreferences.
		value.setText(String.valueOf(progress + 1));
		sensibilidad = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// not going to be used
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// not going to be used

	}
}
