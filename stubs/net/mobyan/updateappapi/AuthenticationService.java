/*
 * Plain stand-in for the maker's update check: it receives the daily alarm's broadcast and logs
 * its extras. There is no update server to ask.
 */
package net.mobyan.updateappapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AuthenticationService extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AuthenticationService", "update check for " + intent.getExtras());
	}
}
