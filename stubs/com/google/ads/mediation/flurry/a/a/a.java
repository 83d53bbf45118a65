// Stand-in for the Flurry mediation adapter's ad session: it holds no listener for any ad space.
package com.google.ads.mediation.flurry.a.a;

public class a {

	static final String a_3 = "FlurryAdapter";

	e a(String adSpace) {
		return null;
	}
}
