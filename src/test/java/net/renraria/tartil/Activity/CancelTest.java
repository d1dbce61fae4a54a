package net.renraria.tartil.Activity;

import static net.renraria.tartil.Activity.Fixture.stored;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CancelTest {
	@Rule
	public final Fixture fixture = new Fixture();

	/** Opens a player as a selection screen does, which starts its download chain. */
	static void startPlayer(Context app, int soore, String dir, int id) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("rotate", 0).commit();
		Robolectric.buildActivity(play_show_aye.class, PlayerTest.sura(app, soore, dir, id)).setup();
	}

	/** Presses a download notification's cancel button. */
	static void cancel(ShadowNotificationManager notifications, int id) throws Exception {
		notifications.getNotification(id).contentIntent.send();
		ShadowLooper.idleMainLooper();
	}

	/** Gives a download chain that is still going the time to fetch what is served. */
	static void letChainsRun() throws Exception {
		long end = System.currentTimeMillis() + 1500;
		Fixture.until(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void theNotificationButtonStopsItsOwnDownloadAlone() throws Exception {
		fixture.serveAya("Hosary", 1, 1);
		fixture.serveAya("Menshawi", 1, 1);
		fixture.serve("MDATA/Quran/Ayat/1_0.png", Fixture.PNG);
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		startPlayer(app, 112, "Hosary", 111);
		startPlayer(app, 113, "Menshawi", 222);
		// both chains are on their sura's first aya, which the server does not have yet
		Fixture.until(() -> stored("Hosary/001001").exists() && stored("Menshawi/001001").exists());

		cancel(notifications, 111);
		assertNull(notifications.getNotification(111));
		assertNotNull(notifications.getNotification(222));
		// tasks run one at a time: once the other chain fetches, the stopped one's last task is over
		fixture.serveAya("Menshawi", 113, 1);
		Fixture.until(() -> stored("113_1.png").exists());
		fixture.serveAya("Hosary", 112, 1);
		letChainsRun();
		assertFalse(stored("112_1.png").exists());

		cancel(notifications, 222);
		assertNull(notifications.getNotification(222));
		fixture.serveAya("Menshawi", 113, 2);
		fixture.serveAya("Menshawi", 113, 3);
		letChainsRun();
		// the task under way when the button was pressed may end its aya, the chain goes no further
		assertFalse(stored("113_3.png").exists());
		assertNull(notifications.getNotification(222));
	}
}
