/*
 * Robolectric tests of the settings screen, the statistics screen and how the main screen uses
 * saved settings, driven through the MainDriver helpers and prefs(). The shake helper sends
 * accelerometer readings through the SensorManager shadow, so they reach whatever listener the
 * main screen has registered. Tests that change settings then pause and resume the main screen's
 * controller, so the main screen picks the new values up before the assertions run.
 */
package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import gpr.apps.librerias.PreferencesShake;
import gpr.apps.librerias.Statistics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class SettingsTest extends MainDriver {

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Sends one accelerometer reading of (0, 0, gravity + beyondGravity), so beyondGravity is how
     * far the reading's size goes past rest and 0 is a phone lying still. If the shadow has no
     * accelerometer, one is added first, because an event must carry a sensor.
     */
    private static void shake(float beyondGravity) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, 0, SensorManager.GRAVITY_EARTH + beyondGravity}).build());
    }

    @Test
    public void settingsShowTheSwitchesAndTheBarOnlyWhileShakeIsOn() {
        // On a fresh install all three switches are on and the bar sits at progress 16, whose
        // label reads "17", one more than the progress.
        PreferencesShake settings = Robolectric.buildActivity(PreferencesShake.class).setup().get();
        for (int id : new int[] {R.id.vibrate_check, R.id.shake_check, R.id.animate_check}) {
            assertTrue(((CheckedTextView) settings.findViewById(id)).isChecked());
        }
        assertEquals(16, ((SeekBar) settings.findViewById(R.id.seekBar)).getProgress());
        assertEquals("17", ((TextView) settings.findViewById(R.id.text_value)).getText().toString());
        // The hint row stays hidden here because no test step has turned hardware acceleration
        // off.
        assertEquals(View.GONE, visibility(settings, R.id.linearRecommended));
        // The first click turns shake-to-fire off and hides the sensitivity row, and the second
        // click brings the row back.
        settings.findViewById(R.id.shake_check).performClick();
        assertEquals(View.GONE, visibility(settings, R.id.linearsSeekBar));
        settings.findViewById(R.id.shake_check).performClick();
        assertEquals(View.VISIBLE, visibility(settings, R.id.linearsSeekBar));
    }

    @Test
    public void animationWithoutHardwareAccelerationIsNotRecommended() {
        // Acceleration is turned off and animation saved as on before the screen is built, so the
        // hint shows as soon as it is set up. Unchecking animation then hides the hint.
        noHardwareAcceleration();
        prefs().edit().putBoolean("animation", true).commit();
        PreferencesShake settings = Robolectric.buildActivity(PreferencesShake.class).setup().get();
        assertEquals(View.VISIBLE, visibility(settings, R.id.linearRecommended));
        settings.findViewById(R.id.animate_check).performClick();
        assertEquals(View.GONE, visibility(settings, R.id.linearRecommended));
    }

    @Test
    public void leavingSettingsSavesThemAndMainAppliesThemOnResume() {
        // A resting reading before launch makes sure an accelerometer exists when the main screen
        // starts.
        shake(0);
        launch();
        open(0);
        ActivityController<PreferencesShake> settings = Robolectric.buildActivity(PreferencesShake.class).setup();
        for (int id : new int[] {R.id.vibrate_check, R.id.shake_check, R.id.animate_check}) {
            settings.get().findViewById(id).performClick();
        }
        ((SeekBar) settings.get().findViewById(R.id.seekBar)).setProgress(20);
        // The values are saved when the screen pauses, and progress 20 is stored as sensibility
        // 10.
        settings.pause();
        assertFalse(prefs().getBoolean("vibration", true));
        assertFalse(prefs().getBoolean("shaketofire", true));
        assertFalse(prefs().getBoolean("animation", true));
        assertEquals(10, prefs().getInt("sensibility", 0));
        // Pausing and resuming the main screen makes it reload the saved settings. One shot then
        // leaves 11/12 with no vibration and no background, because animation is off.
        controller.pause().resume();
        shoot();
        assertEquals("11/12", text(R.id.textoBalas));
        assertEquals(0, vibrated());
        assertNull(view(R.id.fondo).getBackground());
        // A reading 20 past gravity fires nothing, because shake-to-fire is off.
        shake(20);
        assertEquals("11/12", text(R.id.textoBalas));
    }

    @Test
    public void shakingOverTheThresholdFiresOncePerShake() {
        shake(0);
        launch();
        open(0);
        // With the default settings, 14.5 past gravity counts as a shake and 13.5 does not. A
        // second 14.5 fires nothing until a reading below the threshold ends the shake, and then
        // the next 14.5 fires (10/12).
        shake(14.5f);
        assertEquals("11/12", text(R.id.textoBalas));
        shake(14.5f);
        shake(13.5f);
        idle(0);
        assertEquals("11/12", text(R.id.textoBalas));
        shake(14.5f);
        assertEquals("10/12", text(R.id.textoBalas));
        // After sensibility 5 is saved and reloaded, a resting reading first ends any shake, and
        // then only 5.5 past gravity is enough to fire.
        prefs().edit().putInt("sensibility", 5).commit();
        controller.pause().resume();
        shake(0);
        idle(0);
        shake(5.5f);
        assertEquals("9/12", text(R.id.textoBalas));
    }

    @Test
    public void statisticsShowTheStoredShots() {
        Statistics stats = Robolectric.buildActivity(Statistics.class).setup().get();
        assertEquals("0 bullets", ((TextView) stats.findViewById(R.id.total_shots_value)).getText().toString());
        prefs().edit().putInt("totalshots", 42).commit();
        // The screen is built again because it reads the count when it is set up.
        stats = Robolectric.buildActivity(Statistics.class).setup().get();
        assertEquals("42 bullets", ((TextView) stats.findViewById(R.id.total_shots_value)).getText().toString());
    }
}
