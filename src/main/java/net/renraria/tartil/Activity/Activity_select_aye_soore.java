/*
 * Lets the user pick a reciter, a surah and a starting aye, prefetches the first few recitation
 * files and aye images to external storage, and then opens the player screen with the full lists.
 * onCreate opens the local database, fills the three spinners from it and wires their listeners,
 * which keep ghariId, ghari_dir, soore, soore_name and aye current. The download button turns
 * those values into parallel sound and image URL lists through getSoundUrl_imageUrl, which also
 * stores the aye detail lists in ayes_sound. DownloadTask then runs OperationOnButton off the UI
 * thread and opens play_show_aye unless the result is the no-network marker. The database stays
 * open for the life of the screen because the surah and reciter listeners query it again;
 * onDestroy closes it.
 */
package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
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

@SuppressLint("NewApi")
public class Activity_select_aye_soore extends Activity {

	DownloadTask downloadTask;
	NetworkAvailable networkAvailable;
	DBclass dBclass;
	LinearLayout linearLayout;
	FrameLayout frameLayout;
	Spinner spnr_select_ghari, spnr_select_soore, spnr_select_aye;

	/**
	 * One dialog is built in onCreate and reused by every download; each button press only resets
	 * its cancel flag, maximum and cancel listener.
	 */
	ProgressDialog progressDialog;
	/**
	 * Single-slot array shared with the background work: the step counter in OperationOnButton and
	 * the byte count in download_sound_save both write the current percentage here, and the dialog
	 * is set from it.
	 */
	int[] progress = new int[1];
	/**
	 * Parallel lists rebuilt on each button press; index i of sound_url and of image_url refer to
	 * the same aye, and both lists are passed whole to the player.
	 */
	ArrayList<String> image_url, sound_url;
	/**
	 * Five parallel lists from getAyeForSound, in the order Soore, Aye, Joze, Hezb, Page, kept so
	 * onPostExecute can attach them to the player intent.
	 */
	ArrayList<ArrayList<String>> ayes_sound;
	ImageView img_ghari;

	String txt_aye_name_label_text, txt_sore_name_label_text, soore_aye = "",
			soore_name, ghari_dir;

	/**
	 * ghariId, aye and soore stay 0 until the matching spinner listener has run; width and height
	 * are the screen size in pixels used by CastWith and CastHeight.
	 */
	int width, height, ghariId, aye, soore;

	TextView txt_sore_name_label, txt_aye_name_label;

	SharedPreferences prf_ghari_position;
	/**
	 * Marker put in DownloadTask.response when a file could not be fetched; onPostExecute compares
	 * against the same text.
	 */
	static String result_network_is_not_available = "result_network_is_not_available";

	AdapterSpinner adapterSpinner_ghari, adapterSpinner_aye, adapterSpinner_soore;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_select_download_sore);

			SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(this);
			// The font size is stored as text; a value that does not parse throws here, and the
			// outer catch logs it and skips the rest of the setup.
			int fontSize = Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize), "20"));

			SharedPreferences prf_ghari_position = PreferenceManager.getDefaultSharedPreferences(this);
			int ghariposition = prf_ghari_position.getInt(getString(R.string.key_ghariposition), 0);

			Bundle bundle = getIntent().getExtras();

			// The dialog uses a horizontal bar with a 0 to 100 range, matching the percentages
			// written to progress.
			progressDialog = new ProgressDialog(Activity_select_aye_soore.this);
			progressDialog.setMessage(getString(R.string.txt_downloading));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			String DB_PATH;

			// SDK_INT is compared with 4.2 as a number, so every level from 5 up uses the app's
			// dataDir and only lower levels use the fixed /data/data path.
			if (Build.VERSION.SDK_INT >= 4.2) {
				DB_PATH = getApplicationInfo().dataDir + "/databases/";

			} else {
				DB_PATH = "/data/data/" + getPackageName() + "/databases/";
			}

			// Every query method below reads through dBclass, so the database must be open before
			// the spinners are filled.
			dBclass = new DBclass(Activity_select_aye_soore.this, DB_PATH, "test1.db", true);
			dBclass.openDataBase();

			// A missing extras bundle throws here, and the outer catch ends the setup.
			txt_sore_name_label_text = bundle.getString(getString(R.string.txt_sore_name_bundle));
			txt_aye_name_label_text = bundle.getString(getString(R.string.txt_aye_name_bundle));

			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();

			img_ghari = findViewById(R.id.img_ghari);
			// The reciter image is found by name, "im" plus the reciter id at the saved position,
			// e.g. id 12 gives drawable im12; getResId returns -1 when no such drawable exists,
			// and nopic is used instead.
			int res = getResId("im" + getGhariNames().get(1).get(ghariposition), Activity_select_aye_soore.this, R.drawable.class);
			if (res == -1) {
				res = getResId("nopic", Activity_select_aye_soore.this, R.drawable.class);
			}

			// Sizes are scaled from a 320 by 480 reference screen; on a 1080 by 1920 display, 65
			// becomes 219 wide and 260 high, and the margins become 168 and 200.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(CastWith(65, width), CastHeight(65, height));
			p.setMargins(CastWith(50, width), CastHeight(50, height), 0, 0);

			img_ghari.setImageResource(res);
			img_ghari.setLayoutParams(p);

			linearLayout = findViewById(R.id.main_linearLayout);
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Entezar1_v2.0.1.ttf");

			frameLayout = findViewById(R.id.frame_layout);

			TextView txt_ghari_name_label = findViewById(R.id.txt_ghari_name);
			txt_sore_name_label = findViewById(R.id.txt_joz_label);
			txt_aye_name_label = findViewById(R.id.txt_hezb_label);

			Button download = findViewById(R.id.btn_download);

			spnr_select_ghari = findViewById(R.id.spnr_ghari_select);
			spnr_select_soore = findViewById(R.id.spnr_joz_select);
			spnr_select_aye = findViewById(R.id.spnr_hezb_select);

			download.setText(TextEditor.getStringForReshape1(Activity_select_aye_soore.this, getString(R.string.txt_download)));
			txt_ghari_name_label.setText(TextEditor.getStringForReshape1(Activity_select_aye_soore.this, getString(R.string.txt_ghari_name_label)));
			txt_sore_name_label.setText(TextEditor.getStringForReshape1(Activity_select_aye_soore.this, txt_sore_name_label_text));
			txt_aye_name_label.setText(txt_aye_name_label_text);

			txt_sore_name_label.setTextColor(Color.rgb(170, 107, 6));
			txt_aye_name_label.setTextColor(Color.rgb(170, 107, 6));

			txt_aye_name_label.setTypeface(typeface);
			txt_sore_name_label.setTypeface(typeface);
			txt_ghari_name_label.setTypeface(typeface);

			txt_ghari_name_label.setTextColor(Color.rgb(170, 107, 6));

			download.setTypeface(typeface);

			txt_aye_name_label.setTextSize(fontSize);
			txt_sore_name_label.setTextSize(fontSize);
			txt_ghari_name_label.setTextSize(fontSize);
			download.setTextSize(fontSize);

			// Spinner position i matches index i of all three lists from getGhariNames, which the
			// reciter listener relies on when it reads ids and folders by position.
			adapterSpinner_ghari = new AdapterSpinner(Activity_select_aye_soore.this, R.layout.item_spinner_ghari, getGhariNames().get(0));
			adapterSpinner_ghari.setDropDownViewResource(R.layout.item_spinner_drop_down);
			adapterSpinner_ghari.setNotifyOnChange(true);

			spnr_select_ghari.setAdapter(adapterSpinner_ghari);
			spnr_select_ghari.setSelection(ghariposition);

			adapterSpinner_soore = new AdapterSpinner(Activity_select_aye_soore.this, R.layout.item_spinner_ghari, getSoreNames());
			adapterSpinner_soore.setDropDownViewResource(R.layout.item_spinner_drop_down);
			spnr_select_soore.setAdapter(adapterSpinner_soore);

			// Shows the ayes of surah 1 until the surah listener replaces the adapter.
			adapterSpinner_aye = new AdapterSpinner(Activity_select_aye_soore.this, R.layout.item_spinner_ghari, getAyesofSoore(1));
			adapterSpinner_aye.setDropDownViewResource(R.layout.item_spinner_drop_down);
			spnr_select_aye.setAdapter(adapterSpinner_aye);

			spnr_select_soore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try {
						// The aye list is loaded for surah position plus one, so the surah
						// spinner's order must follow surah numbers; the number used for
						// downloading comes separately from getSoreId by name.
						soore_name = adapterSpinner_soore.getItem(arg2);
						soore = getSoreId(adapterSpinner_soore.getItem(arg2));
						adapterSpinner_aye = new AdapterSpinner(getApplicationContext(), R.layout.item_spinner_ghari, getAyesofSoore(arg2 + 1));
						adapterSpinner_aye.setDropDownViewResource(R.layout.item_spinner_drop_down);
						spnr_select_aye.setAdapter(adapterSpinner_aye);
					} catch (Exception ex) {
						logError.getInstance().LogError(ex);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			spnr_select_ghari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try {
						// getGhariNames queries the database on every call, so this handler runs
						// three queries; the id and folder are read at the same position as the
						// chosen name.
						ghariId = Integer.valueOf(getGhariNames().get(1).get(arg2));
						ghari_dir = getGhariNames().get(2).get(arg2);

						int res = getResId("im" + getGhariNames().get(1).get(arg2), getApplicationContext(), R.drawable.class);

						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(CastWith(65, width), CastHeight(65, height));

						if (res == -1) {
							res = getResId("nopic", getApplicationContext(), R.drawable.class);

						}
						img_ghari.setImageResource(res);
						img_ghari.setLayoutParams(p);

						// The chosen position is saved so the next onCreate restores the same
						// reciter and image.
						SharedPreferences prf_ghari_position = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = prf_ghari_position.edit();
						editor.putInt(getString(R.string.key_ghariposition), arg2);
						editor.commit();
					} catch (Exception ex) {
						logError.getInstance().LogError(ex);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			spnr_select_aye.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The aye adapter holds decimal strings, so this parses straight to the aye
					// number used as the start of the download.
					aye = Integer.valueOf(adapterSpinner_aye.getItem(arg2));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			networkAvailable = new NetworkAvailable(Activity_select_aye_soore.this);

			download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// An AsyncTask can run only once, so each press builds a new task.
						downloadTask = new DownloadTask(getApplicationContext());

						sound_url = new ArrayList<String>();
						image_url = new ArrayList<String>();
						ArrayList<ArrayList<String>> url = new ArrayList<ArrayList<String>>();

						url = getSoundUrl_imageUrl(soore, aye, ghariId);

						sound_url = url.get(0);
						image_url = url.get(1);

						progressDialog.setCancelable(true);
						progressDialog.setMax(100);

						// Cancelling the dialog cancels the task; AsyncTask then calls onCancelled
						// instead of onPostExecute, so the player is not opened.
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								downloadTask.cancel(true);

							}
						});

						// The argument is not read by doInBackground; the URL lists reach the task
						// through the sound_url and image_url fields.
						downloadTask.execute("");
					} catch (Exception ex) {
						logError.getInstance().LogError(ex);
					}
				}
			});
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dBclass != null)
			dBclass.close();
	}

	/**
	 * Builds two parallel lists, sound URLs then image URLs, one entry per row of getAyeForSound.
	 * Both aye lists come from the same query and add their aye-0 entries in the same cases, so
	 * index i names the same aye in each. The sound side uses padded numbers, e.g. surah 2 aye 5
	 * gives path folder/002005, while the image side uses the unpadded 2_5.png.
	 */
	ArrayList<ArrayList<String>> getSoundUrl_imageUrl(int soore, int aye, int ghariId) throws Exception {

		ayes_sound = getAyeForSound(soore, aye);
		ArrayList<ArrayList<String>> ayes_image = getAyeForImage(soore, aye);
		ArrayList<ArrayList<String>> URL = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye_sound_url = new ArrayList<String>();
		ArrayList<String> aye_image_url = new ArrayList<String>();

		for (int i = 0; i < ayes_sound.get(0).size(); i++) {
			// aye "000" marks the bismillah entry at the start of a surah
			if (ayes_sound.get(1).get(i).equals("000")) {
				// Both branches fetch sound 001001 for this entry; only the image differs, 1_1.png
				// when the entry belongs to surah 1 and 1_0.png for any other surah.
				if (ayes_sound.get(0).get(i).equals("001")) {
					String aye_sound = "http://media.example/Mobile/tartilNav.aspx?PATH=" + ghari_dir + "/" + "001001";
					aye_sound_url.add(aye_sound);
					String aye_image = "http://media.example/MDATA/Quran/Ayat/1_1.png";
					aye_image_url.add(aye_image);
				} else {
					String aye_sound = "http://media.example/Mobile/tartilNav.aspx?PATH=" + ghari_dir + "/" + "001001";
					aye_sound_url.add(aye_sound);

					String aye_image = "http://media.example/MDATA/Quran/Ayat/1_0.png";
					aye_image_url.add(aye_image);
				}
			} else {
				// For example, reciter folder d, surah 002 and aye 005 give PATH=d/002005, and the
				// image list at the same index holds 2 and 5, giving 2_5.png.
				String aye_sound = "http://media.example/Mobile/tartilNav.aspx?PATH=" + ghari_dir + "/" + ayes_sound.get(0).get(i) + ayes_sound.get(1).get(i);
				aye_sound_url.add(aye_sound);
				String aye_image = "http://media.example/MDATA/Quran/Ayat/" + ayes_image.get(0).get(i) + "_" + ayes_image.get(1).get(i) + ".png";
				aye_image_url.add(aye_image);
			}
		}
		URL.add(aye_sound_url);
		URL.add(aye_image_url);
		return URL;
	}

	/**
	 * Returns surah numbers then aye numbers, unpadded, for the rows from aye_num onward; column 0
	 * is Aye and column 1 is Soore, following the requested column order. The first row is read
	 * once to decide on a leading aye-0 entry and the cursor is stepped back, so the loop reads
	 * that row again as a normal entry. Starting at 2:5 gives (2,0), (2,5), (2,6) and so on;
	 * starting at 1:1 or 9:1 gives no leading entry.
	 */
	ArrayList<ArrayList<String>> getAyeForImage(int soore_num, int aye_num) throws Exception {

		ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye = new ArrayList<String>();
		ArrayList<String> soore = new ArrayList<String>();

		Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat", "Soore=" + soore_num + " and Aye>=" + aye_num, new String[] { "Aye", "Soore" }, "Soore,Aye");

		if (crsr.moveToNext()) {
			String soore2 = String.valueOf(crsr.getInt(1));
			String aye2 = String.valueOf(crsr.getInt(0));

			// surahs other than 1:1 and 9:1 get a leading bismillah entry (aye 0)
			if (soore2.equals("1") && aye2.equals("1")) {

			} else if (soore2.equals("9") && aye2.equals("1")) {

			} else {
				aye2 = "0";
				aye.add(aye2);
				soore.add(soore2);
			}

			crsr.moveToPrevious();
		}
		while (crsr.moveToNext()) {

			String soore1 = String.valueOf(crsr.getInt(1));
			String aye1 = String.valueOf(crsr.getInt(0));

			aye.add(aye1);
			soore.add(soore1);

			// Looks one row ahead: when the next row belongs to another surah that is not 9:1, an
			// aye-0 entry for that surah goes in first; stepping back keeps the next loop pass on
			// that row.
			if (crsr.moveToNext()) {

				String soore3 = String.valueOf(crsr.getInt(1));
				String aye3 = String.valueOf(crsr.getInt(0));
				if (soore3.equals(soore1)) {
				} else if (soore3.equals("9") && aye3.equals("1")) {

				} else {
					aye3 = "0";
					aye.add(aye3);
					soore.add(soore3);
				}

				crsr.moveToPrevious();

			}

		}
		soore_aye.add(soore);
		soore_aye.add(aye);

		crsr.close();

		return soore_aye;
	}

	/**
	 * Walks the rows with the same aye-0 rules as getAyeForImage, so both results have the same
	 * length, but surah and aye are padded to three digits, the marker entry uses 000, and Joze,
	 * Hezb and Page are carried along. A marker entry copies Joze, Hezb and Page from the row it
	 * precedes, so all five lists stay aligned.
	 */
	ArrayList<ArrayList<String>> getAyeForSound(int soore_num, int aye_num) throws Exception {

		ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye = new ArrayList<String>();
		ArrayList<String> soore = new ArrayList<String>();
		ArrayList<String> joze = new ArrayList<String>();
		ArrayList<String> hezb = new ArrayList<String>();
		ArrayList<String> page = new ArrayList<String>();

		Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat", "Soore=" + soore_num + " and Aye>=" + aye_num, new String[] { "Aye", "Soore", "Joze", "Hezb", "Page" }, "Soore,Aye");

		if (crsr.moveToNext()) {
			String soore2 = String.valueOf(crsr.getInt(1));
			String aye2 = String.valueOf(crsr.getInt(0));
			String joze2 = String.valueOf(crsr.getInt(2));
			String hezb2 = String.valueOf(crsr.getInt(3));
			String page2 = String.valueOf(crsr.getInt(4));
			if (soore2.equals("1") && aye2.equals("1")) {

			} else if (soore2.equals("9") && aye2.equals("1")) {

			} else {
				aye2 = "0";
				// Pads to three digits: 5 becomes 005, 45 becomes 045 and 114 stays as it is.
				if (soore2.length() == 1) {
					soore2 = "00" + soore2;
				} else if (soore2.length() == 2) {
					soore2 = "0" + soore2;
				}
				if (aye2.length() == 1) {
					aye2 = "00" + aye2;
				} else if (aye2.length() == 2) {
					aye2 = "0" + aye2;
				}
				aye.add(aye2);
				soore.add(soore2);
				joze.add(joze2);
				hezb.add(hezb2);
				page.add(page2);
			}

			// Steps back so the loop below reads the first row as a normal entry after the marker.
			crsr.moveToPrevious();
		}
		while (crsr.moveToNext()) {

			String soore1 = String.valueOf(crsr.getInt(1));
			String aye1 = String.valueOf(crsr.getInt(0));
			String joze1 = String.valueOf(crsr.getInt(2));
			String hezb1 = String.valueOf(crsr.getInt(3));
			String page1 = String.valueOf(crsr.getInt(4));

			if (soore1.length() == 1) {
				soore1 = "00" + soore1;
			} else if (soore1.length() == 2) {
				soore1 = "0" + soore1;
			}
			if (aye1.length() == 1) {
				aye1 = "00" + aye1;
			} else if (aye1.length() == 2) {
				aye1 = "0" + aye1;
			}
			aye.add(aye1);
			soore.add(soore1);
			joze.add(joze1);
			hezb.add(hezb1);
			page.add(page1);

			if (crsr.moveToNext()) {

				String soore3 = String.valueOf(crsr.getInt(1));
				String aye3 = String.valueOf(crsr.getInt(0));
				String joze3 = String.valueOf(crsr.getInt(2));
				String hezb3 = String.valueOf(crsr.getInt(3));
				String page3 = String.valueOf(crsr.getInt(4));
				if (soore3.length() == 1) {
					soore3 = "00" + soore3;
				} else if (soore3.length() == 2) {
					soore3 = "0" + soore3;
				}
				if (aye3.length() == 1) {
					aye3 = "00" + aye3;
				} else if (aye3.length() == 2) {
					aye3 = "0" + aye3;
				}
				// Padding is applied before this test, so the surah 9 check compares against 009
				// and 001.
				if (soore3.equals(soore1)) {
				} else if (soore3.equals("009") && aye3.equals("001")) {

				} else {
					aye3 = "000";
					aye.add(aye3);
					soore.add(soore3);
					joze.add(joze3);
					hezb.add(hezb3);
					page.add(page3);
				}

				crsr.moveToPrevious();

			}

		}
		soore_aye.add(soore);
		soore_aye.add(aye);
		soore_aye.add(joze);
		soore_aye.add(hezb);
		soore_aye.add(page);
		crsr.close();

		return soore_aye;
	}

	/**
	 * Runs the prefetch in the background and decides on the UI thread whether to open the player.
	 * It works on the lists held in the activity's fields at the time it runs, not on copies of
	 * its own.
	 */
	public class DownloadTask extends AsyncTask<String, Void, Void> {

		Context context;
		/**
		 * Holds OperationOnButton's result, or the no-network marker after any exception.
		 */
		String response;
		int previousProgress = 0;

		public DownloadTask(Context context) {

			this.context = context;
		}

		@Override
		protected synchronized void onPreExecute() {

			progressDialog.show();

		}

		@Override
		protected synchronized Void doInBackground(String... Url) {
			try {

				response = OperationOnButton(sound_url, image_url);

			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
				// a fetch that failed is told like a missing network, and the player is not opened
				response = result_network_is_not_available;
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

			progressDialog.setProgress(progress[0]);

		}

		@Override
		protected synchronized void onPostExecute(Void result) {
			try {
				progressDialog.dismiss();
				// Any other response opens the player, including the empty string left when every
				// file for the first three ayes already exists.
				if (response.equals("result_network_is_not_available")) {
					Toast.makeText(getApplicationContext(), context.getString(R.string.txt__network_is_not_available), Toast.LENGTH_SHORT).show();

				} else {

					// rotate is reset to 0 before each start of the player.
					SharedPreferences prf_rotate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor2 = prf_rotate.edit();
					editor2.putInt("rotate", 0);
					editor2.commit();

					Intent i = new Intent();

					i.putExtra("sound_url", sound_url);
					i.putExtra("image_url", image_url);
					i.putExtra("ghari_dir", ghari_dir);
					i.putExtra("ghari_name", spnr_select_ghari.getSelectedItem().toString());

					i.putExtra("detail_soore", ayes_sound.get(0));
					i.putExtra("detail_aye", ayes_sound.get(1));
					i.putExtra("detail_hezb", ayes_sound.get(3));
					i.putExtra("detail_joze", ayes_sound.get(2));
					i.putExtra("detail_page", ayes_sound.get(4));

					// The notification label joins fixed text with the surah name, the aye number
					// and the reciter name shown in the spinner.
					String noti_label = " \u0633\u0648\u0631\u0647 " + soore_name + " \u0622\u06cc\u0647 " + aye
							+ " \u0628\u0647 \u0628\u0639\u062f \u0642\u0627\u0631\u06cc " + spnr_select_ghari.getSelectedItem().toString();

					i.putExtra("noti_label", noti_label);
					// The notification id is the decimal text of soore followed by ghariId twice,
					// e.g. surah 2 with reciter 15 gives 21515; text too long for an int throws
					// NumberFormatException, which is logged, and the player is not started.
					i.putExtra("noti_id", (Integer.valueOf(String.valueOf(soore) + String.valueOf(ghariId) + String.valueOf(ghariId))));
					i.setClass(context, play_show_aye.class);
					startActivity(i);

				}
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}

		}
	}

	/**
	 * For each of up to three ayes, checks whether the sound and the image already exist under
	 * either storage root and fetches only the missing ones. Each missing file overwrites
	 * response, with no_result after a fetch or the marker when the network is down, so the result
	 * reflects the last missing file; if nothing was missing it stays empty. A download that
	 * throws ends the loop and the exception reaches doInBackground.
	 */
	public String OperationOnButton(ArrayList<String> Sound_Urls, ArrayList<String> Image_Urls) throws Exception {
		String response = "";
		int p = 0;
		// downloads at most the first three ayes before playback starts
		for (int i = 0; i < 3 && i < Sound_Urls.size(); i++) {

			p++;
			// Six steps are counted, a sound and an image for each of three ayes; p from 1 to 6
			// gives 16, 33, 50, 66, 83 and 100, so with only two ayes the bar stops at 66.
			progress[0] = (p * 100) / (6);

			// The file name is the last path segment of the URL, e.g. 002005 for the sound of 2:5.
			String Name = sound_url.get(i).substring(sound_url.get(i).lastIndexOf("/") + 1);
			// Sound files go under a per-reciter folder, while images share the TabyanTartil root.
			File fi = new File(Environment.getExternalStorageDirectory(), "TabyanTartil" + "/" + ghari_dir + "/");
			boolean success = fi.exists();
			if (!fi.exists()) {
				// mkdirs also creates TabyanTartil on first use. When it returns false, this aye's
				// sound step is skipped.
				success = fi.mkdirs();
			}
			if (success) {

				File destinationFile = new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/" + ghari_dir + "/" + Name);
				// A copy under firstlist.getExternalPath also counts, so a file kept on either
				// storage is not fetched again.
				File destinationFile_sd_card = new File(firstlist.getExternalPath, "/TabyanTartil/" + ghari_dir + "/" + Name);
				if (!destinationFile.exists() && !destinationFile_sd_card.exists()) {

					if (networkAvailable.isNetworkAvailable()) {
						download_sound_save(Sound_Urls.get(i));
						response = "no_result";
					} else {
						response = result_network_is_not_available;
					}
				}
			}
			p++;
			// Sets the dialog to whatever progress holds now, which after a fetch is that sound
			// file's own percentage, before it moves on to the next step value.
			progressDialog.setProgress(progress[0]);

			progress[0] = (p * 100) / (6);

			Name = Image_Urls.get(i).substring(Image_Urls.get(i).lastIndexOf("/") + 1);
			File fi1 = new File(Environment.getExternalStorageDirectory(), "TabyanTartil");
			success = fi1.exists();
			if (!fi1.exists()) {
				// One level is enough here when the sound step's mkdirs has already created
				// TabyanTartil.
				success = fi1.mkdir();
			}
			if (success) {

				File destinationFile = new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/" + Name);
				File destinationFile_sd_card = new File(firstlist.getExternalPath, "/TabyanTartil/" + Name);
				if (!destinationFile.exists() && !destinationFile_sd_card.exists()) {

					if (networkAvailable.isNetworkAvailable()) {

						download_image_save(Image_Urls.get(i));
						response = "no_result";
					} else {

						response = result_network_is_not_available;
					}
				}

				progressDialog.setProgress(progress[0]);

			}

		}
		return response;
	}

	/**
	 * Streams one sound file into the reciter folder, named after the URL's last segment, and
	 * keeps progress at the share of Content-Length received so far, e.g. 40000 of 160000 bytes
	 * gives 25. The URL is connected once to read the length and then opened again for the data.
	 */
	public void download_sound_save(String url_address) throws Exception {
		InputStream input = null;
		FileOutputStream output = null;
		File destinationFile = null;

		try {

			URL url = new URL(url_address);
			String Name = url_address.substring(url_address.lastIndexOf("/") + 1);

			destinationFile = new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/" + ghari_dir + "/" + Name);
			output = new FileOutputStream(destinationFile);

			URLConnection connection = url.openConnection();
			connection.connect();

			int fileLength = connection.getContentLength();

			input = new BufferedInputStream(url.openStream());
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

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// a partly written file is not kept, or it would count as downloaded
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			destinationFile.delete();
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Downloads one image, decodes it to a Bitmap and writes it again as PNG under TabyanTartil
	 * with the URL's last segment as its name, so the saved bytes are a new encoding rather than
	 * the server's file. PNG is lossless, so the quality value 90 has no effect.
	 */
	public void download_image_save(String url_address) throws Exception {
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url_address);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);

			conn.connect();
			InputStream is = conn.getInputStream();

			Bitmap bmImg = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			File destinationFile = null;
			FileOutputStream out = null;
			try {
				String Name = url_address.substring(url_address.lastIndexOf("/") + 1);
				destinationFile = new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/" + Name);
				out = new FileOutputStream(destinationFile);

				bmImg.compress(Bitmap.CompressFormat.PNG, 90, out);

				out.flush();
				out.close();

			} catch (Exception e) {
				// the file opened for an image that did not decode is not kept, and the failure is
				// passed on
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

	/**
	 * Returns surah names from column 1 of the distinct Soore and SooreName pairs, in cursor
	 * order; that order is what the surah spinner shows and what position plus one in its listener
	 * assumes.
	 */
	ArrayList<String> getSoreNames() throws Exception {

		ArrayList<String> soores = new ArrayList<String>();

		Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", null, new String[] { "Soore", "SooreName" });

		while (crsr.moveToNext()) {

			soores.add(crsr.getString(1));
		}

		crsr.close();

		return soores;
	}

	/**
	 * Looks up RecID in the Soore table by name; with several matching rows the last one wins, and
	 * no match returns 0.
	 */
	int getSoreId(String sooreName) throws Exception {

		int sooreId = 0;
		// single quotes are doubled so the name stays inside the SQL literal
		String escapedName = sooreName == null ? null : sooreName.replace("'", "''");
		Cursor crsr = dBclass.SelectDistinct("Soore", "SoorehName='" + escapedName + "'", new String[] { "RecID" });

		while (crsr.moveToNext()) {

			sooreId = crsr.getInt(0);
		}
		crsr.close();
		return sooreId;
	}

	/**
	 * Returns the aye numbers of one surah as decimal strings for the aye spinner; a surah with no
	 * rows gives an empty list.
	 */
	ArrayList<String> getAyesofSoore(int Soore) throws Exception {

		ArrayList<String> ayes = new ArrayList<String>();
		Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "Soore=" + Soore, new String[] { "Aye" });

		while (crsr.moveToNext()) {

			ayes.add(String.valueOf(crsr.getInt(0)));
		}
		crsr.close();
		return ayes;
	}

	/**
	 * Returns three parallel lists, display names from cursor column 2, ids from column 0 and
	 * folder names from column 7, read by position from the cursor that SelectAllOrderByFullName
	 * returns.
	 */
	ArrayList<ArrayList<String>> getGhariNames() throws Exception {

		ArrayList<ArrayList<String>> ghora = new ArrayList<ArrayList<String>>();
		ArrayList<String> ghora_names = new ArrayList<String>();
		ArrayList<String> ghora_ids = new ArrayList<String>();
		ArrayList<String> ghora_dir = new ArrayList<String>();

		Cursor crsr = dBclass.SelectAllOrderByFullName("Media_Owner", null, new String[] { "Id", "FullName", "Dir" });
		while (crsr.moveToNext()) {

			ghora_names.add(crsr.getString(2));
			ghora_ids.add(crsr.getString(0));
			ghora_dir.add(crsr.getString(7));

		}

		ghora.add(ghora_names);
		ghora.add(ghora_ids);
		ghora.add(ghora_dir);
		crsr.close();
		return ghora;
	}

	/**
	 * Reads a static int field, such as an R.drawable id, by reflection; any failure, including a
	 * name that does not exist, returns -1. The field itself is passed as the instance argument,
	 * which reflection ignores for static fields.
	 */
	public static int getResId(String variableName, Context context, Class<?> c) throws Exception {

		Field idField;
		int i;
		try {
			idField = c.getDeclaredField(variableName);
			i = idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}

	/**
	 * Scales a size given for a 320-wide reference screen to gwith pixels with integer division,
	 * e.g. 65 on a 720-wide screen gives 146.
	 */
	public int CastWith(int with, int gwith) {

		return (with * gwith) / 320;

	}

	/**
	 * Scales against a 480-high reference the same way, e.g. 65 on a 1280-high screen gives 173.
	 */
	public int CastHeight(int height, int gheight) {

		return (height * gheight) / 480;

	}
}
