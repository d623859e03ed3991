// Stand-in for the Flurry analytics agent: the served Flurry has no onStartSession(Context, String).
// No analytics service is rebuilt; the three members the app calls only write to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void onError(String errorId, String message, Throwable exception) {
		Log.e(TAG, "onError " + errorId + ": " + message, exception);
	}
}
