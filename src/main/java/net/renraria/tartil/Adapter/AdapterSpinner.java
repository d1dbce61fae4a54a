/*
 * Binds a list of strings to spinner rows, inflating the row layout given to the constructor and
 * filling its txt_text TextView. getView draws the closed spinner and getDropDownView draws each
 * open entry. Both load the bundled font, read the font size preference and pass each item through
 * TextEditor.getStringForReshape1 before display; drop-down rows also get black text.
 * setSelectedPosition stores an index and triggers a redraw.
 */
package net.renraria.tartil.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.mobyan.logApi.logError;
import net.renraria.tartil.Activity.TextEditor;
import net.renraria.tartil.R;

public class AdapterSpinner extends ArrayAdapter<String> {

	private Context activity;
	private List<String> items;
	private int row;
	private String item;

	/**
	 * Starts at 0 and is handed back to callers through getSelectedPosition.
	 */
	private int selectedPos;

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	public AdapterSpinner(Context act, int row, List<String> items) {

		super(act, row, items);
		activity = act;
		this.row = row;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		try {

			ViewHolder holder;

			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A recycled convertView already carries its ViewHolder as its tag, so only a
				// freshly inflated view gets a new one.
				view = inflater.inflate(row, null);
				holder = new ViewHolder();

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Same as position < items.size(): with 3 items, positions 0 to 2 are filled, and any
			// other index returns the view without setting its text.
			if (items != null && position + 1 <= items.size()) {

				Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Entezar1_v2.0.1.ttf");
				SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(activity);
				// The preference is stored as text, and "20" is used when the key is missing. A
				// non-numeric value throws NumberFormatException, which the catch below logs, so
				// the view comes back without its text set.
				int fontSize = Integer.parseInt(prf_fontSize.getString(activity.getString(R.string.key_fontSize), "20"));
				item = items.get(position);
				holder.tvname = view.findViewById(R.id.txt_text);
				holder.tvname.setGravity(Gravity.CENTER);
				if (holder.tvname != null) {
					holder.tvname.setText(TextEditor.getStringForReshape1(activity, item.toString()));
					holder.tvname.setTypeface(typeface);
					holder.tvname.setTextSize(fontSize);
				}
			}
		} catch (Exception ex) {
			// Errors are logged rather than thrown, so the spinner still receives a view.
			logError.getInstance().LogError(ex);
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		try {
			ViewHolder holder;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(row, null);
				holder = new ViewHolder();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (items != null && position + 1 <= items.size()) {

				// Same lookup as in getView; the only difference below is the black text colour
				// for drop-down rows.
				Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Entezar1_v2.0.1.ttf");
				SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(activity);
				int fontSize = Integer.parseInt(prf_fontSize.getString(activity.getString(R.string.key_fontSize), "20"));
				item = items.get(position);
				holder.tvname = view.findViewById(R.id.txt_text);
				holder.tvname.setGravity(Gravity.CENTER);
				if (holder.tvname != null) {
					holder.tvname.setText(TextEditor.getStringForReshape1(activity, item.toString()));
					holder.tvname.setTypeface(typeface);
					holder.tvname.setTextSize(fontSize);
					holder.tvname.setTextColor(Color.BLACK);
				}
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvname;
	}

}
