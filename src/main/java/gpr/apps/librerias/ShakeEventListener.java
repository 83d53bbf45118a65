package gpr.apps.librerias;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

/**
 * Listens to the accelerometer and calls OnShakeListener.onShake once per shake: when the
 * acceleration beyond gravity goes over the "sensibility" threshold. It must fall back under the
 * threshold before the next shake counts.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private Context mContext;
	private SensorManager mSensorManager;
	private OnShakeListener mShakeListener;
	private int mThreshold;
	private boolean mShaking;

	public ShakeEventListener(Context mContext) {
		this.mContext = mContext;
		this.mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	// The threshold is read on every resume, so a new value from PreferencesShake applies on return
	public void resume() {
		mThreshold = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("sensibility", 14);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void pause() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (acceleration > mThreshold) {
			if (!mShaking) {
				mShakeListener.onShake();
			}
			mShaking = true;
		} else {
			mShaking = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
