/*
 * Loads one page of the club list by reusing the school loader with f "2". Only the storage step
 * changes, so club rows go to the club cache.
 */
package com.brasalix.hyd.task;

import com.brasalix.hyd.dao.SchoolDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 取地区码 code 的夜店列表(kk=1, f=2 夜店, ss=1, 第 index 页)，和学校列表一样取和存，
 * 夜店行存入 SchoolDao 的夜店缓存。
 * 夜店行: gno 夜店号, p1 图片地址, p2 名称, p3 经度, p4 纬度, p5 介绍
 */
public abstract class LoadYdListTask extends LoadSchoolListTask {

	public LoadYdListTask(String dd, String ssu, String code, int index) {
		super(dd, ssu, code, index, "2");
	}

	@Override
	protected void save(String code, ArrayList<HashMap<String, String>> rows) {
		SchoolDao.saveClubs(code, rows, getApplication());
	}
}
