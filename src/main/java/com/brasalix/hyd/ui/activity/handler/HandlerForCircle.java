/*
 * Reloads everything shown for the current circle. The circle's f and gno are read from
 * circlePropertyPartVar when the work runs, not when it is requested. loading() posts its steps to
 * this handler's thread: the title, the unread reset, the online host, the members and a first
 * microblog page start there in order. The saved group chat is read on database_threadpool and
 * handed back through this same handler. microblogLoading is also called on its own for paging,
 * and it always uses whichever circle is current at that moment.
 */
package com.brasalix.hyd.ui.activity.handler;

import android.os.Handler;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.entity.CircleGroupUnreadNumPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.HostInformationPartVar;
import com.brasalix.hyd.task.request.CircleMicroblogPullDownRequest;
import com.brasalix.hyd.task.request.CircleMicroblogPullUpRequest;
import com.brasalix.hyd.ui.activity.frament.CircleFrament;
import com.brasalix.hyd.ui.activity.frament.CircleMemberFrament;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子页面的加载，在主线程创建，加载动作都在主线程进行。
 * 当前圈子是circlePropertyPartVar里的属性(f、gno等)，换圈子后调用loading()。
 */
public class HandlerForCircle extends Handler {

	/**
	 * 按当前圈子属性重新加载: 标题、圈聊天的消息、圈成员、圈微博
	 */
	public void loading() {
		// Posting defers the reload to this handler's looper, so a call to loading() from another
		// thread still touches views only on the handler's thread.
		post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> pro = HiydApplication.circlePropertyPartVar
						.getCirclePropertyDataSource();
				final String gno = pro.get("gno");
				CircleFrament circleFrament = HiydApplication.commonClass.getCircleFrament();
				if (circleFrament != null) {
					circleFrament.updateTitle();
				}
				// 换了圈子，圈聊天的未读数清零
				CircleGroupUnreadNumPartVar.clearGroupNum();
				// Returns at once; the rows arrive later through a second post.
				loadGroupMessage(gno);
				// 圈子的在线主持人，送礼物给他
				HostInformationPartVar.loadOnlineHost(pro.get("f"), gno);
				CircleMemberFrament.loading();
				microblogLoading(true);
			}
		});
	}

	/**
	 * 圈聊天页显示该圈子保存过的消息
	 */
	private void loadGroupMessage(final String gno) {
		// selfDd is read on the calling thread, before the background read starts.
		final String dd = GlobalVar.selfDd;
		HiydApplication.database_threadpool.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<HashMap<String, String>> rows = Group_chat_dataDao.readByDD_GNO(dd, gno,
						HiydApplication.context);
				// Posting back through this handler keeps setDataCircleGroup on the handler's
				// thread rather than on the pool thread.
				post(new Runnable() {
					@Override
					public void run() {
						HiydApplication.circlePartVar.setDataCircleGroup(rows);
					}
				});
			}
		});
	}

	/**
	 * 圈微博: refresh为true时下拉刷新第一页，false时上拉加载下一页
	 */
	public void microblogLoading(boolean refresh) {
		HashMap<String, String> pro = HiydApplication.circlePropertyPartVar
				.getCirclePropertyDataSource();
		String f = pro.get("f");
		String gno = pro.get("gno");
		if (refresh) {
			new CircleMicroblogPullDownRequest(f, gno).start();
		} else {
			new CircleMicroblogPullUpRequest(f, gno).start();
		}
	}
}
