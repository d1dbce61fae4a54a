/*
 * Checks the lists that the selection screens read from the app's database: the 30 juz with their
 * hezbs, the 114 suras with their ayat, the ayat of a page, and the reciters with their ids and
 * folders. It also checks that a database that cannot be copied leaves no empty file behind. Each
 * list test gets its screen from open, which builds the main menu first and then the screen from
 * that menu's intent, so the screen starts as it would in the app.
 */
package net.renraria.tartil.Activity;

import static net.renraria.tartil.Activity.ScreensTest.intentFor;
import static net.renraria.tartil.Activity.ScreensTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	/**
	 * Builds the main menu, then the given screen from the intent that intentFor makes from the
	 * menu and the screen's class name. FetchTest and MenuTest reuse it to get a screen ready for
	 * its lists or buttons.
	 */
	static <T extends Activity> T open(Class<T> screen) {
		Activity menu = Robolectric.buildActivity(firstlist.class).setup().get();
		return Robolectric.buildActivity(screen, intentFor(menu, screen.getName())).setup().get();
	}

	@Test
	public void aDatabaseThatCannotBeCopiedLeavesNoEmptyOneBehind() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String path = app.getApplicationInfo().dataDir + "/databases/";
		// absent.db has nothing to copy from, so openDataBase's copy fails, and the check below
		// requires that no empty absent.db is left in the databases folder.
		new DBclass(app, path, "absent.db", true).openDataBase();
		assertFalse(new File(path + "absent.db").exists());
	}

	@Test
	public void juzListHoldsThirtyInOrderAndEachJuzItsTwoHezbs() throws Exception {
		Activity_select_joz joz = open(Activity_select_joz.class);
		ArrayList<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 30; i++)
			expected.add(String.valueOf(i));
		assertEquals(expected, joz.getJoz());
		assertEquals(list("5", "6"), joz.getHezbsofJoz(3));
		assertEquals(list("59", "60"), joz.getHezbsofJoz(30));
		// getAyeForSound gives parallel lists, the first of sura numbers and the second of aya
		// numbers. For juz 3, hezb 5, entry 0 is 002:000 and entry 1 is 002:253, so the hezb
		// starts at 2:253 behind a leading 000 entry.
		ArrayList<ArrayList<String>> hezb = joz.getAyeForSound(3, 5);
		assertEquals(Arrays.asList("002", "000"), Arrays.asList(hezb.get(0).get(0), hezb.get(1).get(0)));
		assertEquals(Arrays.asList("002", "253"), Arrays.asList(hezb.get(0).get(1), hezb.get(1).get(1)));
	}

	@Test
	public void surasAreInOrderWithTheirNamesInSooreAndTheirAyatFromTheStart() throws Exception {
		Activity_select_aye_soore soore = open(Activity_select_aye_soore.class);
		ArrayList<String> names = soore.getSoreNames();
		assertEquals(114, names.size());
		for (int i = 0; i < names.size(); i++)
			assertEquals(names.get(i), i + 1, soore.getSoreId(names.get(i)));
		assertEquals(286, soore.getAyesofSoore(2).size());
		// From 2:284 the lists run to the sura's end: a leading 000, then 284, 285 and 286. Lists
		// 2 and 4 hold the same value, 3 and 49, in every entry.
		ArrayList<ArrayList<String>> ayat = soore.getAyeForSound(2, 284);
		assertEquals(list("002", "002", "002", "002"), ayat.get(0));
		assertEquals(list("000", "284", "285", "286"), ayat.get(1));
		assertEquals(list("3", "3", "3", "3"), ayat.get(2));
		assertEquals(list("49", "49", "49", "49"), ayat.get(4));
	}

	@Test
	public void pagesOneAndLastHoldTheirAyat() throws Exception {
		Activity_select_page page = open(Activity_select_page.class);
		ArrayList<ArrayList<String>> first = page.getAyeForSound(1);
		assertEquals(list("001", "002", "003", "004", "005", "006", "007"), first.get(1));
		// Page 604 has 18 entries, from a leading 112:000 to 114:006.
		ArrayList<ArrayList<String>> last = page.getAyeForSound(604);
		assertEquals(18, last.get(0).size());
		assertEquals(list("112", "000"), list(last.get(0).get(0), last.get(1).get(0)));
		assertEquals(list("114", "006"), list(last.get(0).get(17), last.get(1).get(17)));
	}

	@Test
	public void recitersComeInNameOrder() throws Exception {
		ghoralist grid = open(ghoralist.class);
		// The three parallel lists are the display names, the ids and the folder names, sorted by
		// display name.
		ArrayList<ArrayList<String>> reciters = grid.getGhariNames();
		assertEquals(list("شهریار پرهیزگار", "عبدالباسط عبدالصمد", "محمد صدیق منشاوی", "محمود خلیل حصری"), reciters.get(0));
		assertEquals(list("45", "12", "31", "35"), reciters.get(1));
		assertEquals(list("Parhizgar", "AbdulBaset", "Menshawi", "Hosary"), reciters.get(2));
	}
}
