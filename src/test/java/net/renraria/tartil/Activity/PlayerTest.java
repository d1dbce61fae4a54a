/*
 * Tests the aya player end to end under Robolectric: a sura's extras open the player screen, which
 * fetches sounds and images and asks for PlayerService to start. The test then builds that service
 * from the asked-for intent and checks playback through the static fields that play_show_aye and
 * PlayerService expose, so those fields only hold values once the screen and then the service are
 * built. Every sound lasts 1000 ms, so idling the main looper by 1000 ms ends exactly one aya.
 */
package net.renraria.tartil.Activity;

import static net.renraria.tartil.Activity.Fixture.stored;
import static net.renraria.tartil.Activity.ScreensTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.renraria.tartil.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Rule
	public final Fixture fixture = new Fixture();

	/**
	 * The second MediaInfo argument is a zero preparation delay, so preparing a sound completes
	 * without any looper time passing.
	 */
	@Before
	public void setUp() throws Exception {
		// a device's decoder would tell each sound's length: here every aya lasts one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() throws Exception {
		// repeatCount is static and outlives a test, and the first test raises it with the number
		// picker, so it goes back to 1 here.
		play_show_aye.repeatCount = 1;
	}

	/** The player's extras as the sura/aya screen gives them for a sura from aya 1 (ayat 1-4). */
	static Intent sura(Context context, int soore, String dir, int notiId) {
		// Index 0 of each list is aya 1 of sura 1 with image 1_0. Indices 1 to 4 are the sura's
		// ayat, so every list has five entries. For soore 112, dir Hosary and aye 3 the loop adds
		// PATH=Hosary/112003, 112_3.png and "003".
		String host = "http://media.example/";
		ArrayList<String> sounds = list(host + "Mobile/tartilNav.aspx?PATH=" + dir + "/001001");
		ArrayList<String> images = list(host + "MDATA/Quran/Ayat/1_0.png");
		ArrayList<String> ayat = list("000");
		for (int aye = 1; aye <= 4; aye++) {
			sounds.add(host + "Mobile/tartilNav.aspx?PATH=" + dir + "/" + soore + "00" + aye);
			images.add(host + "MDATA/Quran/Ayat/" + soore + "_" + aye + ".png");
			ayat.add("00" + aye);
		}
		String s = String.valueOf(soore);
		return new Intent(context, play_show_aye.class).putExtra("sound_url", sounds).putExtra("image_url", images)
				.putExtra("detail_soore", list(s, s, s, s, s)).putExtra("detail_aye", ayat)
				.putExtra("detail_joze", list("30", "30", "30", "30", "30"))
				.putExtra("detail_hezb", list("60", "60", "60", "60", "60"))
				.putExtra("detail_page", list("604", "604", "604", "604", "604"))
				.putExtra("ghari_dir", dir).putExtra("ghari_name", "محمود خلیل حصری")
				.putExtra("noti_id", notiId).putExtra("noti_label", " سوره " + soore);
	}

	/**
	 * Moves the paused main looper's clock forward and runs what was posted up to then. With
	 * one-second sounds, play(1000) lets the current aya end.
	 */
	static void play(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static String title() {
		return play_show_aye.title_aye.getText().toString();
	}

	@Test
	public void playerPlaysEachAyaAsOftenAsAskedWhileTheRestIsFetched() throws Exception {
		// Aya 2 of sura 112 is left off the server, so its fetch fails later in the test.
		fixture.serveAya("Hosary", 1, 1);
		fixture.serve("MDATA/Quran/Ayat/1_0.png", Fixture.PNG);
		for (int aye : new int[] { 1, 3, 4 })
			fixture.serveAya("Hosary", 112, aye);
		assertFalse(stored("").exists());
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		play_show_aye screen = Robolectric.buildActivity(play_show_aye.class, sura(app, 112, "Hosary", 11235)).setup().get();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification uses the id passed as noti_id and stays while fetching goes on. Its
		// removal at the end marks the end of the fetch chain.
		assertNotNull(shadowOf(notifications).getNotification(11235));
		Fixture.until(() -> stored("Hosary/112001").length() > 0 && stored("112_1.png").length() > 0);

		// Robolectric only records the start request, so the test builds the service itself and
		// delivers the intent with onStartCommand.
		Intent start = shadowOf(screen).getNextStartedService();
		PlayerService player = Robolectric.buildService(PlayerService.class, start).create().get();
		player.onStartCommand(start, 0, 1);
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertNotNull(play_show_aye.imageView.getDrawable());
		// The title joins the reciter name with the joz, hezb and page extras and the sura name.
		assertEquals("قاری محمود خلیل حصری جزء30 حزب60 صفحه604سوره الإخلَاص", title());

		// repeat 2: the aya plays twice, then the next one starts
		View increment = play_show_aye.numberPicker.getChildAt(2);
		// Child 2 of the picker is the increment button, and its background colour is checked
		// before it is pressed.
		assertEquals(screen.getResources().getColor(R.color.gray_light), ((ColorDrawable) increment.getBackground()).getColor());
		increment.performClick();
		MediaPlayer first = PlayerService.mediaPlayer;
		// After one second the first MediaPlayer is released (END) and a new one replays the same
		// entry, so counter_asli stays 0.
		play(1000);
		assertEquals(0, player.counter_asli);
		assertNotSame(first, PlayerService.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		// The second pass ends the repeat and moves to index 1, aya 1 of sura 112, because index 0
		// is the opening aya.
		play(1000);
		assertEquals(1, player.counter_asli);
		assertTrue(title().endsWith("سوره الإخلَاصآیه1"));
		// Child 0 lowers the repeat count back to 1. The long press that follows must leave it at
		// 1.
		play_show_aye.numberPicker.getChildAt(0).performClick();
		// a long press that ends in a cancel instead of a lift stops repeating
		increment.performLongClick();
		increment.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, play_show_aye.numberPicker.getValue());

		// pause, play, seek, previous and next
		play_show_aye.buttonPlayStop.performClick();
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		// While paused, the button shows the play drawable.
		assertEquals(R.drawable.play, shadowOf(play_show_aye.buttonPlayStop.getDrawable()).getCreatedFromResId());
		play_show_aye.buttonPlayStop.performClick();
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		// Setting the progress alone does not seek. The touch-down and the looper run make the
		// screen move the player to 400 ms.
		play_show_aye.seekBar.setProgress(400);
		play_show_aye.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(400, PlayerService.mediaPlayer.getCurrentPosition());
		// Previous and next step counter_asli down and up by one list index.
		play_show_aye.btn_prev.performClick();
		assertEquals(0, player.counter_asli);
		play_show_aye.btn_next.performClick();
		assertEquals(1, player.counter_asli);

		// the server lacks aya 2: the chain tries it three times, then fetches the rest and ends
		Fixture.until(() -> shadowOf(notifications).getNotification(11235) == null);
		// Ayat 3 and 4 were still fetched after aya 2 failed.
		assertTrue(stored("Hosary/112004").length() > 0 && stored("112_4.png").length() > 0);
		assertFalse(stored("Hosary/112002").exists());
		// the player waits on aya 2 until its files are there, then plays it
		play(1000);
		// The index moves on to aya 2, but nothing plays while its files are absent.
		assertEquals(2, player.counter_asli);
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		Files.write(stored("Hosary/112002").toPath(), "sound 112:2".getBytes());
		Files.write(stored("112_2.png").toPath(), Fixture.PNG);
		// Writing the sound and image is enough for the player to start aya 2, without any new
		// intent.
		Fixture.until(() -> PlayerService.mediaPlayer.isPlaying());
		assertEquals(2, player.counter_asli);
		assertTrue(title().endsWith("آیه2"));

		// the arrow hides the controls and the title, and shows them again
		View controls = screen.findViewById(R.id.linearLayout2);
		// The arrow toggles: one press hides the controls and the title, and a second press shows
		// the controls again.
		screen.findViewById(R.id.image_arrow).performClick();
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.GONE, play_show_aye.title_aye.getVisibility());
		screen.findViewById(R.id.image_arrow).performClick();
		assertEquals(View.VISIBLE, controls.getVisibility());
	}

	@Test
	public void aFreshSessionStopsTheRecitationBeforeIt() throws Exception {
		fixture.serveAya("Hosary", 1, 1);
		fixture.serve("MDATA/Quran/Ayat/1_0.png", Fixture.PNG);
		for (int aye = 1; aye <= 4; aye++) {
			fixture.serveAya("Hosary", 112, aye);
			fixture.serveAya("Hosary", 113, aye);
		}
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		play_show_aye screen = Robolectric.buildActivity(play_show_aye.class, sura(app, 112, "Hosary", 11235)).setup().get();
		// The service is started once entry 0's files are stored.
		Fixture.until(() -> stored("Hosary/001001").length() > 0 && stored("1_0.png").length() > 0);
		Intent start = shadowOf(screen).getNextStartedService();
		PlayerService player = Robolectric.buildService(PlayerService.class, start).create().get();
		player.onStartCommand(start, 0, 1);
		MediaPlayer earlier = PlayerService.mediaPlayer;
		assertTrue(earlier.isPlaying());

		// another sura is picked while the first still plays: its screen resets "rotate" first
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("rotate", 0).commit();
		screen = Robolectric.buildActivity(play_show_aye.class, sura(app, 113, "Hosary", 11335)).setup().get();
		// The second start request goes to the same service instance with start id 2. The earlier
		// MediaPlayer must then be released while the new sura plays.
		player.onStartCommand(shadowOf(screen).getNextStartedService(), 0, 2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notifications have to go, so the first sura's fetch chain must end as well as the
		// second's.
		Fixture.until(() -> shadowOf(notifications).getNotification(11235) == null && shadowOf(notifications).getNotification(11335) == null);
	}
}
