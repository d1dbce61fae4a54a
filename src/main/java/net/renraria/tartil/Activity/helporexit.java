/*
 * Shows a titled text page whose body is loaded from a bundled asset chosen by the "title" extra
 * in the launching intent. onCreate sizes the scroll area from a 320x480 reference, applies asset
 * fonts and the saved font-size preference, and then compares the title with three fixed strings
 * to pick exit.txt, about.txt or help.txt. For the first of these it also turns matching text into
 * a link. create reads the chosen asset line by line as UTF-8; if the title matches none of the
 * three, the title itself stays as the body text.
 */
package net.renraria.tartil.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.mobyan.logApi.logError;
import net.renraria.tartil.R;

public class helporexit extends Activity {
	Context context;
	Button navButton1,navButton2,navButton3;
	int width, height;
	SharedPreferences saveSetting;
	Dialog pdialog;
	TextView titleView , contentView;
	AbsoluteLayout.LayoutParams param,param1,param2,param3,param4; 
	String title , filename;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
		SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(this);
		// Stored as a string with "20" as default; a non-numeric value throws into the outer
		// catch, leaving the screen half set up.
		int fontSize = Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize), "20"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.helporexit1);
		Display display = getWindowManager().getDefaultDisplay();

		context = this;
		width = display.getWidth();
		height = display.getHeight();
		param = new AbsoluteLayout.LayoutParams(CastWith(200, width),
				CastHeight(50, height), CastWith(80, width),
				CastHeight(100, height));
		param1 = new AbsoluteLayout.LayoutParams(CastWith(282, width),
				CastHeight(365, height), CastWith(21, width),
				CastHeight(85, height));
		param2 = new AbsoluteLayout.LayoutParams(CastWith(92, width),
				CastHeight(45, height), CastWith(20, width),
				CastHeight(420, height));
		param3 = new AbsoluteLayout.LayoutParams(CastWith(92, width),
				CastHeight(45, height), CastWith(213, width),
				CastHeight(420, height));
		param4 = new AbsoluteLayout.LayoutParams(CastWith(92, width),
				CastHeight(45, height), CastWith(118, width),
				CastHeight(420, height));
		titleView = findViewById(R.id.textView1);
		ScrollView sv = findViewById(R.id.scrollView1);
		contentView = findViewById(R.id.textView2);
		// Only param1 is applied, to the scroll area holding the body text.
		sv.setLayoutParams(param1);

		Intent newActivity = getIntent();
		Bundle extras = newActivity.getExtras();
		// With no extras in the intent, getExtras returns null and this throws into the outer
		// catch; a missing "title" makes the equals checks below throw the same way.
		title = extras.getString("title");

		Typeface titleTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/BKoodkBd.ttf");
		Typeface contentTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/BBadr.ttf");
		contentView.setTypeface(contentTypeface);
		titleView.setTypeface(titleTypeface);
		titleView.setTextSize(20);
		contentView.setTextSize(20);
		titleView.setLineSpacing(15, 1f);
		// Replaces the 20 set above with the preference value; the title keeps 20.
		contentView.setTextSize(fontSize);
		contentView.setLineSpacing(25, 1f);

		// Default body text, replaced when the title matches one of the cases below.
		contentView.setText(title);
		if (title.equals("\u0637\u00ae\u0637\u00b1\u0638\u02c6\u0637\u00ac")) {

			 // Whatever text the pattern matches is linked to one fixed address instead of the
			 // matched text.
			 Linkify.TransformFilter filter = new Linkify.TransformFilter() {

			 @Override
			 public String transformUrl(final Matcher match,
			 String url) {
			 return "http://mc.portal.example";
			 }
			 };

			 Pattern pattern = Pattern.compile("mc.portal.example");

			try {
				contentView.setText(TextEditor.getStringForReshape1(this,create("exit.txt")));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

				 // Runs after setText so it scans the loaded file text rather than the title.
				 Linkify.addLinks(contentView, pattern, null, null, filter);
		}

		else if (title.equals("\u0637\u00af\u0637\u00b1\u0637\u00a8\u0637\u00a7\u0637\u00b1\u0638\u2021")) {

			try {
				contentView.setText(TextEditor.getStringForReshape1(this,create("about.txt")));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

		else if (title.equals("\u0637\u00b1\u0637\u00a7\u0638\u2021\u0638\u2020\u0638\u2026\u0637\u00a7")) {

			 try {
				contentView.setText(TextEditor.getStringForReshape1(this,create("help.txt")));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		

		// Alignment comes from an integer resource rather than a Gravity constant.
		contentView.setGravity(getResources().getInteger(R.integer.right));

		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);	
		}
		
	}

	/**
	 * Same scaling as in the grid screen: with * gwith / 320 with truncation, so 92 on a 720-wide
	 * screen gives 207.
	 */
	public int CastWith(int with, int gwith) {

		return with * gwith / 320;

	}

	public int CastHeight(int height, int gheight) {

		return height * gheight / 480;
	}

	/**
	 * Joins every line with a trailing newline, so a non-empty file always ends in "\n" and an
	 * empty file gives "". Only the first line is treated differently: for one fixed title it
	 * loses its first character, so "xabc" becomes "abc", and an empty first line then throws
	 * StringIndexOutOfBoundsException.
	 */
	String create(String name) throws IOException {
		String text = "";
		String text1 = "";
		int lineno = 1;
		String line;

		// ------------ Read text from file
		AssetManager assetManager = getResources().getAssets();
		// A missing asset throws IOException here; the caller in onCreate prints it and leaves the
		// title as the body.
		InputStream is = assetManager.open(name);
		BufferedReader in = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));

		while ((line = in.readLine()) != null) {

			if (lineno == 1) {
				if (title
						.equals("\u0623\u06a9\u0622\u06be\u0623\u06a9\u0622\u00a7\u0623\u06a9\u0622\u00b1\u0623\u203a\u0625\u2019\u0623\u06a9\u0622\u00ae\u0623\u0691\u00e2\u20ac\u00a0\u0623\u2122\u00e2\u20ac\u060c \u0623\u2122\u00e2\u20ac\u00a6\u0623\u2122\u062b\u2020\u0623\u06a9\u0622\u00b3\u0623\u203a\u0625\u2019\u0623\u2122\u00e2\u20ac\u0691\u0623\u203a\u0625\u2019 \u0623\u06a9\u0622\u06be\u0623\u2122\u00e2\u20ac\u200d\u0623\u06a9\u0622\u00a7\u0623\u2122\u062b\u2020\u0623\u06a9\u0622\u06be \u0623\u2122\u00e2\u20ac\u0691\u0623\u06a9\u0622\u00b1\u0623\u06a9\u0622\u00a2\u0623\u2122\u00e2\u20ac\u00a0")) {
					text1 = line.substring(1, line.length());
				} else {
					text1 = line.substring(0, line.length());
				}
				text += text1 + "\n";
				lineno++;
			} else {
				text += line + "\n";
			}

		}
		in.close();

		return text;

	}

	
}
