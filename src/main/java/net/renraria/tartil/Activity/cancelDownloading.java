/*
 * Relays a cancel request: it reads the int extra "id" from the received intent and broadcasts it
 * again under the cancel_download action.
 */
package net.renraria.tartil.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.mobyan.logApi.logError;
import net.renraria.tartil.R;

public class cancelDownloading extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
	
			Bundle extras=intent.getExtras();
			// A missing id gives 0; an intent with no extras throws, and that is only logged.
			int id=extras.getInt("id");

			Intent i=new Intent();
			i.putExtra("id", id);
			i.setAction(context.getString(R.string.cancel_download));
			context.sendBroadcast(i);

		} catch(Exception ex)
		{
			logError.getInstance().LogError(ex);
		}

	}

}
