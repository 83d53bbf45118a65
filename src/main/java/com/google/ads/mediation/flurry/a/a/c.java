/*
 * Forwards Flurry SDK ad callbacks to an `e` object that the shared `a` instance returns for the
 * ad space named in each event. Every callback first writes a log line tagged with `a.a_3`. All
 * callbacks except shouldDisplayAd then call `session.a(adSpace)` and, if the result is non-null,
 * pass the ad space name to one method on it. Render failure and no-fill both go to the
 * two-argument `a` method, told apart by a different `d` value.
 */
package com.google.ads.mediation.flurry.a.a;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;

final class c
  implements FlurryAdListener
{
  /**
   * Set once in the constructor; every callback uses it for the per-ad-space lookup.
   */
  final a session;
  
  c(a session)
  {
    this.session = session;
  }
  
  public final void onAdClicked(String adSpace)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "onAdClicked recevied from low level FlurryAgent session");
    // A null result means there is nothing to notify, so the event is dropped after being logged.
    e listener = session.a(adSpace);
    if (listener != null) {
      listener.a(adSpace);
    }
  }
  
  public final void onAdClosed(String adSpace)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "onAdClosed recevied from low level FlurryAgent session");
    e listener = session.a(adSpace);
    if (listener != null) {
      listener.e(adSpace);
    }
  }
  
  public final void onAdOpened(String adSpace)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "onAdOpened recevied from low level FlurryAgent session");
    e listener = session.a(adSpace);
    if (listener != null) {
      listener.d(adSpace);
    }
  }
  
  public final void onApplicationExit(String adSpace)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "onApplicationExit recevied from low level FlurryAgent session");
    e listener = session.a(adSpace);
    if (listener != null) {
      listener.c(adSpace);
    }
  }
  
  public final void onRenderFailed(String adSpace)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "onRenderFailed recevied from low level FlurryAgent session");
    e listener = session.a(adSpace);
    if (listener != null) {
      // A render failure is reported as INTERNAL_ERROR, which keeps it apart from the NO_FILL sent
      // when no ad is received.
      listener.a(adSpace, d.INTERNAL_ERROR);
    }
  }
  
  public final boolean shouldDisplayAd(String adSpace, FlurryAdType adType)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "shouldDisplayAd recevied from low level FlurryAgent session");
    // Returns true for every ad space and ad type, so this listener never blocks an ad from being
    // shown.
    return true;
  }
  
  public final void spaceDidFailToReceiveAd(String adSpace)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "spaceDidFailToReceiveAd recevied from low level FlurryAgent session");
    e listener = session.a(adSpace);
    if (listener != null) {
      listener.a(adSpace, d.NO_FILL);
    }
  }
  
  public final void spaceDidReceiveAd(String adSpace)
  {
    com.google.ads.mediation.flurry.a.e.a.a(a.a_3, "spaceDidReceiveAd recevied from low level FlurryAgent session");
    e listener = session.a(adSpace);
    if (listener != null) {
      listener.b(adSpace);
    }
  }
}
