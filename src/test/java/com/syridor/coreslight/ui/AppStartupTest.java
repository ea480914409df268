/*
 * Checks what the application does when it starts: it writes DB_VERSION 1 into the "CoresLight"
 * preferences, creates the four bulb tables, empties stored bulbs when the stored version is below
 * one, and makes the photo folder when external storage is mounted. The last test lets an
 * exception escape a plain thread so that it reaches the default handler the application installs.
 * That handler is expected to append a log file on external storage and then kill its own process.
 * The ProcessEnds shadow makes the kill observable and stops the handler's thread there.
 */
package com.syridor.coreslight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Process;

import com.syridor.coreslight.model.Blub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import unnamed.BlubDao;
import unnamed.DatabaseManager;

/** MyApp start-up (database, version, photo folder) and the crash handler it installs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

	/** killProcess on the own pid never returns on a device: record it and end the crashing code here. */
	@Implements(Process.class)
	public static class ProcessEnds extends ShadowProcess {
		/**
		 * The call to the parent shadow is what makes ShadowProcess.wasKilled report the pid
		 * later. The throw happens on the thread that is crashing, so its run ends at this point
		 * and the test's join can return.
		 */
		@Implementation
		protected static void killProcess(int pid) {
			ShadowProcess.killProcess(pid);
			throw new IllegalStateException("process ended");
		}
	}

	private static MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("CoresLight", Context.MODE_PRIVATE);
	}

	private static Blub blub(String address) {
		Blub blub = new Blub();
		blub.deviceAddress = address;
		blub.deviceName = "HAOZOLED-1";
		return blub;
	}

	@Test
	public void firstStartStoresVersionCodeAndDatabaseHasFourTables() {
		// The runner creates the application and calls onCreate before each test, so start-up has
		// already run here. The -1 default tells a missing key apart from a stored value.
		assertEquals(1, prefs().getInt("DB_VERSION", -1));
		assertNull(BlubDao.getByAddress("00:11:22:33:44:55"));
		// Opens the database file at the path the application uses, read-only, so the table check
		// sees what is actually on disk.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(DatabaseManager.DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Set<String> tables = new HashSet<String>();
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		// containsAll rather than equals tolerates any other tables in the file, and the message
		// prints the set that was found if the check fails.
		assertTrue(tables.toString(), tables.containsAll(Set.of("TabSmartBlub", "TabTiming", "TabBlubSetting", "TabScenario")));
	}

	@Test
	public void storedDbVersionBelowOneClearsTheDatabase() {
		BlubDao.save(blub("00:11:22:33:44:55"));
		// commit writes synchronously, so the onCreate call below reads 0. Because 0 is below 1,
		// the database is cleared and DB_VERSION is written back as 1.
		prefs().edit().putInt("DB_VERSION", 0).commit();
		// Calling onCreate again reruns start-up on the same application object with the changed
		// preference.
		app().onCreate();
		assertNull(BlubDao.getByAddress("00:11:22:33:44:55"));
		assertEquals(1, prefs().getInt("DB_VERSION", -1));
	}

	@Test
	public void photoFolderIsMadeWhenStorageIsMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().onCreate();
		File photos = new File(Environment.getExternalStorageDirectory(), "CoresLight/photo");
		// photoPath is a static field that onCreate fills in only when storage is mounted, so the
		// folder state must be set before the call.
		assertEquals(photos.getPath(), MyApp.photoPath);
		assertTrue(photos.isDirectory());
	}

	@Test
	@Config(shadows = ProcessEnds.class)
	public void uncaughtExceptionWritesLogAndEndsApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The thread has no handler of its own, so the uncaught exception goes to the default
		// handler the application set up.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("bulb exploded");
		});
		thread.start();
		// The uncaught-exception handler runs on the dying thread before that thread terminates,
		// so the log has been written once join returns.
		thread.join();
		File log = new File(Environment.getExternalStorageDirectory(), "CoresLight_log.txt");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("设备型号: ") && text.contains("IllegalStateException: bulb exploded")
				&& text.contains("AppStartupTest"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
