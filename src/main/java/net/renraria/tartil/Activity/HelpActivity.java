/*
 * Shows a help page in a WebView, but only after a background task has checked that the page's URL
 * answers with HTTP 200. onCreate inflates the layout and starts loadHttpUrl. doInBackground sends
 * a GET, stores the status in code, and on 200 posts to the UI thread to install an error-toasting
 * WebViewClient and load the same URL. onPostExecute then reads code on the UI thread and shows a
 * toast when the page could not be reached.
 */
package net.renraria.tartil.Activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.mobyan.logApi.logError;
import net.renraria.tartil.R;

public class HelpActivity extends Activity {
	WebView web_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Android requires requestWindowFeature to be called before setContentView, which is
			// why it comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_help);
			web_content = findViewById(R.id.web_content);
			// The page is checked from a background task so the network call stays off the main
			// thread; the WebView then loads it on the UI thread.
			new loadHttpUrl().execute();

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	class loadHttpUrl extends AsyncTask<Void, Void, Void> {

		/**
		 * Written by doInBackground and read by onPostExecute; it stays 0 when building the URL or
		 * connecting throws, and that also leads to the unavailable toast.
		 */
		int code;

		@Override
		protected Void doInBackground(Void... params) {

			try {
				java.net.URL url = new URL(
						getString(R.string.url_help_link));
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				code = connection.getResponseCode();
				// Only the status code is needed here; the WebView fetches the page again itself,
				// so the connection is closed at once.
				connection.disconnect();
				if (code == HttpURLConnection.HTTP_OK) {
					// a WebView is used on the UI thread alone
					runOnUiThread(new Runnable() {
						public void run() {
							web_content.setWebViewClient(new WebViewClient() {
								// Load failures inside the WebView are shown to the user as a
								// short toast with the error description.
								public void onReceivedError(WebView view,
										int errorCode, String description,
										String failingUrl) {
									Toast.makeText(getApplicationContext(),
											description, Toast.LENGTH_SHORT).show();
								}

							});
							web_content.loadUrl(getString(R.string.url_help_link));
						}
					});
				}

			} catch (MalformedURLException e) {
				logError.getInstance().LogError(e);
			} catch (IOException e) {
				logError.getInstance().LogError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Any status other than 200, including 0 after an exception, shows the "page not
			// available" toast.
			if (code != HttpURLConnection.HTTP_OK) {
				Toast.makeText(getApplicationContext(), "صفحه در دسترس نیست.",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
