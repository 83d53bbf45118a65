// Stand-in for the Flurry mediation adapter's logger.
package com.google.ads.mediation.flurry.a.e;

import android.util.Log;

public final class a {

	public static void a(String tag, String message) {
		Log.d(tag, message);
	}
}
