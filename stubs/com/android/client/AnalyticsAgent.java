/*
 * Stand-in for the analytics, ads, remote-config and rating service, which can't be had here.
 * It only logs each call under the tag "AnalyticsAgent"; getConfig returns the system property
 * "analytics.config" (null when unset), so a run or a test can set the remote config.
 */
package com.android.client;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getClass().getSimpleName());
	}

	public static void onCreate(Context context) {
		Log.i(TAG, "onCreate " + context.getClass().getSimpleName());
	}

	public static void onStart() {
		Log.i(TAG, "onStart");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public static void logEvent(String category, String action, String label, int value) {
		Log.i(TAG, "logEvent " + category + " " + action + " " + label + " " + value);
	}

	public static void showAd(String placement) {
		Log.i(TAG, "showAd " + placement);
	}

	public static void openRating() {
		Log.i(TAG, "openRating");
	}

	public static String getConfig() {
		Log.i(TAG, "getConfig");
		return System.getProperty("analytics.config");
	}
}
