/*
 * Draws each list entry as a row in the bundled font, cutting the item's string at its first
 * comma. The entry at selectedPos gets a focus background and a darker text colour, and the others
 * a lighter colour. setSelectedPosition moves that highlight and redraws, while
 * getSelectedPosition reports -1 until getView has run at least once.
 */
package net.renraria.tartil.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.mobyan.logApi.logError;
import net.renraria.tartil.Activity.TextEditor;
import net.renraria.tartil.R;

public class listAdapter extends ArrayAdapter {
	/**
	 * Starts at 0, so the first row is highlighted before any call to setSelectedPosition.
	 */
	private int selectedPos = 0;
	boolean positionSet = false;
	Context con;

	public listAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		con = context;
	}

	public listAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		con = context;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		// no position until a view has been built
		if (!positionSet)
			return -1;
		else
			return selectedPos;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(con);
		// Read before the try, so a non-numeric font size preference throws out of getView instead
		// of being logged.
		int fontSize = Integer.parseInt(prf_fontSize.getString(con.getString(R.string.key_fontSize), "20"));
		View v = convertView;
		try {
			if (position >= 0) {
				positionSet = true;
			}
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(	Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_first_list, null);
			}
			// get a reference to the TextView and set its label
			TextView label = v.findViewById(R.id.item);
			// customize the TextView
			label.setBackgroundResource(R.layout.selector_first_list);
			label.setPadding(0, 0, 0, 0);
			// font
			Typeface typeface = Typeface.createFromAsset(con.getAssets(),"fonts/Entezar1_v2.0.1.ttf");

			label.setTypeface(typeface);

			// For the selected row, the focus background replaces the selector set above.
			if (selectedPos == position) {
				label.setBackgroundResource(R.drawable.listitemfocus);
				label.setPadding(0, 0, 0, 0);
				label.setTextColor(Color.rgb(102, 51, 00));
			} else {
				label.setTextColor(Color.rgb(170, 107, 6));

			}

			// show only the part before the first comma
			String temp = getItem(position).toString();
			String delims = "[,]";
			// "a,b" gives "a", and an item without a comma is shown whole. An item made only of
			// commas splits to an empty array, so tokens[0] throws and the catch logs it.
			String[] tokens = temp.split(delims);

			label.setText(TextEditor.getStringForReshape1(con, tokens[0]));
			label.setTextSize(fontSize);

		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return v;
	}
}
