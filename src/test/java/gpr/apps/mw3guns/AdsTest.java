/*
 * Drives Main through MainDriver to check its ads and analytics. It checks which of the banner and
 * the Millennial Media view stays on screen, and how the interstitialCount counter of returns to
 * the list decides when an interstitial is loaded and shown. It also checks which analytics lines
 * reach the log. Tests call the activity's ad callbacks directly and read or set its private
 * fields by reflection, so the field names used here must match Main.
 */
package gpr.apps.mw3guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends MainDriver {

    private AdView banner;
    private MMAdView millennial;

    @Before
    public void start() {
        launch();
        // These are read after launch, so they are the views of this test's activity.
        banner = field("adView");
        millennial = field("mMediaAdView");
    }

    private boolean bannerShown() {
        // The banner counts as shown only if it is visible and also attached to the ad container,
        // since the first test finds it hidden and detached.
        return banner.getVisibility() == View.VISIBLE && ((ViewGroup) view(R.id.adContainer)).indexOfChild(banner) >= 0;
    }

    private int returns() {
        return this.<Integer>field("interstitialCount");
    }

    /** Opens a gun and goes back to the list, then waits for the interstitial check. */
    private void returnToList() {
        open(0);
        main.onBackPressed();
        idle(500);
    }

    @Test
    public void aLaunchFallsBackFromTheBannerToMillennialMediaOnce() {
        // Right after setup the fallback is expected to have happened already: the banner is
        // detached and hidden, and the Millennial Media view is visible.
        assertEquals(null, banner.getParent());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, millennial.getVisibility());
        // A Millennial failure hides its view. A banner NO_FILL arriving afterwards must leave it
        // hidden, so the fallback runs only once.
        main.requestFailed(millennial, new MMException());
        assertEquals(View.GONE, millennial.getVisibility());
        main.onFailedToReceiveAd(banner, ErrorCode.NO_FILL);
        assertEquals(View.GONE, millennial.getVisibility());
    }

    @Test
    public void aNetworkErrorOrAnAdBeforeTheBannersAnswerKeepsTheBanner() {
        // The activity is built only as far as create, so the banner callbacks below arrive before
        // start and resume, as an early answer would.
        controller = Robolectric.buildActivity(Main.class).create();
        main = controller.get();
        banner = field("adView");
        millennial = field("mMediaAdView");
        // A NETWORK_ERROR, unlike the fallback case, keeps the banner in its container.
        main.onFailedToReceiveAd(banner, ErrorCode.NETWORK_ERROR);
        assertTrue(bannerShown());
        main.onReceiveAd(banner);
        // Finishing the lifecycle and idling gives any pending fallback its chance to run. The
        // banner must still be shown and Millennial Media must stay hidden.
        controller.start().postCreate(null).resume().visible();
        idle(0);
        assertTrue(bannerShown());
        assertEquals(View.GONE, millennial.getVisibility());
    }

    @Test
    public void interstitialShowsAfterSixToTenReturnsButNotWhileComparing() {
        InterstitialAd interstitial = field("interstitial");
        assertEquals(false, interstitial.isReady());
        List<Integer> counts = new ArrayList<>();
        // The loop returns to the list until the counter wraps back to 0, and fails past ten
        // returns. At least six returns are then required, which gives the six-to-ten window.
        do {
            returnToList();
            counts.add(returns());
            assertTrue(counts.size() <= 10);
        } while (returns() > 0);
        assertTrue(counts.toString(), counts.size() >= 6);
        returnToList();
        assertTrue(interstitial.isReady());
        // With the counter at 10, going to Compare from a gun instead of back to the list only
        // raises it to 11, with no reset.
        ReflectionHelpers.setField(main, "interstitialCount", 10);
        open(0);
        shadowOf(main).clickMenuItem(R.id.compare);
        idle(500);
        assertEquals(11, returns());
    }

    @Test
    public void interstitialCountResetsAndBackOnTheListShowsItFromFive() {
        InterstitialAd interstitial = field("interstitial");
        returnToList();
        ReflectionHelpers.setField(main, "interstitialCount", 4);
        // Dismissing the banner leaves the count alone. Dismissing the interstitial, or leaving
        // the app from it, resets the count to 0.
        main.onDismissScreen(banner);
        assertEquals(4, returns());
        main.onDismissScreen(interstitial);
        assertEquals(0, returns());
        ReflectionHelpers.setField(main, "interstitialCount", 4);
        main.onLeaveApplication(interstitial);
        assertEquals(0, returns());
        // At 5, back on the list both finishes the activity and resets the count, leaving the
        // interstitial not ready.
        ReflectionHelpers.setField(main, "interstitialCount", 5);
        main.onBackPressed();
        assertEquals(0, returns());
        assertEquals(false, interstitial.isReady());
        assertTrue(main.isFinishing());
        // After a NO_FILL, the interstitial is ready again only once 10 000 ms have passed: still
        // not at 9999 ms, ready at 10 000 ms.
        main.onFailedToReceiveAd(interstitial, ErrorCode.NO_FILL);
        idle(9999);
        assertEquals(false, interstitial.isReady());
        idle(1);
        assertTrue(interstitial.isReady());
    }

    @Test
    public void analyticsGetViewsEventsAndSessions() {
        open(0);
        view(R.id.info).performClick();
        main.onBackPressed();
        idle(500);
        shoot();
        view(R.id.reload).performClick();
        shadowOf(main).clickMenuItem(R.id.compare);
        tapRow(1);
        // Pausing and stopping ends the session. Each expected line is then looked up in
        // Robolectric's captured log as "tag: message", in any order.
        controller.pause().stop();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sent.add(item.tag + ": " + item.msg);
        }
        for (String expected : new String[] {"FlurryAgent: onStartSession Main YOUR_FLURRY_API_KEY", "Tracker: view Gunshow",
                "Tracker: event Gunshow / Gunshow USP .45 / Gunshow USP .45", "Tracker: view Info", "Tracker: event Reload / Reload USP .45 / Reload USP .45, bullets left: 11/12",
                "Tracker: view Compare Guns", "FlurryAgent: onEndSession Main"}) {
            assertTrue(expected, sent.contains(expected));
        }
    }
}
