// Stand-in for the Google AdMob SDK: an ad its listener hears about.
package com.google.ads;

public interface Ad {
}
