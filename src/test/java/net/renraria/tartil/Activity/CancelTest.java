package net.renraria.tartil.Activity;

import static net.renraria.tartil.Activity.Fixture.stored;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

	/** Holds the app's background tasks, which run one at a time, until the latch opens. */
	static CountDownLatch holdTasks() {
		final CountDownLatch latch = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				latch.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		return latch;
	}

	@Test
	public void theNotificationButtonStopsItsOwnDownloadAlone() throws Exception {
		fixture.serveAya("Hosary", 1, 1);
		fixture.serveAya("Menshawi", 1, 1);
		fixture.serve("MDATA/Quran/Ayat/1_0.png", Fixture.PNG);
		for (int aye = 1; aye <= 4; aye++) {
			fixture.serveAya("Hosary", 112, aye);
			fixture.serveAya("Menshawi", 113, aye);
		}
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// both downloads are under way, waiting on the tasks before them
		CountDownLatch first = holdTasks();
		startPlayer(app, 112, "Hosary", 111);
		startPlayer(app, 113, "Menshawi", 222);

		cancel(notifications, 111);
		assertNull(notifications.getNotification(111));
		assertNotNull(notifications.getNotification(222));
		first.countDown();
		// the other one fetches its first aya. The main looper does not run meanwhile (so no
		// Fixture.until), and its next task starts only behind the second hold, where it is cancelled
		long end = System.currentTimeMillis() + 20000;
		while (!(stored("Menshawi/001001").length() > 0 && stored("1_0.png").length() > 0) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		CountDownLatch second = holdTasks();
		ShadowLooper.idleMainLooper();
		cancel(notifications, 222);
		assertNull(notifications.getNotification(222));
		second.countDown();

		// what a chain that is still going would fetch by now
		long later = System.currentTimeMillis() + 1500;
		Fixture.until(() -> System.currentTimeMillis() > later);
		assertTrue(stored("Menshawi/001001").length() > 0);
		assertFalse(stored("Hosary/001001").exists() || stored("112_1.png").exists());
		assertFalse(stored("Menshawi/113001").exists() || stored("113_1.png").exists());
		assertNull(notifications.getNotification(111));
		assertNull(notifications.getNotification(222));
	}
}
