/*
 * Runs the update check, the new-app popup and the rate prompt end to end against a Python server
 * that is started for each test. startServer points Java's HTTP proxy settings at the server, so
 * the app's plain-http requests land on it whatever their host, and the server serves files from
 * the test's temporary folder. publish() writes the files a test wants served. popup() and
 * answer() read and click the latest alert dialog, and answer() clears the dialog list so a later
 * popup() sees only new dialogs.
 */
package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Update check, new-app popup and rate prompt, against the studio server stand-in on this machine. */
public class StudioTest extends MainDriver {

    @Rule
    public TemporaryFolder site = new TemporaryFolder();
    private Process server;

    @Before
    public void startServer() throws Exception {
        int port;
        // Binding to port 0 gets a free port from the system, and the socket is closed again so
        // the server can take that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/studio_server.py", site.getRoot().getPath(), "" + port).inheritIO().start();
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until the server accepts a
        // connection, and then goes on either way.
        for (int i = 0; i < 100; i++) {
            try (Socket up = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @After
    public void stopServer() {
        // The proxy settings are process-wide, so they are cleared before the server stops.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.destroy();
    }

    /**
     * Writes the text as UTF-8 at the given path under the served folder, creating any missing
     * folders.
     */
    private void publish(String path, String text) throws Exception {
        File file = new File(site.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private AlertDialog popup() {
        return ShadowDialog.getShownDialogs().isEmpty() ? null : ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a button of the latest dialog and lets the queued work run. Resetting afterwards
     * keeps a later popup() from returning this dialog again.
     */
    private void answer(int button) {
        popup().getButton(button).performClick();
        idle(0);
        ShadowDialog.reset();
    }

    @Test
    public void updateToastShowsOnlyForAHigherPublishedVersion() throws Exception {
        // Each round either publishes a version or, for null, deletes the file. Only "2" gives the
        // update toast; "1", a missing file and the non-number "two" give none.
        String[] published = {"2", "1", null, "two"};
        for (String version : published) {
            if (version != null) {
                publish("apps/updates/gpr.apps.mw3guns.txt", version);
            } else {
                new File(site.getRoot(), "apps/updates/gpr.apps.mw3guns.txt").delete();
            }
            ShadowToast.reset();
            // Clearing the preferences gives each round a fresh check.
            prefs().edit().clear().commit();
            launch();
            checked();
            // No toast after 2 seconds, one after 3 seconds in total. The final 6 seconds let it
            // expire before the next round.
            idle(2000);
            assertEquals(0, ShadowToast.shownToastCount());
            idle(1000);
            assertEquals(version, "2".equals(version) ? main.getString(R.string.update) : null, ShadowToast.getTextOfLatestToast());
            idle(6000);
        }
    }

    @Test
    public void newAppPopupOpensTheStoreOnYesAndRemembersYesAndNo() throws Exception {
        publish("apps/newapp.txt", "1");
        publish("apps/newapptitle.txt", "Zombie Run");
        publish("apps/newapppackage.txt", "com.example.zombies");
        Files.copy(Paths.get("src/main/res/drawable/flash.png"), new File(site.getRoot(), "apps/logo.png").toPath());
        launch();
        checked();
        assertEquals("Zombie Run " + main.getString(R.string.newappreleased), shadowOf(popup()).getTitle().toString());
        ImageView icon = popup().findViewById(android.R.id.icon);
        // The published logo is shown in the dialog icon at 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // The neutral button stores no time, so the next launch shows the popup again.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, prefs().getLong("lastAppPopup", 0));
        launch();
        checked();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs().getLong("lastAppPopup", 0) > 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The stored time is cleared so the popup comes back for the yes case.
        prefs().edit().clear().commit();
        launch();
        checked();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getLong("lastAppPopup", 0) > 0);
        assertEquals("market://details?id=com.example.zombies", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void newAppPopupStaysAwayForFlagZeroOrThisApp() throws Exception {
        // A flag of 0 gives no popup, and neither does a flag of 1 that names this app's own
        // package.
        publish("apps/newapp.txt", "0");
        launch();
        checked();
        assertNull(popup());
        publish("apps/newapp.txt", "1");
        publish("apps/newapppackage.txt", "gpr.apps.mw3guns");
        launch();
        checked();
        assertNull(popup());
    }

    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gpr.apps.mw3guns", Context.MODE_PRIVATE);
    }

    /**
     * Starts the rate counters afresh: first use is days before now, with the use count given. The
     * long constant keeps the product in long arithmetic; 4 days gives 345,600,000 ms.
     */
    private static void usedSince(int days, int launches) {
        rater().edit().clear().putLong("APPIRATER_FIRST_USE_DATE", System.currentTimeMillis() - days * 86400000L)
                .putInt("APPIRATER_USE_COUNT", launches).putInt("APPIRATER_CURRENT_VERSION", 1).commit();
    }

    @Test
    public void ratePromptAfterThreeDaysAndThreeLaunchesOnline() throws Exception {
        // Five launches within two days is too early. Four days with the network off still gives
        // no prompt, and the prompt appears only once the active network is restored.
        usedSince(2, 5);
        launch();
        assertNull(popup());
        usedSince(4, 2);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        launch();
        assertNull(popup());
        shadowOf(network).setActiveNetworkInfo(online);
        launch();
        assertEquals(main.getString(R.string.ratetitle) + " Gun Simulator", shadowOf(popup()).getTitle().toString());
        // Yes opens the Play Store page over https and marks this version as rated, so the next
        // launch asks nothing.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=gpr.apps.mw3guns", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(rater().getBoolean("APPIRATER_RATED_CURRENT_VERSION", false));
        launch();
        assertNull(popup());
    }

    @Test
    public void ratePromptDeclinedDoesNotShowAgain() throws Exception {
        // Three days and three launches is enough for the prompt. No stores the declined flag, and
        // after that the prompt stays away.
        usedSince(3, 3);
        launch();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rater().getBoolean("APPIRATER_DECLINED_TO_RATE", false));
        launch();
        assertNull(popup());
    }
}
