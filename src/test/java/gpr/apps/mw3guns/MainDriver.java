/*
 * Base class for the Robolectric tests of Main. launch builds the activity through its full setup.
 * The helpers then reach views, simulate taps and touches, advance the paused main looper's clock,
 * open default preferences and read private fields by reflection. Sound and vibration are read
 * back from Robolectric's shadows of the activity's soundPool and the Vibrator service. Each
 * instance helper goes through main, so launch must come first.
 */
package gpr.apps.mw3guns;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Drives Main as a user does: launch, taps on the list, touches on the gun, back and menu. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainDriver {

    /**
     * The controller is kept so that tests can drive later lifecycle steps such as pause, stop and
     * resume.
     */
    protected ActivityController<Main> controller;
    protected Main main;

    protected Main launch() {
        controller = Robolectric.buildActivity(Main.class).setup();
        return main = controller.get();
    }

    /** Waits for the update and new-app checks that the launch started, and lets them answer. */
    protected static void checked() throws Exception {
        // An empty task on AsyncTask's serial executor finishes only after every task queued
        // before it. get therefore returns once the checks have run, or throws after 30 seconds,
        // and idle(0) then runs what they posted to the main looper.
        FutureTask<Void> checked = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(checked);
        checked.get(30, TimeUnit.SECONDS);
        idle(0);
    }

    protected static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then; with 0 it runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Neither the manifest nor, so, the windows of the activities ask for hardware acceleration. */
    protected static void noHardwareAcceleration() {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the flag in the package info that the shadow PackageManager keeps, so activities
        // started afterwards see it off.
        for (ActivityInfo activity : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).activities) {
            activity.flags &= ~ActivityInfo.FLAG_HARDWARE_ACCELERATED;
        }
    }

    protected View view(int id) {
        return main.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected int shown() {
        return ((ViewAnimator) view(R.id.viewAnimator)).getDisplayedChild();
    }

    protected void tapRow(int position) {
        ((HeaderList) view(R.id.listview)).performItemClick(null, position, position);
    }

    /** Taps the row and waits for the gunshow's slide, after which the gun can fire. */
    protected void open(int position) {
        tapRow(position);
        idle(500);
    }

    protected void touch(int action) {
        // The event is bare: time and coordinates are all 0 and only the action differs.
        view(R.id.imagen).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    protected void shoot() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
    }

    protected int played(int sound) {
        // Counts the playbacks of one raw resource recorded by the shadow of Main's soundPool
        // field.
        SoundPool pool = ReflectionHelpers.getField(main, "soundPool");
        return shadowOf(pool).getResourcePlaybacks(sound).size();
    }

    protected long vibrated() {
        // Reports the duration of the latest vibration, not a total, so it reads 50 ms and later
        // 1000 ms.
        return shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    protected <T> T field(String name) {
        // The return is unchecked: the caller's expected type must match the field, or the cast
        // fails at the assignment.
        return ReflectionHelpers.getField(main, name);
    }
}
