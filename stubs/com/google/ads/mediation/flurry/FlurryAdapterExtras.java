// Stand-in for the Flurry mediation adapter: its extras for an ad request.
package com.google.ads.mediation.flurry;

public class FlurryAdapterExtras {

	public void setLogEnabled(boolean logEnabled) {
	}
}
