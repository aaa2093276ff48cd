/*
 * Builds two group-21 requests. pack_getKeywrods returns a Parameter with a ProHead.
 * pack_applicationHost instead fills a head map and one body row. It takes f and the group number
 * from CircleSettingPartVar and encodes them to bytes with PackageData.packModelTwo.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.CircleSettingPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.ProHead;

import java.util.HashMap;
import java.util.LinkedList;

public class Kk1_f21_Pack {
	
	public static Parameter pack_getKeywrods(String dd,String ssu,String bh){
		Parameter pa = new Parameter();
		//头
		ProHead head = new ProHead("1", "21", "9", dd, dd, "0",ssu);
		pa.put(head);
		pa.put("bh",bh);
		//体
		pa.put("B","0");
		return pa;
	}

	/****
	 * 申请版主
	 */
	public static byte[] pack_applicationHost() {
		//包头
		HashMap<String,String> headMap = new HashMap<String ,String>();
		headMap.put("kk", "1");
		headMap.put("f", "21");
		headMap.put("ss", "15");
		// The head values h and bh are fixed at "88" rather than taken from a clock.
		headMap.put("h", "88");
		headMap.put("bh", "88");
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);
		//包体
		HashMap<String ,String> bodyMap = new HashMap<String,String>();
		bodyMap.put("f", CircleSettingPartVar.getF());
		bodyMap.put("gno", CircleSettingPartVar.getH());
	
		LinkedList<HashMap<String,String>> linkedList = new LinkedList<HashMap<String,String>>();
		linkedList.add(bodyMap);
		//组包方式二
		return PackageData.packModelTwo(headMap,null,linkedList);

	}
	

}
