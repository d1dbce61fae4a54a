/*
 * Stand-in for the maker's logging library (not served by any registry): one instance whose
 * LogError writes the exception with its stack trace to the Android log.
 */
package net.mobyan.logApi;

import android.util.Log;

public class logError {
	private static final logError instance = new logError();

	public static logError getInstance() {
		return instance;
	}

	public void LogError(Throwable ex) {
		Log.e("logError", String.valueOf(ex), ex);
	}
}
