/*
 * Writes, deletes and reads rows of the yh_xhxh table through a database handle that each method
 * fetches from DBOpenHelper. save builds one insert from the kk, f, m, h and ss keys plus
 * whichever of p1 to p37 are present. clrean deletes every row whose m column equals its argument.
 * getAllBym returns the matching rows as maps from column name to string. The write methods lock
 * on the handle object; the read does not.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.entity.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;

public class YhXhxhDAO {
	
	private static String table="yh_xhxh";
	
	public static  void save(HashMap<String,String> field){
		SQLiteDatabase db=DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
		ContentValues cv=new ContentValues();
		String kk=field.get("kk");
		String f=field.get("f");
		String ss=field.get("ss");
		String m=field.get("m");
		String h=field.get("h");
		cv.put("kk", kk);
		cv.put("f", f);
		cv.put("m", m);
		cv.put("h", h);
		cv.put("ss", ss);
		// The loop covers p1 through p37 only, so p38 or higher is never stored, and absent keys
		// are left out rather than written as null.
		for(int i=1;i<38;i++){
			if(field.containsKey("p"+i)){
			cv.put("p"+i, field.get("p"+i));
			}
		}
		synchronized(db){
		try{
		// p1 is the column SQLite may fill with null if the values were empty. insert reports
		// failure by returning -1, which is ignored here.
		db.insert(table, "p1", cv);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		}
		}
	
	public static void clrean(String dd){
		SQLiteDatabase db=DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
		String sql="delete from "+table+" where m=?";
		synchronized(db){
		try{
			db.execSQL(sql, new String[]{dd});
		}catch(Exception e){
			e.printStackTrace();
		}
		}
		 
	}
	public static ArrayList<HashMap<String,String>> getAllBym(String m)
	{
		SQLiteDatabase  db= DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.READONLY);
		String sql="select * from "+table+" where m=?";
		Cursor cur=null;
		ArrayList<HashMap<String,String>>result =new ArrayList<HashMap<String,String>>();
		try{
			cur=db.rawQuery(sql, new String[]{m});
			// Each row gets its own map keyed by every column name, so callers see all columns,
			// with null for SQL NULL.
			while(cur.moveToNext()){
				String[] d=cur.getColumnNames();
				HashMap<String,String> map = new HashMap<String,String>();
				for( String name:d){
					map.put(name, cur.getString(cur.getColumnIndex(name)));
				}
				result.add(map);
			}
		}catch(Exception e){
			// 查询出错时返回已读取的行
		}finally{
			if(cur!=null){
				cur.close();
			}
		}
		return result;
	}
}
