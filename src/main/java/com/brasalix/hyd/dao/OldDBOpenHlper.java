package com.brasalix.hyd.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasalix.hyd.util.LogUtil;

public class OldDBOpenHlper extends SQLiteOpenHelper
{

	private static OldDBOpenHlper INSTANCE;
	private static final String DBNAME = "db_name_mhd1";
	public final static int WRITEABEL = 1;
	/**
	 * This differs from DBOpenHelper_ddp.READONLY (3), so type constants cannot be swapped between
	 * the two helpers.
	 */
	public final static int READONLY = 2;
	/** Times getDatabase fetches the handle again while its integrity check fails. */
	private final static int INTEGRITY_RETRIES = 3;

	public static OldDBOpenHlper getInstance(Context context)
	{
		if (INSTANCE == null)
		{
			INSTANCE = new OldDBOpenHlper(context, DBNAME, null, 1);
		}
		return INSTANCE;
	}

	/**
	 * The handle is fetched again every 50 ms while the integrity check fails, INTEGRITY_RETRIES
	 * times at most; a handle that still fails is returned as it is. In the first two branches an
	 * exception ends the wait and returns the last handle. In the last branch an interrupt only
	 * skips one pause.
	 */
	@SuppressLint("NewApi")
	public static SQLiteDatabase getDatabase(Context ct, int dbType)
	{
		OldDBOpenHlper helper = getInstance(ct);
		SQLiteDatabase db = null;
		if (dbType == WRITEABEL)
		{
			try
			{

				db = helper.getWritableDatabase();
				int tries = 0;
				while (!db.isDatabaseIntegrityOk() && tries++ < INTEGRITY_RETRIES)
				{

					Thread.sleep(50);
					db = helper.getWritableDatabase();
				}
			}
			catch (InterruptedException e)
			{

				e.printStackTrace();
			}
			return db;

		} else if (dbType == READONLY)
		{
			try
			{
				db = helper.getReadableDatabase();
				int tries = 0;
				while (!db.isDatabaseIntegrityOk() && tries++ < INTEGRITY_RETRIES)
				{

					Thread.sleep(50);
					db = helper.getReadableDatabase();
				}
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
			return db;
		} else
		{
			db = helper.getWritableDatabase();
			int tries = 0;
			while (!db.isDatabaseIntegrityOk() && tries++ < INTEGRITY_RETRIES)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{

					e.printStackTrace();
				}
				db = helper.getWritableDatabase();
			}
			return db;
		}
	}

	private OldDBOpenHlper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase mydb)
	{
		String cstr = "CREATE TABLE if not exists szxxb(dtsn INTEGER PRIMARY KEY,key text,zhi text)";
		mydb.execSQL(cstr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Returns zhi from the first row matching key, or null when no row matches or the query fails.
	 */
	public static String getconfig(Context ct, String key)
	{
		Cursor c = null;
		String s = null;
		SQLiteDatabase db = getDatabase(ct, OldDBOpenHlper.READONLY);
		String sql = "select * from szxxb where key=?";
		try
		{
			c = db.rawQuery(sql, new String[]
			{ key });
			if (c.moveToFirst())
			{
				s = c.getString(c.getColumnIndex("zhi"));
				return s;
			} else
				return s;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.loge("mhdDAO", e.getMessage());
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return s;
	}

	/**
	 * Removes the file by name only; the cached INSTANCE stays.
	 */
	public static void deleteDb(Context ct)
	{
		ct.deleteDatabase(DBNAME);
	}
}
