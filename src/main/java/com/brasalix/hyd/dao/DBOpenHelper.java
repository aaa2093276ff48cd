/*
 * Opens and versions the app's SQLite cache database through one lazily built helper. getDatabase
 * hands out a readable or writable handle, keeps it in a static field, and fetches it again while
 * the integrity check fails. onCreate builds every table at the current layout for a new file.
 * onUpgrade walks an older file forward through version-gated steps. getdtstr supplies the shared
 * p2..p37 column list used by several user tables. selectElement and updateElement read or write
 * one column of a whole table.
 */
package com.brasalix.hyd.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Single SQLite helper for the app's cache tables. A new database file runs onCreate. A file with
 * an older stored version runs onUpgrade, from that version up to DATABASE_VERSION.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Each getDatabase call of the matching type overwrites these fields, so they hold the handle
	 * from the most recent call, not a fixed connection.
	 */
	public static SQLiteDatabase READONLY_DB;
	public static SQLiteDatabase WRITEABEL_DB;
	/**
	 * getDatabase compares dbType only against this value; any other int, WRITEABEL or not, takes
	 * the writable branch.
	 */
	public static final int READONLY = 3;
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing files, so each bump needs a
	 * new oldVersion gate there and the same end layout in onCreate.
	 */
	private static final int DATABASE_VERSION = 15;
	public static final int WRITEABEL = 1;
	private static final String DBNAME = "db_brasalix_hyd.db";
	/** Times getDatabase fetches the handle again while its integrity check fails. */
	private static final int INTEGRITY_RETRIES = 3;

	/**
	 * Built on the first getInstance call and reused after that, so the Context from that first
	 * call is the one held by the helper.
	 */
	private static DBOpenHelper INSTANCE;

	public static DBOpenHelper getInstance(Context context) {

		if (INSTANCE == null) {
			INSTANCE = new DBOpenHelper(context, DBNAME, null, DATABASE_VERSION);
		}

		return INSTANCE;
	}

	@SuppressLint("NewApi")
	public static SQLiteDatabase getDatabase(Context ct, int dbType) {
		DBOpenHelper helper = getInstance(ct);
		if (dbType == READONLY) {
			try {
				READONLY_DB = helper.getReadableDatabase();

				// 数据库完整性检查未通过时等待重试
				int tries = 0;
				while (!READONLY_DB.isDatabaseIntegrityOk() && tries++ < INTEGRITY_RETRIES) {
					// The check repeats every 50 ms, INTEGRITY_RETRIES times at most; a handle that
					// still fails is returned as it is.
					Thread.sleep(50);
					READONLY_DB = helper.getReadableDatabase();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			return READONLY_DB;

		} else {
			try {
				WRITEABEL_DB = helper.getWritableDatabase();

				int tries = 0;
				while (!WRITEABEL_DB.isDatabaseIntegrityOk() && tries++ < INTEGRITY_RETRIES) {
					Thread.sleep(50);
					WRITEABEL_DB = helper.getWritableDatabase();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return WRITEABEL_DB;
		}

	}

	private DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase mydb) {
		String cstr;
		// getdtstr(1) returns ",p2 text,p3 text,...,p37 text,", starting and ending with a comma,
		// so it fits between "p1 text PRIMARY KEY" and the next column.
		String usstr = getdtstr(1);// 新增用户表 的补充字段

		// onCreate runs only for a new file, so each table here must already have every column
		// that the onUpgrade steps add to older files.
		cstr = "CREATE TABLE if not exists yhphb(dd text PRIMARY KEY,itme text, f text,"
				+ "ss text, gty text,gno text,gna text,gco text)";
		mydb.execSQL(cstr);

		// 圈子信息表
		cstr = "CREATE TABLE if not exists circleproperty(m text PRIMARY KEY, key text, value text)";
		mydb.execSQL(cstr);

		// 单聊缓存表
		cstr = "CREATE TABLE if not exists single_chat_cache(q1 integer, q2 integer, q3 text, q4 text, q5 text, q6 text, q7 integer, q8 text, "
				+ "p1 text, p2 text, p3 integer, p4 integer, p5 text, f text, m text, j text, h text, kk text, bh text, ss integer, unread_num integer, type integer, su text, status text)";
		mydb.execSQL(cstr);

		// 派派语录
		cstr = "CREATE TABLE if not exists msg_lydl(dtsn INTEGER PRIMARY KEY AUTOINCREMENT, bh text, type integer,"
				+ "p1 text, p2 text, p3 text, f text, h text, j text, m text, kk text, ss text, q1 text, q2 text,"
				+ "q3 text, q4 text, q5 text, q6 text, q7 integer, q8 integer, unread_num integer, su text,"
				+ "status text)";
		mydb.execSQL(cstr);

		// 用户资料表
		cstr = "CREATE TABLE if not exists yhzlb(vistime integer,p1 text PRIMARY KEY"
				+ usstr
				+ "zlwzx text, p38 text, p39 text, point text)";
		mydb.execSQL(cstr);

		// 部颈 用户资料表
		cstr = "CREATE TABLE if not exists bj_yhzlb(vistime integer,p1 text PRIMARY KEY"
				+ usstr + "zlwzx text)";
		mydb.execSQL(cstr);

		// 群聊天缓存表
		cstr = "CREATE TABLE if not exists group_chat_cache(vistime integer,myddh text,sheddh text,q1 text,f text,q2 text,"
				+ "q3 text,q4 text,q5 text ,q6 text,q7 text ,msgnum integer,lastsj text,nr text,groupNo text,ss text,m text)";
		mydb.execSQL(cstr);

		// 留言表
		cstr = "CREATE TABLE if not exists msg_lyql(vistime integer,dtsn INTEGER PRIMARY KEY,xxfz text,bh text,nr text,"
				+ "f text,h text,j text,c text,t text,m text,i text,kk text,ss text,"
				+ "q1 text,q2 text,q3 text,q4 text,sj text,fsjs text,dqzk text,zrddh text,status text,"
				+ "gift text, hosticon text, hostsex text, hostdd text, hostage text, hostnik text)";
		mydb.execSQL(cstr);

		// 群聊群组表
		cstr = "CREATE TABLE if not exists group_added(dd text,gno text,gty text,gna text,gco text,receive integer)";
		mydb.execSQL(cstr);

		// 关键字表
		cstr = "CREATE TABLE if not exists keywrods(wrod text)";
		mydb.execSQL(cstr);

		// 黑名单
		cstr = "CREATE TABLE if not exists blacklist(dd text)";
		mydb.execSQL(cstr);

		cstr = "CREATE TABLE if not exists blacklist_my(dd text)";
		mydb.execSQL(cstr);

		// 写呼表
		cstr = "CREATE TABLE if not exists writhe(dd text)";
		mydb.execSQL(cstr);

		cstr = "CREATE TABLE if not exists hylist(dd text)";
		mydb.execSQL(cstr);

		cstr = "CREATE TABLE if not exists gzlist(dd text)";
		mydb.execSQL(cstr);

		cstr = "CREATE TABLE if not exists fanslist(dd text)";
		mydb.execSQL(cstr);

		// 喜欢喜欢表
		cstr = "CREATE TABLE if not exists xhxhlist(dd text)";
		mydb.execSQL(cstr);

		// 学校
		cstr = "CREATE TABLE if not exists schools(code text PRIMARY KEY,body text,last_time text)";
		mydb.execSQL(cstr);

		// 俱乐部
		cstr = "CREATE TABLE if not exists clubs(code text PRIMARY KEY,body text,last_time text)";
		mydb.execSQL(cstr);

		// 消息提醒设置表
		cstr = "CREATE TABLE if not exists message_note(dd text PRIMARY KEY,sound_ly text,shake_ly text,sound_hy text,"
				+ "shake_hy,sound_ql,shake_ql,sound_wb,shake_wb,note_wb,lock_gift text,lock_ex text)";
		mydb.execSQL(cstr);

		// 本地图片路径表
		cstr = "CREATE TABLE if not exists files(vistime integer,path text)";
		mydb.execSQL(cstr);

		// 星标好友表
		cstr = "CREATE TABLE if not exists singNum(dd text,gno text,num text)";
		mydb.execSQL(cstr);
		// 文件夹 微博表
		cstr = "CREATE TABLE if not exists wb(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text,up text,bcc text)";
		mydb.execSQL(cstr);
		// 文件夹 微博表
		cstr = "CREATE TABLE if not exists wbself(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text,up text, bcc text)";
		mydb.execSQL(cstr);

		// 文件夹 微博表
		cstr = "CREATE TABLE if not exists hywb(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text,up text, bcc text)";
		mydb.execSQL(cstr);

		// 好近表
		cstr = "CREATE TABLE if not exists remarkwb(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text,up text, bcc text)";
		mydb.execSQL(cstr);

		// 好近 微博 未读消息表
		cstr = "CREATE TABLE if not exists remarkwbunread(sno text,zrdd text,unt text, unc text)";
		mydb.execSQL(cstr);

		// 好近 一级评论表
		cstr = "CREATE TABLE if not exists remarkpraisewbcmt(dd text,nik text,det text,sex text,icon text,tim text,towho text,age text,wbsno text,zrdd text)";
		mydb.execSQL(cstr);

		// 好近 点赞表
		cstr = "CREATE TABLE if not exists remarkpraisewbtop(dd text,nik text,sex text,icon text,age text,wbsno text,zrdd text)";
		mydb.execSQL(cstr);
		
		//在线用户试图
		cstr = "CREATE TABLE if not exists yh_ddp2(intime text,isnew text,kk text,f text,ss text,h text,m text"
				+ usstr + "p1 text)";
		mydb.execSQL(cstr);
		
		//DS留言本人消息
		cstr= "CREATE TABLE  yh_ds(kk text,f text,ss text,h text,m text,j text,p1 text,p2 text,p3 text, q1 text, q2 text, q3 text,q4 text, q5 text, q6 text, q7 text, bh text)";
		mydb.execSQL(cstr);
		//留言反送本人消息
		cstr= "CREATE TABLE  yh_fs(kk text,f text,ss text,h text,m text" + usstr + "p1 text)";
		mydb.execSQL(cstr);
		//喜欢喜欢本人消息
		cstr= "CREATE TABLE  yh_xhxh(kk text,f text,ss text,h text,m text" + usstr + "p1 text)";
		mydb.execSQL(cstr);
		
		cstr= "CREATE TABLE  yh_xiehou(m text, type text, unread_num text)";
		mydb.execSQL(cstr);
		
		/*
		*更新附近缓存cache
		*/
		cstr= "CREATE TABLE  index_cache(dd text,jl text, lat text,lon tex,m text)";
		mydb.execSQL(cstr);
		
		/*
		 *群聊未读消息 
		 */
		cstr= "CREATE TABLE  cache_like(dd text,num text)";
		mydb.execSQL(cstr);
		
		/*
		 * 设置界面
		 */
		cstr = "CREATE TABLE  setting(dd text, key text, value text)";
		mydb.execSQL(cstr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.d("aaa", "更新数据库了");
		String sql, cstr, usstr = getdtstr(1);
		db.getVersion();

		// Each block runs when oldVersion is below its number, and the blocks run in order. For
		// example, a file at version 9 skips the blocks up to "< 9" and runs every block from "<
		// 10" through "< 15".
		if (oldVersion < 3) {
			cstr = "CREATE TABLE if not exists writhe(dd text)";
			db.execSQL(cstr);
		}

		if (oldVersion < 5) {

			sql = "alter table group_chat_cache add ss text";
			db.execSQL(sql);
		}

		if (oldVersion < 6) {
			// 喜欢喜欢表
			cstr = "CREATE TABLE if not exists xhxhlist(dd text)";
			db.execSQL(cstr);

			// 群聊未读数
			cstr = "CREATE TABLE  cache_like(dd text,num text)";
			db.execSQL(cstr);
		}
		if (oldVersion < 7) {
			sql = "alter table single_chat_cache add q8 text";
			db.execSQL(sql);
		}

		if (oldVersion < 8) {
			// 星标好友表
			cstr = "CREATE TABLE if not exists singNum(dd text,gno text,num text)";
			db.execSQL(cstr);
		}
		if (oldVersion < 9) {
			// 文件夹 微博表
			cstr = "CREATE TABLE if not exists wb(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text)";
			db.execSQL(cstr);
			// 文件夹 微博表
			cstr = "CREATE TABLE if not exists wbself(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text)";
			db.execSQL(cstr);
		}
		// wb and wbself are created at step 9 without up and bcc; these ALTERs give them the
		// columns onCreate gives them.
		if (oldVersion < 10) {
			sql = "alter table wb add up text";
			db.execSQL(sql);
			sql = "alter table wb add bcc text";
			db.execSQL(sql);
			sql = "alter table wbself add up text";
			db.execSQL(sql);
			sql = "alter table wbself add bcc text";
			db.execSQL(sql);
		}
		if (oldVersion < 11) {
			// 文件夹 微博表
			cstr = "CREATE TABLE if not exists hywb(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text,up text, bcc text)";
			db.execSQL(cstr);
		}

		if (oldVersion < 12) {
			// 好近表
			cstr = "CREATE TABLE if not exists remarkwb(dd text,nik text,stat text,det text,cap text,sno text,sex text,icon text,tim text ,dir text,zrdd text,up text, bcc text)";
			db.execSQL(cstr);

			// 好近 一级评论表
			cstr = "CREATE TABLE if not exists remarkpraisewbcmt(dd text,nik text,det text,sex text,icon text,tim text,towho text,age text,wbsno text,zrdd text)";
			db.execSQL(cstr);

			// 好近 点赞表
			cstr = "CREATE TABLE if not exists remarkpraisewbtop(dd text,nik text,sex text,icon text,age text,wbsno text,zrdd text)";
			db.execSQL(cstr);

			// 在线用户试图
			cstr = "CREATE TABLE if not exists yh_ddp2(intime text,isnew text,kk text,f text,ss text,h text,m text"
					+ usstr + "p1 text)";
			db.execSQL(cstr);

		}

		if (oldVersion < 13) {
			// 好近 微博 未读消息表
			cstr = "CREATE TABLE if not exists remarkwbunread(sno text,zrdd text,unt text, unc text)";
			db.execSQL(cstr);
		}

		if (oldVersion < 14) {
			// 好近 微博 未读消息表
			cstr = "CREATE TABLE if not exists remarkwbunread(sno text,zrdd text,unt text, unc text)";
			db.execSQL(cstr);
		}
		// DATABASE_VERSION is 15, so this is the last step.
		if (oldVersion < 15) {
			sql = "alter table message_note add lock_gift text";
			db.execSQL(sql); // 礼物
			sql = "alter table message_note add lock_ex text";
			db.execSQL(sql); // 大咖
			// Adds a new row with only lock_gift and lock_ex set and every other column null,
			// including dd. Rows already in the table get null for both new columns.
			sql = "insert into message_note (lock_gift,lock_ex) values ('no','no')";
			db.execSQL(sql);
			sql = "alter table msg_lyql add gift text";
			db.execSQL(sql);
			sql = "alter table msg_lyql add hosticon text";
			db.execSQL(sql);
			sql = "alter table msg_lyql add hostage text";
			db.execSQL(sql);
			sql = "alter table msg_lyql add hostsex text";
			db.execSQL(sql);
			sql = "alter table msg_lyql add hostdd text";
			db.execSQL(sql);
			sql = "alter table msg_lyql add hostnik text";
			db.execSQL(sql);
			
			// These ALTERs give yhzlb the p38, p39 and point columns that onCreate's CREATE
			// already declares.
			sql = "alter table yhzlb add p38 text";
			db.execSQL(sql);
			sql = "alter table yhzlb add p39 text";
			db.execSQL(sql);
			sql = "alter table yhzlb add point text";
			db.execSQL(sql);
		}
	}

	/**
	 * With n == 1 the loop runs for i = 2 to 37 and appends 36 columns, ",p2 text," through "p37
	 * text,". Any other n returns "0".
	 */
	private String getdtstr(int n) {
		String str = "0";
		if (n == 1) {
			str = ",";
			for (int i = 2; i < 38; i++) {
				str += "p" + String.valueOf(i) + " text,";

			}
		}
		return str;
	}

	/**
	 * The table and column names are concatenated into the SQL text, and element is also the
	 * result-column name that getColumnIndex looks up. The value comes from the first row the
	 * query returns, with no ORDER BY, and null is returned when the table has no rows. It opens
	 * the helper's readable database directly rather than using READONLY_DB.
	 */
	public static String selectElement(Context context, String tableName,
			String element) {
		String sql = "select " + element + " from " + tableName;
		Cursor cursor = DBOpenHelper.getInstance(context).getReadableDatabase()
				.rawQuery(sql, null);
		String str = null;
		if (cursor.moveToFirst()) {
			str = cursor.getString(cursor.getColumnIndex(element));
		}
		cursor.close();
		return str;
	}

	public static void updateElement(Context context, String tableName,
			String element, String str) {
		// There is no WHERE clause, so every row of tableName gets the value. Only str is bound as
		// a parameter; the table and column names are concatenated into the SQL text.
		String sql = "update " + tableName + " set " + element + " = ?";
		SQLiteDatabase db = DBOpenHelper.getInstance(context)
				.getWritableDatabase();
		db.execSQL(sql, new Object[] { str });
	}
}
