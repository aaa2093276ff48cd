package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会话消息DAO
 */
public class Single_chat_cache_dao {
	private static final String table = "single_chat_cache";
	public static final String vistime="vistime";



	
	/**
	 * 此方法保存一条新消息
	 * 已有记录时更新并累加未读消息数，否则新建一条记录
	 * 
	 * @param m_j
	 * @param age
	 * @param sex
	 * @param nick
	 * @param head_path
	 * @param area_conding
	 * @param business_type
	 * @param content
	 * @param ct
	 * @param content_type 
	 * @return
	 * 是否写入成功
	 */
	public static int write_function(String m_j,String age,String sex,String nick,String head_path,String area_conding,
			String business_type,String content,Context ct,String last_time,int content_type,String f,String h,String q8){
		int i;
		long rs = 0;
		
		for(i=0;i<10;i++){
			SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
	
			Cursor c = null;
	
			try{
				c = db.query(table, new String[]{"msg_num"}, "dd_dd=? and content_type<>?", new String[]{m_j,"4"}, "", "","");
				int num =0;
				
				boolean found = c.moveToFirst();
				if(found){
					num = c.getInt(c.getColumnIndex("msg_num"));
				}
				num++;

				ContentValues values = new ContentValues();
				values.put("dd_dd", m_j);
				values.put("head_path", head_path);
				values.put("nickname", nick);
				values.put("business_type", business_type);
				values.put("area_conding", area_conding);
				values.put("msg_num", num);

				values.put("last_time", last_time);
				values.put("age", age);
				values.put("sex", sex);
				values.put("content", content);
				values.put("content_type", content_type);
				
				values.put(vistime, System.currentTimeMillis());
				values.put("f", f);
				values.put("h", h);
				values.put("q8", q8);
				if(found){
					synchronized (db) {
						try{
							rs = db.update(table, values, "dd_dd=? and content_type<>?", new String[]{m_j,"4"});
						}catch(SQLiteFullException  s){
							Intent is = new Intent("com.brasalix.db.full");
							GlobalVar.this_.sendBroadcast(is);
						}
					}
				}else{
					synchronized (db) {
						
						try{
							rs = db.insert(table, "dd", values);
						}catch(SQLiteFullException  s){
							Intent is = new Intent("com.brasalix.db.full");
							GlobalVar.this_.sendBroadcast(is);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				
				LogUtil.loge("mhdDAO", e.getMessage());
			}finally{
				if(c != null)
					c.close();
			}
			if(rs>0){
				break;
			}
		}
		rs = (rs>0)?1:0;
		return (int) rs;
	}
	
	/**
	 * 此方法保存一条发送的消息
	 * 已有记录时先删除再重新写入，保留原未读消息数
	 * 
	 * @param m_j
	 * @param age
	 * @param sex
	 * @param nick
	 * @param head_path
	 * @param area_conding
	 * @param business_type
	 * @param content
	 * @param ct
	 * @param content_type 
	 * @return
	 * 是否写入成功
	 */
	public static int write_function_send(String m_j,String age,String sex,String nick,String head_path,String area_conding,
			String business_type,String content,Context ct,String last_time,int content_type,String f,String h,String q8){
		int i;
		long rs = 0;
		for(i=0;i<10;i++){
			SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
			
			Cursor c = null;
			try{
				c = db.query(table, new String[]{"msg_num"}, "dd_dd=? and content_type<>?", new String[]{m_j,"4"}, "", "","");
				int num =0;
				
				if(c.moveToFirst()){
					num = c.getInt(c.getColumnIndex("msg_num"));
				
					synchronized (db) {
						
						try{
							long t = db.delete(table, "dd_dd=? and content_type<>?", new String[]{m_j,"4"});
							
						}catch(Exception  s){
							s.printStackTrace();
						}
					}
				}
				
				ContentValues values = new ContentValues();
				values.put("dd_dd", m_j);
				values.put("head_path", head_path);
				values.put("nickname", nick);
				values.put("business_type", business_type);
				values.put("area_conding", area_conding);
				values.put("msg_num", num);

				values.put("last_time", last_time);
				values.put("age", age);
				values.put("sex", sex);
				values.put("content", content);
				values.put("content_type", content_type);
				values.put("f", f);
				values.put("h", h);
				values.put("q8", q8);
				values.put(vistime, System.currentTimeMillis());
				
				synchronized (db) {
					
					try{
						rs = db.insert(table, "dd", values);
						
					}catch(Exception  s){
						s.printStackTrace();
					}
				}
						
				
			}catch(Exception e){
				e.printStackTrace();
				
				LogUtil.loge("mhdDAO", e.getMessage());
			}finally{
				if(c != null)
					c.close();
			}
			if(rs>0){
				break;
			}
		}
		rs = (rs>0)?1:0;
		return (int) rs;
	}
	
	/**
	 * 此方法保存一条 content_type 为 4 的消息
	 * 已有记录时沿用原有的地区编码和业务类型，先删除再重新写入
	 * 
	 * @param m_j
	 * @param age
	 * @param sex
	 * @param nick
	 * @param head_path
	 * @param area_conding
	 * @param business_type
	 * @param content
	 * @param ct
	 * @param content_type 
	 * @return
	 * 是否写入成功
	 */
	public static int write_function_ss4(String m_j,String age,String sex,String nick,String head_path,String area_conding,
			String business_type,String content,Context ct,String last_time,int content_type,String f,String h){
		int i;
		long rs = 0;
		for(i=0;i<10;i++){
			SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
			
			Cursor c = null;
			try{
				c = db.query(table, new String[]{"msg_num","area_conding","business_type"}, "dd_dd=? and content_type=?", new String[]{m_j,"4"}, "", "","");
				int num =1;
				
				if(c.moveToFirst()){
					area_conding = c.getString(c.getColumnIndex("area_conding"));
					business_type = c.getString(c.getColumnIndex("business_type"));
				
					synchronized (db) {
						
						try{
							db.delete(table, "dd_dd=? and content_type=?", new String[]{m_j,"4"});
							
						}catch(Exception  s){
							s.printStackTrace();
						}
					}
				}
				
				ContentValues values = new ContentValues();
				values.put("dd_dd", m_j);
				values.put("head_path", head_path);
				values.put("nickname", nick);
				values.put("business_type", business_type);
				values.put("area_conding", area_conding);
				values.put("msg_num", num);

				values.put("last_time", last_time);
				values.put("age", age);
				values.put("sex", sex);
				values.put("f", f);
				values.put("h", h);
				values.put(vistime, System.currentTimeMillis());
				values.put("content", content);
				values.put("content_type", content_type);
				
				synchronized (db) {
					
					try{
						rs = db.insert(table, "dd", values);
						
					}catch(Exception  s){
						s.printStackTrace();
					}
				}
						
				
			}catch(Exception e){
				e.printStackTrace();
				
				LogUtil.loge("mhdDAO", e.getMessage());
			}finally{
				if(c != null)
					c.close();
			}
			if(rs>0){
				break;
			}
		}
		rs = (rs>0)?1:0;
		return (int) rs;
	}
	
	
	/**
	 * 设置 未读消息数
	 * 
	 * @param dd
	 * 消息id
	 * @param msg_num
	 * 设置的未读消息数
	 * @param ct
	 * app 上下文
	 */
	public static void setNum(String dd,int ss,int msg_num,Context ct){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);

		ContentValues values = new ContentValues();
		values.put("msg_num", msg_num);
		synchronized (db) {
			
			try{
				if(ss==4){
					db.update(table, values, "dd_dd=? and content_type=?", new String[]{dd,"4"});
				}else{
					db.update(table, values, "dd_dd=? and content_type<>?", new String[]{dd,"4"});
				}
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}
	
	/**
	 * 将该自然号下的未读消息数清零
	 * 
	 * @param dd
	 * 自然号
	 * @param ct
	 * app 上下文
	 */
	public static void setNum(String dd,Context ct){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);

		ContentValues values = new ContentValues();
		values.put("msg_num", 0);
		synchronized (db) {
			
			try{
				db.update(table, values, "dd_dd like ? and content_type<>4", new String[]{dd+":%"});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}
	/**
	 * 根据自然号查询所有的会话消息，按访问时间由新到旧排列
	 * 
	 * @param m
	 * 自然号
	 * @param ct
	 * app 上下文
	 * @return
	 */
	public  static ArrayList<HashMap<String,String>> read_function(String m,Context ct){
		
		String sql = "select * from "+table+" where dd_dd like ? order by "+vistime;
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = null;
		ArrayList<HashMap<String,String>> rs = new ArrayList<HashMap<String,String>>();
		try{
			c = db.rawQuery(sql, new String[]{m+":%"});
			String[] keys = c.getColumnNames();
			
			if(c.moveToLast()){
				HashMap<String,String> row = new HashMap<String,String>();
				for(String key:keys){
					row.put(key, c.getString(c.getColumnIndex(key)));
				}		
				rs.add(row);
				
				while(c.moveToPrevious()){ 
					row = new HashMap<String,String>();
					for(String key:keys){
						row.put(key, c.getString(c.getColumnIndex(key)));
					}		
					rs.add(row);
				}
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
	
	
	public static void deleteSs4(String dd_dd,Context ct){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			
			try{
				db.delete(table, "dd_dd=? and content_type='4'", new String[]{dd_dd});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}
	
	public static void deleteBydd(String zrdd,String dd,Context ct){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			
			try{
				db.delete(table, "dd_dd=?", new String[]{zrdd+":"+dd});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 存储优惠大派 推送消息至数据库
	 * 
	 * @param m_j
	 * 自然号:优惠大派
	 * @param business_type
	 * @param f
	 * @param h
	 * @param ct
	 * app 上下文
	 */
	public static void saveYhddp(String m_j,String business_type,String f,String h,String content_type,Context ct){

		int i;
		for(i=0;i<10;i++){
		
			SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
			Cursor c = null;
			try{
				c = db.query(table, new String[]{"msg_num"}, "dd_dd=?", new String[]{m_j}, "", "","");
				int num =0;
				if(c.moveToFirst()){
					num = c.getInt(c.getColumnIndex("msg_num"));
				
					synchronized (db) {
						
						try{
							db.delete(table, "dd_dd=?", new String[]{m_j});
						}catch(Exception  s){
							s.printStackTrace();
						}
					}
				}
				System.out.println(num);
				num++;
				
				ContentValues values = new ContentValues();
				values.put("dd_dd", m_j);
				values.put("business_type", business_type);
				values.put("msg_num", num);
				values.put("h", h);
				values.put(vistime, System.currentTimeMillis());
				values.put("content_type", content_type);
				
				long rs = 0;
				synchronized (db) {

					try{
						rs = db.insert(table, "dd", values);
					}catch(Exception  s){
						s.printStackTrace();
					}
				}
				if(rs>0){
					break;
				}
						
				
			}catch(Exception e){
				e.printStackTrace();
				
				LogUtil.loge("mhdDAO", e.getMessage());
			}finally{
				if(c != null)
					c.close();
			}
		}
	}
	
	public static void deleteBydd1(String zrdd,String dd,String type,Context ct){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			try{
				if("4".equals(type)){
					db.delete(table, "dd_dd=? and content_type='4'", new String[]{zrdd+":"+dd});
				}else{
					db.delete(table, "dd_dd=? and content_type<>'4'", new String[]{zrdd+":"+dd});
				}
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}
	
	
	public static void deleteLyBydd(String zrdd,Context ct){
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			
			try{
				
				db.delete(table, "dd_dd like ? and dd_dd not in (select ? || dd from hylist)", new String[]{zrdd+"%", zrdd+":"});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}

	public static void updateMessage(String j, String nick, String sex, String head, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		
		ContentValues values = new ContentValues();
		values.put("head_path", head);
		values.put("nickname", nick);
		values.put("sex", sex);
		synchronized (db) {
			
			try{
				db.update(table, values, "dd_dd like ?", new String[]{"%:"+j});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}

	public static void decYhddpNum(String m, int dec, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);

		Cursor c = null;

		try{
			c = db.query(table, new String[]{"msg_num"}, "dd_dd=?", new String[]{m+":yh_ddp"}, "", "","");
			int num =0;
			if(c.moveToFirst()){
				num = c.getInt(c.getColumnIndex("msg_num"));
			}
			System.out.println(num);
			num = num - dec;
			if(num<0)num = 0;
			
			ContentValues values = new ContentValues();
			values.put("msg_num", num);
			
			synchronized (db) {

				try{
					db.update(table, values, "dd_dd=?", new String[]{m+":yh_ddp"});
				}catch(Exception  s){
					s.printStackTrace();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			
			LogUtil.loge("mhdDAO", e.getMessage());
		}finally{
			if(c != null)
				c.close();
		}
	}

	public static void setYhddpNum(String m, int num, Context ct) {
		ContentValues values = new ContentValues();
		values.put("msg_num", num);
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		
		synchronized (db) {
			
			try{
				db.update(table, values, "dd_dd=?", new String[]{m+":yh_ddp"});
			}catch(Exception  s){
				s.printStackTrace();
			}
		}
	}
}
