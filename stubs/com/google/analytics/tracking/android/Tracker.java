// Stand-in for Google Analytics v2: views and events are only logged.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void sendView(String screen) {
		Log.d("Tracker", "view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", "event " + category + " / " + action + " / " + label);
	}
}
