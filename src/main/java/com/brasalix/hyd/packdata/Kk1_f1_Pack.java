/*
 * Builds the request Parameters for account-level calls: register, login, location upload, profile
 * changes, photo upload and delete, sign-in, points and logout. Each method creates a ProHead,
 * puts it first, and then adds the sequence value bh and the body keys. The third head argument
 * differs per request. Logged-in requests put dd in the fourth and fifth head slots and ssu in the
 * seventh. pack_regist and pack_register fill those slots with "0". Several modify calls reuse
 * pack_modifyUserInfo and only change its p1 category and p2 value.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.util.LogUtil;

public class Kk1_f1_Pack {
	/**
	 * The first registration form: the caller supplies only p1 and bh. p2 to p6 are fixed, and p5
	 * carries the app's VERSION_NAME.
	 */
	public static Parameter pack_regist(String p1, String bh) {
		ProHead pv = new ProHead("1", "1", "1", "0", "0", "0", "0");
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", p1);
		param.put("p2", "0");
		param.put("p3", "0");
		param.put("p4", "1");
		param.put("p5", GlobalVar.VERSION_NAME);

		param.put("p6", "1");// 获取分组教连锁名
		return param;
	}

	public static Parameter pack_register(String equipment, String pwd,
			String name, String register_type, String bh) {
		// Same head as pack_regist except the third value "16". The device id, password, nickname
		// and type go under mac, pwd, nik and uty.
		ProHead pv = new ProHead("1", "1", "16", "0", "0", "0", "0");
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("B", "0");
		param.put("mac", equipment);
		param.put("pwd", pwd);
		param.put("nik", name);
		param.put("uty", register_type);
		return param;
	}

	public static Parameter pack_login(String dd, String pwd, String bh) {
		// dd appears both in the head and as p2, next to the password in p3.
		ProHead pv = new ProHead("1", "1", "2", dd, dd, "0", "0");
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", "2");// 登陆
		param.put("p2", dd);
		param.put("p3", pwd);
		// "aty" is only added on devices flagged isXiaomi.
		if (GlobalVar.isXiaomi) {
			param.put("aty", "xiaomi");
		}
		param.put("p5", "1");// 获取分组教连锁名
		param.put("p6", GlobalVar.VERSION_NAME);
		param.put("p7", "1");
		// Both coordinates are left out while lat is 0, its value before a location is known.
		if (GlobalVar.lat != 0) {
			param.put("lat", GlobalVar.lat + "");
			param.put("lon", GlobalVar.lon + "");
		}

		return param;
	}

	public static Parameter pack_uploadLocation(String dd, String ssu,
			String sheng, String shi, String qu, String jie, String menpai,
			String str, String lon, String lat, String code, String bh) {
		// The address parts go to p1 to p6 in order, then lon, lat and code in p7 to p9, all as
		// strings given by the caller.
		ProHead pv = new ProHead("1", "1", "10", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", sheng);
		param.put("p2", shi);
		param.put("p3", qu);
		param.put("p4", jie);
		param.put("p5", menpai);
		param.put("p6", str);
		param.put("p7", lon);
		param.put("p8", lat);
		param.put("p9", code);
		return param;
	}

	
	public static Parameter pack_modifyUserInfo(String dd, String ssu,
			 String bh,String p1,String p2) {
		// Every profile change shares this head. p1 chooses the category of information and p2
		// holds its new value.
		ProHead pv = new ProHead("1", "1", "3", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", p1);
		param.put("p2", p2);// 属性值
		return param;
	}
	//changetelephone
	public static Parameter pack_change_telephone(String telephone) {
		String dd = GlobalVar.selfDd;
		String ssu = GlobalVar.ssu;
		// bh is taken from LogUtil's millisecond clock here instead of from the caller.
		String bh = LogUtil.getCurrentTimeMillis();
		String p1 = "7";// 要修改则信息分类
		String p2 = telephone;// 属性值
		return Kk1_f1_Pack.pack_modifyUserInfo(dd, ssu, bh, p1, p2);
	}
	
	// 修改密码
	public static Parameter pack_modify_pwd(String dd, String ssu, String bh,
			String pwd_new, String pwd_old) {
		// This uses category "18" with the new password in p2, and adds the old password as p3 on
		// the returned Parameter.
		Parameter param = 	Kk1_f1_Pack.pack_modifyUserInfo(dd, ssu, bh, "18", pwd_new);
		param.put("p3", pwd_old);
		return param;
	}

	// 修改email
	public static Parameter pack_modify_email(String dd, String ssu, String bh,
			String emailnew) {
		return Kk1_f1_Pack.pack_modifyUserInfo(dd, ssu, bh, "9", emailnew);
	}

	// 15修改谁可以查找
	public static Parameter pack_modify_dslimit(String dd, String ssu,
			String bh, String p1) {
		// Unlike the profile changes, this and pack_modify_Status use their own head value (15 and
		// 14) and send the setting as p1.
		ProHead pv = new ProHead("1", "1", "15", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", p1);
		return param;
	}

	// 14修改状态
	public static Parameter pack_modify_Status(String dd, String ssu,
			String bh, String p1) {
		ProHead pv = new ProHead("1", "1", "14", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", p1);
		return param;
	}

	/**
	 * 上传头像
	 * 
	 * @param dd
	 * @param ssu
	 * @param bh
	 * @param fileName
	 * @return
	 */
	public static Parameter pack_uploadTx(String dd, String ssu, String bh,
			String fileName) {
		ProHead pv = new ProHead("1", "1", "13", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", fileName);
		return param;
	}

	/***
	 * 上传相册
	 * 
	 * @param dd
	 * @param ssu
	 * @param bh
	 * @param fileName
	 * @return
	 */
	public static Parameter pack_uploadXc(String dd, String ssu,

	String bh, String fileName) {
		// The user's own dd is sent again in the body as p1, with the file name in p2.
		ProHead pv = new ProHead("1", "1", "5", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", dd);
		param.put("p2", fileName);
		return param;
	}

	public static Parameter pack_deleteXc(String dd, String ssu,

	String bh, String dir, String fn) {
		// The order differs from the parameter list: the file name goes to p1 and the directory to
		// p2.
		ProHead pv = new ProHead("1", "1", "8", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("p1", fn); // 文件名
		param.put("p2", dir);// 文件分类名
		return param;
	}
	
	/**
	 * @签到打包数据
	 * @param dd
	 * @param ssu
	 * @param bh
	 * @param on 经度+纬度
	 * @return
	 */
	public static Parameter pack_qiandao(String dd, String ssu, String bh,
			String on) {
		Parameter param = new Parameter();
		ProHead pv = new ProHead("1", "1", "18", dd, dd, "0", ssu);
		param.put(pv);
		param.put("bh", bh);
		param.put("on", on);
		param.put("B","0");
		return param;
	}
	
	/**
	 * 检测是否签到
	 * @param dd
	 * @param ssu
	 * @param bh
	 * @return
	 */
	public static Parameter pack_qiandao_status(String dd, String ssu, String bh) {
		Parameter param = new Parameter();
		ProHead pv = new ProHead("1", "1", "19", dd, dd, "0", ssu);
		param.put(pv);
		param.put("bh", bh);
		param.put("B", "0");
		return param;
	}
	
	/**
	 * 分享添加积分
	 * @return
	 */
	public static Parameter pack_add_point(){
		Parameter parameter = new Parameter();
		ProHead pv = new ProHead("1", "1","27", GlobalVar.selfDd, GlobalVar.selfDd, "0", GlobalVar.ssu);
		parameter.put(pv);
		parameter.put("bh", LogUtil.getCurrentTimeMillis());
		parameter.put("B", "0");
		// The fixed amount "100" is sent with the phone number stored in GlobalVar.
		parameter.put("point", "100");//分享加100积分
		parameter.put("phone", GlobalVar.phone);
		return parameter;
	}
	
	public static Parameter pack_exit_login(){
		Parameter parameter=new Parameter();
		// Built only from GlobalVar (dd and ssu), with bh from the clock.
		ProHead pv=new ProHead("1", "1", "22", GlobalVar.selfDd, GlobalVar.selfDd, "0", GlobalVar.ssu);
		parameter.put(pv);
		parameter.put("bh", LogUtil.getCurrentTimeMillis());
		parameter.put("B", "0");
		if(GlobalVar.isXiaomi){
			parameter.put("aty", "xiaomi");
		}
		return parameter;
	}
}
