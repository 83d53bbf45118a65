/*
 * Exercises the gun screen of Main: opening a gun from the list, and the counter and reload
 * controls per gun. It covers the fire modes (single shot, cooldown, automatic, burst and a
 * delayed launcher), reloads including shell-by-shell loading, the info card, and navigation back.
 * Arguments to open and tapRow are list rows, so each test depends on which gun sits at a row: row
 * 0 holds 12 rounds, row 16 fires automatically from 30, and row 13 holds 8 shells.
 */
package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedSystemClock;

public class GunshowTest extends MainDriver {

    @Before
    public void start() {
        launch();
    }

    @Test
    public void tappingARowOpensItsGunshow() {
        // The action bar's up arrow appears only after the 500 ms slide, not at the tap. A shot
        // then plays that gun's sound once.
        tapRow(0);
        assertEquals(1, shown());
        assertEquals("12/12", text(R.id.textoBalas));
        assertNotNull(((ImageView) view(R.id.imagen)).getDrawable());
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        idle(500);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shoot();
        assertEquals(1, played(R.raw.usp));
    }

    @Test
    public void counterAndReloadShowPerGun() {
        // Each case is {row, counter visibility, reload visibility}. Row 46 shows both, row 47
        // hides only the counter and row 43 hides both. Row 0 comes last to check that both
        // controls come back on the same views.
        int[][] cases = {{46, View.VISIBLE, View.VISIBLE}, {47, View.INVISIBLE, View.VISIBLE}, {43, View.INVISIBLE, View.INVISIBLE}, {0, View.VISIBLE, View.VISIBLE}};
        for (int[] c : cases) {
            open(c[0]);
            assertEquals(c[1], view(R.id.textoBalas).getVisibility());
            assertEquals(c[2], view(R.id.reload).getVisibility());
            main.onBackPressed();
        }
    }

    @Test
    public void semiAutomaticFiresOncePerTouchWithSoundVibrationAndFlash() {
        open(0);
        AnimationDrawable flash = field("flashAnimation");
        assertFalse(flash.isRunning());
        // One shoot is one down-up pair, so exactly one round leaves. The latest vibration reads
        // 50 ms and both the flash and the image animation start.
        shoot();
        assertEquals("11/12", text(R.id.textoBalas));
        assertEquals(1, played(R.raw.usp));
        assertEquals(50, vibrated());
        assertTrue(flash.isRunning());
        assertNotNull(view(R.id.imagen).getAnimation());
        shoot();
        assertEquals("10/12", text(R.id.textoBalas));
    }

    @Test
    public void cooldownHoldsTheTriggerForMinShootTime() {
        // Row 37 holds 10 rounds. Two shots at the same clock instant spend only one, because the
        // second falls inside the cooldown, and after 300 ms a shot counts again.
        open(37);
        shoot();
        shoot();
        assertEquals("9/10", text(R.id.textoBalas));
        idle(300);
        shoot();
        assertEquals("8/10", text(R.id.textoBalas));
    }

    @Test
    public void automaticFiresEveryTickWhileHeld() {
        open(16);
        // Without the shot animations: their frames would run the clock on while idling
        prefs().edit().putBoolean("animation", false).commit();
        // Pausing and resuming makes the screen pick up the changed preference.
        controller.pause().resume();
        touch(MotionEvent.ACTION_DOWN);
        // Holding for 300 ms fires 5 rounds, from 30 to 25, each with its sound. After release,
        // another 1000 ms adds none.
        idle(300);
        touch(MotionEvent.ACTION_UP);
        assertEquals("25/30", text(R.id.textoBalas));
        idle(1000);
        assertEquals("25/30", text(R.id.textoBalas));
        assertEquals(5, played(R.raw.mp5));
    }

    @Test
    public void burstGunsSpendThreeRounds() {
        open(23);
        // One touch on a burst gun takes three rounds, from 30 to 27.
        shoot();
        assertEquals("27/30", text(R.id.textoBalas));
    }

    @Test
    public void reloadBlinksRedAtAThirdAndAnEmptyGunClicks() {
        open(0);
        TextView reload = (TextView) view(R.id.reload);
        // From 12, seven shots leave 5 with no blink. The eighth leaves 4, a third of 12, and
        // turns the reload control red and animated. Four more empty the gun, and the thirteenth
        // touch plays the empty click instead of a shot, so usp stays at 12 plays.
        for (int i = 0; i < 7; i++) {
            shoot();
        }
        assertEquals(null, reload.getAnimation());
        shoot();
        assertEquals("4/12", text(R.id.textoBalas));
        assertEquals(Color.RED, reload.getCurrentTextColor());
        assertNotNull(reload.getAnimation());
        for (int i = 0; i < 4; i++) {
            shoot();
        }
        assertEquals(0, played(R.raw.sb));
        shoot();
        assertEquals(12, played(R.raw.usp));
        assertEquals(1, played(R.raw.sb));
        assertEquals("0/12", text(R.id.textoBalas));
    }

    @Test
    public void launchersVibrateAndFlashAfterTheirDelay() {
        open(46);
        AnimationDrawable flash = field("flashAnimation");
        // Row 46's shot vibrates for 50 ms at once. The flash starts only at 1050 ms, and the
        // latest vibration then reads 1000 ms.
        shoot();
        assertEquals(50, vibrated());
        idle(1049);
        assertFalse(flash.isRunning());
        idle(1);
        assertTrue(flash.isRunning());
        assertEquals(1000, vibrated());
    }

    @Test
    public void reloadRefillsAfterReloadTimeWithTheTriggerOff() {
        open(0);
        shoot();
        // While reloading, both the reload button and the gun image are disabled. The magazine
        // refills from 11 to 12 exactly at 1600 ms, and the trigger is enabled again.
        view(R.id.reload).performClick();
        assertFalse(view(R.id.reload).isEnabled());
        assertFalse(view(R.id.imagen).isEnabled());
        assertEquals(1, played(R.raw.rusp));
        idle(1599);
        assertEquals("11/12", text(R.id.textoBalas));
        idle(1);
        assertEquals("12/12", text(R.id.textoBalas));
        assertTrue(view(R.id.imagen).isEnabled());
    }

    @Test
    public void shotgunsLoadShellByShell() throws Exception {
        open(13);
        // Two shots a second apart leave 6 of 8. The watcher then records every counter update
        // during the reload: 6 to 7 to 8 with one load sound per shell, then a last 8/8 with the
        // single pump sound.
        shoot();
        idle(1000);
        shoot();
        final List<String> counts = new ArrayList<>();
        ((TextView) view(R.id.textoBalas)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                counts.add(s.toString());
            }
        });
        view(R.id.reload).performClick();
        // Shells load on another thread, so this polls real time, up to 100 × 20 ms, until the
        // pump has played. Only then does idling let the updates reach the counter.
        for (int i = 0; i < 100 && played(R.raw.spas12pump) == 0; i++) {
            Thread.sleep(20);
        }
        idle(1500);
        assertEquals(Arrays.asList("7/8", "8/8", "8/8"), counts);
        assertEquals(2, played(R.raw.rspas12));
        assertEquals(1, played(R.raw.spas12pump));
    }

    @Test
    public void leavingWhileShellsLoadDoesNotCrashTheShellThread() throws Exception {
        open(13);
        shoot();
        final List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Threads alive before the click are subtracted from those after it, which isolates the
        // thread the reload starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Set<Thread> shellThread = new HashSet<>();
        // The shell thread's SystemClock.sleep waits for this lock, so the app stops mid-reload
        synchronized (ShadowPausedSystemClock.class) {
            view(R.id.reload).performClick();
            shellThread.addAll(Thread.getAllStackTraces().keySet());
            shellThread.removeAll(before);
            // The activity is paused and stopped while the shell thread is blocked. Joining the
            // thread afterwards, with the collecting handler installed, catches anything it throws
            // once it runs on against the stopped activity.
            controller.pause().stop();
        }
        for (Thread t : shellThread) {
            t.join(5000);
        }
        // The default handler is cleared so that later tests do not report into this list.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(Arrays.asList(), crashes);
    }

    @Test
    public void infoCardShowsTheGunAndBackReturnsToTheGunshow() {
        open(0);
        // Info switches the animator to child 2, and back returns to the gunshow at child 1, not
        // to the list.
        view(R.id.info).performClick();
        assertEquals(2, shown());
        assertEquals("USP .45", text(R.id.txtModeloInfo));
        assertNotNull(((ImageView) view(R.id.imgArmaInfo)).getDrawable());
        assertNotNull(((ImageView) view(R.id.imgChartInfo)).getDrawable());
        main.onBackPressed();
        assertEquals(1, shown());
    }

    @Test
    public void backAndHomeLeadToTheListAndStopAutomaticFire() {
        open(16);
        view(R.id.info).performClick();
        // Home goes up one level per press: from info to the gunshow, then from the gunshow to the
        // list.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals(1, shown());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals(0, shown());
        open(16);
        // Leaving while the trigger is held must stop automatic fire, so the counter stays frozen
        // over the next second.
        touch(MotionEvent.ACTION_DOWN);
        idle(100);
        main.onBackPressed();
        assertEquals(0, shown());
        String left = text(R.id.textoBalas);
        idle(1000);
        assertEquals(left, text(R.id.textoBalas));
        // Back on the list finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
