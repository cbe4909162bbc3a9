/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here): its logger.
 */
package com.heyzap.internal;

import android.util.Log;

public class Logger {
	public static void log(String message) {
		Log.d("Heyzap", message);
	}
}
