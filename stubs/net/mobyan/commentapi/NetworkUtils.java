/*
 * Stand-in for the maker's comment library (not served by any registry): true when the
 * ConnectivityManager reports an active network.
 */
package net.mobyan.commentapi;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null && cm.getActiveNetworkInfo() != null;
	}
}
