/*
 * Static d, i and e pass tag and message straight to the Log call of the same level, with no
 * filtering.
 */
package com.melvetro.unisdk.utils;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public final class UniSdkLog {

	private UniSdkLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
