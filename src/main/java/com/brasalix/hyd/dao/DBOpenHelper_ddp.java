/*
 * Opens one SQLite database file through a lazily created singleton helper and keeps a readable
 * and a writable handle in static fields. init must run with a Context before getDatabase, because
 * until then both fields are null and getDatabase returns null. On first creation onCreate builds
 * seven tables, three of which share the extra column list built by getdtstr. onUpgrade only adds
 * cache_like for databases older than version 6.
 */
package com.brasalix.hyd.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper_ddp extends SQLiteOpenHelper
{

	private static DBOpenHelper_ddp INSTANCE;
	private static final String DBNAME = "db_hyd_ds.db";
	public final static int WRITEABEL = 1;
	public final static int READONLY = 3;
	private final static int DATABASE_VERSION = 6;
	private static SQLiteDatabase read;
	private static SQLiteDatabase write;

	public static DBOpenHelper_ddp getInstance(Context context)
	{
		// The Context of the first call is the one kept; contexts passed later are ignored.
		if (INSTANCE == null)
		{
			INSTANCE = new DBOpenHelper_ddp(context, DBNAME, null, DATABASE_VERSION);
		}
		return INSTANCE;
	}

	public static void init(Context ct)
	{
		getInstance(ct);
		read = INSTANCE.getReadableDatabase();
		write = INSTANCE.getWritableDatabase();
	}

	@SuppressLint("NewApi")
	public static SQLiteDatabase getDatabase(int dbType)
	{
		// Only 3 selects the read handle; WRITEABEL (1) and any other value return the write
		// handle.
		if (dbType == READONLY)
		{
			return read;

		} else
		{
			return write;
		}
	}

	private DBOpenHelper_ddp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase mydb)
	{
		// usstr is ",p2 text,...,p37 text,", so for yh_ddp the list becomes "m text,p2
		// text,...,p37 text,p1 text", and p1 ends up as the last column.
		String usstr = getdtstr(WRITEABEL);
		String cstr = "CREATE TABLE  yh_ddp(kk text,f text,ss text,h text,m text" + usstr + "p1 text)";
		mydb.execSQL(cstr);
		cstr = "CREATE TABLE  yh_ds(kk text,f text,ss text,h text,m text,j text,p1 text,p2 text,p3 text,q1 text,q2 text,q3 text,q4 text,"
				+ " q5 text, q6 text, q7 text)";
		mydb.execSQL(cstr);
		cstr = "CREATE TABLE  yh_fs(kk text,f text,ss text,h text,m text" + usstr + "p1 text)";
		mydb.execSQL(cstr);
		cstr = "CREATE TABLE  yh_xhxh(kk text,f text,ss text,h text,m text" + usstr + "p1 text)";
		mydb.execSQL(cstr);
		cstr = "CREATE TABLE  cache(m text,ss text, num text)";
		mydb.execSQL(cstr);
		cstr = "CREATE TABLE  index_cache(dd text,jl text, lat text,lon tex,m text)";
		mydb.execSQL(cstr);
		cstr = "CREATE TABLE  cache_like(dd text,num text)";
		mydb.execSQL(cstr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// A database at version 5 or lower gets only cache_like added and its other tables keep
		// their columns; a fresh install goes through onCreate, which already creates cache_like.
		if (oldVersion < 6)
		{
			String cstr = "CREATE TABLE  cache_like(dd text,num text)";
			db.execSQL(cstr);
		}
	}
	
	// builds the column list ",p2 text,...,p37 text," for flag 1
	private synchronized String getdtstr(int flag)
	{
		String res = "0";
		if (flag == WRITEABEL)
		{
			res = ",";
			// c runs from 2 to 37, giving 36 columns; p1 is left out because onCreate appends it
			// after this string.
			for (int c = 2; c < 38; c++)
			{
				res = res + "p" + String.valueOf(c) + " text,";
			}
			return res;
		}

		return res;
	}

}
