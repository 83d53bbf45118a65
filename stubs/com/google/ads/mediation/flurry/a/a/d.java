// Stand-in for the Flurry mediation adapter: why an ad space got no ad.
package com.google.ads.mediation.flurry.a.a;

public enum d {
	INTERNAL_ERROR, NO_FILL
}
