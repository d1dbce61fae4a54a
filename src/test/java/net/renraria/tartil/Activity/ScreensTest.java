/*
 * Opens each screen that the manifest declares, and checks the settings screen and Arabic letter
 * reshaping. intentFor gives each screen the extras its caller would give, and some extra keys are
 * looked up from string resources by name through string(). The first test fails if a screen other
 * than the splash finishes at once, or if anything is logged under the "logError" tag, which is
 * where the logError helper writes exceptions.
 */
package net.renraria.tartil.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.renraria.tartil.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public final Fixture fixture = new Fixture();

	/**
	 * The items are copied into a new ArrayList so that callers such as sura can append to it,
	 * which the fixed-size list from Arrays.asList would refuse.
	 */
	static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	/** The extras that each screen's caller gives it. */
	static Intent intentFor(Activity context, String name) {
		Intent i = new Intent().setClassName(context, name);
		// Each row holds a screen's simple class name followed by the names of string resources
		// whose values are its extra keys. Each of those keys gets the value "label".
		String[][] labels = {
				{ "Activity_select_joz", "txt_joz_name_bundle", "txt_hezb_name_bundle" },
				{ "Actvity_select_joz_select_ghari", "txt_joz_name_bundle", "txt_hezb_name_bundle" },
				{ "Activity_select_aye_soore", "txt_sore_name_bundle", "txt_aye_name_bundle" },
				{ "Activity_select_page", "txt_page_name_bundle" } };
		for (String[] row : labels)
			if (name.endsWith("." + row[0]))
				for (int k = 1; k < row.length; k++)
					i.putExtra(string(context, row[k]), "label");
		// Besides its labels, the reciter screen needs the reciter's name, id and folder.
		if (name.endsWith("Actvity_select_joz_select_ghari")) {
			i.putExtra(context.getString(R.string.txt_ghari_name_bundle), "محمود خلیل حصری");
			i.putExtra(context.getString(R.string.txt_ghari_id_bundle), 35);
			i.putExtra(context.getString(R.string.txt_ghari_dir_bundle), "Hosary");
		} else if (name.endsWith("play_show_aye")) {
			i.putExtra("sound_url", list("http://mc.example/Mobile/tartilNav.aspx?PATH=Hosary/001001"));
			i.putExtra("image_url", list("http://mc.example/MDATA/Quran/Ayat/1_1.png"));
			i.putExtra("detail_soore", list("001"));
			i.putExtra("detail_aye", list("001"));
			i.putExtra("detail_hezb", list("1"));
			i.putExtra("detail_joze", list("1"));
			i.putExtra("detail_page", list("1"));
			i.putExtra("ghari_dir", "Hosary");
			i.putExtra("ghari_name", "محمود خلیل حصری");
			i.putExtra("noti_id", 1135);
		} else if (name.endsWith("helporexit")) {
			i.putExtra("title", "\u0637\u00b1\u0637\u00a7\u0638\u2021\u0638\u2020\u0638\u2026\u0637\u00a7");
		} else if (name.endsWith("AboutActivity") || name.endsWith("CommentActivity")) {
			// The about and comment screens take the product id under a key read from resources.
			i.putExtra(context.getString(R.string.product_id), "55");
		}
		return i;
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and getString then throws
	 * Resources.NotFoundException, so a misspelled row fails the test.
	 */
	static String string(Activity context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenOfTheManifestOpensWithoutAnError() throws Exception {
		Activity menu = Robolectric.buildActivity(firstlist.class).setup().get();
		ActivityInfo[] screens = menu.getPackageManager()
				.getPackageInfo(menu.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Adding or removing a screen changes this count, and a new screen may also need its
		// extras in intentFor.
		assertEquals(13, screens.length);
		for (ActivityInfo screen : screens) {
			// Logs are cleared so that each screen is judged only by what it logged itself.
			ShadowLog.clear();
			Intent intent = intentFor(menu, screen.name);
			Activity opened = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen.name), intent)
					.setup().get();
			assertFalse(screen.name, opened.isFinishing() && !screen.name.endsWith("Splash"));
			for (ShadowLog.LogItem item : ShadowLog.getLogs())
				assertNotEquals(screen.name + ": " + item.throwable, "logError", item.tag);
		}
	}

	@Test
	public void settingsShowTheChosenFontSizeAndRestartForReshapedLetters() throws Exception {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		TextView title = setting.findViewById(R.id.textView1);
		// The settings title must use a loaded typeface rather than the default one.
		assertNotEquals(Typeface.DEFAULT, title.getTypeface());

		ListPreference size = (ListPreference) setting.findPreference(setting.getString(R.string.key_fontSize));
		// The summary follows the entry of the chosen value. It changes as soon as setValue stores
		// "25" in the default preferences.
		assertEquals("متوسط", size.getSummary());
		size.setValue("25");
		assertEquals("بزرگ", size.getSummary());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
		assertEquals("25", prefs.getString(setting.getString(R.string.key_fontSize), "20"));

		ListPreference farsi = (ListPreference) setting.findPreference(setting.getString(R.string.key_fasriSupport));
		String sample = setting.getString(R.string.txt_this_text_is_correct);
		// The Farsi support entries show the same sample twice, first plain and then reshaped.
		// Before any choice, getStringForReshape returns the plain text.
		assertEquals(sample, farsi.getEntries()[0]);
		assertEquals(ArabicUtilities.reshape(sample), farsi.getEntries()[1]);
		assertEquals(sample, TextEditor.getStringForReshape(setting, R.string.txt_this_text_is_correct));
		// Choosing "2" finishes the screen and restarts Setting, and from then on strings come
		// back reshaped.
		farsi.setValue("2");
		assertTrue(setting.isFinishing());
		assertEquals(Setting.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ArabicUtilities.reshape(sample), TextEditor.getStringForReshape(setting, R.string.txt_this_text_is_correct));

		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		// Back from settings goes to the firstlist menu.
		again.onBackPressed();
		assertEquals(firstlist.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reshapingGivesEachLetterItsJoinedForm() {
		// peh initial, farsi yeh medial, tcheh medial, keheh final
		assertEquals("\uFB58\uFBFF\uFB7D\uFB8F", ArabicUtilities.reshape("پیچک"));
		// a letter alone is isolated; one that joins only backwards breaks the word
		assertEquals("\uFB8E \uFEE3\uFB8B\uFEE9", ArabicUtilities.reshape("ک مژه"));
		// lam-alef is one ligature, final after a joining letter; marks and other text stay
		assertEquals("\uFEB3\uFEFC\uFEE1 \uFEFB\u064E 1", ArabicUtilities.reshape("سلام لاَ 1"));
		// A mark between two letters does not break their joining: lam stays initial and meem
		// takes its final form.
		assertEquals("\uFEDF\u064E\uFEE2", ArabicUtilities.reshape("لَم"));
	}
}
