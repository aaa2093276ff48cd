/*
 * Holds request code and static data sources for the circle module. getGcoByConLan sends the
 * current coordinates. From the reply it may apply a default circle property, and it stores the
 * located country, province and city in GlobalVar before starting the circle member data load.
 * schoolLifePartVar and nightClubPartVar read the circle property map into the shared field
 * proData. Each then starts a list task and calls the given activity's updateUI when the result
 * arrives. The school list is kept for getDataSchoolLife.
 */
package com.brasalix.hyd.packdata;

import Net.IO.MTBaseTask;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.LoadSchoolListTask;
import com.brasalix.hyd.task.LoadYdListTask;
import com.brasalix.hyd.ui.activity.SelectNightClub;
import com.brasalix.hyd.ui.activity.SelectSchool;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CircleModuleCachePartVar {

	/****地理位置获取国家*/
	public static void getGcoByConLan(){
		final Double lond = GlobalVar.lon;// 获取经度
		Double latd = GlobalVar.lat;// 获取纬度
		LogUtil.logw("CircleModuleCachePartVar", "lond = "+lond);
		// The gate counts the characters of the Double's default string. "0.0" (3) or a null
		// coordinate ("null", 4) skips the request, while "116.397" (7) goes ahead.
		if (String.valueOf(lond).length() >= 6) {
			String s = "1";
			String language = GlobalVar.language;
			// s is "2" when the language string ends in "en" and "1" otherwise.
			if (language.endsWith("en")) {
				s = "2";
			}
			String bh = System.currentTimeMillis() + "";

			// Both coordinates are sent with six decimals and a decimal point whatever the device's
			// locale, so 116.4 becomes "116.400000".
			String lon = String.format(Locale.US, "%.6f", lond);
			String lat = String.format(Locale.US, "%.6f", latd);

			String myDd = GlobalVar.selfDd;
			String ssu = GlobalVar.ssu;
			Parameter pa = Kk1_f23_Pack.pack_location(lon, lat, s, myDd, ssu, bh);
			MTBaseTask mbt = new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE) {
				@Override
				public void onResult(ArrayList<HashMap<String, String>> result) {

					if (result.isEmpty()) {
						LogUtil.loge(this.getClass().getName(), "result is null");
					} else {

						final Map<String, String> map = result.get(0);
						String h = map.get("h");
						// Only the first row is read. An "h" of "0", or none (an error reply),
						// skips applying a default property.
						if (h != null && !h.equals("0")) {
							LogUtil.logw(this.getClass().getName(), "缺省测试 h=" + h);
							HiydApplication.circlePropertyPartVar
							.defaultProperty(h);
						}
						// The located country, province and city are only updated when the reply
						// carries "co3", and the member data load starts only in that case.
						if (map.containsKey("co3")) {
							String co3 = map.get("co3");
							GlobalVar.gco = co3;
							String provinceName = map.get("ad3");
							GlobalVar.provinceLocated = provinceName;
							GlobalVar.cityLocated = map.get("ad2");
							LogUtil.logw("CircleModuleCachePartVar", "gco=" + GlobalVar.gco
									+ "provincename=" + provinceName+"cityLocated = "+GlobalVar.cityLocated);
							
							HiydApplication.circlePartVar.circleThreeMemberDataInit();
						}

					}
				}
			};
			mbt.exc();
		}
	
	}
	
	/**
	 * 学校生活所用到的数据源
	 * 
	 * 步骤一：网络请求获取数据
	 * 步骤二：更新界面
	 */
	private static ArrayList<HashMap<String, String>> dataSchoolLife = new ArrayList<HashMap<String, String>>();
	/**
	 * Shared by both list methods: each call overwrites it with the current circle property map.
	 */
	private static HashMap<String, String> proData;
	/**
	 * The page index passed to the school task. It is never changed here, so it stays 1.
	 */
	private static int index = 1;

	public static void schoolLifePartVar(final SelectSchool school) {
		// 从属性中提取学校连锁对应的gno字段
		proData = HiydApplication.circlePropertyPartVar
				.getCirclePropertyDataSource();
		String code = proData.get("gno");
		LogUtil.logw("CircleModuleCachePartVar--schoolLifePartVar", "code="
				+ code);
		new LoadSchoolListTask(GlobalVar.selfDd, GlobalVar.ssu, code, index) {
			@Override
			public void onYDResult(ArrayList<HashMap<String, String>> data) {
				// The list is replaced, not appended to, before updateUI. The activity is expected
				// to read it back through getDataSchoolLife.
				dataSchoolLife = data;
				school.updateUI();
			}
		}.exc();
	}

	public static ArrayList<HashMap<String, String>> getDataSchoolLife() {
		return dataSchoolLife;
	}
	
	/**
	 * 夜店连锁所用到的数据
	 */
	private static ArrayList<HashMap<String, String>> dataNIghtClub = new ArrayList<HashMap<String, String>>();
	public static void nightClubPartVar(final SelectNightClub selectNightClub) {
		// 从属性中提取gco字段
		proData = HiydApplication.circlePropertyPartVar
				.getCirclePropertyDataSource();
		String code = proData.get("gco");
		int index = 1;
		new LoadYdListTask(GlobalVar.selfDd, GlobalVar.ssu, code, index) {
			@Override
			public void onYDResult(ArrayList<HashMap<String, String>> data) {
				// The night-club rows are not stored anywhere here, and updateUI is only called
				// when the list is non-empty.
				if (data.isEmpty()) {
					LogUtil.loge(this.getClass().getName(), "data is null");
				}else{
					selectNightClub.updateUI();
				}
			}
		}.exc();
	}
}
