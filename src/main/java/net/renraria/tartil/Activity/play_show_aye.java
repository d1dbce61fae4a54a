/*
 * Shows the aya player screen and fetches its media in the background. onCreate reads the aya
 * lists (sound and image URLs, sura, aya, hezb, joze and page details, reciter name and folder)
 * from the intent extras, sizes the controls from the screen size, and passes the lists to
 * PlayerService. A "rotate" counter in the default preferences goes up on every creation, and only
 * while it reads 1 does onCreate start a chain of DownloadTask objects. Each task stores one
 * index's sound and image under TabyanTartil on external storage through OperationOnButton,
 * updates a notification, and in onPostExecute starts the task for the next index, sharing the
 * fields x and tries with the activity. Pressing back stops the service, and onDestroy closes the
 * database.
 */
package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.polites.android.GestureImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.mobyan.logApi.logError;
import net.renraria.tartil.Adapter.NumberPicker;
import net.renraria.tartil.R;

@SuppressLint("NewApi")
public class play_show_aye extends Activity {

	public static int repeatCount = 1;
	/**
	 * These views are static, so every onCreate replaces them with the views of the newest
	 * instance of this screen.
	 */
	static ImageView btn_prev;
	static ImageView buttonPlayStop;
	static ImageView btn_next;
	static SeekBar seekBar;
	public static GestureImageView imageView;
	static TextView title_aye;
	static NumberPicker numberPicker ;
	
	
	/**
	 * Pixel size of the default display, read in onCreate; CastWith, CastHeight and scaleImage
	 * scale against it, and it goes to PlayerService as "w" and "h".
	 */
	int height, width;
	int  noti_id;
	boolean play = false;


	/**
	 * Queried before each network fetch in OperationOnButton; when it reports no network, the
	 * download chain stops.
	 */
	NetworkAvailable networkAvailable ;
	
	DownloadTask downloadTask;
	DownloadBean downloadBean;
	Intent playerService;

	NotificationHelper notificationHelper;

	String noti_label;
	ArrayList<String> sound_url, image_url,detail_soore,
	detail_aye ,detail_hezb,detail_joze,detail_page;

	GestureOverlayView gestureOverlayView;

	DBclass dBclass;

	String  ghari_name ,ghari_dir  ;
	
	
	 LinearLayout linearlayout2  ,linearlayout20;
	ImageView img_down ;
	Bitmap bitmap ;
	MyApplication myApplication ;
	  SharedPreferences rotate;
	 /**
	  * Index of the item the download chain is working on. doInBackground sets it, onPostExecute
	  * moves it forward, and -1 means the network was missing, which ends the chain.
	  */
	 int x  ;
	 // failed tries of the item at x
	 int tries;
	 int counter_asli = 0 ;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	// Any exception in the setup is logged through logError, and the rest of the setup is skipped.
	try {
		
		
		// The no-title feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences prf_rotate ;
		prf_rotate = PreferenceManager.getDefaultSharedPreferences(play_show_aye.this);
		myApplication = (MyApplication)getApplication();
		hideSoftKeyboard();
		
		SharedPreferences.Editor editor_rotate = prf_rotate.edit();

		rotate = PreferenceManager
				.getDefaultSharedPreferences(play_show_aye.this);
		// Reads the creation count, adds one and commits it. The first creation turns 0 into 1 and
		// starts the downloads below; a recreation, such as after a rotation, gives 2 or more and
		// starts none.
		int rot = prf_rotate.getInt("rotate", 0);
		rot++;
		editor_rotate.putInt("rotate", rot);
		editor_rotate.commit();
		

		// Keeps the screen on while this window is shown, so playback is not cut off by the screen
		// timing out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_show_play_aye);
		int orientation = this.getResources().getConfiguration().orientation;
		Configuration config = getResources().getConfiguration();
		// In portrait the user only gets the txt_land hint; the layout is still built for portrait
		// below.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(getApplicationContext(), getString(R.string.txt_land), Toast.LENGTH_LONG)
					.show();
		}
	  
		final int sdk_int = android.os.Build.VERSION.SDK_INT;
		final String DB_PATH ;
		
			if (sdk_int >=4.2) {
		        DB_PATH = getApplicationInfo().dataDir + "/databases/";
		    }
			else {
						
				
		        DB_PATH = "/data/data/" + getPackageName() + "/databases/";
		        
		    }
		
		numberPicker = findViewById(R.id.Picker1);
		img_down = findViewById(R.id.image_arrow);
		
		img_down.setImageResource(R.drawable.arrowup);
		
		networkAvailable= new NetworkAvailable(play_show_aye.this);
		// The database is opened once here, queried by getSoreNames, and closed in onDestroy.
		dBclass = new DBclass(play_show_aye.this, DB_PATH, "test1.db", true);
		dBclass.openDataBase();
		btn_prev = findViewById(R.id.btn_prev); // connect
		btn_next = findViewById(R.id.btn_next);
		
		imageView = findViewById(R.id.image); // connect

		final Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		linearlayout20 = findViewById(R.id.linearLayout20);
		// setParam always gets the smaller dimension first. A 1280x720 landscape screen gives
		// setParam(720, 1280), and the same screen in portrait gives the same call.
		if(width>height)
		{
            numberPicker.setParam(height, width) ;
		}
		else
		{
            numberPicker.setParam(width, height) ;
		}
		// Margins are given for a 320x480 reference screen and scaled by CastWith and CastHeight.
		// The control panel's weight is 3.7 in landscape and 5 in portrait.
		if (width > height) {
			linearlayout2 = findViewById(R.id.linearLayout2);
			LinearLayout.LayoutParams p6 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			p6.setMargins(CastWith(7, width), CastHeight(5, height),
					CastWith(8, width), CastHeight(5, height));
			p6.weight = 3.7f;
			linearlayout2.setLayoutParams(p6);
		} else {
			linearlayout2 = findViewById(R.id.linearLayout2);
			LinearLayout.LayoutParams p6 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			p6.setMargins(CastWith(17, width), CastHeight(5, height),
					CastWith(17, width), CastHeight(5, height));
			p6.weight = 5f;
			linearlayout2.setLayoutParams(p6);
		}
		// Each button is 30/320 of the width by 30/480 of the height. On a 720x1280 screen that is
		// 30*720/320 = 67 by 30*1280/480 = 80 pixels.
		btn_prev.setLayoutParams(new LinearLayout.LayoutParams(CastWith(30,
				width), CastHeight(30, height)));
		btn_next.setLayoutParams(new LinearLayout.LayoutParams(CastWith(30,
				width), CastHeight(30, height)));

		buttonPlayStop = findViewById(R.id.ButtonPlayStop);
		buttonPlayStop.setLayoutParams(new LinearLayout.LayoutParams(CastWith(30, width), CastHeight(30, height)));
		
		seekBar = findViewById(R.id.SeekBar01);
		
		SharedPreferences prf_fontSize = PreferenceManager
				.getDefaultSharedPreferences(play_show_aye.this);
		// The font size is stored as a string, "20" by default. A non-numeric value makes parseInt
		// throw, which ends the setup through the outer catch. The title uses five less, 15 by
		// default.
		int fontSize = Integer.parseInt(prf_fontSize.getString(
				getString(R.string.key_fontSize), "20"));

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Entezar1_v2.0.1.ttf");
		title_aye = findViewById(R.id.txt_title_aye);
		title_aye.setTypeface(typeface);
		title_aye.setTextSize(fontSize-5);
		
		
		
		sound_url = new ArrayList<String>();
		image_url = new ArrayList<String>();

		// region ReadFromIntent
		Bundle bundle = this.getIntent().getExtras();
		// These lists replace the empty ones made just above. If the intent carries no extras,
		// bundle is null and this line throws into the outer catch.
		sound_url = bundle.getStringArrayList("sound_url");
		image_url = bundle.getStringArrayList("image_url");

		detail_soore = bundle.getStringArrayList("detail_soore");
		detail_aye = bundle.getStringArrayList("detail_aye");
		detail_hezb = bundle.getStringArrayList("detail_hezb");
		detail_joze = bundle.getStringArrayList("detail_joze");
		detail_page = bundle.getStringArrayList("detail_page");

		ghari_name = bundle.getString("ghari_name");
		ghari_dir = bundle.getString("ghari_dir");

		
		noti_label = bundle.getString("noti_label");
		noti_id = bundle.getInt("noti_id");

		
		// start the background download only on the first creation, not on rotation
		if (prf_rotate.getInt("rotate", 0) == 1) {
			// The notification is created before execute(0), so progress updates have something to
			// update. The DownloadBean records the running task and its notification id, and is
			// added to the collection that myApplication.getObject() returns.
			downloadTask = new DownloadTask(getApplicationContext(),noti_id);
			notificationHelper = new NotificationHelper(getApplicationContext(),
					getPackageName(), noti_label, noti_id);

			notificationHelper.createNotification();
			downloadTask.execute(0);
			
			downloadBean=new DownloadBean();
			downloadBean.setAsyncTask(downloadTask);
			downloadBean.setId(noti_id);
			downloadBean.setSound_url(sound_url);
			
			myApplication.getObject().add(downloadBean);
		} 
		
			// The service is started on every creation, not only the first, and gets the current
			// rotate count as "counter" together with the lists and the screen size.
			playerService = new Intent(this,PlayerService.class);
			playerService.putExtra("counter", prf_rotate.getInt("rotate", 0));
			playerService.putExtra("image_url", image_url);
			playerService.putExtra("sound_url", sound_url);

			playerService.putExtra("detail_soore", detail_soore);
			playerService.putExtra("detail_aye", detail_aye);
			playerService.putExtra("detail_hezb", detail_hezb);
			playerService.putExtra("detail_joze", detail_joze);
			playerService.putExtra("ghari_dir", ghari_dir);
			playerService.putExtra("ghari_name", ghari_name);
			playerService.putExtra("detail_page", detail_page);

			playerService.putExtra("w", width);
			playerService.putExtra("h", height);
			
			startService(playerService);
			
			
			//endregion
			
			
		InputMethodManager imm = (InputMethodManager)
		getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			
		
		
		// The arrow toggles the control panel and the title. When they are hidden, linearlayout20
		// grows (weight 10 in portrait, 5 in landscape) and the image gets weight 0.4 or 0.8. When
		// they are shown again, the weights go back to 5 or 3.2 and 1, and the arrow icon flips
		// between down and up.
		img_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				
				if(linearlayout2.getVisibility()==View.VISIBLE)
				{
			
					if(width<height){
						linearlayout2.setVisibility(View.GONE);
						title_aye.setVisibility(View.GONE);
					img_down.setImageResource(R.drawable.arrowdown);
					LinearLayout.LayoutParams p   = null;
					p= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);;
					p.weight =10  ;
					linearlayout20.setLayoutParams(p);
					LinearLayout.LayoutParams p6   = null;
					p6= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					p6.setMargins(CastWith(20, width), CastHeight(0, height)
							, CastWith(20, width), CastHeight(0, height));
					p6.weight = 0.4f  ;
			
					imageView.setLayoutParams(p6);
					}
					
					else
					{
						linearlayout2.setVisibility(View.GONE);
						title_aye.setVisibility(View.GONE);
						img_down.setImageResource(R.drawable.arrowdown);		
						LinearLayout.LayoutParams p   = null;
						p= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);;
						p.weight =5  ;
						
						
						linearlayout20.setLayoutParams(p);
						
						LinearLayout.LayoutParams p6   = null;
						p6= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
						p6.setMargins(CastWith(10, width), CastHeight(0, height)
								, CastWith(10, width), CastHeight(0, height));
						p6.weight = 0.8f  ;
				
						imageView.setLayoutParams(p6);
						
						
					}
				}
				else
				{
					if(width<height)
					{
						linearlayout2.setVisibility(View.VISIBLE);
						title_aye.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams p   = null;
						p= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);;
						p.weight =5  ;
						linearlayout20.setLayoutParams(p);
						
						LinearLayout.LayoutParams p6   = null;
						p6= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						p6.setMargins(CastWith(20, width), CastHeight(0, height)
								, CastWith(20, width), CastHeight(0, height));
						p6.weight = 1  ;
					
						imageView.setLayoutParams(p6);
						img_down.setImageResource(R.drawable.arrowup);
						
					}
					else
					{
						linearlayout2.setVisibility(View.VISIBLE);
						title_aye.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams p   = null;
						p= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);;
						p.weight =3.2f  ;
						linearlayout20.setLayoutParams(p);
						
						LinearLayout.LayoutParams p6   = null;
						p6= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						p6.setMargins(CastWith(10, width), CastHeight(0, height)
								, CastWith(10, width), CastHeight(0, height));
						p6.weight = 1  ;
				
						imageView.setLayoutParams(p6);
						img_down.setImageResource(R.drawable.arrowup);
					}
				}
			}
		});
			
		
	
	} catch (Exception e) {
		logError.getInstance().LogError(e);
	}

	}

	/**
	 * Converts a height given on a 480-pixel reference into pixels of the real height. Multiplying
	 * before dividing keeps precision, and the integer division truncates: CastHeight(5, 1280) =
	 * 6400/480 = 13.
	 */
	public int CastHeight(int height, int gheight) {
		return (height * gheight) / 480;
	}

	/**
	 * Same conversion for widths on a 320-pixel reference: CastWith(7, 720) = 5040/320 = 15, where
	 * the exact value 15.75 is truncated.
	 */
	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}

	
	public void hideSoftKeyboard() {
		// Does nothing when no view has focus, because there is no window token to hide the
		// keyboard from.
		if(getCurrentFocus()!=null) {
		  InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		  inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that failed before the database was created.
		if (dBclass != null)
			dBclass.close();
	}

	@Override
	public void onBackPressed() {
		// The service is stopped with the same intent that started it. If onCreate failed before
		// building that intent, the exception is logged here. The download chain is not cancelled
		// by this method.
		super.onBackPressed();
		try {
			
			
			stopService(playerService);
	

		} catch (Exception e) {
			logError.getInstance().LogError(e);
		}

	}
	
	
	
	
	
	
	
	
	
	/**
	 * Scales (x, y) to fit a box of 310/320 of the width by 300/480 of the height, keeping the
	 * aspect ratio. On 720x1280 the box is 697x800. A 500x400 image is smaller on both sides, has
	 * ratios 1.394 and 2.0, takes the smaller one, and comes out as 697x557.
	 */
	int[] scaleImage(int x, int y) throws Exception {

		double scale = 0;

		int newdim[] = new int[2];
		int newx = 0;
		int newy = 0;

		int X = CastWith(310, width);
		int Y = CastHeight(300, height);

		if (x < X && y < Y) {
			// x and y are smaller than the target width and height
			double nesbatx = X / (double) x;
			double nesbaty = Y / (double) y;

			// Taking the smaller ratio makes both sides fit in the box, whether the image grows or
			// shrinks.
			if (nesbatx <= nesbaty) {

				scale = X / (double) x;

				newx = (int) (x * scale);
				newy = (int) (y * scale);
			} else {

				scale = Y / (double) y;

				newx = (int) (x * scale);
				newy = (int) (y * scale);
			}
		} else if (x >= X && y >= Y) {
			// x and y are bigger than the target width and height
			double nesbatx = X / (double) x;
			double nesbaty = Y / (double) y;

			if (nesbatx <= nesbaty) {

				scale = X / (double) x;

				newx = (int) (x * scale);
				newy = (int) (y * scale);
			} else {

				scale = Y / (double) y;

				newx = (int) (x * scale);
				newy = (int) (y * scale);
			}
		} else if (x < X && y >= Y) {
			// x is smaller and y is bigger than the target width and height
			scale = Y / (double) y;

			newx = (int) (x * scale);
			newy = (int) (y * scale);
		} else if (x >= X && y < Y) {
			// y is smaller and x is bigger than the target width and height
			scale = X / (double) x;

			newx = (int) (x * scale);
			newy = (int) (y * scale);

		}

		newdim[0] = newx;
		newdim[1] = newy;
		return newdim;
	}

	/**
	 * Runs a distinct query for SooreName where Soore equals soreId. It returns the value from the
	 * last row read, or "" when no row matches, and closes the cursor before returning.
	 */
	String getSoreNames(int soreId) throws Exception {
		String soores = "";

		Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "Soore="
				+ soreId, new String[] { "SooreName" });
		while (crsr.moveToNext()) {

			soores = crsr.getString(0);

		}

		crsr.close();

		return soores;

	}

	/**
	 * One task handles one index. onPostExecute decides whether the same index is tried again, the
	 * next index is fetched, or the chain stops.
	 */
	public class DownloadTask extends AsyncTask<Integer, Integer, Void> {
		String response;
		int id ;
		int previousProgress = 0;
		Context context;
		public DownloadTask(Context context ,int id) {
		
			this.context = context;
			this.id = id ;
		}

		@Override
		protected synchronized void onPreExecute() {

		};

		@Override
		protected synchronized Void doInBackground(Integer... Url) {

			try {
				
				// After the network was found missing, x is -1 and a task does no work.
				if(x!=-1)
				{
					x = Url[0];
	
				response = OperationOnButton(sound_url, image_url, Url[0]);
			
				// Publishes the count of items finished before this one. For the last index it
				// also publishes the full count, so the bar reaches 100%: with 10 items, index 9
				// publishes 9 (90%) and then 10.
				publishProgress(x);
				if (x + 1 == sound_url.size()) 
					publishProgress(x + 1);

				
				}
			} catch (Exception e) {
				 logError.getInstance().LogError(e);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			try {
				if(x!=-1 && !isCancelled())
				{
				// Integer percentage. 3 of 7 items gives 300/7 = 42.
				notificationHelper.progressUpdate(progress[0] * 100 / sound_url.size());
				}
				
			} catch (Exception e) {
				 logError.getInstance().LogError(e);
			}
			
		}

		@Override
		protected synchronized void onPostExecute(Void result) {
			try {
				
				if (response.equals("result_network_is_not_available")) {
					// x = -1 makes the check below fail, so the notification is marked completed
					// and no further task is started.
					x=-1;
				}
				else if (response.equals("error_sound") || response.equals("error_image")) {
					// A failed item is tried again with the same index, three times in all; then
					// the chain goes on to the next one.
					if (++tries == 3) {
						tries = 0;
						x++;
					}
				} 
				else if (response.equals("noerror")) {
				tries = 0;
				x++;	
				}
				
				
				// chain the next item's download, or finish the notification
				if (x < sound_url.size() && x != -1) {
						// Each task handles one index and starts the next one. The DownloadBean
						// registered in onCreate follows the current task, so a cancel stops it.
						downloadTask = (DownloadTask) new DownloadTask(play_show_aye.this.getApplicationContext(),id)
						.execute(x);
						downloadBean.setAsyncTask(downloadTask);
				} 
				else
				{
					// Reached when every index has been handled or the network was missing.
					notificationHelper.completed();
				}

			} catch (Exception e) {
				 logError.getInstance().LogError(e);
			}
			
		}
	}

	/**
	 * Fetches one index's sound and image unless a copy already exists. The file name is the text
	 * after the last "/", so ".../001002.mp3" is saved as 001002.mp3 in TabyanTartil/ghari_dir.
	 * The sound counts as present if that name or its .amr variant exists on external storage or
	 * under firstlist.getExternalPath. Images go straight into TabyanTartil. The name is taken
	 * from the sound_url field, not from the Sound_Urls parameter.
	 */
	public String OperationOnButton(ArrayList<String> Sound_Urls,
			ArrayList<String> Image_Urls, int counter) throws Exception {
		String response = "" ;
		String Name = sound_url.get(counter).substring(sound_url.get(counter).lastIndexOf("/") + 1);
		final File fi = new File(Environment.getExternalStorageDirectory(),"TabyanTartil/" + ghari_dir + "/");
	
		boolean success = fi.exists();
		if (!fi.exists()) {
			// mkdirs also creates TabyanTartil when it does not exist yet.
			success = fi.mkdirs();
		}

		// If the reciter folder can't be created, response stays "" and the sound step is skipped.
		// The result then depends only on the image.
		if (success) {
			File destinationFile = new File(
					Environment.getExternalStorageDirectory(),
					"/TabyanTartil/" + ghari_dir + "/" + Name);
			File destinationFile1 = new File(
					Environment.getExternalStorageDirectory(),
					"/TabyanTartil/" + ghari_dir + "/" + Name.replace(".mp3", ".amr"));
			
			File destinationFile_sd_card = new File(firstlist.getExternalPath,
					"/TabyanTartil/" + ghari_dir + "/" + Name);
			
			File destinationFile_sd_card1 = new File(firstlist.getExternalPath, "/TabyanTartil/" + ghari_dir + "/" + Name.replace(".mp3", ".amr"));

			if (destinationFile.exists() || destinationFile1.exists() || destinationFile_sd_card.exists() 
					|| destinationFile_sd_card1.exists() ){
				response = "noerror";
			}
			else  {
				if (networkAvailable.isNetworkAvailable()) {
					response  = download_sound_save(Sound_Urls.get(counter));
			    }
			    else
			    {
			    	response = "result_network_is_not_available";

		
			    }
			}
			
		}

		// A failed sound step is kept, so that the aya is tried again; otherwise the image step's
		// result is returned.
		final String sound_response = response;
		Name = Image_Urls.get(counter).substring(Image_Urls.get(counter).lastIndexOf("/") + 1);
		// mkdir creates only the last level, TabyanTartil itself, so the storage root has to exist
		// already.
		final File fi1 = new File(Environment.getExternalStorageDirectory(),"TabyanTartil");
		success = fi1.exists();
		
		if (!fi1.exists()) {
			success = fi1.mkdir();
		}

		if (success) {
			File destinationFile = new File(
					Environment.getExternalStorageDirectory(),
					"/TabyanTartil/" + Name);
			File destinationFile_sd_card = new File(firstlist.getExternalPath,
					"/TabyanTartil/" + Name);

			if (destinationFile.exists() || destinationFile_sd_card.exists()){
				response = "noerror";
			}
			else
			{
				if (networkAvailable.isNetworkAvailable()) {
					response  = download_image_save(Image_Urls.get(counter));
				    }
				    else
				    {
				    	response = "result_network_is_not_available";

				    }
			}
			  
		}
		// For example, a sound result of "error_sound" with an image result of "noerror" returns
		// "error_sound", so the aya counts as failed and onPostExecute tries it again.
		return sound_response.equals("noerror") || sound_response.equals("") ? response : sound_response;

	}
	
	/**
	 * Copies the URL's body into TabyanTartil/ghari_dir under the URL's file name in 16 KB chunks
	 * and returns "noerror". A malformed URL or an I/O failure returns "error_sound".
	 */
	public String download_sound_save(String url_address)throws Exception
	  {
		URL url = null;
		File destinationFile = null;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try 
		{
			url = new URL(url_address);
			
		 String Name = url_address.substring(url_address.lastIndexOf("/") + 1);
			 destinationFile = new File(
			Environment.getExternalStorageDirectory(),
			"/TabyanTartil/" + ghari_dir + "/" + Name);

	        // The output file is created before any connection is made, so a failed connection
	        // leaves an empty file behind; the IOException branch deletes it.
	        fileOutput = new FileOutputStream(destinationFile);
	        URLConnection urlc = url.openConnection();  
	        urlc.connect();
	        long size = urlc.getContentLength();
	        inputStream = new BufferedInputStream(url.openStream());
	        byte[] buffer = new byte[16 * 1024];
	        int bufferLength = 0;
	        long total = 0;

	    
	        while ((bufferLength = inputStream.read(buffer)) != -1) {
	          total += bufferLength;

	          fileOutput.write(buffer, 0, bufferLength);
	        }
	        
	      
	        fileOutput.flush();

	        fileOutput.close();
	        inputStream.close();
			return "noerror";
	      } catch (MalformedURLException e) {
	    	  Log.i("exp3","exp3*****************exp3");
	    	  if(destinationFile.length()==0)
	    	  {
	    		  destinationFile.delete();
	    	  }
	    	  
	    	 
			e.printStackTrace();
			 return "error_sound";
	      } catch (IOException e) {
	    	  Log.i("exp4","exp4*****************exp4");
	    	  // the file is deleted, empty or partly written, so that the aya is fetched again
	    	  if (fileOutput != null)
	    		  fileOutput.close();
	    	  if (inputStream != null)
	    		  inputStream.close();
	    	  destinationFile.delete();
	    	
			e.printStackTrace();
			 return "error_sound";
	      }
	
	  }
	
	
	/**
	 * Downloads the image, decodes it into a Bitmap and writes it back as PNG to TabyanTartil
	 * under the URL's file name. It returns "noerror" or "error_image".
	 */
	public String download_image_save(String url_address)throws Exception
	  {
		URL myFileUrl = null ; 
		File destinationFile = null ;
		try
		{
		
		 myFileUrl = new URL(url_address);
		 String Name = url_address.substring(url_address.lastIndexOf("/") + 1);
		 destinationFile = new File(
			Environment.getExternalStorageDirectory(),
			"/TabyanTartil/" + Name);
		} catch (MalformedURLException e) {
			Log.i("exp5","exp5*****************exp5");
			e.printStackTrace();
		}
		
		try {
			HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
		
			InputStream is = conn.getInputStream();
		
			 // If the stream can't be decoded, bmImg is null and the compress call below throws,
			 // which the inner catch turns into "error_image".
			 Bitmap bmImg = BitmapFactory.decodeStream(is);
			 is.close();
			 conn.disconnect();
			 
			  FileOutputStream out = null;
			    try {
			        out = new FileOutputStream(destinationFile);
			        // PNG is a lossless format, the quality value is ignored
			        bmImg.compress(Bitmap.CompressFormat.PNG, 90, out); 
			        out.flush();
			        out.close();
			        return "noerror";
			    } catch (Exception e) {
			    	Log.i("exp1","exp1*****************exp1");
			        e.printStackTrace();
			        if (out != null)
			        	out.close();
			        
			        // Only an empty file is removed; a partly written one stays on disk.
			        if(destinationFile.length()==0)
			  	    	  {
			  	    		  destinationFile.delete();
			  	    	  }
			        return "error_image";
			    }
			    
			    
		} catch (IOException e) {
			Log.i("exp2","exp2*****************exp2");
			if(destinationFile.length()==0)
	    	  {
	    		  destinationFile.delete();
	    	  }
			e.printStackTrace();
			 return "error_image";
		}
	
	  }
	
	
	

}
