/*
 * A ListPreference whose row, each time it is bound, shows a black title and a brown summary (rgb
 * 153, 102, 0). The constructor sets up the context, an inflater, an empty radio button list, the
 * default SharedPreferences and one editor for it.
 */
package net.renraria.tartil.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.mobyan.logApi.logError;

public class MylistPreference extends ListPreference {
    
    
    
    Context mContext;

    private LayoutInflater mInflater;
    CharSequence[] entries;
    CharSequence[] entryValues;
    ArrayList<RadioButton> rButtonList;
    SharedPreferences prefs;
    String key;
    SharedPreferences.Editor editor;
    
    public MylistPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
       
        mContext=context;
        mInflater = LayoutInflater.from(context);
        rButtonList=new ArrayList<RadioButton>();
        // This is the app's default preferences file, the same one PreferenceManager-based
        // settings screens read and write.
        prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
        editor=prefs.edit();

       
    }

   

   

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Both views are looked up by framework ids; if the row layout lacks one, the resulting
        // null access is logged instead of breaking the bind.
        try {
        TextView title = view.findViewById(android.R.id.title);
        title.setTextColor(Color.BLACK);
        TextView summaryView = view.findViewById(android.R.id.summary);
        summaryView.setTextColor(Color.rgb(153, 102, 0));
    } catch (Exception ex ) {
        logError.getInstance().LogError(ex);
      }
        
    }
}
