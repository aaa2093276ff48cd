package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话消息DAO
 */
public class Single_chat_dao {
	private static final String table = "msg_lydl";
	public static final String vistime="vistime";
	public static final String SJ="sj";
	public static final String BH="bh";
	public static final String J="j";
	public static final String M="m";
	public static final String F="f";
	public static final String H="h";
	public static final String I="i";
	public static final String C="c";
	public static final String DQZK="dqzk";
	public static final String XXFZ="xxfz";
	public static final String FSJS="fsjs";
	public static final String STATUS="status";
	public static final String T="t";
	public static final String Q1="q1";
	public static final String Q2="q2";
	public static final String Q3="q3";
	public static final String ZRDDH="zrddh";
	public static final String Q4="q4";
	public static final String NR="nr";
	public static final String KK="kk";
	public static final String SS="ss";

	
	public static int writeAnRow(Map<String,String> row,Context ct){
		int i;
		long rs = 0;
		for(i=0;i<10;i++){
			SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
			
			ContentValues values = new ContentValues();
			values.put(BH, row.get(BH));
			values.put(NR, row.get("p1"));
			values.put(F, row.get(F));
			values.put(H, row.get(H));
			values.put(J, row.get(J));
			values.put(M, row.get(M));
			values.put(SS, row.get(SS));
			values.put(FSJS, row.get(FSJS));
			values.put(Q1, row.get(Q1));
			values.put(Q2, row.get(Q2));
			values.put(Q3, row.get(Q3));
			values.put(Q4, row.get(Q4));
			values.put(STATUS, row.get(STATUS));
			values.put(DQZK, row.get(DQZK));
			values.put(SJ, row.get("p3"));
			values.put(vistime, System.currentTimeMillis());
			values.put(ZRDDH, row.get(ZRDDH));
			
			synchronized (db) {
				
				try{
					rs = db.insert(table, ZRDDH, values);
				}catch(Exception  s){
					s.printStackTrace();
				}
			}
			
			if(rs>0){
				break;
			}
		}
		rs = (rs>0)?1:0;
		return (int) rs;
	}
	
	public static int updateAnRow(Map<String,String> row,Context ct){
		boolean updated = false;
		
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		
		ContentValues values = new ContentValues();
		String zedd = row.get(J);
		String bh = row.get(BH);
		
		values.put(STATUS, row.get(STATUS));
		
		synchronized (db) {
			
			try{
				updated = (db.update(table, values, "bh=? and zrddh=?", new String[]{bh,zedd}) > 0)?true:false;
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
		
		
		return (updated)?1:0;
	}
	
	
	public static  ArrayList<HashMap<String,String>> readByZrdd(String zrdd,Context ct){
		
		String sql = "select * from "+table+" where zrddh=?";
		
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = null;
		ArrayList<HashMap<String,String>> rs = new ArrayList<HashMap<String,String>>();
		try{
			c = db.rawQuery(sql, new String[]{zrdd});
			String[] keys = c.getColumnNames();
			
			while(c.moveToNext()){
				HashMap<String,String> row = new HashMap<String,String>();
				for(String key:keys){
					if(key.equals("dtsn")) continue;
					row.put(key, c.getString(c.getColumnIndex(key)));
				}		
				rs.add(row);
			}
		}catch(Exception e){
			e.printStackTrace();
			
			LogUtil.loge("mhdDAO", e.getMessage());
		}finally{
			if(c != null)
				c.close();
		}
	
		
		return rs;
	}
	
	public static  ArrayList<HashMap<String,String>> readByZrdd_dd(String zrdd, String dd, Context ct) {
		String sql = "select * from "+table+" where zrddh=? and(j=? or m=?)";
		
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = null;
		ArrayList<HashMap<String,String>> rs = new ArrayList<HashMap<String,String>>();
		try{
			c = db.rawQuery(sql, new String[]{zrdd,dd,dd});
			String[] keys = c.getColumnNames();
			
			while(c.moveToNext()){
				HashMap<String,String> row = new HashMap<String,String>();
				for(String key:keys){
					if(key.equals("dtsn")) continue;
					row.put(key, c.getString(c.getColumnIndex(key)));
				}		
				rs.add(row);
			}
		}catch(Exception e){
			e.printStackTrace();
			
			LogUtil.loge("mhdDAO", e.getMessage());
		}finally{
			if(c != null)
				c.close();
		}
	
		
		return rs;
	}

	public static void deleteBydd(String zrdd, String dd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			
			try{
				db.delete(table, "zrddh=? and(j=? or m=?)", new String[]{zrdd,dd,dd});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}

	public static void deleteLyBydd(String zrdd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			
			try{
				db.delete(table, "zrddh=? and(j not in(select dd from hylist) and m not in (select dd from hylist)) ", new String[]{zrdd});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
		
	}

	public static void updateMessage(String j, String nick, String sex, String head, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		
		ContentValues values = new ContentValues();
		values.put(Q2, sex);
		values.put(Q3, nick);
		values.put(Q4, head);
		synchronized (db) {
			
			try{
				db.update(table, values, "j=?", new String[]{j});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}
	
}
