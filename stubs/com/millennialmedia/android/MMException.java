// Stand-in for the Millennial Media SDK: why a request failed.
package com.millennialmedia.android;

public class MMException extends Exception {
}
