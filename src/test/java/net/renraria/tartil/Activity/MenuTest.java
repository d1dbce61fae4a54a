/*
 * Checks the main menu's rows by position. Row 4 updates the database from the served update
 * folder, row 6 opens help, and rows 7 and 8 open the about and comment screens with the product
 * id. It also checks the text screen and the daily update alarm. choose clicks a row as a user
 * would and runs the main looper, and started takes the next started activity and checks its
 * class. noNetwork leaves no active network, so the rows that go online must toast instead of
 * fetching.
 */
package net.renraria.tartil.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.mobyan.aboutapi.AboutActivity;
import net.mobyan.commentapi.CommentActivity;
import net.mobyan.updateappapi.AuthenticationService;
import net.renraria.tartil.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Rule
	public final Fixture fixture = new Fixture();

	/**
	 * Path of the help page in the served folder; the help URL resource must end with it.
	 */
	static final String HELP_PAGE = "MDATA/App/Android/Help/Tartil.html";

	static firstlist menu() {
		return Robolectric.buildActivity(firstlist.class).setup().get();
	}

	static void choose(firstlist menu, int position) {
		ListView list = menu.findViewById(R.id.listView1);
		// The row view comes from the adapter, so the click carries a real view for that position
		// even without a laid-out list.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		ShadowLooper.idleMainLooper();
	}

	static Intent started(firstlist menu, Class<?> screen) {
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static void noNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app reads as no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	@Test
	public void updateReplacesTheDatabaseWithTheServedOne() throws Exception {
		// A temp file name is taken and the file deleted, so SQLite makes a fresh database there
		// with one reciter, id 77, whose folder is New.
		File made = Files.createTempFile("Tartil", ".trg").toFile();
		made.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(made, null);
		db.execSQL("CREATE TABLE Media_Owner (Id INTEGER, OwnerType TEXT, FullName TEXT, FirstName TEXT, LastName TEXT, Country TEXT, Style TEXT, Dir TEXT)");
		db.execSQL("INSERT INTO Media_Owner VALUES (77, 'Qari', 'قاری تازه', '', '', '', '', 'New')");
		db.close();
		// Serves version 7 and the database built above. After row 4, DBVersion must be 7 and the
		// reciter grid must list only the new reciter.
		fixture.serve("MDATA/App/Android/Update/Tartil.txt", "7\n".getBytes());
		fixture.serve("MDATA/App/Android/Update/Tartil.trg", Files.readAllBytes(made.toPath()));

		firstlist menu = menu();
		choose(menu, 4);
		String success = menu.getString(R.string.txt_update_success);
		Fixture.until(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(menu).getInt("DBVersion", 0));
		ghoralist grid = DatabaseTest.open(ghoralist.class);
		assertEquals(ScreensTest.list("قاری تازه"), grid.getGhariNames().get(0));

		// a failed update keeps the database and its version, and says so
		new File(fixture.served, "MDATA/App/Android/Update/Tartil.txt").delete();
		new File(fixture.served, "MDATA/App/Android/Update/Tartil.trg").delete();
		// A separate menu is built by its controller, so it can be destroyed and its database
		// handle checked as closed.
		ActivityController<firstlist> next = Robolectric.buildActivity(firstlist.class).setup();
		choose(next.get(), 4);
		String failed = menu.getString(R.string.connection_not_available);
		Fixture.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(menu).getInt("DBVersion", 0));
		assertEquals(ScreensTest.list("قاری تازه"), DatabaseTest.open(ghoralist.class).getGhariNames().get(0));
		next.destroy();
		assertFalse(next.get().dBclass.DB.isOpen());

		// With no network, row 4 toasts at once, without a background wait.
		noNetwork();
		choose(menu, 4);
		assertEquals("اتصال اینترنت خود را فعال کنید", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpLoadsItsPageWhenItAnswersAndToastsOtherwise() throws Exception {
		fixture.serve(HELP_PAGE, "<html>help</html>".getBytes());
		firstlist menu = menu();
		choose(menu, 6);
		// The help screen is built from the intent that the menu started.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(menu, HelpActivity.class)).setup().get();
		WebView page = help.findViewById(R.id.web_content);
		String url = help.getString(R.string.url_help_link);
		Fixture.until(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
		assertTrue(url.endsWith(HELP_PAGE));

		// Once the page is removed, a fresh help screen must toast that the page is not available.
		// The toasts are reset first, so only a new toast ends the wait.
		new File(fixture.served, HELP_PAGE).delete();
		ShadowToast.reset();
		Robolectric.buildActivity(HelpActivity.class).setup();
		Fixture.until(() -> "صفحه در دسترس نیست.".equals(ShadowToast.getTextOfLatestToast()));

		noNetwork();
		// Without a network, row 6 toasts instead of opening help.
		choose(menu, 6);
		assertEquals(menu.getString(R.string.connection_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutAndCommentOpenWithTheProductId() throws Exception {
		firstlist menu = menu();
		choose(menu, 7);
		Intent about = started(menu, AboutActivity.class);
		// About gets the product id and the version as strings, and comment gets the product id as
		// an int.
		assertEquals("55", about.getStringExtra(menu.getString(R.string.product_id)));
		assertEquals("1", about.getStringExtra(menu.getString(R.string.version_code)));
		choose(menu, 8);
		assertEquals(55, started(menu, CommentActivity.class).getIntExtra(menu.getString(R.string.product_id), 0));

		firstlist again = menu();
		// Back finishes the menu and still opens the comment screen with the product id.
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(55, started(again, CommentActivity.class).getIntExtra(again.getString(R.string.product_id), 0));
	}

	@Test
	public void textScreenShowsTheFileOfItsTitleInThePreferenceFontSize() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_fontSize), "25").commit();
		// Each title is paired with the asset file whose text the screen must show for it.
		String[][] titles = {
				{ "\u0637\u00b1\u0637\u00a7\u0638\u2021\u0638\u2020\u0638\u2026\u0637\u00a7", "help.txt" },
				{ "\u0637\u00af\u0637\u00b1\u0637\u00a8\u0637\u00a7\u0637\u00b1\u0638\u2021", "about.txt" },
				{ "\u0637\u00ae\u0637\u00b1\u0638\u02c6\u0637\u00ac", "exit.txt" } };
		for (String[] title : titles) {
			helporexit screen = Robolectric.buildActivity(helporexit.class, new Intent(app, helporexit.class).putExtra("title", title[0]))
					.setup().get();
			TextView content = screen.findViewById(R.id.textView2);
			String text = new String(Files.readAllBytes(new File("src/main/assets/" + title[1]).toPath()), "UTF-8");
			assertEquals(text, content.getText().toString());
			// The font size preference of 25 must become a text size of 25.
			assertEquals(25f, content.getTextSize(), 0.01f);
		}
		// A title that matches none of the three is shown as the text itself.
		helporexit other = Robolectric.buildActivity(helporexit.class, new Intent(app, helporexit.class).putExtra("title", "متن"))
				.setup().get();
		assertEquals("متن", ((TextView) other.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void startSetsTheDailyUpdateAlarm() {
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// No activity is built here, so the alarm must already be set when the application starts,
		// repeating once a day.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		PendingIntent operation = alarm.operation;
		// The alarm sends a broadcast to AuthenticationService with product id 55 as a string and
		// the update notification title.
		assertTrue(shadowOf(operation).isBroadcastIntent());
		Intent update = shadowOf(operation).getSavedIntent();
		assertEquals(AuthenticationService.class.getName(), update.getComponent().getClassName());
		assertEquals("55", update.getStringExtra(app.getString(R.string.bndl_product_id)));
		assertEquals(app.getString(R.string.txt_notification_update_title), update.getStringExtra(app.getString(R.string.bndl_noti_title)));
	}
}
