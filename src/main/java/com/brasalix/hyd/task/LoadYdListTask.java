package com.brasalix.hyd.task;

import Net.IO.BackHandler;
import Net.IO.MTBaseTask;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.SchoolDao;
import com.brasalix.hyd.packdata.Kk1_fx_pack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 取地区码 code 的夜店列表(kk=1, f=2 夜店, ss=1, 第 index 页)。
 * 成功(err 为 "1")时把夜店行存入 SchoolDao 的夜店缓存，再在 ui 线程交给 onYDResult；
 * 失败或没有回应时 onYDResult 得到空列表。
 */
public abstract class LoadYdListTask extends MTBaseTask {

	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	public LoadYdListTask(String dd, String ssu, final String code, int index) {
		super(pack(dd, ssu, code, index), 0);
		// 先在后台存库，再回到 ui 线程
		setBackHandlerFrist(true);
		setBackHandler(new BackHandler() {
			@Override
			public void doResultInBack(ArrayList<HashMap<String, String>> result) {
				if (!result.isEmpty() && "1".equals(result.get(0).get("err"))) {
					rows = new ArrayList<HashMap<String, String>>(result.subList(1, result.size()));
					SchoolDao.saveClubs(code, rows, getApplication());
				}
			}
		});
	}

	private static Parameter pack(String dd, String ssu, String code, int index) {
		Parameter p = Kk1_fx_pack.pack_loadMessage_group("2", dd, ssu, System.currentTimeMillis() + "", code, "1");
		p.put("ind", index + "");
		return p;
	}

	@Override
	public void onResult(ArrayList<HashMap<String, String>> ress) {
		onYDResult(rows);
	}

	/**
	 * 夜店行: gno 夜店号, p1 图片地址, p2 名称, p3 经度, p4 纬度, p5 介绍
	 */
	public abstract void onYDResult(ArrayList<HashMap<String, String>> data);
}
