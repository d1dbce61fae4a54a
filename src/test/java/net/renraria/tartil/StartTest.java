/*
 * Starts the app through its launcher intent and checks three things: the splash opens the
 * firstlist menu exactly three seconds later, the menu lists every entry of the fehrest array in
 * order, and pressing back during the splash cancels the menu.
 */
package net.renraria.tartil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import net.renraria.tartil.Activity.firstlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsSplashThenTheMenuAfterThreeSeconds() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.renraria.tartil");
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		// At 2900 ms nothing has started yet. peek leaves the queue as it is, so the later get
		// still sees the menu intent once the clock reaches 3000 ms.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(firstlist.class.getName(), next.getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(firstlist.class, next).setup().get();
		ListView list = menu.findViewById(R.id.listView1);
		String[] entries = menu.getResources().getStringArray(R.array.fehrest);
		assertEquals(9, entries.length);
		// The adapter's items are compared one by one with the array, so the order counts as well
		// as the count of 9.
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++)
			shown[i] = list.getAdapter().getItem(i).toString();
		assertArrayEquals(entries, shown);

		// back during the splash leaves the app: the menu does not open after all
		ActivityController<? extends Activity> left = Robolectric.buildActivity(launcher, launch).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(left.get()).peekNextStartedActivity());
	}
}
