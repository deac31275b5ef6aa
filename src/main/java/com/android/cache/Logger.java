/*
 * Sends debug messages to the Android log under the tag FileCache.
 */
package com.android.cache;

import android.util.Log;

public class Logger {
	public static void log(String message) {
		Log.d("FileCache", message);
	}
}
