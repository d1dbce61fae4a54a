/*
 * Two helpers return display text, reshaped through ArabicUtilities when the stored Farsi support
 * setting is "2". One takes a string resource id, the other a ready string.
 */
package net.renraria.tartil.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.renraria.tartil.R;

public class TextEditor
{
	public static String getStringForReshape(Context _context, int id)
	{
		String str_text = _context.getString(id);
		
		/* ---------- اعمال تنظیمات مربوط به فنی حروف فارسی ---------- */
		SharedPreferences FarsiShare = PreferenceManager.getDefaultSharedPreferences(_context);
		// The setting is stored as a string and parsed, and the default "1" leaves text
		// unreshaped; a non-numeric value throws NumberFormatException to the caller.
		final int FarsiIndex = Integer.parseInt(FarsiShare.getString(
				_context.getString(R.string.key_fasriSupport), "1"));
		if (FarsiIndex == 2) 
		{
			str_text = ArabicUtilities.reshape(str_text);
		}		
		
		return str_text;
	}
	public static String getStringForReshape1 (Context _context, String text)
	{
		
		/* ---------- اعمال تنظیمات مربوط به فنی حروف فارسی ---------- */
		SharedPreferences FarsiShare = PreferenceManager.getDefaultSharedPreferences(_context);
		final int FarsiIndex = Integer.parseInt(FarsiShare.getString(
				_context.getString(R.string.key_fasriSupport), "1"));
		if (FarsiIndex == 2) 
		{
			text = ArabicUtilities.reshape(text);
		}		
		
		return text;
	}
}
