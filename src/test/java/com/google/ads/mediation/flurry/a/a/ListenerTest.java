/*
 * Checks, under Robolectric, a forwarder built around a lookup. Each ad callback for a space is
 * expected to reach the listener the lookup returns for that space, and to be dropped when the
 * lookup gives null.
 */
package com.google.ads.mediation.flurry.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerTest {

    @Test
    public void eachCallbackGoesToTheListenerOfItsSpaceAndIsDroppedWithoutOne() {
        final List<String> heard = new ArrayList<>();
        final e listener = new e() {
            public void a(String space) { heard.add("clicked " + space); }
            public void a(String space, d error) { heard.add("failed " + space + " " + error); }
            public void b(String space) { heard.add("received " + space); }
            public void c(String space) { heard.add("left " + space); }
            public void d(String space) { heard.add("opened " + space); }
            public void e(String space) { heard.add("closed " + space); }
        };
        // The lookup returns the listener only for "banner", so the pass for "none" must add
        // nothing to heard.
        c forwarder = new c(new a() {
            @Override
            e a(String space) {
                return "banner".equals(space) ? listener : null;
            }
        });
        for (String space : new String[] {"banner", "none"}) {
            forwarder.onAdClicked(space);
            forwarder.onAdClosed(space);
            forwarder.onAdOpened(space);
            forwarder.onApplicationExit(space);
            forwarder.onRenderFailed(space);
            forwarder.spaceDidFailToReceiveAd(space);
            forwarder.spaceDidReceiveAd(space);
            // shouldDisplayAd must return true for both spaces, even with no listener and a null
            // second argument.
            assertTrue(forwarder.shouldDisplayAd(space, null));
        }
        // The expected order follows the calls: onApplicationExit is heard as "left", and
        // onRenderFailed and spaceDidFailToReceiveAd both arrive as failures, with INTERNAL_ERROR
        // and NO_FILL respectively.
        assertEquals(Arrays.asList("clicked banner", "closed banner", "opened banner", "left banner",
                "failed banner INTERNAL_ERROR", "failed banner NO_FILL", "received banner"), heard);
    }
}
