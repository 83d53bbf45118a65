/*
 * Tests the Utils helpers against Robolectric shadows: network state through the
 * ConnectivityManager shadow, the ad-free licence through package signatures in the PackageManager
 * shadow, hardware acceleration on a Statistics screen that is actually built, and bitmap scaling.
 */
package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import gpr.apps.librerias.Statistics;
import gpr.apps.librerias.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

public class UtilsTest extends MainDriver {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void connectedToNetworkFollowsTheActiveNetwork() {
        // Robolectric's default active network is connected. A disconnected network, or no active
        // network at all, gives false.
        assertTrue(Utils.connectedToNetwork(app));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Utils.connectedToNetwork(app));
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(Utils.connectedToNetwork(app));
    }

    @Test
    public void adFreeLicenseNeedsTheAdFreePackageSignedAlike() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The ad-free licence holds only when the ad-free package is installed with a signature
        // equal to this app's. It is false while that package is missing and false while it is
        // signed differently.
        packages.getInternalMutablePackageInfo("gpr.apps.mw3guns").signatures = new Signature[] {new Signature("0102")};
        assertFalse(Utils.adFreeLicense(app));
        PackageInfo adFree = new PackageInfo();
        adFree.packageName = "gpr.apps.mw3guns.adfree";
        adFree.signatures = new Signature[] {new Signature("0304")};
        packages.installPackage(adFree);
        assertFalse(Utils.adFreeLicense(app));
        packages.getInternalMutablePackageInfo("gpr.apps.mw3guns.adfree").signatures = new Signature[] {new Signature("0102")};
        assertTrue(Utils.adFreeLicense(app));
    }

    @Test
    public void hardwareAccelerationFollowsTheWindowThenTheManifest() {
        Activity screen = Robolectric.buildActivity(Statistics.class).setup().get();
        // A window without the acceleration flag still counts as accelerated. The answer falls
        // back to the setting that noHardwareAcceleration() turns off, and the window flag, once
        // added back, outweighs that setting.
        assertTrue(Utils.hasHardwareAcceleration(screen));
        screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        assertTrue(Utils.hasHardwareAcceleration(screen));
        noHardwareAcceleration();
        assertFalse(Utils.hasHardwareAcceleration(screen));
        screen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        assertTrue(Utils.hasHardwareAcceleration(screen));
    }

    @Test
    public void scaleBitmapScalesBothSides() {
        // Both sides are scaled by the same factor: 100×40 at 0.75 gives 75×30.
        Bitmap scaled = Utils.ScaleBitmap(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888), 0.75f);
        assertEquals(75, scaled.getWidth());
        assertEquals(30, scaled.getHeight());
    }
}
