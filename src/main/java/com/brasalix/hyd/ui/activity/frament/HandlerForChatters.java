/*
 * Loads the member lists for either ChattersFrament or CircleMemberFrament, chosen by the
 * constructor used. The other page reference stays null, and every method branches on which one is
 * set. Loading has two steps. find sends a kk=1 query for a circle's member numbers and hands them
 * to Chatters_DataManager. showFirstPage then fetches the first page's profiles through
 * CircleMemberRequest for circle members or GetUserInfoTask for chatters. A new find cancels the
 * previous one; close cancels both tasks and nulls the page references, so showFirstPage and the
 * profile callback do nothing afterwards.
 */
package com.brasalix.hyd.ui.activity.frament;

import Net.IO.MTBaseTask;

import android.widget.Toast;

import com.brasalix.hyd.common.Chatters_DataManager;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_fx_pack;
import com.brasalix.hyd.task.GetUserInfoTask;
import com.brasalix.hyd.task.request.CircleMemberRequest;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 聊天人员页(ChattersFrament)和圈成员页(CircleMemberFrament)的加载:
 * 先查出圈子(群号gno)里的人员号码放进Chatters_DataManager，再取第一页人员的资料显示；
 * 后面的页由页面自己按Chatters_DataManager取。
 */
public class HandlerForChatters {
	/** 全国 */
	private static final String CODE_ALL = "001";
	private ChattersFrament chattersFrament;
	private CircleMemberFrament circleMemberFrament;
	private MTBaseTask findTask;
	private GetUserInfoTask userTask;

	public HandlerForChatters(ChattersFrament chattersFrament) {
		this.chattersFrament = chattersFrament;
	}

	public HandlerForChatters(CircleMemberFrament circleMemberFrament) {
		this.circleMemberFrament = circleMemberFrament;
	}

	/**
	 * 聊天人员页: 恢复上次的业务类型；已知所在地区时直接加载，否则等定位的广播
	 */
	public void init() {
		chattersFrament.setnowlocate();
		// Without a known area code the page refreshes with the start flag off and waits; loadLy
		// or inputCode then runs once location resolves.
		if (GlobalVar.gco != null) {
			loadLy();
		} else {
			chattersFrament.setStart(false);
			chattersFrament.startRefreash();
		}
	}

	/**
	 * 重新加载第一页
	 */
	public void loadLy() {
		if (circleMemberFrament != null) {
			// Circle members take f, gno, memss, sex and onlionTime from the current circle's
			// properties; onlionTime must parse as a long.
			HashMap<String, String> pro = HiydApplication.circlePropertyPartVar
					.getCirclePropertyDataSource();
			String f = pro.get("f");
			circleMemberFrament.setF(f);
			find(f, pro.get("gno"), pro.get("memss"), pro.get("sex"),
					Long.parseLong(pro.get("onlionTime")));
		} else if (chattersFrament != null) {
			// Chatters use the last circle code saved for this account, falling back to the
			// located GlobalVar.gco.
			String gno = Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd, "last_gco",
					GlobalVar.gco);
			loadChatters(gno);
		}
	}

	/**
	 * 定位失败: 按全国加载
	 */
	public void inputCode() {
		if (chattersFrament == null) {
			return;
		}
		Toast.makeText(GlobalVar.this_, R.string.chatters_locate_fail, Toast.LENGTH_SHORT).show();
		// CODE_ALL queries nationwide instead of a located area.
		loadChatters(CODE_ALL);
	}

	public void close() {
		if (findTask != null) {
			findTask.cancel();
		}
		if (userTask != null) {
			userTask.cancel();
		}
		chattersFrament = null;
		circleMemberFrament = null;
	}

	private void loadChatters(String gno) {
		chattersFrament.setStart(true);
		chattersFrament.startRefreash();
		String sex = Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd, "userlike", "1");
		// Chatters always query with ss "6" and mis 1, filtered by the "userlike" setting from
		// SelectionActivty, default "1".
		find(chattersFrament.getF(), gno, "6", sex, 1);
	}

	/**
	 * 查圈子里的人员号码(kk=1)，回复的每一行p1是一个号码
	 */
	private void find(final String f, String gno, String ss, String sex, long mis) {
		// The current time string serves as the packet number bh.
		String bh = LogUtil.getCurrentTimeMillis();
		Parameter pa = Kk1_fx_pack.pack_findUsers(f, bh, GlobalVar.selfDd, GlobalVar.ssu, gno,
				ss, sex, mis);
		// Cancelling the earlier query keeps an older reply from replacing the list of a newer
		// one.
		if (findTask != null) {
			findTask.cancel();
		}
		findTask = new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE) {
			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				List<String> dds = new ArrayList<String>();
				// 第一行是包头
				for (int i = 1; i < result.size(); i++) {
					// Rows without p1 are skipped; for example, rows [header, {p1:a}, {}, {p1:b}]
					// give [a, b].
					String dd = result.get(i).get("p1");
					if (dd != null) {
						dds.add(dd);
					}
				}
				Chatters_DataManager.getInstance().setData(dds);
				// The first page is built from the array Chatters_DataManager returns for the list
				// just set, not from dds directly.
				showFirstPage(f, Chatters_DataManager.getInstance().getDds());
			}
		};
		findTask.exc();
	}

	private void showFirstPage(String f, String[] dds) {
		if (circleMemberFrament != null) {
			// An empty circle stops both refresh indicators and shows an empty list without any
			// profile request.
			if (dds.length == 0) {
				circleMemberFrament.stop(circleMemberFrament.stop_both);
				circleMemberFrament.setData(new ArrayList<Map<String, String>>());
			} else {
				new CircleMemberRequest(circleMemberFrament, f, dds).start();
			}
		} else if (chattersFrament != null) {
			if (dds.length == 0) {
				chattersFrament.stop(chattersFrament.stop_both);
				chattersFrament.setData(new ArrayList<Map<String, String>>());
				return;
			}
			userTask = new GetUserInfoTask(GlobalVar.selfDd, GlobalVar.ssu, dds, f, GlobalVar.this_) {
				@Override
				public void onUsersInfoResult(ArrayList<HashMap<String, String>> result) {
					// close may have run while the request was pending; the reply is then dropped.
					if (chattersFrament == null) {
						return;
					}
					chattersFrament.stop(chattersFrament.stop_both);
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					// 只要用户资料行(有p1)，不要包头
					if (result != null) {
						for (HashMap<String, String> row : result) {
							if (row.get("p1") != null) {
								rows.add(row);
							}
						}
					}
					chattersFrament.setData(rows);
				}
			};
			userTask.exc();
		}
	}
}
