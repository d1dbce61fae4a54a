/*
 * Main menu: a list built from the fehrest string array whose rows open other activities by
 * position, one row of which updates the database from a server. onCreate opens the local database
 * and records an external storage path in a static field for other screens. The update runs two
 * AsyncTasks. One saves the server's version number in the default preferences, the other streams
 * the new database into a side file with progress shown in pdialog and then swaps it in. Analytics
 * tracking starts and stops with the activity's visibility.
 */
package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.mobyan.aboutapi.AboutActivity;
import net.mobyan.commentapi.CommentActivity;
import net.mobyan.commentapi.NetworkUtils;
import net.mobyan.logApi.logError;
import net.renraria.tartil.Adapter.listAdapter;
import net.renraria.tartil.R;

@SuppressLint("NewApi")
public class firstlist extends Activity {
	/**
	 * Static so other screens can read it; it keeps its previous value, initially empty, if the
	 * storage lookup throws.
	 */
	public static String getExternalPath="";
	listAdapter adapter;
	DBclass dBclass;
	String DB_PATH;
	ProgressDialog pdialog;
	/**
	 * Written by UpdateDatabaseVersion on its worker thread and read in its onPostExecute.
	 */
	int downloadversion;
	SharedPreferences DBVersion;
	CustomizeDialog dialog;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			final String[] names1 = getResources().getStringArray(R.array.fehrest);
			setContentView(R.layout.activity_fehrest);
			ListView lv=findViewById(R.id.listView1);
			DBVersion = PreferenceManager.getDefaultSharedPreferences(this);

			adapter = new listAdapter(this, 0, names1);

			// From API 17 the data directory comes from ApplicationInfo; older releases build the
			// path from the package name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				DB_PATH = getApplicationInfo().dataDir + "/databases/";
			} else {
				DB_PATH = "/data/data/" + getPackageName() + "/databases/";
			}
			dBclass = new DBclass(this, DB_PATH, "test1.db", true);
			dBclass.openDataBase();

			lv.setAdapter(adapter);

			try
			{
			// Secondary external storage is preferred when the library reports it, otherwise the
			// primary external storage.
			if (Environment2.isSecondaryExternalStorageAvailable())
			{
				getExternalPath=Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
			}
			else
			{
				
					getExternalPath=Environment.getExternalStorageDirectory().getAbsolutePath();
				
			}
			} catch (NoSecondaryStorageException e) {
				e.printStackTrace();
			}
		
		lv.setOnItemClickListener(new  AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> l, View v, int position, long id) 
			{
				adapter.setSelectedPosition(position);

				// Each position maps to one action, so the order here must match the rows of the
				// fehrest array.
				if (position==0)
				{


					Intent i = new Intent();
					i.setClass(getApplicationContext(), Activity_select_joz.class);
					// The extras use keys that are themselves string resources, so the receiving
					// activity must read the same resource names.
					i.putExtra(getString(R.string.txt_joz_name_bundle), getString(R.string.txt_joz_name_label));
					i.putExtra(getString(R.string.txt_hezb_name_bundle), getString(R.string.txt_hezb_name_label));
					startActivity(i);
				}
				else
					if (position==1)
					{
						Intent i = new Intent();
						i.setClass(getApplicationContext(), Activity_select_aye_soore.class);
						i.putExtra(getString(R.string.txt_sore_name_bundle), getString(R.string.txt_sore_name_label));
						i.putExtra(getString(R.string.txt_aye_name_bundle), getString(R.string.txt_aye_name_label));
						startActivity(i);
					}
					else if (position==2)
					{
						Intent i = new Intent();
						i.setClass(getApplicationContext(), Activity_select_page.class);
						i.putExtra(getString(R.string.txt_page_name_bundle), getString(R.string.txt_page_name_label));
						startActivity(i);
					}
					else if (position==3)
					{
						Intent i = new Intent();
						i.setClass(getApplicationContext(), ghoralist.class);

						startActivity(i);
					}
					else if (position==4)
					{


						// Both tasks start only when a network is reported; otherwise a toast asks
						// the user to connect.
						if(isNetworkAvailable())
						{

							// From Honeycomb on, AsyncTask.execute runs tasks one after another on
							// one background thread, so this version check finishes before the
							// download below starts.
							new UpdateDatabaseVersion(getApplicationContext(),"http://updates.example/MDATA/App/Android/Update/Tartil.txt").execute();
							
							// The dialog must exist before DownloadDatabaseTask runs, because its
							// onPreExecute shows it; it cannot be cancelled, so it stays up until
							// the task ends.
							pdialog = new ProgressDialog(firstlist.this);
							pdialog.setMessage(getString(R.string.txt_downloading));
							pdialog.setIndeterminate(false);
							pdialog.setMax(100);
							pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							pdialog.setCancelable(false);
							String DB_PATH;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
								DB_PATH = getApplicationInfo().dataDir + "/databases/";
							}
							else
							{
								DB_PATH = "/data/data/" + getPackageName() + "/databases/";
							}



							// A separate DBclass instance calls createDataBase and is closed
							// before the download writes to the same path.
							DBclass database = new DBclass(getApplicationContext(),DB_PATH, "test1.db",true);
							try {
								database.createDataBase();
							} catch (IOException e) {
								e.printStackTrace();
							}
							database.close();

							new DownloadDatabaseTask(getApplicationContext(),"http://updates.example/MDATA/App/Android/Update/Tartil.trg",DB_PATH,"test1.db").execute();


						}

						else
						{
							Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را فعال کنید", Toast.LENGTH_LONG).show();
						}
						
						
						
					}
					else if (position==5)
					{
						Intent i = new Intent();
						// The menu finishes before opening settings; Setting starts it again when
						// Back is pressed.
						finish();
						i.setClass(getApplicationContext(), Setting.class);
						startActivity(i);
					}
				else if (position==6)
				{
					
					if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						Intent intent=new Intent();
                        intent.setClass(getApplicationContext(), HelpActivity.class);
						startActivity(intent);
					}	
						else
							Toast.makeText(getApplicationContext(),getString(R.string.connection_not_available) , Toast.LENGTH_LONG).show();
					}
				
				
				else if (position==7)
				{
					Intent aboutInt=new Intent(getApplicationContext(), AboutActivity.class);
					// The product id goes as a string here but as an int to CommentActivity below,
					// so each receiver must read the matching type.
					aboutInt.putExtra(getString(R.string.product_id), "55");
					try {
						// On NameNotFoundException the version extra is left out and the About
						// screen still opens.
						aboutInt.putExtra(getString(R.string.version_code), String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
					} catch (PackageManager.NameNotFoundException e) {
						logError.getInstance().LogError(e);

					}
					startActivity(aboutInt);
				}
				else if (position==8)
				{
					Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
					intent.putExtra(getString(R.string.product_id), 55);
					
					startActivity(intent);
					// Finishing here means Back from the comment screen does not return to this
					// instance.
					finish();
				}
			}
		});
		}
		catch( Exception ex)
			{
				logError.getInstance().LogError(ex);

			}
}


@Override
public void onBackPressed(){

	// super.onBackPressed already finishes the activity; the comment screen is then opened and the
	// shared MyApplication.showDialog flag is set.
	super.onBackPressed();
	finish();
	Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
	intent.putExtra(getString(R.string.product_id), 55);
	
	startActivity(intent);
	MyApplication.showDialog = true;
	
}
/**
 * Returns true whenever the system reports an active network, without checking whether it is
 * connected; the help row uses NetworkUtils instead.
 */
private boolean isNetworkAvailable() {
	ConnectivityManager connectivityManager 
	= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	return activeNetworkInfo != null;
}
public class UpdateDatabaseVersion extends AsyncTask<String, Integer, Void> {

	String filename;
	int previousProgress = 0;
	Context c;
	String Url1;
	// set once the server's version is read; a failed request stores nothing
	boolean read;


	public UpdateDatabaseVersion(Context t,String k) {

		c = t;
		Url1=k;


	}

	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(String...params) {
		try
		{
			
		URL myFileUrl = null;
		try {
			// A malformed URL leaves myFileUrl null, so openConnection throws
			// NullPointerException, which the outer catch logs before returning.
			myFileUrl = new URL(Url1);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream myInput=conn.getInputStream();


			BufferedReader rd = null;
			
			rd = new BufferedReader(new InputStreamReader(myInput),
					4096);
			StringBuilder sb = new StringBuilder();
			String line;
			// Lines are joined without separators, so a body of "12\n" becomes "12" and parses to
			// 12; non-numeric text throws in Integer.valueOf, the outer catch logs it and read
			// stays false.
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}

			downloadversion = Integer.valueOf(sb.toString());
			read = true;

			myInput.close();
			return null;
		}catch (IOException e) {
			e.printStackTrace();
		}
		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);

			return null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
try{
	// Runs on the UI thread; the version is stored under "DBVersion" only after a successful read,
	// so a failed request keeps the old value.
	if (read) {
		SharedPreferences.Editor editor = DBVersion.edit();
		editor.putInt("DBVersion", downloadversion);
        editor.commit();
	}
}

catch(Exception ex)
{
	logError.getInstance().LogError(ex);

}

	

}

}


public class DownloadDatabaseTask extends AsyncTask<String, Integer, Void> {

	String filename;
	int previousProgress = 0;
	Context c;
	String Url1;
	String DBpath,DBname;
	// set once the whole file has replaced the old database
	boolean done;

	public DownloadDatabaseTask(Context t,String k,String DBpath,String DBname) {

		c = t;
		Url1=k;
		this.DBname=DBname;
		this.DBpath=DBpath;

	}

	/**
	 * Runs on the UI thread before the download and shows the dialog prepared by the click
	 * handler.
	 */
	protected void onPreExecute() {
		pdialog.show();

	}

	@Override
	protected Void doInBackground(String...params) {
	try
	{		 
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(Url1);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		InputStream myInput = null;
		OutputStream myOutput = null;
		// the download goes to a file beside the database, which it replaces only when complete
		File part = new File(DBpath + DBname + ".part");
		try {
			conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// getContentLength is -1 when the server sends no length; the progress below is then
			// negative and never published.
			int fileLength = conn.getContentLength();
			
			myInput = conn.getInputStream();


			String outFileName = DBpath + DBname;

			myOutput = new FileOutputStream(part);

			byte[] buffer = new byte[1024];
			int length;

			long total = 0;
			while ((length = myInput.read(buffer)) > 0) {
				total += length;
				myOutput.write(buffer, 0, length);

				// Percent of bytes received, for example 512000 of 2048000 bytes gives 25; total
				// is a long, so total*100 does not overflow on large files.
				int progress = (int) (total * 100 / fileLength);
				
				// Only rises are published, so the UI gets at most one update per percent instead
				// of one per 1 KB buffer.
				if (progress > previousProgress) {
					previousProgress = progress;
					publishProgress(progress);
				}
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();

			// remove the old database now that the new one is here
			File file = new File(outFileName);
			file.delete();
			// delete and renameTo report failure by return value; done is true only if the rename
			// succeeded, and onPostExecute picks its toast from it.
			done = part.renameTo(file);
			return null;
		}catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (myOutput != null)
				myOutput.close();
			if (myInput != null)
				myInput.close();
			if (conn != null)
				conn.disconnect();
			// The finally block runs on success too, but by then the finished file has been
			// renamed away, so this removes only a partial file left by a failed download.
			part.delete();
		}
	}
	catch(Exception ex)
	{
		logError.getInstance().LogError(ex);

	}
		return null;
	}

	protected void onProgressUpdate(Integer... progress) {
		// Receives the percentages published from doInBackground and moves the dialog's bar.
		pdialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
try{
		pdialog.dismiss();
		
		// done chooses the message: the success text after a completed swap, otherwise the
		// connection message for any failure.
		Toast.makeText(firstlist.this, getString(done ? R.string.txt_update_success : R.string.connection_not_available), Toast.LENGTH_LONG).show();
	}
catch(Exception ex)
	{

	logError.getInstance().LogError(ex);

	}
	}

}

/**
 * A dialog without a title bar that shows a title and a body text, the body in the BBadr font.
 * getAssets resolves to the enclosing activity, since Dialog has no such method.
 */
public class CustomizeDialog extends Dialog
{
	Context c;

	public CustomizeDialog(Context context, String title, String text)
	{
		super(context);
		try{
			c = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_layout);
			TextView lv=findViewById(R.id.test);
			TextView tv=findViewById(R.id.textView1);

			tv.setText(title);
			lv.setText(text);
			Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/BBadr.ttf");
			lv.setTypeface(typeface);
		}
	catch(Exception ex)
			{
	logError.getInstance().LogError(ex);
			}
	}


}

/**
 * Returns three parallel lists in the order names, ids, dirs, so index i of each describes the
 * same row; the row whose Id is "39" is skipped. dBclass must already be open, as onCreate does.
 */
ArrayList<ArrayList<String>> getGhariNames() throws Exception
{
	ArrayList<ArrayList<String>> ghora = new ArrayList<ArrayList<String>>();
	ArrayList<String> ghora_names = new ArrayList<String>();
	ArrayList<String> ghora_ids = new ArrayList<String>();
	ArrayList<String> ghora_dir = new ArrayList<String>();
	Cursor crsr = dBclass.SelectDistinct("Media_Owner",null,new String[] {"Id","FullName","Dir"});
	while (crsr.moveToNext()) {
		if(!crsr.getString(0).equals("39"))
		{	
			ghora_names.add(crsr.getString(1));
			ghora_ids.add(crsr.getString(0));
			ghora_dir.add(crsr.getString(2));
		}
	}
	ghora.add(ghora_names);
	ghora.add(ghora_ids);
	ghora.add(ghora_dir);
	crsr.close();
	return ghora;
}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Closes the database opened in onCreate; the null check covers an onCreate that failed before
	// creating it.
	if (dBclass != null)
		dBclass.close();
}
@Override
protected void onStart() {
	super.onStart();
	
	// activityStart here is paired with activityStop in onStop.
	EasyTracker.getInstance(this).activityStart(this);
}

@Override
protected void onStop() {
	super.onStop();
	
	EasyTracker.getInstance(this).activityStop(this);
}
}
