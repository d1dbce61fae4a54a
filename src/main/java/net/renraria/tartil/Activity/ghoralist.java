/*
 * Shows a four-column grid of entries read from the Media_Owner table of a bundled SQLite
 * database, scaling every view from a 320x480 reference layout to the real display size. onCreate
 * opens the database before anything calls getGhariNames, which queries it afresh each time and
 * returns three parallel lists: names, ids and directories. Both the adapter and the click handler
 * index those lists by grid position, so one position means the same row everywhere. Tapping a
 * cell starts Actvity_select_joz_select_ghari with that row's name, id and directory plus fixed
 * labels. Each cell gets a drawable named "im" plus its id and one of four slide-in animations by
 * column, and the shared animationDone flag stops the animations once a set position has been
 * drawn.
 */
package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.mobyan.logApi.logError;
import net.renraria.tartil.R;

@SuppressLint("NewApi")
public class ghoralist extends Activity implements Animation.AnimationListener {
	ImageAdapter adapter;
	GridView grid;
	ArrayList<String> names;
	ArrayList<Integer> pic;
	TextView tv1;
	AbsoluteLayout.LayoutParams param;
	Dialog pdialog;
	/**
	 * Display size in pixels, set at the start of onCreate; CastWith, CastHeight and the adapter's
	 * cell sizes all read these, so they must be filled before any layout params are built.
	 */
	int width, height;
	Animation ranim;
	Context context;
	Intent in;
	DBclass dBclass;
	ArrayList<String> urlsname = new ArrayList<String>();

	AbsoluteLayout.LayoutParams param1,param2,param3,param4,param5,param6;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.activity_ghoralist);
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			context = this;
			
			String DB_PATH;

			if (android.os.Build.VERSION.SDK_INT >= 4.2) {
				DB_PATH = getApplicationInfo().dataDir + "/databases/";
			} else {

				DB_PATH = "/data/data/" + getPackageName() + "/databases/";
			}

			// Every later query goes through dBclass, so openDataBase has to run before
			// getGhariNames is first called below.
			dBclass = new DBclass(this, DB_PATH, "test1.db", true);

			dBclass.openDataBase();

			// Arguments are width, height, x, y in 320x480 reference units; on a 720x1280 screen
			// this becomes 450x133 at (135, 85).
			param = new AbsoluteLayout.LayoutParams(CastWith(200, width),
					CastHeight(50, height), CastWith(60, width),
					CastHeight(32, height));

			param1 = new AbsoluteLayout.LayoutParams(CastWith(275, width),
					CastHeight(82, height), CastWith(22, width),
					CastHeight(167, height));
			param2 = new AbsoluteLayout.LayoutParams(CastWith(295, width),
					CastHeight(350, height), CastWith(11, width),
					CastHeight(102, height));
			param3 = new AbsoluteLayout.LayoutParams(CastWith(275, width),
					CastHeight(82, height), CastWith(24, width),
					CastHeight(354, height));
			param4 = new AbsoluteLayout.LayoutParams(CastWith(25, width),
					CastHeight(65, height), CastWith(10, width),
					CastHeight(169, height));
			param5 = new AbsoluteLayout.LayoutParams(CastWith(25, width),
					CastHeight(65, height), CastWith(10, width),
					CastHeight(259, height));
			param6 = new AbsoluteLayout.LayoutParams(CastWith(25, width),
					CastHeight(65, height), CastWith(10, width),
					CastHeight(358, height));

			tv1 = findViewById(R.id.textView1);
			grid = findViewById(R.id.GridView03);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/Entezar1_v2.0.1.ttf");
			tv1.setTypeface(typeface);
			tv1.setTextSize(15);

			names = new ArrayList<String>();
			pic = new ArrayList<Integer>();

			// If the query failed, getGhariNames returns an empty outer list, get(0) throws, and
			// the catch below logs it, leaving the grid without an adapter.
			names = getGhariNames().get(0);

			grid.setNumColumns(4);

			tv1.setText("");
			tv1.setLayoutParams(param);
			adapter = new ImageAdapter(this, names);
			grid.setAdapter(adapter);

			// In landscape the grid gets a shorter box set lower (315 tall at y 117 instead of 350
			// at y 102), replacing param2 before it is applied.
			if (width > height) {
				param2 = new AbsoluteLayout.LayoutParams(CastWith(295, width),
						CastHeight(315, height), CastWith(11, width),
						CastHeight(117, height));

			}
			grid.setLayoutParams(param2);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent i = new Intent();
					i.setClass(ghoralist.this,
							Actvity_select_joz_select_ghari.class);
					TextView tv;

					tv = arg1.findViewById(R.id.textView1);
					String text = (String) tv.getText();

					// arg2 is the clicked position, which indexes the same name-ordered lists the
					// adapter drew from; each extra re-runs the query.
					i.putExtra(getString(R.string.txt_ghari_name_bundle),
							getGhariNames().get(0).get(arg2));
					i.putExtra(getString(R.string.txt_ghari_id_bundle),
							Integer.valueOf(getGhariNames().get(1).get(arg2)));
					i.putExtra(getString(R.string.txt_ghari_dir_bundle),
							getGhariNames().get(2).get(arg2));

					i.putExtra(getString(R.string.txt_joz_name_bundle),
							getString(R.string.txt_joz_name_label));
					i.putExtra(getString(R.string.txt_hezb_name_bundle),
							getString(R.string.txt_hezb_name_label));

					startActivity(i);
				}
			});

			

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Scales an x value from the 320-wide reference by multiplying first and then dividing with
	 * integer truncation; for example 65 on a 1080-wide screen gives 70200 / 320 = 219.
	 */
	public int CastWith(int with, int gwith) {

		return with * gwith / 320;

	}

	/**
	 * Same scaling for y against a 480-high reference; 65 on a 1280-high screen gives 83200 / 480
	 * = 173.
	 */
	public int CastHeight(int height, int gheight) {

		return height * gheight / 480;
	}

	/**
	 * Reads a static int field by name from the given class through reflection, such as a drawable
	 * id from R.drawable; any failure, including a name that does not exist, is printed and yields
	 * -1.
	 */
	public static int getResId(String variableName, Context context,
			Class<?> reClass) throws Exception {
		Field field;
		int id = -1;
		try {
			field = reClass.getDeclaredField(variableName);
			id = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}
	
	/**
	 * Any exception while dismissing pdialog is logged rather than thrown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {

			if (resultCode == RESULT_OK && requestCode == 10)
			{

				pdialog.dismiss();
			}

			if (pdialog.isShowing())
				pdialog.dismiss();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	/**
	 * Feeds the grid cells; getItem and getItemId return placeholders, so everything in getView is
	 * looked up by position alone.
	 */
	public class ImageAdapter extends BaseAdapter {

		Context MyContext;
		ArrayList<String> names1;

		public ImageAdapter(Context _MyContext, ArrayList<String> names) {
			MyContext = _MyContext;
			names1 = names;
		}

		@Override
		public int getCount() {
			// The count comes from a fresh query rather than names1, so it matches the row lists
			// getView reads only while the table is unchanged.
			return getGhariNames().get(0).size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View MyView = convertView;
			SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(MyContext);
			// Font size is stored as a string preference with "20" as default; a non-numeric value
			// throws here, before the try, so it leaves getView.
			int fontSize = Integer.parseInt(prf_fontSize.getString(MyContext.getString(R.string.key_fontSize), "20"));
			try {
				// A recycled convertView is reused as is, and each property below is set again so
				// it does not keep the previous cell's content.
				if (convertView == null)
					MyView = getLayoutInflater()
							.inflate(R.layout.griditem, null);
				ImageView im = MyView
						.findViewById(R.id.ImageView01);
				TextView tv = MyView.findViewById(R.id.textView1);
				Typeface typeface = Typeface.createFromAsset(getAssets(),
						"fonts/Entezar1_v2.0.1.ttf");
				tv.setTypeface(typeface);
				tv.setTextSize(fontSize - 5);
				tv.setTextColor(Color.rgb(182, 107, 6));

				// Image is 65x65 and label 75x35 in reference units.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						CastWith(65, width), CastHeight(65, height));

				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
						CastWith(75, width), CastHeight(35, height));

				im.setLayoutParams(p);
				tv.setLayoutParams(p1);

				// The column picks the animation: remainder 0 uses push_left_in, 1 push_left_in1,
				// 2 push_left_in2 and 3 push_left_in3, so position 6 gets push_left_in2; the four
				// branches are otherwise the same.
				if (position % 4 == 3) {
					Animation ranim = AnimationUtils
							.loadAnimation(MyContext, R.anim.push_left_in3);
					int res = getResId("im"
							+ getGhariNames().get(1).get(position), MyContext,
							R.drawable.class);
					// No drawable named "im" plus this id, so the "nopic" drawable is used
					// instead.
					if (res == -1)
						res = getResId("nopic", MyContext, R.drawable.class);

					im.setImageResource(res);
					tv.setText(TextEditor.getStringForReshape1(MyContext,
							names1.get(position)));
					if (!animationDone)
						im.setAnimation(ranim);
				}

				if (position % 4 == 1) {

					Animation ranim = AnimationUtils
							.loadAnimation(MyContext, R.anim.push_left_in1);
					int res = getResId("im"
							+ getGhariNames().get(1).get(position), MyContext,
							R.drawable.class);
					if (res == -1)
						res = getResId("nopic", MyContext, R.drawable.class);

					im.setImageResource(res);
					tv.setText(TextEditor.getStringForReshape1(MyContext,
							names1.get(position)));
					if (!animationDone)
						im.setAnimation(ranim);
				}
				if (position % 4 == 2) {
					Animation ranim = AnimationUtils
							.loadAnimation(MyContext, R.anim.push_left_in2);
					int res = getResId("im"
							+ getGhariNames().get(1).get(position), MyContext,
							R.drawable.class);
					if (res == -1)
						res = getResId("nopic", MyContext, R.drawable.class);

					im.setImageResource(res);
					tv.setText(TextEditor.getStringForReshape1(MyContext,
							names1.get(position)));
					if (!animationDone)
						im.setAnimation(ranim);
				}
				if (position % 4 == 0) {
					Animation ranim = AnimationUtils
							.loadAnimation(MyContext, R.anim.push_left_in);
					int res = getResId("im"
							+ getGhariNames().get(1).get(position), MyContext,
							R.drawable.class);
					if (res == -1)
						res = getResId("nopic", MyContext, R.drawable.class);

					im.setImageResource(res);
					tv.setText(TextEditor.getStringForReshape1(MyContext,
							names1.get(position)));
					if (!animationDone)
						im.setAnimation(ranim);
				}
				// the entry animations run only until this item has been shown once
				if (position == 27) {
					// 27 % 4 == 3, so this is the last cell of the seventh row.
					animationDone = true;
				}
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}

			return MyView;
		}
	}

	/**
	 * Queries all Media_Owner rows ordered by full name and returns the lists in the fixed order
	 * names, ids, dirs, which callers rely on through get(0), get(1) and get(2). The lists join
	 * the result only after the loop, so if the query or a row read fails, the error is logged and
	 * the outer list comes back empty.
	 */
	ArrayList<ArrayList<String>> getGhariNames() {
		ArrayList<ArrayList<String>> ghora = new ArrayList<ArrayList<String>>();
		try {

			ArrayList<String> ghora_names = new ArrayList<String>();
			ArrayList<String> ghora_ids = new ArrayList<String>();
			ArrayList<String> ghora_dir = new ArrayList<String>();
			Cursor crsr = dBclass.SelectAllOrderByFullName("Media_Owner", null,
					new String[] { "Id", "FullName", "Dir" });
			while (crsr.moveToNext()) {
				ghora_names.add(crsr.getString(2));
				ghora_ids.add(crsr.getString(0));
				ghora_dir.add(crsr.getString(7));
			}
			ghora.add(ghora_names);
			ghora.add(ghora_ids);
			ghora.add(ghora_dir);
			crsr.close();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return ghora;

	}

	/**
	 * Starts false in each new activity instance; the adapter sets it and nothing shown here
	 * resets it.
	 */
	boolean animationDone = false;

}
