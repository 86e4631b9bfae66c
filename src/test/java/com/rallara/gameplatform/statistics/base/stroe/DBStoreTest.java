/*
 * Tests DBStore, an SQLite-backed queue of byte-array logs, and FileManager's save-and-read round
 * trip. setUp clears DBStore's static instance so that each test's store is built on its own
 * application. As the asserts show, getNextLog returns the oldest log and removes it, and returns
 * null when the store is empty.
 */
package com.rallara.gameplatform.statistics.base.stroe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.rallara.gameplatform.statistics.util.FileManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBStoreTest {
	private Application app;
	private DBStore store;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Field instance = DBStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		store = DBStore.getInstance(app);
	}

	@Test
	public void oldRowsGoByDate() {
		store.addOneLog(new byte[] { 1 });
		store.addOneLog(new byte[] { 2 });
		long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
		// Ages the first row by ten days through a second helper on the same table, so
		// deleteNearDateLog(7) removes that row and keeps the other.
		new MySQLiteOpenHelper(app).getWritableDatabase().execSQL("UPDATE gamelog SET logtime = ? WHERE id = 1",
				new Object[] { tenDaysAgo });
		store.deleteNearDateLog(7);
		assertEquals(1, store.getRecordCount());
		assertArrayEquals(new byte[] { 2 }, store.getNextLog());
		assertEquals(0, store.getRecordCount());
		assertNull(store.getNextLog());
	}

	@Test
	public void onlyTheNewestRecordsAreKept() {
		for (byte b = 1; b <= 5; b++) {
			store.addOneLog(new byte[] { b });
		}
		// The empty array is not stored: of the five logs, deleteSomeRecords(2) keeps the newest
		// two, 4 and 5.
		store.addOneLog(new byte[0]);
		store.deleteSomeRecords(2);
		assertEquals(2, store.getRecordCount());
		assertArrayEquals(new byte[] { 4 }, store.getNextLog());
		assertArrayEquals(new byte[] { 5 }, store.getNextLog());
	}

	@Test
	public void fileManagerSavesAndReadsBack() {
		FileManager.saveFile(app, "cache.bin", new byte[] { 9, 8, 7 });
		assertArrayEquals(new byte[] { 9, 8, 7 }, FileManager.readFile("cache.bin"));
		// Reading a file that was never saved gives null.
		assertNull(FileManager.readFile("absent.bin"));
	}
}
