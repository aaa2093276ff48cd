/*
 * Loads one page of schools for a region code. The constructor builds a kk=1 request with a page
 * index and asks the base task to run the background handler first. A reply whose header err is
 * "1" has every row after the header copied into rows and stored through the overridable save.
 * onResult then always delivers rows, so a failed or empty reply still reaches onYDResult as an
 * empty list.
 */
package com.brasalix.hyd.task;

import Net.IO.BackHandler;
import Net.IO.MTBaseTask;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.SchoolDao;
import com.brasalix.hyd.packdata.Kk1_fx_pack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 取地区码 code 的学校列表(kk=1, f=4 校园生活, ss=1, 第 index 页)。
 * 成功(err 为 "1")时把学校行存入 SchoolDao，再在 ui 线程交给 onYDResult；
 * 失败或没有回应时 onYDResult 得到空列表。
 */
public abstract class LoadSchoolListTask extends MTBaseTask {

	/**
	 * The list starts empty so that any failure path hands onYDResult an empty list, never null.
	 */
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	public LoadSchoolListTask(String dd, String ssu, String code, int index) {
		this(dd, ssu, code, index, "4");
	}

	/** f: "4" 校园生活, "2" 夜店 */
	protected LoadSchoolListTask(String dd, String ssu, final String code, int index, String f) {
		super(pack(f, dd, ssu, code, index), SEND_DEFULTE);
		// 先在后台存库，再回到 ui 线程
		setBackHandlerFrist(true);
		setBackHandler(new BackHandler() {
			@Override
			public void doResultInBack(ArrayList<HashMap<String, String>> result) {
				// Row 0 is the header that carries err. Only an err of "1" counts as success.
				if (!result.isEmpty() && "1".equals(result.get(0).get("err"))) {
					// Everything after the header becomes the data. For example, a 4-row reply
					// gives 3 school rows.
					rows = new ArrayList<HashMap<String, String>>(result.subList(1, result.size()));
					save(code, rows);
				}
			}
		});
	}

	/**
	 * A hook that subclasses override to store the rows elsewhere, as LoadYdListTask does for
	 * clubs.
	 */
	protected void save(String code, ArrayList<HashMap<String, String>> rows) {
		SchoolDao.save(code, rows, getApplication());
	}

	private static Parameter pack(String f, String dd, String ssu, String code, int index) {
		// bh is the current time in milliseconds, and the page index is added afterwards as ind.
		Parameter p = Kk1_fx_pack.pack_loadMessage_group(f, dd, ssu, System.currentTimeMillis() + "", code, "1");
		p.put("ind", index + "");
		return p;
	}

	@Override
	public void onResult(ArrayList<HashMap<String, String>> ress) {
		// The reply is ignored here because the background handler has already extracted rows.
		onYDResult(rows);
	}

	/**
	 * 学校行: gno 学校(群)号, gna 学校名
	 */
	public abstract void onYDResult(ArrayList<HashMap<String, String>> data);
}
