/*
 * Presses the download button of each selection screen against the folder that Fixture serves,
 * then checks what lands in storage and which extras reach the player. The fetch runs in the
 * background. download turns the main looper until a player activity is started. downloadFails
 * waits for either a new toast or a started activity, so a wrong outcome fails the check instead
 * of timing out. The last test breaks the served data on purpose, with images that do not decode
 * and sounds cut short. It checks that every screen, and the player's own chain, stops with
 * nothing broken kept.
 */
package net.renraria.tartil.Activity;

import static net.renraria.tartil.Activity.DatabaseTest.open;
import static net.renraria.tartil.Activity.Fixture.stored;
import static net.renraria.tartil.Activity.ScreensTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.ArrayList;

import net.renraria.tartil.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FetchTest {
	@Rule
	public final Fixture fixture = new Fixture();

	/**
	 * Runs the main looper after the selection, so the callbacks that the change posts run before
	 * the next spinner is set or the button is pressed.
	 */
	static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	/** Presses download and waits for the player that the screen opens. */
	static Intent download(final Activity screen) throws Exception {
		screen.findViewById(R.id.btn_download).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it.
		Fixture.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals(play_show_aye.class.getName(), player.getComponent().getClassName());
		return player;
	}

	/** Picks reciter, juz (or sura) and hezb (or aya) by position. */
	static Activity pick(Activity screen, int reciter, int first, int second) {
		// Positions are spinner indexes, so reciter 3 is the fourth reciter in name order, and
		// first 2 is juz 3 in the juz screen.
		select(screen, R.id.spnr_ghari_select, reciter);
		select(screen, R.id.spnr_joz_select, first);
		select(screen, R.id.spnr_hezb_select, second);
		return screen;
	}

	/** Picks as pick does, then downloads. */
	static Intent pickAndDownload(Activity screen, int reciter, int first, int second) throws Exception {
		return download(pick(screen, reciter, first, second));
	}

	@Test
	public void juzAndHezbFetchTheFirstSixAyatThenOpenThePlayer() throws Exception {
		// stored("") is the storage folder itself, so nothing at all is stored before the first
		// download.
		assertFalse(stored("").exists());
		fixture.serveAya("Hosary", 1, 1);
		fixture.serve("MDATA/Quran/Ayat/1_0.png", Fixture.PNG);
		for (int aye = 253; aye <= 257; aye++)
			fixture.serveAya("Hosary", 2, aye);
		// Picks reciter index 3 (Hosary), juz index 2 (juz 3) and hezb index 0 (hezb 5, which
		// starts at 2:253). Only 1:1 and 2:253 to 2:257 are served, six ayat in all.
		Intent player = pickAndDownload(open(Activity_select_joz.class), 3, 2, 0);

		assertEquals("Hosary", player.getStringExtra("ghari_dir"));
		assertEquals("محمود خلیل حصری", player.getStringExtra("ghari_name"));
		ArrayList<String> sounds = player.getStringArrayListExtra("sound_url");
		// The sound list opens with 1:1, paired with the leading 002:000 entry of the detail
		// lists, and then follows the hezb from 2:253.
		assertEquals("http://mc.renraria.net/Mobile/tartilNav.aspx?PATH=Hosary/001001", sounds.get(0));
		assertEquals("http://mc.renraria.net/Mobile/tartilNav.aspx?PATH=Hosary/002253", sounds.get(1));
		assertEquals(list("002", "002", "002"), new ArrayList<String>(player.getStringArrayListExtra("detail_soore").subList(0, 3)));
		assertEquals(list("000", "253", "254"), new ArrayList<String>(player.getStringArrayListExtra("detail_aye").subList(0, 3)));
		assertEquals(3535, player.getIntExtra("noti_id", 0));
		// The stored sound holds exactly the bytes served for 2:257, and nothing is stored for
		// 2:258.
		assertEquals("sound 2:257", new String(java.nio.file.Files.readAllBytes(stored("Hosary/002257").toPath())));
		assertTrue(stored("1_0.png").length() > 0 && stored("2_257.png").length() > 0);
		assertFalse(stored("Hosary/002258").exists());
	}

	@Test
	public void suraAndAyaFetchThreeAyatFromTheStartingAya() throws Exception {
		fixture.serveAya("AbdulBaset", 1, 1);
		fixture.serve("MDATA/Quran/Ayat/1_0.png", Fixture.PNG);
		fixture.serveAya("AbdulBaset", 112, 2);
		fixture.serveAya("AbdulBaset", 112, 3);
		// Picks reciter index 1 (AbdulBaset), sura index 111 (sura 112) and aya index 1 (aya 2).
		// The player lists 000 and ayat 2 to 4, but only 1:1, 112:2 and 112:3 are served and
		// stored, and 112:4 must be absent.
		Intent player = pickAndDownload(open(Activity_select_aye_soore.class), 1, 111, 1);

		assertEquals("AbdulBaset", player.getStringExtra("ghari_dir"));
		assertEquals(list("000", "002", "003", "004"), player.getStringArrayListExtra("detail_aye"));
		assertTrue(stored("AbdulBaset/112003").length() > 0 && stored("112_3.png").length() > 0);
		assertFalse(stored("AbdulBaset/112004").exists());
	}

	@Test
	public void pageFetchesItsAyatAndRefusesAnEmptyOrOutOfRangePage() throws Exception {
		Activity screen = open(Activity_select_page.class);
		// Index 2 is the third reciter in name order, whose folder is Menshawi.
		select(screen, R.id.spnr_ghari_select, 2);
		EditText page = screen.findViewById(R.id.edt_page);
		screen.findViewById(R.id.btn_download).performClick();
		// An empty page field gives the enter-page toast and 605 gives the range toast, and
		// neither press starts the player.
		assertEquals(screen.getString(R.string.txt_enter_page), ShadowToast.getTextOfLatestToast());
		page.setText("605");
		screen.findViewById(R.id.btn_download).performClick();
		assertEquals("شماره صفحه می بایست  از 1 تا 604 باشد", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).peekNextStartedActivity());

		// Page 1 lists seven ayat, 1:1 to 1:7, in its detail_page extra. Only the first six are
		// served, and the fetch is checked to reach 1:6 and its image.
		for (int aye = 1; aye <= 6; aye++)
			fixture.serveAya("Menshawi", 1, aye);
		page.setText("1");
		Intent player = download(screen);
		assertEquals("Menshawi", player.getStringExtra("ghari_dir"));
		assertEquals(list("1", "1", "1", "1", "1", "1", "1"), player.getStringArrayListExtra("detail_page"));
		assertTrue(stored("Menshawi/001006").length() > 0 && stored("1_6.png").length() > 0);
	}

	/** Presses download, which fails: the screen tells it and opens no player. */
	static void downloadFails(Activity screen) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.btn_download).performClick();
		// The toast count is taken before the press, so an older toast cannot end the wait.
		Fixture.until(() -> ShadowToast.shownToastCount() > toasts || shadowOf(screen).peekNextStartedActivity() != null);
		assertNull(shadowOf(screen).peekNextStartedActivity());
		assertEquals(screen.getString(R.string.txt__network_is_not_available), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A page screen with the third reciter picked and the page number typed in, ready for a press.
	 */
	static Activity page(int number) {
		Activity page = open(Activity_select_page.class);
		select(page, R.id.spnr_ghari_select, 2);
		((EditText) page.findViewById(R.id.edt_page)).setText(String.valueOf(number));
		return page;
	}

	@Test
	public void aSoundCutShortOrAnImageThatDoesNotDecodeIsToldAndNotKept() throws Exception {
		// as a device's decoder: data that is no image gives no bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// all that the four screens fetch is served, but the first image of each does not decode
		for (int aye = 1; aye <= 6; aye++) {
			// Serves the ayat of every screen's pick: page 1 and the grid reciter's juz from 1:1,
			// hezb 5 from 2:253, and sura 112 from aya 1.
			fixture.serveAya("Hosary", 1, aye);
			fixture.serveAya("Menshawi", 1, aye);
			fixture.serveAya("Hosary", 2, 252 + aye);
		}
		for (int aye = 1; aye <= 3; aye++)
			fixture.serveAya("AbdulBaset", 112, aye);
		fixture.serveAya("AbdulBaset", 1, 1);
		fixture.serve("MDATA/Quran/Ayat/1_0.png", "no image".getBytes());
		fixture.serve("MDATA/Quran/Ayat/1_1.png", "no image".getBytes());
		// The juz and sura screens are kept so that the second round can press them again with
		// their picks unchanged.
		Activity joz = pick(open(Activity_select_joz.class), 3, 2, 0);
		downloadFails(joz);
		Activity sura = pick(open(Activity_select_aye_soore.class), 1, 111, 1);
		downloadFails(sura);
		downloadFails(page(1));
		downloadFails(open(Actvity_select_joz_select_ghari.class));
		// An image that does not decode is not kept in storage.
		assertFalse(stored("1_0.png").exists() || stored("1_1.png").exists());

		fixture.serve("MDATA/Quran/Ayat/1_0.png", Fixture.PNG);
		fixture.serve("MDATA/Quran/Ayat/1_1.png", Fixture.PNG);
		// Both images now decode, and from here each sound's answer breaks off, so every press
		// gets past the images.
		fixture.cutSoundsShort();
		downloadFails(joz);
		downloadFails(sura);
		downloadFails(page(1));
		downloadFails(open(Actvity_select_joz_select_ghari.class));
		// the images were fetched: each screen stopped at a sound
		assertTrue(stored("1_0.png").length() > 0 && stored("1_1.png").length() > 0);
		// None of the later ayat of each pick (2:253, 112:2, 1:2) is stored, so a press goes no
		// further after the sound that broke off.
		assertFalse(stored("Hosary/002253").exists() || stored("AbdulBaset/112002").exists());
		assertFalse(stored("Menshawi/001002").exists() || stored("Hosary/001002").exists());

		// the player's own download chain tries each aya three times, then goes on to the next
		Context app = RuntimeEnvironment.getApplication();
		// The player's notification has id 11235. The wait ends when its chain removes the
		// notification after giving up on the ayat of sura 112, and no sound of that sura is kept.
		Robolectric.buildActivity(play_show_aye.class, PlayerTest.sura(app, 112, "Hosary", 11235)).setup();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Fixture.until(() -> shadowOf(notifications).getNotification(11235) == null);
		assertFalse(stored("Hosary/112001").exists() || stored("Hosary/112004").exists());
	}

	@Test
	public void aReciterOfTheGridFetchesAndPlaysLikeJuzAndHezb() throws Exception {
		for (int aye = 1; aye <= 6; aye++)
			fixture.serveAya("Parhizgar", 1, aye);
		ghoralist grid = open(ghoralist.class);
		GridView cells = grid.findViewById(R.id.GridView03);
		// Runs the looper so the grid lays out its cells, since getChildAt(0) needs a child view
		// to click.
		ShadowLooper.idleMainLooper();
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		Intent chosen = shadowOf(grid).getNextStartedActivity();
		// Cell 0 is the first reciter in name order, id 45, and the click passes that id in the
		// started intent.
		assertEquals(45, chosen.getIntExtra(grid.getString(R.string.txt_ghari_id_bundle), 0));

		// The screen is built from the grid's intent and preselects the reciter with that id in
		// its spinner. A press then fetches 1:1 to 1:6, as the juz screen fetches six ayat.
		Activity screen = Robolectric.buildActivity(Actvity_select_joz_select_ghari.class, chosen).setup().get();
		assertEquals("شهریار پرهیزگار", ((Spinner) screen.findViewById(R.id.spnr_ghari_select)).getSelectedItem());
		Intent player = download(screen);
		assertEquals("Parhizgar", player.getStringExtra("ghari_dir"));
		assertEquals(1145, player.getIntExtra("noti_id", 0));
		assertTrue(stored("Parhizgar/001006").length() > 0 && stored("1_6.png").length() > 0);
	}
}
