package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics, which no registry here serves. A Fabric kit that accepts calls and
 * keeps nothing: log records and sends nothing.
 */
public class Crashlytics extends Kit {

	/**
	 * Records and logs nothing in this stub, unlike Crashlytics.
	 */
	public static void log(int priority, String tag, String msg) {
	}
}
