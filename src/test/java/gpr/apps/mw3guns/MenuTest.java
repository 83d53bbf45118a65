/*
 * Checks Main's options menu: the compare flow and its toasts, the share intent, the settings,
 * store and about items, and hiding the network items when offline. Compare starts a two-pick
 * selection on the list, and from a gun it takes that gun as the first pick. Menu clicks go
 * through Robolectric's shadow, and started intents are read back from it one at a time, in order.
 */
package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;

import gpr.apps.librerias.AboutDialog;
import gpr.apps.librerias.PreferencesShake;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends MainDriver {

    /**
     * This is the store page that both the share text and the remove-ads link are built from.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=gpr.apps.mw3guns";

    @Before
    public void start() {
        launch();
    }

    private void click(int item) {
        shadowOf(main).clickMenuItem(item);
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertCompared(String first, String second) {
        // A finished comparison shows animator child 3, with both model names set and both
        // pictures and charts filled.
        assertEquals(3, shown());
        assertEquals(first, text(R.id.txtmodelo));
        assertEquals(second, text(R.id.txtmodelo2));
        for (int id : new int[] {R.id.imgArma, R.id.imgArma2, R.id.imgChart, R.id.imgChart2}) {
            assertNotNull(((ImageView) view(id)).getDrawable());
        }
    }

    @Test
    public void compareFromTheListPicksTwoDifferentGuns() {
        click(R.id.compare);
        assertEquals(main.getString(R.string.selecttwo), ShadowToast.getTextOfLatestToast());
        // Tapping the same row twice is refused with a toast and leaves the list showing. A
        // different row completes the pair in tap order.
        tapRow(0);
        tapRow(0);
        assertEquals(main.getString(R.string.selectdifferent), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shown());
        tapRow(7);
        assertCompared("USP .45", "MP9");
    }

    @Test
    public void compareFromAGunTakesItFirstAndFromCompareStartsAgain() {
        // Compare from the info card returns to the list with the current gun already picked, so
        // one more tap compares.
        open(7);
        view(R.id.info).performClick();
        click(R.id.compare);
        assertEquals(0, shown());
        assertEquals(main.getString(R.string.selectanother), ShadowToast.getTextOfLatestToast());
        tapRow(0);
        assertCompared("MP9", "USP .45");
        // Compare from the comparison screen clears the picks and asks for two again.
        click(R.id.compare);
        assertEquals(main.getString(R.string.selecttwo), ShadowToast.getTextOfLatestToast());
        tapRow(1);
        assertEquals(0, shown());
        tapRow(2);
        assertCompared("P99", "MP412");
    }

    @Test
    public void shareCarriesTheStoreLink() throws Exception {
        // The share text is checked twice. It is read by reflection from the intent held by
        // ActionBarSherlock's chooser model for the default history file, and again from the
        // chooser that the share item starts.
        Object shared = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
                from(Context.class, main), from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent intent = ReflectionHelpers.callInstanceMethod(shared, "getIntent");
        assertEquals(main.getString(R.string.check) + STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.check) + STORE,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        // Each click starts one intent, read back in order. The about item instead shows an
        // AboutDialog titled with the app label, whose version line is the only child of its
        // content view.
        click(R.id.settings);
        assertEquals(PreferencesShake.class.getName(), started().getComponent().getClassName());
        click(R.id.more);
        assertEquals("market://search?q=pub:%22Sample%20Studio%22", started().getDataString());
        click(R.id.removeads);
        // The ad-free edition's page is the app's store page with .adfree appended to the id.
        assertEquals(STORE + ".adfree", started().getDataString());
        click(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertEquals("Gun Simulator", shadowOf(about).getTitle().toString());
        TextView version = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Version 1.0", version.getText().toString());
    }

    @Test
    public void offlineHidesMoreAndRemoveAds() {
        // The menu is read from ActionBarSherlock's internal mMenu field, and read again after the
        // rebuild.
        Menu menu = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(main, "getSherlock"), "mMenu");
        assertTrue(menu.findItem(R.id.more).isVisible());
        // A null active network is what makes the rebuilt menu hide both the more and the
        // remove-ads items.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.invalidateOptionsMenu();
        idle(0);
        menu = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(main, "getSherlock"), "mMenu");
        assertFalse(menu.findItem(R.id.more).isVisible());
        assertFalse(menu.findItem(R.id.removeads).isVisible());
    }
}
