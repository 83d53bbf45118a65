// Stand-in for the Millennial Media SDK: an ad its listener hears about.
package com.millennialmedia.android;

public interface MMAd {
}
