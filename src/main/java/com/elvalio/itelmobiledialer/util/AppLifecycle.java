package com.elvalio.itelmobiledialer.util;

/**
 * When one of the app's screens last started, so that the dialer can tell it is in use.
 */
public final class AppLifecycle {

	public static void onStart() {
		lastStart = System.currentTimeMillis();
	}
	public static long lastStart;
}
