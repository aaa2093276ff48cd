/*
 * Checks the database helpers at their edges: TableCountManager trimming single_chat_cache down
 * from over a limit, DBOpenHelper upgrading a version-5 file to 15, and DBOpenHelper opening a
 * file with one corrupted page. The last two close the shared helper through reflection first, so
 * the next getDatabase builds a new one over the changed file.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;

import org.junit.Test;

import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TableCountManagerTest extends AppTest {
	/** The service's timer trims single_chat_cache (no vistime): the oldest rows, by insertion, go. */
	@Test
	public void trimsTheOldestConversationsOverTheLimit() {
		GlobalVar.selfDd = "10001";
		SQLiteDatabase db = HiydApplication.WriteDB;
		for (int i = 0; i < 12; i++) {
			ContentValues v = new ContentValues();
			v.put("type", "1");
			v.put("j", "10001");
			v.put("m", String.valueOf(20000 + i));
			v.put("ss", "1");
			// bh is the null-column hack; m runs 20000 to 20011, so insertion order is also the
			// order of m.
			db.insert("single_chat_cache", "bh", v);
		}
		// Traced: 12 rows with the arguments 10 and 2 leave 8, the four oldest (m 20000 to 20003)
		// removed; loadConversations lists newest first, hence 20011 at index 0 and 20004 at index
		// 7.
		TableCountManager.manage_table("single_chat_cache", 10, 2, HiydApplication.context);
		List<Map<String, String>> left = Single_chat_Operation.loadConversations("10001");
		assertEquals(8, left.size());
		assertEquals("20011", left.get(0).get("m"));
		assertEquals("20004", left.get(7).get("m"));
		// A second pass over 8 rows, under the limit of 10, removes nothing.
		TableCountManager.manage_table("single_chat_cache", 10, 2, HiydApplication.context);
		assertEquals(8, Single_chat_Operation.loadConversations("10001").size());
	}

	/** The app's database is closed as at the end of the process; the next getDatabase opens the file anew. */
	private static void closeDatabase() throws Exception {
		Field f = DBOpenHelper.class.getDeclaredField("INSTANCE");
		f.setAccessible(true);
		((DBOpenHelper) f.get(null)).close();
		// Closed before the field is cleared, so the old handle lets go of the file before a new
		// helper opens it.
		f.set(null, null);
	}

	/** An install of version 5 opens: its upgrade runs to the last step, and new likes count in cache_like. */
	@Test
	public void upgradesAnInstallOfVersion5() throws Exception {
		closeDatabase();
		app.deleteDatabase("db_brasalix_hyd.db");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("db_brasalix_hyd.db"), null);
		old.execSQL("CREATE TABLE single_chat_cache(q1 integer, m text)");
		old.execSQL("CREATE TABLE message_note(dd text PRIMARY KEY, sound_ly text)");
		old.execSQL("CREATE TABLE msg_lyql(vistime integer, dtsn INTEGER PRIMARY KEY, nr text)");
		old.execSQL("CREATE TABLE yhzlb(vistime integer, p1 text PRIMARY KEY)");
		// Only these four tables exist at version 5; getDatabase then runs the upgrade, which must
		// create cache_like for the insert below to work.
		old.setVersion(5);
		old.close();
		SQLiteDatabase db = DBOpenHelper.getDatabase(app, DBOpenHelper.WRITEABEL);
		assertEquals(15, db.getVersion());
		ContentValues v = new ContentValues();
		v.put("dd", "10001");
		v.put("num", "3");
		db.insert("cache_like", "dd", v);
		assertEquals(3, CacheLikeDAO.getByDD("10001"));
	}

	/** A damaged database file (a table's page overwritten) still opens: the wait for a passing check ends. */
	@Test
	public void opensADamagedDatabase() throws Exception {
		SQLiteDatabase db = HiydApplication.WriteDB;
		long page = DatabaseUtils.longForQuery(db, "select rootpage from sqlite_master where name='singNum'", null);
		long size = DatabaseUtils.longForQuery(db, "pragma page_size", null);
		closeDatabase();
		RandomAccessFile file = new RandomAccessFile(app.getDatabasePath("db_brasalix_hyd.db"), "rw");
		// Pages are numbered from 1, so page p starts at (p - 1) times the page size; one zero
		// byte is written at that offset.
		file.seek((page - 1) * size);
		file.write(0);
		file.close();
		// Opened on another thread and awaited for 10 seconds, so an open that keeps waiting fails
		// the test instead of hanging it.
		Future<SQLiteDatabase> open = Executors.newSingleThreadExecutor()
				.submit(() -> DBOpenHelper.getDatabase(app, DBOpenHelper.READONLY));
		// The failing integrity check shows the damaged file itself was opened, not a fresh empty
		// one.
		assertFalse(open.get(10, TimeUnit.SECONDS).isDatabaseIntegrityOk());
	}
}
