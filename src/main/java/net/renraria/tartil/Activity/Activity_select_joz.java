/*
 * Lets the user choose a reciter, a joz and a hezb from spinners filled from the local test1.db
 * database, then downloads the needed sound and image files to external storage and opens
 * play_show_aye on them. The spinner listeners keep the selection in the fields joz, hezb, ghariId
 * and ghari_dir. The download click turns that selection into parallel URL lists through
 * getSoundUrl_imageUrl, which also fills ayes_sound from getAyeForSound and checks it against
 * getAyeForImage. DownloadTask then runs OperationOnButton in the background, which skips files
 * already on disk and fetches the rest with download_sound_save and download_image_save. When it
 * ends, onPostExecute either shows a network message or starts the player with the URLs and the
 * per-entry details, and the database stays open from onCreate to onDestroy because every list is
 * queried from it.
 */
package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.mobyan.logApi.logError;
import net.renraria.tartil.Adapter.AdapterSpinner;
import net.renraria.tartil.R;

/**
 * 
 * -- Activity which is shown when user want to download .
 * User can do select joz,hezb and ghari and download it
 */

@SuppressLint("NewApi")
public class Activity_select_joz extends Activity {
	/**
	 * Per-entry download URLs, rebuilt on each download click. Entry i of sound_url, image_url and
	 * each ayes_sound list describe the same recited unit, so the three must stay in step.
	 */
	ArrayList<String> sound_url;
	ArrayList<String> image_url;
	String txt_joz_name_label_text;
	String txt_hezb_name_label_text;
	/**
	 * Screen size in pixels, read in onCreate and used by CastWith and CastHeight to size the
	 * reciter picture.
	 */
	int width;
	int height;
	/**
	 * Directory of the selected reciter, set by the reciter spinner. It forms both the sound URL
	 * path and the local folder under TabyanTartil.
	 */
	String ghari_dir;
	/**
	 * Current selections: joz and hezb are the numbers shown in their spinners and ghariId is the
	 * reciter id. The download click reads all three.
	 */
	int joz,hezb,ghariId;
	/**
	 * One-element array, so OperationOnButton and download_sound_save both write the current
	 * percentage through the same reference.
	 */
	int progress[]=new int [1];
	String soore_aye="";
	Spinner spnr_select_ghari,spnr_select_hezb,spnr_select_joz;
	AdapterSpinner adapterSpinner_joz,adapterSpinner_hezb,adapterSpinner_ghari;
	ProgressDialog progressDialog;
	DBclass dBclass;
	LinearLayout linearLayout;
	ImageView img_ghari;
	/**
	 * Sentinel response meaning a needed file could not be fetched. onPostExecute compares it with
	 * equals to choose a toast instead of opening the player.
	 */
	static String result_network_is_not_available="result_network_is_not_available";
	FrameLayout frameLayout;
	TextView txt_joz_name_label,txt_hezb_name_label;
	DownloadTask downloadTask; 
	NetworkAvailable networkAvailable;
	/**
	 * Five parallel lists from getAyeForSound (surah, verse, joz, hezb, page). They are kept after
	 * the click so that onPostExecute can pass them to the player.
	 */
	ArrayList<ArrayList<String>> ayes_sound; 
	
	/**
	 * -- DownloadTask is a class which is runing in background and download file from selected url.
	 * -- sound_url is ArrayList<String> which is urls of sounds
	 * -- image_url is ArrayList<String> which is urls of images
	 *
	 */
	
	public class DownloadTask extends
	AsyncTask<String, Void, Void> {
		/**
		 * Outcome from OperationOnButton: empty when nothing needed fetching, otherwise
		 * "no_result" or the sentinel set by the last file that needed fetching. It is written in
		 * the background and read in onPostExecute.
		 */
		String response;
		Context context;
		int previousProgress = 0;
		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Shows the dialog that the click handler configured (cancelable, maximum 100) before
			// the background work begins.
			progressDialog.show();
		}

		@Override
		protected synchronized Void doInBackground(String... Url) {
			try {
				//Download operation for each url 
				response=OperationOnButton(sound_url,image_url);
			} catch (Exception e) {
				logError.getInstance().LogError(e);
				// a fetch that failed is told like a missing network, and the player is not opened
				response=result_network_is_not_available;
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

			try {
				//Update progress of file download
				if (progress[0] > sound_url.size()) {
					progress[0] = (progress[0] + 1 + sound_url
							.size())
							* 100
							/ image_url.size()
							+ sound_url.size();
				} else {
					progress[0] = (progress[0] + 1) * 100
							/ image_url.size()
							+ sound_url.size();
				}
			} catch (Exception e) {
				logError.getInstance().LogError(e);
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				//Download file is completed
				progressDialog.dismiss();
				//Check if network is not available
				if (response.equals(result_network_is_not_available)){
					Toast.makeText(
							getApplicationContext(),
							context.getString(R.string.txt__network_is_not_available),
							Toast.LENGTH_SHORT)
							.show();
				}
				else{
					//Open player for downloaded sounds and images
					Intent i = new Intent();
					// The player receives both URL lists plus the detail lists, taking ayes_sound
					// index 0 as surah, 1 as verse, 3 as hezb, 2 as joz and 4 as page.
					i.putExtra("sound_url", sound_url);
					i.putExtra("image_url", image_url);
					i.putExtra("detail_soore", ayes_sound.get(0));
					i.putExtra("detail_aye", ayes_sound.get(1));
					i.putExtra("detail_hezb", ayes_sound.get(3));
					i.putExtra("detail_joze", ayes_sound.get(2));
					i.putExtra("ghari_dir", ghari_dir);
					i.putExtra("ghari_name", spnr_select_ghari.getSelectedItem().toString());
					i.putExtra("detail_page", ayes_sound.get(4));
					// The id is the decimal concatenation of joz, hezb and reciter id. For
					// example, joz 3, hezb 5 and reciter 12 give "3512" and so 3512.
					i.putExtra("noti_id",Integer.valueOf(joz + "" + hezb + ""+ghariId));
					i.putExtra("noti_label", " \u062c\u0632\u0621 " + joz + " \u062d\u0632\u0628 " + hezb+" \u0642\u0627\u0631\u06cc " + spnr_select_ghari.getSelectedItem().toString());
					// Resets the stored rotate preference to 0 before the player starts.
					SharedPreferences prf_rotate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = prf_rotate.edit();
					editor.putInt("rotate", 0);
					editor.commit();
					i.setClass(context, play_show_aye.class);
					startActivity(i);
					
				}
			} catch (Exception e) {
				logError.getInstance().LogError(e);
			}
		}
	}
	


	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		setContentView(R.layout.activity_select_download_joz);
		
		// Restores the reciter position that the reciter spinner listener saved. On first run it
		// is 0, the first reciter.
		SharedPreferences prf_ghari_position = PreferenceManager
				.getDefaultSharedPreferences(this);
		int ghariposition = prf_ghari_position.getInt(
				getString(R.string.key_ghariposition), 0);
		
		
		// Extras must carry the joz and hezb label texts under the keys read below. A missing
		// bundle throws, and the outer catch only logs it.
		Bundle bundle = getIntent().getExtras();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.txt_downloading));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		String DB_PATH;
		if (android.os.Build.VERSION.SDK_INT >= 4.2)
			DB_PATH = getApplicationInfo().dataDir + "/databases/";
		else
			DB_PATH = "/data/data/" + getPackageName() + "/databases/";

		// Opens the bundled test1.db. The spinners and the URL building below all query it, and
		// onDestroy closes it.
		dBclass = new DBclass(this, DB_PATH, "test1.db", true);
		dBclass.openDataBase();

		txt_joz_name_label_text = bundle.getString(getString(R.string.txt_joz_name_bundle));
		txt_hezb_name_label_text = bundle.getString(getString(R.string.txt_hezb_name_bundle));

		linearLayout = findViewById(R.id.main_linearLayout);
		img_ghari = findViewById(R.id.img_ghari);
		
		//Set width of images in differt resolution of mobile
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Drawable names are "im" plus the reciter id from index 1 of getGhariNames. getResId
		// returns -1 when no such drawable exists, and "nopic" is shown instead.
		int rid = getResId("im" + getGhariNames().get(1).get(ghariposition),
				this, R.drawable.class);

		if (rid == -1) {
			rid = getResId("nopic", this, R.drawable.class);
		}

		// Both sides are 65 units on a 320x480 baseline. For example, a 720x1280 screen gives 146
		// by 173 pixels.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				CastWith(65, width), CastHeight(65, height));
		
		img_ghari.setImageResource(rid);
		img_ghari.setLayoutParams(p);
		
		frameLayout = findViewById(R.id.frame_layout);
		TextView txt_ghari_name_label = findViewById(R.id.txt_ghari_name);
		txt_joz_name_label = findViewById(R.id.txt_joz_label);
		txt_hezb_name_label = findViewById(R.id.txt_hezb_label);
		Button download = findViewById(R.id.btn_download);
		spnr_select_ghari = findViewById(R.id.spnr_ghari_select);
		spnr_select_joz = findViewById(R.id.spnr_joz_select);
		spnr_select_hezb = findViewById(R.id.spnr_hezb_select);
		download.setText(TextEditor.getStringForReshape1(this,getString(R.string.txt_download)));
		txt_ghari_name_label.setText(TextEditor.getStringForReshape1(this,getString(R.string.txt_ghari_name_label)));
		txt_joz_name_label.setText(TextEditor.getStringForReshape1(this,txt_joz_name_label_text));
		txt_hezb_name_label.setText(TextEditor.getStringForReshape1(this,txt_hezb_name_label_text));
		SharedPreferences prf_fontSize = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The font size preference is stored as a string, so it is parsed here. "20" is used when
		// it is unset, and a non-numeric value throws into the outer catch.
		int fontSize = Integer.parseInt(prf_fontSize.getString(
				getString(R.string.key_fontSize), "20"));
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Entezar1_v2.0.1.ttf");

		txt_joz_name_label.setTypeface(typeface);
		txt_hezb_name_label.setTypeface(typeface);
		txt_ghari_name_label.setTypeface(typeface);
		download.setTypeface(typeface);

		txt_joz_name_label.setTextSize(fontSize);
		txt_joz_name_label.setTextColor(Color.rgb(182, 107, 6));
		txt_hezb_name_label.setTextSize(fontSize);
		txt_hezb_name_label.setTextColor(Color.rgb(182, 107, 6));
		txt_ghari_name_label.setTextSize(fontSize);
		txt_ghari_name_label.setTextColor(Color.rgb(182, 107, 6));
		download.setTextSize(fontSize);

		// Spinner items are the names at index 0 of getGhariNames. Position p in that list matches
		// the id and directory at position p of indexes 1 and 2.
		adapterSpinner_ghari = new AdapterSpinner(this,
				R.layout.item_spinner_ghari, getGhariNames().get(0));
		adapterSpinner_ghari
				.setDropDownViewResource(R.layout.item_spinner_drop_down);
		adapterSpinner_ghari.setNotifyOnChange(true);
		spnr_select_ghari.setAdapter(adapterSpinner_ghari);
		spnr_select_ghari.setSelection(ghariposition);

		adapterSpinner_joz = new AdapterSpinner(this,
				R.layout.item_spinner_ghari, getJoz());
		adapterSpinner_joz
				.setDropDownViewResource(R.layout.item_spinner_drop_down);

		spnr_select_joz.setAdapter(adapterSpinner_joz);
		spnr_select_joz.setAdapter(adapterSpinner_joz);

		// The hezb spinner starts with the hezbs of joz 1 until the joz listener replaces its
		// adapter.
		adapterSpinner_hezb = new AdapterSpinner(this,
				R.layout.item_spinner_ghari, getHezbsofJoz(1));
		adapterSpinner_hezb
				.setDropDownViewResource(R.layout.item_spinner_drop_down);
		spnr_select_hezb.setAdapter(adapterSpinner_hezb);
		
		//set listener of each spinner for joz,hezb,ghari

		spnr_select_ghari
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try{
						// Each selection reloads the reciter rows three times, reading the id, the
						// directory and the drawable name for the same position.
						ghariId=Integer.valueOf(getGhariNames().get(1).get(arg2));
						ghari_dir=getGhariNames().get(2).get(arg2);

						int rid = getResId(
								"im" + getGhariNames().get(1).get(arg2),
								getApplicationContext(), R.drawable.class);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								CastWith(65, width), CastHeight(65, height));

						if (rid == -1) {
							rid = getResId("nopic", getApplicationContext(),
									R.drawable.class);
						}

						img_ghari.setImageResource(rid);
						img_ghari.setLayoutParams(p);

						// The position saved here is what onCreate restores on the next visit.
						SharedPreferences prf_ghari_position = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						Editor editor = prf_ghari_position.edit();
						editor.putInt(
								getString(R.string.key_ghariposition), arg2);
						editor.commit();
						}
						catch (Exception e) {
							logError.getInstance().LogError(e);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		spnr_select_hezb
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The hezb is parsed from the item text, so entries must be decimal
						// numbers, as getHezbsofJoz builds them.
						hezb = Integer.valueOf(adapterSpinner_hezb.getItem(arg2));
										}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		spnr_select_joz
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try{
						// The hezb list is requested for position plus one. That equals the joz
						// number only while getJoz lists joz values 1, 2, 3 and so on without
						// gaps.
						joz = Integer.valueOf(adapterSpinner_joz.getItem(arg2));

						// The field is reassigned along with the spinner's adapter, so the hezb
						// listener reads items from the current list.
						adapterSpinner_hezb = new AdapterSpinner(
								getApplicationContext(),
								R.layout.item_spinner_ghari,
								getHezbsofJoz(arg2 + 1));
						adapterSpinner_hezb
								.setDropDownViewResource(R.layout.item_spinner_drop_down);
						spnr_select_hezb.setAdapter(adapterSpinner_hezb);
						}
						catch (Exception e) {
							logError.getInstance().LogError(e);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		networkAvailable=new NetworkAvailable(this);
		//if download clicked
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
				// A fresh task is created on every click because an AsyncTask instance can be
				// executed only once.
				downloadTask = new DownloadTask(getApplicationContext());
				sound_url=new ArrayList<String>();
				image_url=new ArrayList<String>();
				ArrayList<ArrayList<String>> url=new ArrayList<ArrayList<String>>();
				
				//create sound and images url
				url=getSoundUrl_imageUrl(joz,hezb,ghariId);
				sound_url=url.get(0);
				image_url=url.get(1);
				progressDialog.setCancelable(true);
				progressDialog.setMax(100);
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
				// player does not open. Files already saved stay on disk.
				progressDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						downloadTask.cancel(true);

					}
				});
				//run background proccess download file
				downloadTask.execute("");
				}
				catch (Exception e) {
					logError.getInstance().LogError(e);
				}
			}
		});
		}
		catch (Exception e) {
			logError.getInstance().LogError(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate. The null check covers an onCreate that failed
		// before dBclass was set.
		super.onDestroy();
		if (dBclass != null)
			dBclass.close();
	}

	/**
	 * @param joz
	 * @param hezb
	 * @param ghariId
	 * @return urls of sounds and images
	 * @throws Exception
	 */
	
	ArrayList<ArrayList<String>> getSoundUrl_imageUrl(int joz,int hezb,int ghariId) throws Exception{
		String aye_sound = "",aye_image="";
		// Both lookups read the same rows and apply the same marker rules, so index i of
		// ayes_sound and of ayes_image name the same entry.
		ayes_sound=getAyeForSound(joz,hezb);
		ArrayList<ArrayList<String>> ayes_image=getAyeForImage(joz,hezb);
		ArrayList<ArrayList<String>> URL=new ArrayList<ArrayList<String>>();
		ArrayList<String> aye_sound_url=new ArrayList<String>();
		ArrayList<String> aye_image_url=new ArrayList<String>();
		for(int i=0;i<ayes_sound.get(0).size();i++){
			// A verse value of "000" marks an inserted surah-opening entry. Its sound is always
			// file 001001 in the reciter's folder, and its image is 1_1.png for surah 001 and
			// 1_0.png otherwise.
			if(ayes_sound.get(1).get(i).equals("000")){
				if(ayes_sound.get(0).get(i).equals("001")){
					aye_sound = "http://mc.renraria.net/Mobile/tartilNav.aspx?PATH=" + ghari_dir + "/"+"001"+"001";
					aye_sound_url.add(aye_sound);
					aye_image = "http://mc.renraria.net/MDATA/Quran/Ayat/" + 1+ "_"
							+1 + ".png";
					aye_image_url.add(aye_image);
				}
				else{
					aye_sound = "http://mc.renraria.net/Mobile/tartilNav.aspx?PATH=" + ghari_dir + "/"+"001"+"001";
					aye_sound_url.add(aye_sound);
					aye_image = "http://mc.renraria.net/MDATA/Quran/Ayat/" + 1+ "_"
							+0 + ".png";
					aye_image_url.add(aye_image);
				}
				
			}
			else{
			// Ordinary entries join the zero-padded surah and verse, so surah 2 verse 255 gives
			// PATH=<dir>/002255. The image uses the unpadded numbers from ayes_image, giving
			// 2_255.png.
			aye_sound = "http://mc.renraria.net/Mobile/tartilNav.aspx?PATH=" + ghari_dir + "/"+ayes_sound.get(0).get(i)+ayes_sound.get(1).get(i);
			aye_sound_url.add(aye_sound);
			aye_image = "http://mc.renraria.net/MDATA/Quran/Ayat/" + ayes_image.get(0).get(i)+ "_"
					+ ayes_image.get(1).get(i) + ".png";
			aye_image_url.add(aye_image);
			}
		}
		// Index 0 holds the sound URLs and index 1 the image URLs, each with one entry per
		// ayes_sound row.
		URL.add(aye_sound_url);
		URL.add(aye_image_url);
		return URL;
	}
	
	
	/**
	 * @param Sound_Urls
	 * @param Image_Urls
	 * @return String( value is no_result or value is result_network_is_not_available
	 * @throws Exception
	 */
	public String OperationOnButton(ArrayList<String> Sound_Urls,
			ArrayList<String> Image_Urls) throws Exception {
		String Name,Name_image;
		String response="";
		int p = 0;
		// Both lists are read at indexes 0 to 5, so each must hold at least six entries. A shorter
		// list throws, and the task then reports the network message.
		for (int i = 0; i < 6; i++) {
			p++;
			// p rises twice per pass and the percentage is p*100/12, giving 8 after the first
			// sound and 16 after the first image.
			progress[0] = p * 100 / 12;
			// The local name is the text after the last slash, so .../PATH=<dir>/002255 is stored
			// as 002255 under TabyanTartil/<ghari_dir>.
			Name = Sound_Urls.get(i).substring(
					Sound_Urls.get(i).lastIndexOf("/") + 1);
			File fi = new File(Environment.getExternalStorageDirectory(),
					"TabyanTartil/" + ghari_dir + "/");
			boolean success = fi.exists();
			if (!fi.exists()) {
				// mkdirs also creates TabyanTartil on first use; if it fails, this pass's sound is
				// skipped.
				success = fi.mkdirs();

			}

			if (success) {
				
				File destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/TabyanTartil/" + ghari_dir + "/" + Name);
				
				File destinationFile_sd_card = new File(
						firstlist.getExternalPath,
						"/TabyanTartil/" + ghari_dir + "/" + Name);
				
				// A file found under external storage, or at the same relative path under
				// firstlist.getExternalPath, counts as present and is not fetched again.
				if (!destinationFile.exists() && !destinationFile_sd_card.exists()){
					// Each fetch overwrites response, so the returned value reflects only the last
					// file that needed fetching. A sentinel from an earlier pass is replaced by a
					// later successful download.
					if(networkAvailable.isNetworkAvailable())
					{
						// A failed download throws out of this method, and the task's catch turns
						// it into the sentinel.
						download_sound_save(Sound_Urls.get(i));
						response="no_result";	
					}
					else{
						response=result_network_is_not_available;
					}
				}
			}
			p++;
			progressDialog.setProgress(progress[0]);
			progress[0] = p * 100 / 12;
			// Images are stored flat in TabyanTartil by file name, for example 2_255.png, and are
			// shared by all reciters.
			Name_image = Image_Urls.get(i).substring(
					Image_Urls.get(i).lastIndexOf("/") + 1);
			File fi_image = new File(
					Environment.getExternalStorageDirectory(), "TabyanTartil");
			boolean success_image = fi_image.exists();
			if (!fi_image.exists()) {
				success_image = fi_image.mkdir();
			}
			if (success_image) {
				File destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/TabyanTartil/" + Name_image);
				File destinationFile_sd_card = new File(
						firstlist.getExternalPath,
						"/TabyanTartil/" + Name_image);

				if (!destinationFile.exists() && !destinationFile_sd_card.exists()){
					if(networkAvailable.isNetworkAvailable()){
						download_image_save(Image_Urls.get(i));
						response="no_result";	
					}
					else{
						response=result_network_is_not_available;
					}
					
				}
				progressDialog.setProgress(progress[0]);
			}
		}
		return response;
	}
	
	/**
	 * @param url_address
	 * @throws Exception
	 */

public void download_sound_save(String url_address) throws Exception  {
	/**
	 * -- Download file from url_address and saved it to end
	 */

	    File destinationFile = null;
	    // The streams are declared outside the try so the IOException handler can close them.
	    FileOutputStream output = null;
	    InputStream input = null;
		try {
		    URL url = new URL(url_address);
		    String Name = url_address
					.substring(url_address.lastIndexOf("/")
							+ 1);
		     // Writes into the reciter folder that OperationOnButton created, under the same name
		     // it checked for.
		     destinationFile=new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/"+ghari_dir+"/" + Name);
		    // The file is created before any data arrives. On failure it is deleted, empty or
		    // partly written, so the existence check in OperationOnButton does not take it as
		    // downloaded.
		    output = new FileOutputStream(destinationFile);
		    URLConnection connection = url.openConnection();
		    connection.connect();
		    // The content length is the denominator of the byte percentage written to progress[0]
		    // in the loop. For example, 40960 of 163840 bytes gives 25.
		    int fileLength = connection.getContentLength();
		    input = new BufferedInputStream(url.openStream());
		    // Copies in 16 KiB chunks until read returns -1 at the end of the stream.
		    byte data[] = new byte[16 * 1024];
		    long total = 0;
		    int count;
		    while ((count = input.read(data)) != -1) {
		        total += count;
		        progress[0] = (int) (total * 100 / fileLength);
		        output.write(data, 0, count);
		    }

		    output.flush();
		    output.close();
		    input.close();
		}
		catch(MalformedURLException e) {
			if(destinationFile.length()==0){
				destinationFile.delete();
			}
		 e.printStackTrace();
		} catch (IOException e) {
			// On an I/O failure both streams are closed, the file is removed and the exception is
			// rethrown to OperationOnButton.
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			destinationFile.delete();
			e.printStackTrace();
			throw e;
		}
}



public void download_image_save(String url_address) throws Exception  {
	
	/**
	 * -- Download file from url_address and saved it to end
	 */
	
    try {
        // The image is decoded into a Bitmap and written again as PNG, so the saved file is a
        // re-encoding rather than the fetched bytes. PNG ignores the quality value 90.
        URL myFileUrl = new URL(url_address);
        HttpURLConnection conn = (HttpURLConnection) myFileUrl
                .openConnection();
        conn.setDoInput(true);
        conn.connect();
        InputStream is = conn.getInputStream();
        // decodeStream returns null for data it cannot decode; compress then throws, the inner
        // catch logs it, removes the file opened for writing and passes the failure on.
        Bitmap bmImg = BitmapFactory.decodeStream(is);
        // The connection is closed before the file is written, so only the decoded Bitmap is kept.
        is.close();
        conn.disconnect();
        File destinationFile = null;
        FileOutputStream out = null;
        try {
            String Name = url_address.substring((url_address
                    .lastIndexOf("/")) + 1);
            // Saved directly in TabyanTartil under the URL's last segment, matching the name
            // OperationOnButton checks.
            destinationFile = new File(
                    Environment.getExternalStorageDirectory(),
                    "/TabyanTartil/" + Name);
           out = new FileOutputStream(destinationFile);
            bmImg.compress(CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
           if (out != null)
               out.close();
           destinationFile.delete();
           e.printStackTrace();
           throw e;
        }
   } catch (IOException e) {
     e.printStackTrace();
     throw e;
   }
}



ArrayList<String> getHezbsofJoz(int joz) throws Exception {
	/**
     * -- Get hezb of selected joz

	 */
	ArrayList<String> hezbs = new ArrayList<String>();
	// Collects the distinct Hezb values of rows with the given joz as decimal strings for the hezb
	// spinner. A joz with no rows gives an empty list.
	Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "Joze=" + joz,
			new String[] { "Hezb" });
	while (crsr.moveToNext()) {
		hezbs.add(String.valueOf(crsr.getInt(0)));
	}
	crsr.close();
	return hezbs;
}


ArrayList<String> getJoz() throws Exception {
	/**
     * -- Get joz of quran

	 */
	ArrayList<String> jozes = new ArrayList<String>();
	// Distinct Joze values as decimal strings, with ordering by Joze requested. The joz listener
	// takes the spinner position plus one as the joz number from this list.
	Cursor crsr = dBclass.SelectDistinctOrderBy("QuranMeshkat", null,
			new String[] { "Joze" }, "Joze");
	while (crsr.moveToNext()) {
		jozes.add(String.valueOf(crsr.getInt(0)));
	}
	crsr.close();
	return jozes;
}



ArrayList<ArrayList<String>> getAyeForSound(int joz, int hezb_num) throws Exception {

	/**
     * -- Get ayeh,sooreh,page of selected joz and hezb

	 */
	
	ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
	ArrayList<String> aye = new ArrayList<String>();
	ArrayList<String> soore = new ArrayList<String>();
	ArrayList<String> joze = new ArrayList<String>();
	ArrayList<String> hezb = new ArrayList<String>();
	ArrayList<String> page = new ArrayList<String>();
	// Rows of the chosen joz and hezb ordered by surah, then verse. Output entries pad surah and
	// verse to three digits, so 2 and 7 become 002 and 007.
	Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat", "Joze=" + joz
			+ " and Hezb=" + hezb_num, new String[] { "Aye", "Soore",
			"Joze", "Hezb","Page" }, "Soore,Aye");
	// The first row is read ahead. Unless it is surah 1 or surah 9 at verse 1, a marker entry with
	// verse 000 and that row's surah, joz, hezb and page is placed first.
	if (crsr.moveToNext()) {
		String soore2 = String.valueOf(crsr.getInt(1));
		String aye2 = String.valueOf(crsr.getInt(0));
		String joze2 = String.valueOf(crsr.getInt(2));
		String hezb2 = String.valueOf(crsr.getInt(3));
		String page2 = String.valueOf(crsr.getInt(4));
		if ((soore2.equals("1") && aye2.equals("1"))
				|| (soore2.equals("9") && aye2.equals("1"))) {
		}
		else{
			aye2="0";
			if (soore2.length() == 1)
				soore2 = "00" + soore2;
			else if (soore2.length() == 2)
				soore2 = "0" + soore2;
			if (aye2.length() == 1)
				aye2 = "00" + aye2;
			else if (aye2.length() == 2)
				aye2 = "0" + aye2;
			aye.add(aye2);
			soore.add(soore2);
			joze.add(joze2);
			hezb.add(hezb2);
			page.add(page2);
		}
		// Stepping back puts the cursor before the first row, so the loop below reads that row
		// again as a normal entry.
		crsr.moveToPrevious();
	}

	while (crsr.moveToNext()) {
		String soore1 = String.valueOf(crsr.getInt(1));
		String aye1 = String.valueOf(crsr.getInt(0));
		String joze1 = String.valueOf(crsr.getInt(2));
		String hezb1 = String.valueOf(crsr.getInt(3));
		String page1 = String.valueOf(crsr.getInt(4));
		if (soore1.length() == 1)
			soore1 = "00" + soore1;
		else if (soore1.length() == 2)
			soore1 = "0" + soore1;
		if (aye1.length() == 1)
			aye1 = "00" + aye1;
		else if (aye1.length() == 2)
			aye1 = "0" + aye1;
		aye.add(aye1);
		soore.add(soore1);
		joze.add(joze1);
		hezb.add(hezb1);
		page.add(page1);

		// Looks one row ahead. For example, rows (2,286), (3,1), (3,2) give 002/286, marker
		// 003/000, 003/001, 003/002.
		if(crsr.moveToNext()){
		String soore3 = String.valueOf(crsr.getInt(1));
		String aye3 = String.valueOf(crsr.getInt(0));
		String joze3 = String.valueOf(crsr.getInt(2));
		String hezb3 = String.valueOf(crsr.getInt(3));
		String page3 = String.valueOf(crsr.getInt(4));
		
		if (soore3.length() == 1)
			soore3 = "00" + soore3;
		else if (soore3.length() == 2)
			soore3 = "0" + soore3;
		if (aye3.length() == 1)
			aye3 = "00" + aye3;
		else if (aye3.length() == 2)
			aye3 = "0" + aye3;

		// The marker is added only when the peeked row starts a new surah, and it is left out when
		// that surah is 009 at verse 001.
		if (!soore3.equals(soore1) ){
			if((soore3.equals("009") && aye3.equals("001"))){
			}
			else{
				aye3="000";
				aye.add(aye3);
				soore.add(soore3);
				joze.add(joze3);
				hezb.add(hezb3);
				page.add(page3);
			}
		}
		
		// Moving back lets the next loop pass read the peeked row as a normal entry, so each row
		// is added exactly once.
		crsr.moveToPrevious();
		}
		
	}
	// The result order is surah, verse, joz, hezb, page, which are the indexes that onPostExecute
	// relies on.
	soore_aye.add(soore);
	soore_aye.add(aye);
	soore_aye.add(joze);
	soore_aye.add(hezb);
	soore_aye.add(page);
	crsr.close();
	return soore_aye;
}	


ArrayList<ArrayList<String>> getAyeForImage(int joz, int hezb) throws Exception {
	
	/**
     * -- Get ayeh,sooreh of selected joz and hezb

	 */
	
	ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
	ArrayList<String> aye = new ArrayList<String>();
	ArrayList<String> soore = new ArrayList<String>();
	Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat", "Joze=" + joz
			+ " and Hezb=" + hezb, new String[] { "Aye", "Soore" },
			"Soore,Aye");
	// Applies the same marker rules as getAyeForSound to unpadded numbers, adding verse 0 where
	// that method adds 000, so both results have equal length and order.
	if (crsr.moveToNext()) {
		String soore2 = String.valueOf(crsr.getInt(1));
		String aye2 = String.valueOf(crsr.getInt(0));
		if ((soore2.equals("1") && aye2.equals("1"))
				|| (soore2.equals("9") && aye2.equals("1"))) {
		}
		else{
			aye2="0";
			aye.add(aye2);
			soore.add(soore2);
		}
		crsr.moveToPrevious();
	}
	// Each row is added once, and the one-row look-ahead followed by moveToPrevious mirrors the
	// loop in getAyeForSound.
	while (crsr.moveToNext()) {
		String soore1 = String.valueOf(crsr.getInt(1));
		String aye1 = String.valueOf(crsr.getInt(0));
		aye.add(aye1);
		soore.add(soore1);

		if(crsr.moveToNext()){
		String soore3 = String.valueOf(crsr.getInt(1));
		String aye3 = String.valueOf(crsr.getInt(0));
		if (!soore3.equals(soore1)) {
			if(soore3.equals("9") && aye3.equals("1")){
			}
			else{
				aye3="0";
				aye.add(aye3);
				soore.add(soore3);
			}
		}
		crsr.moveToPrevious();
		}
		
	}

	// Index 0 is surah and index 1 is verse, both unpadded, as getSoundUrl_imageUrl uses them in
	// image names.
	soore_aye.add(soore);
	soore_aye.add(aye);
	crsr.close();
	return soore_aye;
}


	ArrayList<String> getSoreNames() throws Exception {
	ArrayList<String> soores=new ArrayList<String>();
	// Distinct Soore values, read as strings with getString.
	Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", null, new String[] { "Soore" });
	while (crsr.moveToNext()) {
		soores.add(crsr.getString(0));
								}
	crsr.close();
	return soores;

}




ArrayList<ArrayList<String>> getGhariNames() throws Exception {
	ArrayList<ArrayList<String>> ghora=new ArrayList<ArrayList<String>>();
	ArrayList<String> ghora_names=new ArrayList<String>();
	ArrayList<String> ghora_ids=new ArrayList<String>();
	ArrayList<String> ghora_dir=new ArrayList<String>();
	// Columns are read by cursor positions 2, 0 and 7. The three lists are filled in the same
	// pass, so position p names, identifies and locates the same reciter.
	Cursor crsr = dBclass.SelectAllOrderByFullName("Media_Owner", null, new String[] { "Id","FullName","Dir" });
	while (crsr.moveToNext()) {
		ghora_names.add(crsr.getString(2));
		ghora_ids.add(crsr.getString(0));
		ghora_dir.add(crsr.getString(7));
								}
	// Index 0 holds the names for the spinner, index 1 the ids and index 2 the directories.
	ghora.add(ghora_names);
	ghora.add(ghora_ids);
	ghora.add(ghora_dir);

	crsr.close();
	return ghora;
		
}


ArrayList<String> getAyesofSoore(String Soore) throws Exception {
	// Collects the Ayeh values, as decimal strings, of rows whose SoorehName equals the given
	// text.
	ArrayList<String> ayes=new ArrayList<String>();
	// quotes are doubled so the name cannot break out of the SQL literal
	Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "SoorehName='"+String.valueOf(Soore).replace("'", "''")+"'", new String[] { "Ayeh" });
	while (crsr.moveToNext()) {
		ayes.add(String.valueOf(crsr.getInt(0)));
								}
	crsr.close();
	return ayes;

}



ArrayList<String> getAyesofSoore(int Soore) throws Exception {
	ArrayList<String> ayes=new ArrayList<String>();
	// The same lookup, keyed by the Sooreh number column instead of the name.
	Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "Sooreh=" + Soore, new String[] { "Ayeh" });
	while (crsr.moveToNext()) {
		ayes.add(String.valueOf(crsr.getInt(0)));
								}
	crsr.close();
	return ayes;

}




public static int getResId(String variableName, Context context,
		Class<?> resourceClass) throws Exception {
	try {
		// Looks up a static int field by name in a resource class such as R.drawable. For a static
		// field, the object passed to getInt is ignored.
		Field idField = resourceClass.getDeclaredField(variableName);
		return idField.getInt(idField);
	} catch (Exception e) {
		// Any lookup failure, such as an unknown name, returns -1 so callers can fall back to
		// another drawable.
		e.printStackTrace();
		return -1;
	}

}

public int CastWith(int with, int gwith) {
	// Scales a length designed for a 320-pixel-wide screen, and integer division truncates. For
	// example, 65 on a 1080-wide screen gives 219.
	return (with * gwith) / 320;
}

public int CastHeight(int height, int gheight) {
	// Scales the same way against a 480-pixel height. For example, 65 on a 1920-high screen gives
	// 260.
	return (height * gheight) / 480;
}
}
