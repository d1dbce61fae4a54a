/*
 * Provides two connectivity checks. isNetworkAvailable asks ConnectivityManager whether any
 * default network exists. ping makes an HTTP request and reports whether the server answered 200.
 * The context is held in a static field, so each new instance replaces it for every instance.
 */
package net.renraria.tartil.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkAvailable {
	static Context myContext;
	final static String RENRARIA_URL = "http://mc.example";

	public NetworkAvailable(Context context) {
		myContext = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// A non-null value means a default network exists; it does not prove that the internet or
		// a given host can be reached.
		return activeNetworkInfo != null;
	}

	public boolean ping(String u) {
		boolean tempReturn = false;
		HttpURLConnection urlc = null;
		try {

			URL url = new URL(u);
			urlc = (HttpURLConnection) url.openConnection();
			// The 500 ms limit covers only connecting; no read timeout is set, so a slow response
			// is not bounded by it.
			urlc.setConnectTimeout(500); // timeout in milliseconds
			urlc.connect();
			// A non-200 status, a malformed URL or an IO error all leave the result false, and the
			// finally block disconnects in every case.
			if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Log.i("", "* ping  with ResponseCode: "
						+ urlc.getResponseCode());
				tempReturn = true;
			} else {
				Log.i("", "* Connection is too slow with ResponseCode: "
						+ urlc.getResponseCode());
			}
		} catch (MalformedURLException e1) {
			Log.e("", "Erroe in URL to ping" + e1);
		} catch (IOException e) {
			Log.e("", "Error in ping" + e);
		} finally {
			if (urlc != null)
				urlc.disconnect();
		}


		return tempReturn;

	}
}
