package com.brasalix.hyd.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.common.HiydApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import wen.ddsjw.mhd.R;

/**
 * Opens the bundled location database, which is copied out of the raw resources on first use.
 */
public class DBOpenHelperLocate {
	
	private SQLiteDatabase db;
	public final String DBNAME = "hyd_locate.db";
	public final String PACKAGE_NAME = "wen.ddsjw.mhd";
	/**
	 * The app's data folder, /data/data/wen.ddsjw.mhd on a device.
	 */
	public final String DATABASE_PATH;
	public SQLiteDatabase getDb() {
		return db;
	}
	public DBOpenHelperLocate(Context context) {
		super();
		DATABASE_PATH = context.getApplicationInfo().dataDir;
		openDatabase(context);
	}
	
	private void openDatabase(Context context) {
		try {
			String databaseFilename = DATABASE_PATH+"/"+DBNAME;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists()){
				dir.mkdir();
			}
			// 首次使用时从raw资源复制数据库文件
			if (!(new File(databaseFilename)).exists()) {
				// An existing file is never replaced, so a newer raw resource reaches only
				// installs that lack the file.
				// The copy goes to a .tmp file that takes the name only when complete, so a copy
				// that fails partway is made again at the next start.
				InputStream is=context.getResources().openRawResource(R.raw.hyd_locate);
				FileOutputStream fos=new FileOutputStream(databaseFilename + ".tmp");
				byte[] buffer=new byte[8192];
				int count=0;
				while((count=is.read(buffer))>0){
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				new File(databaseFilename + ".tmp").renameTo(new File(databaseFilename));
				 
			}
			db=SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			// After any failure db stays null, and getDb returns null.
			e.printStackTrace();
		}
		
		
	}

	/**
	 * 编码所在省份(大区)的名称，lang以"en"结尾时取英文名
	 */
	public static String getLocate2Str(Context context, String code, String lang) {
		return HiydApplication.manageLocateData.getProvinceStr(code, lang);
	}

	/**
	 * 编码本身(城市)的名称，lang以"en"结尾时取英文名
	 */
	public static String getLocate3Str(Context context, String code, String lang) {
		return HiydApplication.manageLocateData.getCityStr(code, lang);
	}
}
