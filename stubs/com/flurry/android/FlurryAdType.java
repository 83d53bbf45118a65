// Stand-in for the Flurry ads SDK: the kind of an ad, which no caller reads.
package com.flurry.android;

public enum FlurryAdType {
}
