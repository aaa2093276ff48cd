/*
 * Builds kk "6" group request packets. Most methods return a Parameter that holds a ProHead, a bh,
 * the separator field B "0" and, for some, one body map added through addModen2Data. joinCircle
 * and quitCircleMember instead put together their own head and body maps and call
 * PackageData.getModelTwoSendData, which gives the encoded bytes directly. Those two read f, h and
 * q7 from CircleSettingPartVar and the caller's ids from GlobalVar, so both must be filled before
 * they are called.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.CircleSettingPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 社群服务kk = 6
 */
public class Kk6_pack {

	/**
	 * 用户请求加入群（kk=6,ss=13）
	 * 
	 * @param cco
	 *            用户群企业id
	 * @param gbh
	 *            用户欲加入的群号
	 * @param gtype
	 *            欲加入群的类型：
	 *            1代表2人以上非留言多人会话群/2代表一对一留言会话群/3代表多人留言会话群
	 * @param gname
	 *            用户欲加入的群名称
	 * @param gco
	 *            用户群企业id
	 * @param on
	 *            用户欲设昵称
	 */
	public static Parameter pack_enterGroup(String f, String dd, String ssu,
			String bh, String cco, String gbh, String gtype, String gname,
			String gco, String on) {
		Parameter p = new Parameter();
		// dd fills two header positions and "0" fills the sixth. pack_enterMessageGroup puts the
		// group number gbh in that sixth position instead.
		p.put(new ProHead("6", f, "13", dd, dd, "0", ssu));
		p.put("bh", bh);
		p.put("B", "0");

		// Parameter names are mapped to short body keys: gname to gna, gbh to gno, gtype to gty.
		// The map is added as one body entry.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cco", cco);
		map.put("gco", gco);
		map.put("gna", gname);// 群名称
		map.put("gno", gbh);// 群号
		map.put("gty", gtype);
		map.put("on", on);// 昵称
		p.addModen2Data(map);
		return p;
	}

	/**
	 * 处理加群请求（kk=6,ss=5）
	 * 
	 * @param ind
	 *            同意或拒绝 0 拒绝 1同意
	 */
	public static Parameter pack_getGroupAdd(String f, String dd, String ssu,
			String bh, String ind) {
		Parameter p = new Parameter();
		p.put(new ProHead("6", f, "5", dd, dd, "0", ssu));
		p.put("bh", bh);
		p.put("B", "0");
		// ind is put on p directly rather than as a body map, so it travels beside bh and B.
		p.put("ind", ind);
		return p;
	}

	/**
	 * 进入留言群（kk=6,ss=2）
	 * 
	 * @param gbh
	 *            群号
	 * @param gtype
	 *            群类型 ：1主画众字（私聊），3留言应答
	 * @param gname
	 *            群名称
	 */
	public static Parameter pack_enterMessageGroup(String f, String dd,
			String ssu, String bh, String gbh, String gtype, String gname) {
		Parameter p = new Parameter();
		p.put(new ProHead("6", f, "2", dd, dd, gbh, ssu));
		p.put("bh", bh);
		p.put("B", "0");
		// Same body keys as pack_enterGroup, but without cco, gco or on.
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("gna", gname);
		row.put("gno", gbh);
		row.put("gty", gtype);
		p.addModen2Data(row);
		return p;
	}

	/**
	 * 离开留言群（kk=6,ss=4）
	 */
	public static Parameter pack_outMessageGroup(String f, String dd,
			String ssu, String bh, String gbh, String gtype) {
		Parameter p = new Parameter();
		p.put(new ProHead("6", f, "4", dd, dd, gbh, ssu));
		p.put("bh", bh);
		p.put("B", "0");
		// Only the group number and type are needed to leave. gbh also appears in the header.
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("gno", gbh);
		row.put("gty", gtype);

		p.addModen2Data(row);
		return p;
	}
	/**
	 * 查询在线主播（kk=6,ss=15）
	 */
	public static Parameter getOnlineHostPackSS15(String f,String gno) {
		Parameter parameter = new Parameter();
		// The caller's ids come from GlobalVar, and bh is generated here rather than passed in.
		parameter.put(new ProHead("6", f, "15",
				GlobalVar.selfDd, GlobalVar.selfDd,"0" , GlobalVar.ssu));
		parameter.put("bh", LogUtil.getCurrentTimeMillis());
		parameter.put("B", "0");
		parameter.put("gno", gno);
		return parameter;
	}

	/**
	 * 取禁言的群（kk=6,ss=21）
	 */
	public static Parameter getForbidGroup() {
		Parameter p = new Parameter();
		// f is fixed to "12" here instead of being a parameter.
		p.put(new ProHead("6", "12", "21",
				GlobalVar.selfDd, GlobalVar.selfDd, "0",
				GlobalVar.ssu));
		p.put("bh", LogUtil.getCurrentTimeMillis());
		p.put("B", "0");
		return p;
	}

	/**
	 * 用户入群（kk=6,ss=13），群昵称字段固定为"1"
	 */
	public static byte[] joinCircle() {
		// The head keys written are kk, f, ss, h, bh, j, m and su. Because this is a HashMap, they
		// come out in hash order, not in the order they are put.
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "6");
		headMap.put("f", CircleSettingPartVar.getF());
		headMap.put("ss", "13");
		headMap.put("h", CircleSettingPartVar.getH());
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("cco", GlobalVar.gco);
		// gno reuses the same CircleSettingPartVar.getH() value as the header h, and gna comes
		// from getQ7().
		bodyMap.put("gno", CircleSettingPartVar.getH());
		bodyMap.put("gna", CircleSettingPartVar.getQ7());
		bodyMap.put("gco", GlobalVar.gco);
		// The nickname field on is always "1" for this packet.
		bodyMap.put("on", "1");
		
		List<Map<String, String>> bodyMapList = new LinkedList<Map<String,String>>();
		bodyMapList.add(bodyMap);
		// With no extra head map, the result is the head fields, then <B>0</B>, then the single
		// body map wrapped in <x1>…</x1>, all inside <en>.
		return PackageData.getModelTwoSendData(headMap, null, bodyMapList);
	}

	/**
	 * 用户退群（kk=6,ss=4） 
	 */
	public static byte[] quitCircleMember() {
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "6");
		headMap.put("f", CircleSettingPartVar.getF());
		headMap.put("ss", "4");
		headMap.put("h", CircleSettingPartVar.getH());
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// f is repeated in the body next to gno, and the head carries it as well.
		bodyMap.put("f", CircleSettingPartVar.getF());
		bodyMap.put("gno", CircleSettingPartVar.getH());
		
		List<Map<String, String>> bodyMapList = new LinkedList<Map<String,String>>();
		bodyMapList.add(bodyMap);
		return PackageData.getModelTwoSendData(headMap, null, bodyMapList);
	}
}
