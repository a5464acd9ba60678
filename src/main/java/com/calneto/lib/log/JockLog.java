/*
 * Forwards error and debug messages unchanged to android.util.Log under the caller's tag.
 */
package com.calneto.lib.log;

import android.util.Log;

/**
 * The app's logger: each call goes to Android's log at the same level.
 */
public class JockLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
