/*
 * Lets the user pick a reciter and a page, fetches the first few verse recordings and verse images
 * for that page, and then opens the player screen. onCreate opens the local SQLite database, fills
 * the reciter spinner and wires the download button. A click runs getSoundUrl_imageUrl, which
 * builds parallel sound and image URL lists from the verse rows of the page. DownloadTask then
 * calls OperationOnButton off the main thread to save missing files under a TabyanTartil folder
 * and starts play_show_aye with the lists. The click handler, the task and the helpers pass their
 * data through shared fields: ghariId and ghari_dir from the spinner listener, sound_url and
 * image_url from the click, and ayes_sound for the player extras.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
 * The fields hold the state that one download passes from the click handler through DownloadTask
 * to the player intent, so each click replaces sound_url, image_url and ayes_sound before its task
 * reads them.
 */
@SuppressLint("NewApi")
@SuppressWarnings("unchecked")
public class Activity_select_page extends Activity {

	TextView txt_page_name_label;
	String txt_page_name_label_text;
	Spinner spnr_select_ghari;
	ProgressDialog progressDialog;
	/**
	 * Holds the verse lists from getAyeForSound so that onPostExecute can pass sura, verse, part
	 * and page details to the player after the download ends.
	 */
	String soore_aye = "";
	ArrayList<ArrayList<String>> ayes_sound;
	DBclass dBclass;
	String ghari_dir;
	ArrayList<String> sound_url;
	ArrayList<String> image_url;
	EditText edt_page;
	/**
	 * A slot shared by OperationOnButton and download_sound_save, which both write progress[0], so
	 * the progress dialog can read whichever value was written last.
	 */
	int page;
	int ghariId;
	ImageView img_ghari;
	int[] progress = new int[1];
	NetworkAvailable networkAvailable;
	/**
	 * The result text that tells onPostExecute to show a no-network toast and not open the player;
	 * any other value, including an empty string, opens the player.
	 */
	static String result_network_is_not_available = "result_network_is_not_available";
	AdapterSpinner adapterSpinner_ghari;
	LinearLayout linearLayout;
	FrameLayout frameLayout;
	DownloadTask downloadTask;
	/**
	 * The display size in pixels, used by CastWith and CastHeight to scale the reciter image.
	 */
	int width;
	int height;

	/**
	 * Setup runs inside one try block, so an exception at any step is logged and the rest of the
	 * setup is skipped.
	 */
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.activity_select_page);

			hideSoftKeyboard();
			// The saved spinner position selects the first reciter image before the spinner is
			// built, and defaults to 0 on first launch.
			SharedPreferences prf_ghari_position = PreferenceManager
					.getDefaultSharedPreferences(Activity_select_page.this);
			int ghariposition = prf_ghari_position.getInt(
					getString(R.string.key_ghariposition), 0);
			progressDialog = new ProgressDialog(Activity_select_page.this);
			progressDialog.setMessage(getString(R.string.txt_downloading));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			Bundle bundle = getIntent().getExtras();

			// Both branches build the path of the app's databases directory, where test1.db is
			// opened.
			String DB_PATH="";
			if (Build.VERSION.SDK_INT >= 4.2) {
				DB_PATH = getApplicationInfo().dataDir + "/databases/";
			} else {
				DB_PATH = "/data/data/" + getPackageName() + "/databases/";
			}
			
			dBclass = new DBclass(Activity_select_page.this, DB_PATH,
					"test1.db", true);
			dBclass.openDataBase();

			txt_page_name_label_text = bundle
					.getString(getString(R.string.txt_page_name_bundle));

			linearLayout = findViewById(R.id.main_linearLayout);
			img_ghari = findViewById(R.id.img_ghari);

			Display display = getWindowManager().getDefaultDisplay();

			width = display.getWidth();
			height = display.getHeight();
			// Looks up a drawable named im plus the reciter id, for example im12, and falls back
			// to nopic when getResId returns -1.
			int res = getResId("im"
					+ getGhariNames().get(1).get(ghariposition),
					Activity_select_page.this, R.drawable.class);
			if (res == -1) {
				res = getResId("nopic", Activity_select_page.this,
						R.drawable.class);
			}
			LinearLayout.LayoutParams p = null;
			// A 65 by 65 box on a 320 by 480 base, scaled to the screen; a 720 by 1280 display
			// gives 146 by 173 pixels.
			p = new LinearLayout.LayoutParams(CastWith(65, width),
					CastHeight(65, height));

			img_ghari.setImageResource(res); 
			img_ghari.setLayoutParams(p);

			frameLayout = findViewById(R.id.frame_layout);
			TextView txt_ghari_name_label = findViewById(R.id.txt_ghari_name);
			txt_page_name_label = findViewById(R.id.txt_page_label);
			Button download = findViewById(R.id.btn_download);
			spnr_select_ghari = findViewById(R.id.spnr_ghari_select);
			edt_page = findViewById(R.id.edt_page);

			download.setText(TextEditor.getStringForReshape1(
					Activity_select_page.this, getString(R.string.txt_download)));
			txt_ghari_name_label
					.setText(TextEditor
							.getStringForReshape1(Activity_select_page.this,
									getString(R.string.txt_ghari_name_label)));
			txt_page_name_label.setText(TextEditor.getStringForReshape1(
					Activity_select_page.this, txt_page_name_label_text));

			txt_ghari_name_label.setTextColor(Color.rgb(170, 107, 6));
			txt_page_name_label.setTextColor(Color.rgb(170, 107, 6));

			SharedPreferences prf_fontSize = PreferenceManager
					.getDefaultSharedPreferences(Activity_select_page.this);
			// The font size is saved as a string, so it is parsed here; a value that is not a
			// number throws and ends the setup through the outer catch.
			int fontSize = Integer.parseInt(prf_fontSize.getString(
					getString(R.string.key_fontSize), "20"));

			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/Entezar1_v2.0.1.ttf");
			txt_page_name_label.setTypeface(typeface);
			edt_page.setTypeface(typeface);
			edt_page.setTextSize(fontSize);
			txt_ghari_name_label.setTypeface(typeface);
			download.setTypeface(typeface);
			txt_page_name_label.setTextSize(fontSize);
			txt_ghari_name_label.setTextSize(fontSize);
			download.setTextSize(fontSize);

			// The spinner shows the names list from getGhariNames, so a spinner position also
			// indexes that method's id and directory lists.
			adapterSpinner_ghari = new AdapterSpinner(
					Activity_select_page.this, R.layout.item_spinner_ghari,
					getGhariNames().get(0));
			adapterSpinner_ghari.setDropDownViewResource(R.layout.item_spinner_drop_down);
			adapterSpinner_ghari.setNotifyOnChange(true);
			spnr_select_ghari.setAdapter(adapterSpinner_ghari);
			spnr_select_ghari.setSelection(ghariposition);
			spnr_select_ghari
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						// ghariId and ghari_dir are set only here, so the download button uses
						// whatever reciter this listener last saw.
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							try {
								ghariId = Integer.valueOf(getGhariNames()
										.get(1).get(arg2));

								ghari_dir = getGhariNames().get(2).get(arg2);
								// Resolves the reciter image the same way onCreate does, with
								// nopic as the fallback when no drawable matches the id.
								int res = getResId("im"
										+ getGhariNames().get(1).get(arg2),
										getApplicationContext(),
										R.drawable.class);
								LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
										CastWith(65, width), CastHeight(65,
												height));
								if (res == -1) {
									res = getResId("nopic",
											getApplicationContext(),
											R.drawable.class);
								}
								img_ghari.setImageResource(res);
								img_ghari.setLayoutParams(p);
								// Saves the position so that the next launch restores this
								// reciter.
								SharedPreferences prf_ghari_position = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor = prf_ghari_position
										.edit();
								editor.putInt(
										getString(R.string.key_ghariposition),
										arg2);
								editor.commit();
							} catch (Exception ex) {
								logError.getInstance().LogError(ex);
							}
						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			networkAvailable = new NetworkAvailable(Activity_select_page.this);
			download.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {
						// An empty field only shows a toast; text that is not a number makes
						// Integer.valueOf throw, and the catch below logs it.
						if (edt_page.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.txt_enter_page), 5000)
									.show();
						} else {
							page = Integer
									.valueOf(edt_page.getText().toString());
							// Accepts pages 1 to 604 and shows a fixed message for any other
							// number.
							if (page > 0 && page < 605) {
								// An AsyncTask can run only once, so each click makes a new task.
								downloadTask = new DownloadTask(
										getApplicationContext());
								sound_url = new ArrayList<String>();
								image_url = new ArrayList<String>();
								ArrayList<ArrayList<String>> url = new ArrayList<ArrayList<String>>();
								// Element 0 holds the sound URLs and element 1 the image URLs, at
								// matching indexes.
								url = getSoundUrl_imageUrl(page, ghariId);
								sound_url = url.get(0);
								image_url = url.get(1);
								progressDialog.setCancelable(true);
								progressDialog.setMax(100);
								progressDialog
										.setOnCancelListener(new DialogInterface.OnCancelListener() {

											// After cancel(true) the framework does not call
											// onPostExecute, so a cancelled download does not open
											// the player.
											public void onCancel(
													DialogInterface dialog) {
												downloadTask.cancel(true);
											}
										});
								// execute this when the downloader must be
								// fired
								downloadTask.execute("");
							} else {
								Toast.makeText(
										getApplicationContext(),
										"شماره صفحه می بایست  از 1 تا 604 باشد",
										5000).show();
							}
						}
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
		// Closes the database that onCreate opened; the null check covers a setup that failed
		// before the database was created.
		if (dBclass != null)
			dBclass.close();
	}

	public void hideSoftKeyboard() {
		// Does nothing when no view has focus, since there is then no window token to pass.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Sound and image lists come from two queries that add their extra sura-start entries under
	 * the same rules, so index i in one list matches index i in the other.
	 */
	ArrayList<ArrayList<String>> getSoundUrl_imageUrl(int page, int ghariId)
			throws Exception {
		ayes_sound = getAyeForSound(page);
		ArrayList<ArrayList<String>> ayes_image = getAyeForImage(page);

		ArrayList<ArrayList<String>> URL = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye_sound_url = new ArrayList<String>();
		ArrayList<String> aye_image_url = new ArrayList<String>();
		// One URL of each kind is built per sound entry, so both output lists have the same length
		// as ayes_sound.
		for (int i = 0; i < ayes_sound.get(0).size(); i++) {
			// An entry whose verse is 000 is an extra sura-start row; its sound path always uses
			// 001001, and its image is 1_1.png when the sura is 001 and 1_0.png otherwise.
			if (ayes_sound.get(1).get(i).equals("000")) {
				if (ayes_sound.get(0).get(i).equals("001")) {
					aye_sound_url
							.add("http://media.recitation.example/Mobile/tartilNav.aspx?PATH="
									+ ghari_dir + "/" + "001" + "001");
					aye_image_url
							.add("http://media.recitation.example/MDATA/Quran/Ayat/1_1.png");
				} else {
					aye_sound_url
							.add("http://media.recitation.example/Mobile/tartilNav.aspx?PATH="
									+ ghari_dir + "/" + "001" + "001");
					aye_image_url
							.add("http://media.recitation.example/MDATA/Quran/Ayat/1_0.png");
				}
			} else {
				// Joins the padded sura and verse into the PATH value; for example, sura 002 and
				// verse 005 under directory d give PATH=d/002005.
				String aye_sound = "http://media.recitation.example/Mobile/tartilNav.aspx?PATH="
						+ ghari_dir
						+ "/"
						+ ayes_sound.get(0).get(i)
						+ ayes_sound.get(1).get(i);
				aye_sound_url.add(aye_sound);
				// Image names use the unpadded numbers from getAyeForImage, so sura 2 and verse 5
				// give 2_5.png.
				String aye_image = "http://media.recitation.example/MDATA/Quran/Ayat/"
						+ ayes_image.get(0).get(i)
						+ "_"
						+ ayes_image.get(1).get(i) + ".png";
				aye_image_url.add(aye_image);
			}
		}
		URL.add(aye_sound_url);
		URL.add(aye_image_url);
		return URL;
	}

	ArrayList<ArrayList<String>> getAyeForImage(int page) throws Exception {
		ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye = new ArrayList<String>();
		ArrayList<String> soore = new ArrayList<String>();

		String[] columns = new String[] { "Aye", "Soore" };
		// add where condition
		String Condition = "Page=" + page;
		// execute the query
		Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat", Condition,
				columns, "Soore,Aye");
		// Reads the first row once to decide whether to add a sura-start entry with verse 0, then
		// steps back so that the loop reads the same row again as an ordinary verse.
		if (crsr.moveToNext()) {

			String soore1 = String.valueOf(crsr.getInt(1));
			String aye1 = String.valueOf(crsr.getInt(0));

			// A start entry is added unless the page opens at sura 1 verse 1 or sura 9 verse 1.
			if (!(soore1.equals("1") && aye1.equals("1"))
					&& !(soore1.equals("9") && aye1.equals("1"))) {
				aye1 = "0";
				aye.add(aye1);
				soore.add(soore1);
			}
			crsr.moveToPrevious();
		}
		// Each pass adds the current row, then reads the next row to see whether a new sura
		// starts, then steps back so that the next pass reads that row.
		while (crsr.moveToNext()) {
			String soore1 = String.valueOf(crsr.getInt(1));
			String aye1 = String.valueOf(crsr.getInt(0));

			aye.add(aye1);
			soore.add(soore1);

			if (crsr.moveToNext()) {

				String soore3 = String.valueOf(crsr.getInt(1));
				String aye3 = String.valueOf(crsr.getInt(0));

				// A new sura gets a verse-0 entry before its first verse, except sura 9, which
				// gets none.
				if (!soore3.equals(soore1) && !(soore3.equals("9") && aye3.equals("1"))) {

					aye3 = "0";
					aye.add(aye3);
					soore.add(soore3);
				}
				// When the read-ahead finds no row the cursor stays past the end, so the loop's
				// next moveToNext returns false and the loop stops.
				crsr.moveToPrevious();
			}
		}
		soore_aye.add(soore);
		soore_aye.add(aye);
		crsr.close();
		return soore_aye;
	}

	/**
	 * Uses the same walk as getAyeForImage, but pads the sura and verse numbers to three digits
	 * and also keeps the part, section and page columns. A page with rows 2:286, 3:1 and 3:2 gives
	 * the entries 002/000, 002/286, 003/000, 003/001 and 003/002.
	 */
	ArrayList<ArrayList<String>> getAyeForSound(int page) throws Exception {
		ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye = new ArrayList<String>();
		ArrayList<String> soore = new ArrayList<String>();
		ArrayList<String> joze = new ArrayList<String>();
		ArrayList<String> hezb = new ArrayList<String>();
		ArrayList<String> page1 = new ArrayList<String>();
		String[] columns = new String[] { "Aye", "Soore", "Joze", "Hezb",
				"Page" };
		// add where condition
		String Condition = "Page=" + page;
		// execute the query
		Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat", Condition,
				columns, "Soore,Aye");
		if (crsr.moveToNext()) {

			String soore1 = String.valueOf(crsr.getInt(1));
			String aye1 = String.valueOf(crsr.getInt(0));
			String joze1 = String.valueOf(crsr.getInt(2));
			String hezb1 = String.valueOf(crsr.getInt(3));
			String page_name1 = String.valueOf(crsr.getInt(4));

			if (!(soore1.equals("1") && aye1.equals("1"))
					&& !(soore1.equals("9") && aye1.equals("1"))) {
				aye1 = "0";

				// Pads to three digits, so 2 becomes 002 and 45 becomes 045; a three-digit value
				// stays as it is.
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
				page1.add(page_name1);
			}
			// Steps back so that the loop below reads the first row again as an ordinary verse.
			crsr.moveToPrevious();
		}
		while (crsr.moveToNext()) {
			String soore1 = String.valueOf(crsr.getInt(1));
			String aye1 = String.valueOf(crsr.getInt(0));
			String joze1 = String.valueOf(crsr.getInt(2));
			String hezb1 = String.valueOf(crsr.getInt(3));
			String page_name1 = String.valueOf(crsr.getInt(4));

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
			page1.add(page_name1);

			if (crsr.moveToNext()) {

				String soore3 = String.valueOf(crsr.getInt(1));
				String aye3 = String.valueOf(crsr.getInt(0));
				String joze3 = String.valueOf(crsr.getInt(2));
				String hezb3 = String.valueOf(crsr.getInt(3));
				String page_name3 = String.valueOf(crsr.getInt(4));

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

				// Compares the padded forms, so sura 9 verse 1 shows here as 009 and 001.
				if (!soore3.equals(soore1)
						&& !(soore3.equals("009") && aye3.equals("001"))) {

					aye3 = "000";
					aye.add(aye3);
					soore.add(soore3);
					joze.add(joze3);
					hezb.add(hezb3);
					page1.add(page_name3);
				}
				// Puts the cursor back on the row that was read ahead, so it is not skipped.
				crsr.moveToPrevious();
			}
		}
		soore_aye.add(soore);
		soore_aye.add(aye);
		soore_aye.add(joze);
		soore_aye.add(hezb);
		soore_aye.add(page1);
		crsr.close();
		return soore_aye;
	}

	/**
	 * Returns an empty string when every needed file already exists, no_result when at least one
	 * file was fetched, or the no-network result when the last check that needed a fetch found no
	 * network.
	 */
	public String OperationOnButton(ArrayList<String> Sound_Urls,
			ArrayList<String> Image_Urls) throws Exception {
		String response = "";
		int p = 0;
		// fetch at most the first six ayes before playback starts
		for (int i = 0; i < 6 && i < Sound_Urls.size(); i++) {
			// p goes up twice for each verse, once for the sound and once for the image, and is
			// divided by 12, so six verses end at 100; the first verse gives 8 and then 16.
			p++;
			progress[0] = (p * 100) / 12;
			// The file name is the text after the last slash, which for a sound URL is the sura
			// and verse digits, such as 002005; it is read from the sound_url field, the same list
			// that doInBackground passes in.
			String Name = sound_url.get(i).substring(
					sound_url.get(i).lastIndexOf("/") + 1);
			// Sound files go in a per-reciter folder; mkdirs also makes TabyanTartil on first use.
			File fi = new File(Environment.getExternalStorageDirectory(),
					"TabyanTartil/" + ghari_dir + "/");
			// mkdirs also creates the TabyanTartil parent the first time it runs.
			boolean success = fi.exists();
			if (!fi.exists()) {
				success = fi.mkdirs();
			}
			if (success) {
				File destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/TabyanTartil/" + ghari_dir + "/" + Name);
				// A file found under either the primary external storage or the path given by
				// firstlist.getExternalPath counts as already downloaded, so it is not fetched
				// again.
				File destinationFile_sd_card = new File(
						firstlist.getExternalPath,
						"/TabyanTartil/" + ghari_dir + "/" + Name);
				if (destinationFile.exists() || destinationFile_sd_card.exists()) {
				} else {
					if (networkAvailable.isNetworkAvailable()) {
						download_sound_save(Sound_Urls.get(i));
						response = "no_result";
					} else {
						response = result_network_is_not_available;
					}
				}
			}
			p++;
			// The value shown here is the step value from the top of the loop, or, when a sound
			// file was just fetched, the last byte percentage that download_sound_save left in the
			// shared slot.
			progressDialog.setProgress(progress[0]);
			progress[0] = (p * 100) / 12;

			Name = Image_Urls.get(i).substring(
					Image_Urls.get(i).lastIndexOf("/") + 1);
			// Images are saved directly in TabyanTartil, not in the reciter's folder, so every
			// reciter shares the same images.
			File fi1 = new File(Environment.getExternalStorageDirectory(),
					"TabyanTartil");
			success = fi1.exists();
			if (!fi1.exists()) {
				success = fi1.mkdir();
			}
			if (success) {
				File destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/TabyanTartil/" + Name);
				File destinationFile_sd_card = new File(
						firstlist.getExternalPath,
						"/TabyanTartil/" + Name);
				if (destinationFile.exists() || destinationFile_sd_card.exists()) {

				} else {
					if (networkAvailable.isNetworkAvailable()) {
						download_image_save(Image_Urls.get(i));
						response = "no_result";
					} else {
						response = result_network_is_not_available;
					}
				}
				// The image step updates the dialog only when the folder exists or could be
				// created.
				progressDialog.setProgress(progress[0]);
			}
		}
		// When the loop writes to response more than once, the last write decides the result.
		return response;
	}

	/**
	 * Streams one recording into the reciter's folder and writes byte progress into the shared
	 * progress slot; on an I/O failure it closes the streams, deletes the partial file and
	 * rethrows, so OperationOnButton sees the failure.
	 */
	public void download_sound_save(String url_address) throws Exception {
		File destinationFile = null;
		FileOutputStream output = null;
		InputStream input = null;
		try {
			// The URL is parsed before the output file is opened, so a malformed address creates
			// no file and is only printed.
			URL url = new URL(url_address);

			String Name = url_address.substring(url_address.lastIndexOf("/") + 1);
			destinationFile = new File(
					Environment.getExternalStorageDirectory(), "/TabyanTartil/"
							+ ghari_dir + "/" + Name);
			output = new FileOutputStream(destinationFile);

			// create the new connection
			URLConnection connection = (URLConnection) url.openConnection();
			connection.connect();

			// The reported length is the divisor for the byte percentage; for example, 8192 bytes
			// read of 16384 gives 50.
			int lenghtOfFile = connection.getContentLength();

			input = new BufferedInputStream(url.openStream());
			byte data[] = new byte[16384];
			long total = 0;

			int count;
			// Reads in 16 KB blocks until the stream ends, updating the percentage before each
			// write.
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....
				progress[0] = (int) ((total * 100) / lenghtOfFile);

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
	 * The image is decoded to a Bitmap and re-encoded as PNG. PNG is lossless, so the quality
	 * value 90 has no effect. A response that does not decode gives a null bitmap, and compress
	 * then throws; the inner catch prints that exception, removes the file and passes the failure
	 * on.
	 */
	public void download_image_save(String url_address) throws Exception {
		URL myFileUrl = null;
		try {
			// A URL that does not parse is only printed here, and myFileUrl stays null for the
			// request below.
			myFileUrl = new URL(url_address);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// The whole response is decoded before the output file is opened, so a network failure
			// during the read leaves no file behind.
			Bitmap bmImg = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			File destinationFile = null;
			FileOutputStream out = null;
			try {
				// The saved name is the last path part of the URL, such as 2_5.png, in the
				// TabyanTartil folder.
				String Name = url_address.substring(url_address
						.lastIndexOf("/") + 1);
				destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/TabyanTartil/" + Name);
				out = new FileOutputStream(destinationFile);
				bmImg.compress(Bitmap.CompressFormat.PNG, 90, out);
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

	// get pages
	ArrayList<String> getPages() throws Exception {
		// Returns each distinct page number once, as text, in the order of the Page column.
		ArrayList<String> pagees = new ArrayList<String>();
		String[] columns = new String[] { "Page" };
		Cursor crsr = dBclass.SelectDistinctOrderBy("QuranMeshkat", null,
				columns, "Page");
		while (crsr.moveToNext()) {
			pagees.add(String.valueOf(crsr.getInt(0)));
		}
		crsr.close();
		return pagees;
	}

	// get ghari names
	ArrayList<ArrayList<String>> getGhariNames() throws Exception {
		// Returns three parallel lists in the order the cursor returns the rows: display names at
		// index 0, ids at index 1 and directory names at index 2. A spinner position indexes all
		// three.
		ArrayList<ArrayList<String>> ghora = new ArrayList<ArrayList<String>>();
		ArrayList<String> ghora_names = new ArrayList<String>();
		ArrayList<String> ghora_ids = new ArrayList<String>();
		ArrayList<String> ghora_dir = new ArrayList<String>();
		String[] columns = new String[] { "Id", "FullName", "Dir" };
		Cursor crsr = dBclass.SelectAllOrderByFullName("Media_Owner", null, columns);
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
	 * Reads a static int field of the given R class by name through reflection; the context
	 * argument is not used. Any failure, such as a name with no matching drawable, is printed and
	 * gives -1, which callers check for.
	 */
	public static int getResId(String variableName, Context context,
			Class<?> c) throws Exception {
		int i;
		try {
			Field idField = c.getDeclaredField(variableName);
			// The field is static, so the object passed to getInt is ignored.
			i = idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}

	/**
	 * Scales a size given on a 320-pixel-wide base to the real screen width using integer
	 * division; 65 on a 480-pixel screen gives 97.
	 */
	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}

	/**
	 * Does the same as CastWith for heights on a 480-pixel base; 65 on an 800-pixel screen gives
	 * 108.
	 */
	public int CastHeight(int height, int gheight) {
		return (height * gheight) / 480;
	}

	// //////DownLoaderTask

	public class DownloadTask extends AsyncTask<String, Void, Void> {
		/**
		 * The result from OperationOnButton, or the no-network result when an exception is thrown;
		 * onPostExecute reads it after the background work ends.
		 */
		String response;

		Context context;
		int previousProgress = 0;

		public DownloadTask(Context context) {
			this.context = context;
		}

		/**
		 * Runs on the main thread before doInBackground, so the dialog is showing while the files
		 * are fetched.
		 */
		protected synchronized void onPreExecute() {
			progressDialog.show();
		}

		protected synchronized Void doInBackground(String... Url) {
			try {

				// Works on the sound_url and image_url fields that the click handler set just
				// before it called execute.
				response = OperationOnButton(sound_url, image_url);
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
				// a fetch that failed is told like a missing network, and the player is not opened
				response = result_network_is_not_available;
			}
			return null;
		}

		/**
		 * Maps a step index to a percentage of the image list count and adds the sound list size;
		 * index 2 with ten sounds and ten images gives (3*100)/10+10 = 40.
		 */
		protected void onProgressUpdate(Integer... progress) {
			try {
				if (progress[0] > (sound_url.size())) {
					progress[0] = (((progress[0])+1 + sound_url.size()) * 100)
							/ image_url.size() + sound_url.size();
				} else {
					progress[0] = (((progress[0])+1) * 100) / image_url.size()
							+ sound_url.size();
				}
				progressDialog.setProgress(progress[0]);
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}

		}

		/**
		 * A fetch that failed in doInBackground leaves the no-network result here.
		 */
		protected synchronized void onPostExecute(Void result) {
			try {
				progressDialog.dismiss();

				// Any value other than the no-network result opens the player, including an empty
				// string when every file was already on disk.
				if (response.equals(result_network_is_not_available)) {
					Toast.makeText(getApplicationContext(),
							context.getString(R.string.txt__network_is_not_available),
							Toast.LENGTH_SHORT).show();
				} else {
					// Resets the rotate preference to 0 before the player opens.
					SharedPreferences prf_rotate = PreferenceManager
							.getDefaultSharedPreferences(Activity_select_page.this
									.getApplicationContext());
					SharedPreferences.Editor editor2 = prf_rotate.edit();
					editor2.putInt("rotate", 0);
					editor2.commit();
					// The extras carry the parallel URL lists and detail lists from
					// getAyeForSound, indexed 0 sura, 1 verse, 2 part, 3 section and 4 page, so
					// index i of each list describes the same entry.
					Intent i = new Intent();
					i.putExtra("sound_url", sound_url);
					i.putExtra("image_url", image_url);
					i.putExtra("ghari_dir", ghari_dir);
					i.putExtra("detail_soore", ayes_sound.get(0));
					i.putExtra("detail_aye", ayes_sound.get(1));
					i.putExtra("detail_hezb", ayes_sound.get(3));
					i.putExtra("detail_joze", ayes_sound.get(2));
					i.putExtra("ghari_name", spnr_select_ghari
							.getSelectedItem().toString());
					// Joins the digits of the page and the reciter id into one number, so page 12
					// with reciter 3 gives 123.
					i.putExtra("noti_id", Integer.valueOf(page + "" + ghariId));
					i.putExtra("detail_page", ayes_sound.get(4));
					i.putExtra(
							"noti_label",
							" صفحه " + page + " قاری "
									+ spnr_select_ghari.getSelectedItem()
											.toString());
					i.setClass(context, play_show_aye.class);

					startActivity(i);
				}
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}
	}
}
