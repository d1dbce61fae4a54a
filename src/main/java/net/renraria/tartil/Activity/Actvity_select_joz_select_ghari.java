/*
 * Lets the user pick a reciter, a joz and a hezb, downloads the matching recitation audio and aye
 * images to external storage, then opens play_show_aye with the lists it built. onCreate opens the
 * bundled database through DBclass and fills the three spinners from it. The spinner listeners
 * keep the current choice in the joz, hezb, ghariId and ghari_dir fields. A click on the download
 * button turns that choice into parallel sound and image URL lists with getSoundUrl_imageUrl, then
 * runs a fresh DownloadTask whose background step calls OperationOnButton to fetch files not
 * already on disk. The task's result string then decides between a no-network toast and starting
 * the player.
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
import android.database.DatabaseUtils;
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
public class Actvity_select_joz_select_ghari extends Activity {

	/**
	 * Sentinel result string; onPostExecute compares the task response with it using equals to
	 * choose the toast over opening the player, and doInBackground also sets it when
	 * OperationOnButton throws.
	 */
	static String result_network_is_not_available = "result_network_is_not_available";

	// get control of views
	Spinner spnr_select_joz, spnr_select_hezb, spnr_select_ghari;
	/**
	 * The hezb adapter is replaced whenever a joz is picked; all items are number strings, read
	 * back with getItem and parsed.
	 */
	AdapterSpinner adapterSpinner_joz, adapterSpinner_hezb, adapterSpinner_ghari;
	TextView txt_hezb_name_label, txt_joz_name_label;

	// read from intent extras
	String txt_hezb_name_label_text, txt_joz_name_label_text,
			txt_select_ghari_label;

	/**
	 * Reciter folder name, used both in the download URL path and as the subfolder under
	 * TabyanTartil; it starts from the intent extra and is replaced from the database whenever the
	 * reciter spinner reports a selection.
	 */
	String ghari_dir;
	ProgressDialog progressDialog;
	DBclass dBclass;
	LinearLayout linearLayout;
	FrameLayout frameLayout;

	/**
	 * Filled by the download click and read by DownloadTask after the click returns, then passed
	 * to the player as extras; the two lists are parallel, one entry per aye or placeholder.
	 */
	ArrayList<String> sound_url,image_url;
	/**
	 * Set as a side effect of getSoundUrl_imageUrl and read in onPostExecute for the detail
	 * extras: index 0 soore, 1 aye, 2 joz, 3 hezb, 4 page.
	 */
	ArrayList<ArrayList<String>> ayes_sound;
	NetworkAvailable networkAvailable;
	/**
	 * Recreated on every click, because an AsyncTask instance can be executed only once; the
	 * cancel listener always cancels the latest one.
	 */
	DownloadTask downloadTask;

	ImageView img_ghari;
	String txt_img_ghari;

	/**
	 * Screen size in pixels, the base that CastWith and CastHeight scale from when sizing the
	 * reciter image.
	 */
	int width;
	int height;
	int ghariId;
	/**
	 * Set by the spinner listeners; Android calls onItemSelected once after an adapter is laid
	 * out, so both get the first entries without a tap.
	 */
	int joz , hezb;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.activity_select_download_joz);

			// getExtras returns null when the intent carries none; the NullPointerException that
			// follows lands in the outer catch, which only logs, leaving the screen partly set up.
			Bundle intent = getIntent().getExtras();
			Display disp = getWindowManager().getDefaultDisplay();
			width = disp.getWidth();
			height = disp.getHeight();

			ghariId = intent.getInt(getString(R.string.txt_ghari_id_bundle));
			txt_select_ghari_label = intent
					.getString(getString(R.string.txt_ghari_name_bundle));
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.txt_downloading));
			// Determinate horizontal style, so the values passed to setProgress show as a bar
			// against the max of 100 set on click.
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			String DB_PATH;
			// SDK_INT is an int compared with 4.2, so every API level from 5 up takes the dataDir
			// branch.
			if (Build.VERSION.SDK_INT >= 4.2)
				DB_PATH = getApplicationInfo().dataDir + "/databases/";
			else
				DB_PATH = "/data/data/" + getPackageName() + "/databases/";

			// initialize a instance of class to access to DB
			dBclass = new DBclass(this, DB_PATH, "test1.db", true);
			// The database must be open before getGhariNames, getJoz and getHezbsofJoz run below;
			// onDestroy closes it.
			dBclass.openDataBase();

			img_ghari = findViewById(R.id.img_ghari);
			// the reciter grid puts the id as an int
			txt_img_ghari = String.valueOf(ghariId);
			// Looks up a drawable named im plus the id, e.g. id 12 looks up R.drawable.im12;
			// getResId gives -1 when no such field exists, and nopic is used instead.
			int id = getResId("im" + txt_img_ghari, Actvity_select_joz_select_ghari.this,
					R.drawable.class);
			if (id == -1)
				id = getResId("nopic", getApplicationContext(), R.drawable.class);

			// 65 units on a 320 by 480 reference grid, scaled to the real screen; a 720 by 1280
			// display gives 65*720/320 = 146 by 65*1280/480 = 173 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CastWith(65, width), CastHeight(65, height));
			
			img_ghari.setLayoutParams(params);
			img_ghari.setImageResource(id);

			//initialize views
			txt_joz_name_label_text = intent
					.getString(getString(R.string.txt_joz_name_bundle));
			txt_hezb_name_label_text = intent
					.getString(getString(R.string.txt_hezb_name_bundle));

			linearLayout = findViewById(R.id.main_linearLayout);
			frameLayout = findViewById(R.id.frame_layout);
			TextView txt_ghari_name_label = findViewById(R.id.txt_ghari_name);
			txt_joz_name_label = findViewById(R.id.txt_joz_label);
			txt_hezb_name_label = findViewById(R.id.txt_hezb_label);
			Button btn_download = findViewById(R.id.btn_download);

			spnr_select_joz = findViewById(R.id.spnr_joz_select);
			spnr_select_hezb = findViewById(R.id.spnr_hezb_select);
			spnr_select_ghari = findViewById(R.id.spnr_ghari_select);
		
			//reshape(editting) text
			btn_download.setText(TextEditor.getStringForReshape1(this, getString(R.string.txt_download)));
			txt_ghari_name_label.setText(TextEditor.getStringForReshape1(this, getString(R.string.txt_ghari_name_label)));
			txt_joz_name_label.setText(TextEditor.getStringForReshape1(this, txt_joz_name_label_text));
			txt_hezb_name_label.setText(TextEditor.getStringForReshape1(this, txt_hezb_name_label_text));
			//set color for texts
			txt_hezb_name_label.setTextColor(Color.rgb(0xaa, 0x6b, 0x06));
			txt_joz_name_label.setTextColor(Color.rgb(0xaa, 0x6b, 0x06));
			txt_ghari_name_label.setTextColor(Color.rgb(0xaa, 0x6b, 0x06));

			SharedPreferences prf_fontSize = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The font size preference is stored as a string; a value that does not parse throws
			// NumberFormatException into the outer catch, and the rest of setup, spinners and
			// button handler included, is skipped.
			int fontSize = Integer.parseInt(prf_fontSize.getString(
					getString(R.string.key_fontSize), "20"));

			Typeface font = Typeface.createFromAsset(getAssets(),
					"fonts/Entezar1_v2.0.1.ttf");
			//set typeface(name of font) for texts
			txt_joz_name_label.setTypeface(font);
			txt_hezb_name_label.setTypeface(font);
			txt_ghari_name_label.setTypeface(font);
			btn_download.setTypeface(font);
			//set text size
			txt_joz_name_label.setTextSize(fontSize);
			txt_hezb_name_label.setTextSize(fontSize);
			txt_ghari_name_label.setTextSize(fontSize);
			btn_download.setTextSize(fontSize);


			// Index 0 of getGhariNames is the list of display names; indexes 1 and 2 hold the ids
			// and folders at the same positions.
			adapterSpinner_ghari = new AdapterSpinner(this,
					R.layout.item_spinner_ghari, getGhariNames().get(0));

			adapterSpinner_ghari
					.setDropDownViewResource(R.layout.item_spinner_drop_down);
			spnr_select_ghari.setAdapter(adapterSpinner_ghari);

			// Selects the reciter whose id matches the one passed in; getPositionOfGhari gives -1
			// when the id is not in the list.
			spnr_select_ghari.setSelection(getPositionOfGhari(getGhariNames().get(1),ghariId));

			adapterSpinner_joz = new AdapterSpinner(this,
					R.layout.item_spinner_ghari, getJoz());

			adapterSpinner_joz
					.setDropDownViewResource(R.layout.item_spinner_drop_down);
			spnr_select_joz.setAdapter(adapterSpinner_joz);

			// Starts with the hezbs of joz 1, matching the first joz entry; the joz listener
			// rebuilds this adapter for each joz picked.
			adapterSpinner_hezb = new AdapterSpinner(this,
					R.layout.item_spinner_ghari, getHezbsofJoz(1));

			adapterSpinner_hezb
					.setDropDownViewResource(R.layout.item_spinner_drop_down);
			spnr_select_hezb.setAdapter(adapterSpinner_hezb);

			// The reciter spinner's listener, registered below, replaces this value with the
			// folder from the database once it reports its selection.
			ghari_dir = intent.getString(getString(R.string.txt_ghari_dir_bundle));

			spnr_select_hezb
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							hezb=Integer.valueOf(adapterSpinner_hezb.getItem(arg2));
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});


			spnr_select_ghari
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View v,
								int position, long id) {
							try {

								// Each getGhariNames call runs a fresh query; the position indexes
								// the id and folder lists, which line up with the names shown in
								// the spinner.
								ghariId=Integer.valueOf(getGhariNames().get(1).get(position));

								ghari_dir = getGhariNames().get(2).get(position);
								// The image and its size are refreshed the same way as in
								// onCreate, falling back to nopic when no im drawable exists.
								int ghariImage = getResId("im" + getGhariNames().get(1).get(position), 
								getApplicationContext(),R.drawable.class);

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										CastWith(65,width), CastHeight(65,height));
								if (ghariImage == -1)
									ghariImage = getResId("nopic", getApplicationContext(), 
											R.drawable.class);

								img_ghari.setImageResource(ghariImage);
								img_ghari.setLayoutParams(params);

							} catch (Exception ex) {
								logError.getInstance().LogError(ex);
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			spnr_select_joz
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							try {
								// The joz number is parsed from the item, while the hezb query
								// uses position + 1; the two agree as long as getJoz lists joz
								// numbers 1, 2, 3 in order.
								joz=Integer.valueOf(adapterSpinner_joz.getItem(arg2));
								adapterSpinner_hezb = new AdapterSpinner(
										getApplicationContext(),
										R.layout.item_spinner_ghari,
										getHezbsofJoz(arg2 + 1));

								adapterSpinner_hezb
										.setDropDownViewResource(R.layout.item_spinner_drop_down);
								// The hezb field keeps its old value until the hezb spinner
								// reports a selection from this new adapter.
								spnr_select_hezb.setAdapter(adapterSpinner_hezb);
							} catch (Exception ex) {
								logError.getInstance().LogError(ex);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			networkAvailable = new NetworkAvailable(Actvity_select_joz_select_ghari.this);
			btn_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						// The application context given here is used in onPostExecute for the
						// toast text and the intent.
						downloadTask = new DownloadTask(getApplicationContext());
						sound_url = new ArrayList<String>();
						image_url = new ArrayList<String>();
						ArrayList<String> result = new ArrayList<String>();

						// Builds the URL lists from the current joz and hezb; the reciter part of
						// each sound URL comes from the ghari_dir field.
						ArrayList<ArrayList<String>> url = getSoundUrl_imageUrl(
								joz, hezb,ghariId);
						sound_url = url.get(0);
						image_url = url.get(1);

						progressDialog.setCancelable(true);
						progressDialog.setMax(100);
						// Cancelling the dialog cancels the task with interruption; AsyncTask then
						// calls onCancelled instead of onPostExecute, so the player is not opened.
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										downloadTask.cancel(true);
									}
						});

						// The argument is not read by doInBackground; the task works from the
						// sound_url and image_url fields.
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
		// The null check covers an onCreate that failed before DBclass was created.
		if (dBclass != null)
			dBclass.close();
	}

	// get sound and image urls from joz-hezb-ayeh
	// (Return: two ArrayList<String> in an ArrayList<ArrayList<String>>)
	ArrayList<ArrayList<String>> getSoundUrl_imageUrl(int joz, int hezb_num,int ghariId)
			throws Exception {

		ArrayList<ArrayList<String>> URL = new ArrayList<ArrayList<String>>();
		ayes_sound = getAyeForSound(joz, hezb_num);
		ArrayList<ArrayList<String>> ayes_image = getAyeForImage(joz, hezb_num);

		ArrayList<String> aye_sound_url = new ArrayList<String>();
		ArrayList<String> aye_image_url = new ArrayList<String>();
		String aye_image, aye_sound;
		// Walks the sound list; the image list from getAyeForImage is built by the same rules, so
		// index i names the same entry in both.
		for (int i = 0; i < ayes_sound.get(0).size(); i++) {

            // Aye 000 marks the placeholder put before a soore starts; its sound is always the
            // reciter's 001001 file, and its image is 1_1.png inside soore 1 and 1_0.png
            // elsewhere.
            switch (ayes_sound.get(1).get(i)) {
                case "000":
                    if (ayes_sound.get(0).get(i).equals("001")) {
                        aye_sound = "http://mc.example/Mobile/tartilNav.aspx?PATH="+ ghari_dir + "/001001";
                        aye_sound_url.add(aye_sound);
                        aye_image = "http://mc.example/MDATA/Quran/Ayat/1_1" + ".png";
                        aye_image_url.add(aye_image);

                    } else {
                        aye_sound = "http://mc.example/Mobile/tartilNav.aspx?PATH="+ ghari_dir + "/001001";
                        aye_sound_url.add(aye_sound);
                        aye_image = "http://mc.example/MDATA/Quran/Ayat/1_0" + ".png";
                        aye_image_url.add(aye_image);
                    }
                    break;
                default:
                    // Regular aye: the sound path joins the padded soore and aye, e.g. soore 2 aye
                    // 141 gives PATH=<dir>/002141, while the image uses the unpadded pair,
                    // 2_141.png.
                    aye_sound = "http://mc.example/Mobile/tartilNav.aspx?PATH=" + ghari_dir + "/"
                            + ayes_sound.get(0).get(i)
                            + ayes_sound.get(1).get(i);
                    aye_sound_url.add(aye_sound);

                    aye_image = "http://mc.example/MDATA/Quran/Ayat/"
                            + ayes_image.get(0).get(i) + "_"
                            + ayes_image.get(1).get(i) + ".png";
                    aye_image_url.add(aye_image);
                    break;
            }
		}

		URL.add(aye_sound_url);
		URL.add(aye_image_url);
		return URL;

	}


	/**
	 * Single shared progress slot: OperationOnButton writes the overall share in twelfths, and
	 * download_sound_save overwrites it with the percentage of the current file while reading.
	 */
	int[] progress = new int[1];

	// calling download_sound_save() and download_image_save() method with
	// appropriate data
	// (Return: if network is not available return result_network_is_not_available)
	public String OperationOnButton(ArrayList<String> sound_url_,ArrayList<String> image_url_) throws Exception {
		String Name;
		// Stays empty when every file already exists; otherwise it holds the outcome of the last
		// missing file, no_result after a download or the sentinel when the network check failed.
		String response = "";
		int p = 0;
		// Handles the first six sound and six image entries, twelve files in all, hence the
		// twelfths: at i = 0 the value is 1*100/12 = 8, then 16, and at i = 5 it ends at 12*100/12
		// = 100.
		for (int i = 0; i < 6; i++) {

			// ////////////////////////////////////////////////////////////////////////////////sound
			p++;
			progress[0] = ((p) * 100) / (12);

			// The name is the text after the last slash, e.g. 002141 or 001001, so every
			// placeholder maps to one shared sound file.
			Name = sound_url.get(i).substring(
					sound_url.get(i).lastIndexOf("/") + 1);

			// Sound files go in a per-reciter folder under TabyanTartil on external storage.
			File fi = new File(Environment.getExternalStorageDirectory(),
					"TabyanTartil/" + ghari_dir + "/");
			progress[0] = ((p + 1) * 100) / (12);
			boolean success = fi.exists();
			if (!fi.exists()) {
				// mkdirs also creates TabyanTartil on first use; if it fails, the sound for this
				// index is skipped.
				success = fi.mkdirs();
			}
			if (success) {

				File destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/TabyanTartil/" + ghari_dir + "/" + Name);

				File destinationFile_sd_card = new File(
				firstlist.getExternalPath, "/TabyanTartil/" + ghari_dir + "/"
				+ Name);

				// A file already present in the external storage folder or under the
				// firstlist.getExternalPath root is not fetched again.
				if (destinationFile.exists() || destinationFile_sd_card.exists()) {
				} else {

					// The network is checked only for missing files, so an offline device with
					// everything present still gets an empty response and opens the player.
					if (networkAvailable.isNetworkAvailable()) {
						download_sound_save(sound_url_.get(i));
						response = "no_result";
					} else {
						response = result_network_is_not_available;
					}
				}
			}
			// ////////////////////////////////////////////////////////////////////////////////image
			p++;

			progressDialog.setProgress(progress[0]);
			progress[0] = ((p) * 100) / (12);

			Name = image_url_.get(i).substring(
					image_url_.get(i).lastIndexOf("/") + 1);
			// Images sit directly in TabyanTartil, shared by all reciters, as their names do not
			// depend on the reciter; mkdir suffices because the parent is the external storage
			// root.
			File fi1 = new File(Environment.getExternalStorageDirectory(),"TabyanTartil");

			success = fi1.exists();
			if (!fi1.exists()) {
				success = fi1.mkdir();
			}
			if (success) {

				File destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/TabyanTartil/" + Name);
				File destinationFile_sd_card = new File(
						firstlist.getExternalPath, "/TabyanTartil/" + Name);
				if (destinationFile.exists() || destinationFile_sd_card.exists()) {
				} else {
					if (networkAvailable.isNetworkAvailable()) {
						download_image_save(image_url_.get(i));
						response = "no_result";
					} else {
						response = result_network_is_not_available;
					}
				}
			}

			progressDialog.setProgress(progress[0]);
		}// for
		return response;
	}

	// download sound using url address and save that in external storage
	public void download_sound_save(String url_address)throws Exception {
		URL url;
		FileOutputStream output = null;
		InputStream input = null;
		File destinationFile = null;
		try {
			// Same last-segment rule as in OperationOnButton, so the existence check and the saved
			// file name agree.
			String Name = url_address.substring(url_address.lastIndexOf("/") + 1);
			url = new URL(url_address);
			// The reciter folder must already exist; OperationOnButton creates it before calling.
			destinationFile = new File(Environment.getExternalStorageDirectory(),"/TabyanTartil/" + ghari_dir + "/" + Name);
			output = new FileOutputStream(destinationFile);

			// This connection supplies only the content length; the bytes are read through
			// url.openStream, which opens a second connection.
			URLConnection connection = url.openConnection();
			connection.connect();
			// this will be useful so that you can show a typical 0-100% progress
			// bar
			int fileLength = connection.getContentLength();

			// download the file
			input = new BufferedInputStream(url.openStream());

			// Reads up to 16 KB per call until end of stream, writing each chunk as it arrives.
			byte data[] = new byte[16 * 1024];
			long total = 0;
			int count;

			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....
				progress[0] = (int) ((total * 100) / fileLength);

				output.write(data, 0, count);

			}

			output.flush();
			output.close();
			input.close();

		} catch (MalformedURLException e) {
			// MalformedURLException comes only from the URL constructor, before the output file is
			// opened, so it is printed and the method returns with no file and no exception.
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

	// download image using url address and save that in external storage
	public void download_image_save(String url_address) throws Exception {
		try {
			// The whole image is decoded into a Bitmap and written back out as PNG; PNG is
			// lossless, so the quality value 90 has no effect.
			Bitmap bmImg = null;
			URL myFileUrl = new URL(url_address);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode; compress then throws and the
			// inner catch prints it, removes the file and passes the failure on.
			bmImg = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			File destinationFile = null;
			FileOutputStream out = null;

			try {

				// Name from the last URL segment, e.g. 2_141.png, saved straight in TabyanTartil
				// where OperationOnButton looks for it.
				String Name = url_address.substring(url_address.lastIndexOf("/") + 1);
				destinationFile = new File(Environment.getExternalStorageDirectory(),
                        "/TabyanTartil/" + Name);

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
			// Connection and read failures are printed and rethrown to OperationOnButton, and from
			// there to doInBackground.
			e.printStackTrace();
			throw e;
		}


	}

	// get hezbs for each joz
	ArrayList<String> getHezbsofJoz(int joz) throws Exception {

		ArrayList<String> hezbs = new ArrayList<String>();
		// Distinct hezb numbers of the given joz as strings, in the order SelectDistinct returns,
		// since no order column is given.
		Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "Joze=" + joz,new String[] { "Hezb" });
		while (crsr.moveToNext()) {
			hezbs.add(String.valueOf(crsr.getInt(0)));
		}
		crsr.close();
		return hezbs;
	}

	// get all jozes of quran
	ArrayList<String> getJoz() throws Exception {

		ArrayList<String> jozes = new ArrayList<String>();
		// All distinct joz numbers ordered by Joze, so position 0 holds the lowest joz.
		Cursor crsr = dBclass.SelectDistinctOrderBy("QuranMeshkat", null,new String[] { "Joze" }, "Joze");
		while (crsr.moveToNext()) {

			jozes.add(String.valueOf(crsr.getInt(0)));
		}
		crsr.close();
		return jozes;
	}


	/**
	 * A local list of the same name inside getAyeForSound hides this field.
	 */
	String soore_aye = "";

	// (ayes_sound)get all ayes of joz that selected using spinner.
	// (Return: five ArrayList in an ArrayList<Arraylist<String>>)
	ArrayList<ArrayList<String>> getAyeForSound(int joze_Int, int hezb_Int) throws Exception {

		// The result is five parallel lists, soore, aye, joz, hezb and page, with soore and aye
		// padded to three digits; each row of the hezb appears once, and a placeholder with aye
		// 000 precedes the start of a soore.
		ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye = new ArrayList<String>();
		ArrayList<String> soore = new ArrayList<String>();
		ArrayList<String> joze = new ArrayList<String>();
		ArrayList<String> hezb = new ArrayList<String>();

		ArrayList<String> page = new ArrayList<String>();
		String soore_tmp_Str, aye_tmp_Str, joze_tmp_Str, hezb_tmp_Str, page_tmp_Str;// store temporary values in these
		// Rows of the hezb ordered by soore then aye; the column order is Aye, Soore, Joze, Hezb,
		// Page, hence getInt(1) for soore and getInt(0) for aye.
		Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat","Joze=" + joze_Int + " and Hezb=" + hezb_Int, new String[] {"Aye", "Soore", "Joze", "Hezb", "Page"},"Soore,Aye");

		// First row: unless the hezb begins at 1:1 or 9:1, a 000 placeholder for its soore is
		// added, even when the hezb starts mid-soore; either way the cursor steps back so the loop
		// reads that row again.
		if (crsr.moveToNext()) {

			soore_tmp_Str = String.valueOf(crsr.getInt(1));
			aye_tmp_Str = String.valueOf(crsr.getInt(0));
			joze_tmp_Str = String.valueOf(crsr.getInt(2));
			hezb_tmp_Str = String.valueOf(crsr.getInt(3));
			page_tmp_Str = String.valueOf(crsr.getInt(4));

			if ((soore_tmp_Str.equals("1") && aye_tmp_Str.equals("1"))|| (soore_tmp_Str.equals("9") && aye_tmp_Str.equals("1"))) {

				crsr.moveToPrevious();

			} else {

				aye_tmp_Str = "0";
				// Pads to three digits: 2 becomes 002, 41 becomes 041, 141 stays as it is.
				if (soore_tmp_Str.length() == 1) {
					soore_tmp_Str = "00" + soore_tmp_Str;
				} else if (soore_tmp_Str.length() == 2) {
					soore_tmp_Str = "0" + soore_tmp_Str;
				}

				if (aye_tmp_Str.length() == 1) {
					aye_tmp_Str = "00" + aye_tmp_Str;
				} else if (aye_tmp_Str.length() == 2) {
					aye_tmp_Str = "0" + aye_tmp_Str;
				}

				aye.add(aye_tmp_Str);
				soore.add(soore_tmp_Str);
				joze.add(joze_tmp_Str);
				hezb.add(hezb_tmp_Str);
				page.add(page_tmp_Str);

				crsr.moveToPrevious();
			}

		}
		// Adds the current row, then peeks at the next; a new soore that is not 9:1 gets a
		// placeholder first. Trace for rows 2:141 and 3:1: 002000, 002141, 003000, 003001.
		while (crsr.moveToNext()) {

			soore_tmp_Str = String.valueOf(crsr.getInt(1));
			aye_tmp_Str = String.valueOf(crsr.getInt(0));
			joze_tmp_Str = String.valueOf(crsr.getInt(2));
			hezb_tmp_Str = String.valueOf(crsr.getInt(3));
			page_tmp_Str = String.valueOf(crsr.getInt(4));

			if (soore_tmp_Str.length() == 1) {
				soore_tmp_Str = "00" + soore_tmp_Str;
			} else if (soore_tmp_Str.length() == 2) {
				soore_tmp_Str = "0" + soore_tmp_Str;
			}

			if (aye_tmp_Str.length() == 1) {
				aye_tmp_Str = "00" + aye_tmp_Str;
			} else if (aye_tmp_Str.length() == 2) {
				aye_tmp_Str = "0" + aye_tmp_Str;
			}

			aye.add(aye_tmp_Str);
			soore.add(soore_tmp_Str);
			joze.add(joze_tmp_Str);
			hezb.add(hezb_tmp_Str);
			page.add(page_tmp_Str);

			// Stepping back after the peek returns the cursor to the current row, so the loop's
			// moveToNext lands on the peeked row next.
			if (crsr.moveToNext()) {

				String current_soore = soore_tmp_Str;
				soore_tmp_Str = String.valueOf(crsr.getInt(1));
				aye_tmp_Str = String.valueOf(crsr.getInt(0));
				joze_tmp_Str = String.valueOf(crsr.getInt(2));
				hezb_tmp_Str = String.valueOf(crsr.getInt(3));
				page_tmp_Str = String.valueOf(crsr.getInt(4));


				if (soore_tmp_Str.length() == 1) {
					soore_tmp_Str = "00" + soore_tmp_Str;
				} else if (soore_tmp_Str.length() == 2) {
					soore_tmp_Str = "0" + soore_tmp_Str;
				}

				if (aye_tmp_Str.length() == 1) {
					aye_tmp_Str = "00" + aye_tmp_Str;
				} else if (aye_tmp_Str.length() == 2) {
					aye_tmp_Str = "0" + aye_tmp_Str;
				}
				// Soore 9 aye 1 gets no placeholder; here it is compared in padded form.
				if (soore_tmp_Str.equals(current_soore)||(soore_tmp_Str.equals("009") && aye_tmp_Str.equals("001")))
					crsr.moveToPrevious();
				else {
					aye_tmp_Str = "000";

					aye.add(aye_tmp_Str);
					soore.add(soore_tmp_Str);
					joze.add(joze_tmp_Str);
					hezb.add(hezb_tmp_Str);
					page.add(page_tmp_Str);

					crsr.moveToPrevious();
				}
			}

		}
		// The index order here is the one onPostExecute reads: 0 soore, 1 aye, 2 joz, 3 hezb, 4
		// page.
		soore_aye.add(soore);
		soore_aye.add(aye);
		soore_aye.add(joze);
		soore_aye.add(hezb);
		soore_aye.add(page);
		crsr.close();
		return soore_aye;
	}

	// get all ayes of joz that selected using spinner.
	// (Return: two ArrayList in an ArrayList<Arraylist<String>>)
	ArrayList<ArrayList<String>> getAyeForImage(int joze_Int, int hezb_Int) throws Exception {

		// Same walk as getAyeForSound over soore and aye only, without padding, so placeholders
		// hold 0 and 9:1 is matched as 9 and 1; entries line up one to one with the sound lists.
		ArrayList<ArrayList<String>> soore_aye = new ArrayList<ArrayList<String>>();
		ArrayList<String> aye = new ArrayList<String>();
		ArrayList<String> soore = new ArrayList<String>();

		String soore_tmp_Str, aye_tmp_Str;// store temporary values in these
		Cursor crsr = dBclass.SelectByOrderBy("QuranMeshkat", "Joze=" + joze_Int+ " and Hezb=" + hezb_Int,new String[] { "Aye", "Soore" }, "Soore,Aye");

		if (crsr.moveToNext()) {

			soore_tmp_Str = String.valueOf(crsr.getInt(1));
			aye_tmp_Str = String.valueOf(crsr.getInt(0));

			if ((soore_tmp_Str.equals("1") && aye_tmp_Str.equals("1"))|| (soore_tmp_Str.equals("9") && aye_tmp_Str.equals("1"))) {

				crsr.moveToPrevious();

			} else {

				aye_tmp_Str = "0";
				aye.add(aye_tmp_Str);
				soore.add(soore_tmp_Str);
				crsr.moveToPrevious();
			}

		}
		while (crsr.moveToNext()) {

			soore_tmp_Str = String.valueOf(crsr.getInt(1));
			aye_tmp_Str = String.valueOf(crsr.getInt(0));

			aye.add(aye_tmp_Str);
			soore.add(soore_tmp_Str);

			if (crsr.moveToNext()) {

				String current_soore = soore_tmp_Str;
				soore_tmp_Str = String.valueOf(crsr.getInt(1));
				aye_tmp_Str = String.valueOf(crsr.getInt(0));

				if (soore_tmp_Str.equals(current_soore)|| (soore_tmp_Str.equals("9") && aye_tmp_Str.equals("1")))

					crsr.moveToPrevious();
				else {
					aye_tmp_Str = "0";
					aye.add(aye_tmp_Str);
					soore.add(soore_tmp_Str);
					crsr.moveToPrevious();
				}
			}
		}
		soore_aye.add(soore);
		soore_aye.add(aye);
		crsr.close();
		return soore_aye;
	}

	// get list of all soores and return that as an arraylist<string>
	ArrayList<String> getSoreNames() throws Exception {
		// Distinct Soore values read as strings, in the order SelectDistinct returns.
		ArrayList<String> soores = new ArrayList<String>();
		Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", null,new String[] { "Soore" });

		while (crsr.moveToNext()) {
			soores.add(crsr.getString(0));
		}
		crsr.close();
		return soores;

	}

	// get list of all ghari's names,ids,dir and return that as an arraylist<arraylist<string>>
	//(Return: three ArrayList in an ArrayList<ArrayList<String>>)
	ArrayList<ArrayList<String>> getGhariNames() throws Exception {

		// Names come from column 2, ids from column 0 and folders from column 7 of the cursor
		// SelectAllOrderByFullName returns, so the three lists keep that query's order and line up
		// by index.
		ArrayList<ArrayList<String>> ghora = new ArrayList<ArrayList<String>>();
		ArrayList<String> ghora_names = new ArrayList<String>();
		ArrayList<String> ghora_ids = new ArrayList<String>();
		ArrayList<String> ghora_dir = new ArrayList<String>();
		Cursor crsr = dBclass.SelectAllOrderByFullName("Media_Owner", null,new String[] { "Id", "FullName", "Dir" });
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

	int getPositionOfGhari(ArrayList<String> ghora_ids,int ghariId) throws Exception {

		// Linear search of the id strings; returns the first match or -1 when the id is absent.
		int pos=-1;
		for (int counter = 0; counter < ghora_ids.size(); counter++) {

			if(ghora_ids.get(counter).equals(String.valueOf(ghariId)))
			{
				pos=counter;
				break;
			}
		}

		return pos;
	}

	// get list of ayeh of each soore and return that as an arraylist<string>
	ArrayList<String> getAyesofSoore(String Soore)throws Exception {
		// Distinct aye numbers of the soore whose name matches the given text.
		ArrayList<String> ayes = new ArrayList<String>();
		// quote the name as an SQL literal
		Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "SoorehName="+ DatabaseUtils.sqlEscapeString(String.valueOf(Soore)), new String[] { "Ayeh" });
		while (crsr.moveToNext()) {
			ayes.add(String.valueOf(crsr.getInt(0)));
		}
		crsr.close();
		return ayes;

	}

	ArrayList<String> getAyesofSoore(int Soore) throws Exception {
		// Distinct aye numbers of the soore with the given number.
		ArrayList<String> ayes = new ArrayList<String>();
		Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "Sooreh=" + Soore,new String[] { "Ayeh" });

		while (crsr.moveToNext()) {

			ayes.add(String.valueOf(crsr.getInt(0)));
		}
		crsr.close();

		return ayes;

	}

	// get id of a resource field by its name (-1 if not found)
	public static int getResId(String variableName, Context context,Class<?> c) throws Exception {
		// Reads the static field of the generated resource class by name, so the object passed to
		// getInt is ignored; any failure, such as no field by that name, gives -1.
		int id = 0;

		try {
			// initialization of Field
			Field field = c.getDeclaredField(variableName);
			id = field.getInt(field);

		} catch (Exception ex) {
			ex.printStackTrace();
			id = -1;
		}

		return id;
	}

	public int CastWith(int with, int gwith) {
		// Scales a size given for a 320-pixel-wide reference screen to the real width, integer
		// division rounding down.
		return (with * gwith) / 320;
	}

	public int CastHeight(int height, int gheight) {
		// Scales a size given for a 480-pixel-high reference screen to the real height, rounding
		// down.
		return (height * gheight) / 480;
	}

	// asynchronous task for download aye or ayeh(one or more)
	// show a toast if internet connection is not available
	public class DownloadTask extends AsyncTask<String, Void, Void> {
		/**
		 * The application context passed at creation, used for the toast string and as the source
		 * of the player intent.
		 */
		Context context;
		int previousProgress = 0;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
		 * the main thread.
		 */
		String response;

		public DownloadTask(Context context) {
			this.context = context;

		}

		// show progressdialog before download
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work, so the dialog is up while files
			// download.
			progressDialog.show();
		}

		/**
		 * Runs OperationOnButton off the main thread; synchronized locks this task instance.
		 */
		@Override
		protected synchronized Void doInBackground(String... Url) {
			try {

				response = OperationOnButton(sound_url,image_url);
			} catch (Exception ex) {
                logError.getInstance().LogError(ex);
                // a fetch that failed is told like a missing network, and the player is not opened
                response = result_network_is_not_available;
            }

			return null;

		}

		// scale progress value by number of sound and image urls
		protected void onProgressUpdate(Integer... progress) {

			try {
				{
					if (progress[0] > sound_url.size())
						progress[0] = ((progress[0] + 1 + sound_url.size()) * 100) / image_url.size()+ sound_url.size();
					else
						progress[0] = ((progress[0] + 1) * 100) / image_url.size()+ sound_url.size();

				}
			} catch (Exception ex) {
                logError.getInstance().LogError(ex);
            }
		}

		@Override
		protected void onPostExecute(Void r) {
			try {
				progressDialog.dismiss();
				// A failed fetch leaves the no-network result, which is told by a toast. Any other
				// value, including "" when all files were present, opens the player.
				if (response.equals(result_network_is_not_available)) {
					Toast.makeText(getApplicationContext(),context.getString(R.string.txt__network_is_not_available),Toast.LENGTH_SHORT).show();
				} else {

					// Resets the rotate preference to 0 before the player starts.
					SharedPreferences prf_rotate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor2 = prf_rotate.edit();
					editor2.putInt("rotate", 0);
					editor2.commit();

					Intent intent = new Intent();
					intent.putExtra("sound_url", sound_url);
					intent.putExtra("image_url", image_url);
					intent.putExtra("ghari_dir", ghari_dir);
					// detail_soore carries index 0 of ayes_sound, which holds soore numbers, and
					// detail_aye carries index 1, the aye numbers.
					intent.putExtra("detail_soore", ayes_sound.get(0));
					intent.putExtra("detail_aye", ayes_sound.get(1));
					intent.putExtra("detail_hezb", ayes_sound.get(3));
					intent.putExtra("detail_joze", ayes_sound.get(2));
					intent.putExtra("ghari_name",spnr_select_ghari.getSelectedItem().toString());
					// Joins the digits, e.g. joz 3, hezb 5 and reciter 12 give 3512; a joined
					// number beyond the int range throws NumberFormatException, which the catch
					// logs, and the player is not started.
					intent.putExtra("noti_id",Integer.valueOf(String.valueOf(joz)+ String.valueOf(hezb)+ String.valueOf(ghariId)));
					intent.putExtra("detail_page", ayes_sound.get(4));
					// Label made of the words for joz, hezb and reciter with the current numbers
					// and the spinner's reciter text.
					intent.putExtra("noti_label"," جزء " + joz + " حزب " + hezb + " قاری "+ spnr_select_ghari.getSelectedItem().toString());
					// The player is started through the outer activity's startActivity, with the
					// lists and details above as extras.
					intent.setClass(context, play_show_aye.class);
					startActivity(intent);

				}
			} catch (Exception ex) {
                logError.getInstance().LogError(ex);
            }
		}

	}// DownloadTask
}
