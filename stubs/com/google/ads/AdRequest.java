// Stand-in for the Google AdMob SDK: a request, with the reasons one can fail.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}

	public void setNetworkExtras(Object extras) {
	}
}
