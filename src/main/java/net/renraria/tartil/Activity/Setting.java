/*
 * Builds the settings screen from the setting XML, then rewrites the font category title and the
 * font size summary through TextEditor so they follow the stored Farsi display mode. While the
 * screen is in the foreground it listens for preference changes. Checkbox and font size changes
 * refresh their summaries, and a change of the Farsi mode restarts the screen so every label is
 * built again. Leaving with Back reopens the main menu.
 */
package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.TextView;

import net.mobyan.logApi.logError;
import net.renraria.tartil.R;

@SuppressLint("NewApi")
public class Setting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	SharedPreferences shr_fontSize;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting1);
		TextView t=findViewById(R.id.textView1);
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Entezar1_v2.0.1.ttf");
		t.setTypeface(typeface);
	
		// Any failure while building the preferences is only logged, so the screen still opens,
		// possibly with fewer items set up.
		try
		{
			init();
		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);

		} 
	}
	private void init() throws Exception
	{

		// Writes the XML defaults into the shared preferences before the screen is built, so the
		// list preferences already hold a value and getEntry below has an entry to return; with
		// false, the defaults are applied only the first time.
		PreferenceManager.setDefaultValues(this, R.xml.setting, false); 
		addPreferencesFromResource(R.xml.setting);
		getListView().setBackgroundColor(Color.WHITE);
		
		PreferenceCategory preferenceCategory0 = (PreferenceCategory)findPreference("aboutfont");
		preferenceCategory0.setTitle(
				TextEditor.getStringForReshape1(Setting.this, "مدیریت قلم")
				);
		
		
		Preference prf_farsi_support = findPreference(getString(R.string.key_fasriSupport));
		ListPreference etp_farsi_support = (ListPreference) prf_farsi_support;
		if(prf_farsi_support.getKey().equals(getString(R.string.key_fasriSupport)))
		{
			// The two choices show the same sample text, once as stored and once reshaped, so the
			// user can pick the form their device displays correctly.
			etp_farsi_support.setEntries(new String[] {
					getString(R.string.txt_this_text_is_correct), 
					ArabicUtilities.reshape(getString(R.string.txt_this_text_is_correct))}
			);
		}
		
		Preference prf_fontSize = findPreference(getString(R.string.key_fontSize));
		{
			ListPreference etp_fontSize = (ListPreference) prf_fontSize;
			if (prf_fontSize.getKey().equals(getString(R.string.key_fontSize))) {
				// The summary shows the label of the chosen size, reshaped when the Farsi mode
				// calls for it.
				prf_fontSize.setSummary(
						TextEditor.getStringForReshape1(Setting.this, etp_fontSize.getEntry().toString())
						);
			}
		}
				
	}
	@Override
	protected void onPause()
	{
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Listening only between onResume and onPause keeps change callbacks from reaching a
		// screen that is not visible.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	public void onBackPressed()
	{
		// firstlist finishes itself before opening this screen, so after this screen finishes the
		// menu has to be started again.
		super.onBackPressed();
		try
		{
			
			Intent i=new Intent();
		    i.setClass(getApplicationContext(), firstlist.class);
		    startActivity(i);
		    
		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);

		} 
    }
 	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		try
		{

			// findPreference returns null for keys not on this screen; null fails both instanceof
			// tests, so such changes are ignored.
			Preference pref = findPreference(key) ;
			if (pref instanceof CheckBoxPreference)
			{
				if (((CheckBoxPreference)pref).isChecked())
					pref.setSummary(TextEditor.getStringForReshape(Setting.this, R.string.txt_active));
				else 
					pref.setSummary(TextEditor.getStringForReshape(Setting.this, R.string.txt_notactive));
			}           
			else if (pref instanceof ListPreference)
			{
				ListPreference etp = (ListPreference) pref;
				if (pref.getKey().equals(getString(R.string.key_fontSize)))
				{       
					pref.setSummary(
							TextEditor.getStringForReshape1 (Setting.this, etp.getEntry().toString())
							);
				}
				else
				{
					// Restart the screen so the new Farsi display mode takes effect
					if (pref.getKey().equals(getString(R.string.key_fasriSupport)))
					{
						// Finishing first keeps the old instance from staying under the new one in
						// the back stack.
						finish();
			       		Intent i = new Intent();
			            i.setClass(Setting.this, Setting.class);
			            overridePendingTransition(0, 0);
			            startActivity(i);
					}	
				}
		
			}

		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);

		} 
	}
 

}
