/*
 * Shows the current user's posts in a list. On first open it fetches from the server when the
 * shared flag hasnew is set, and otherwise reads the local table through
 * Manager_RemarkAndPraiseWbDao, falling back to the server when that table is empty.
 * HiydApplication.remarkAndPraisePartVar is the shared state: it holds hasnew, the blogs list and
 * a reference to this activity. indexhy is the next server page to request. It starts at 1 and
 * advances only after a non-empty page. Pull-to-refresh resets it to 1, and load-more requests the
 * next page, which is appended to the existing adapter.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Manager_RemarkAndPraiseWbDao;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.FragmentMainPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk5_pack;
import com.brasalix.hyd.ui.adapter.FriendCircleAdp;
import com.brasalix.hyd.ui.dialog.ProgressBar_Dialog;
import com.brasalix.hyd.ui.dialog.WeiboSeleclcDig;
import com.brasalix.hyd.ui.slefdefined.TastView;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.LocalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 好友微博页面
 * 
 */
@BaseBindActivity.BindLayout(layoutId = R.layout.act_remarkandpraise_list)
public class FriendCircleActivity extends BaseBindActivity {

	@BindView(viewId = R.id.list)
	private ListView list;

	@BindView(viewId = R.id.srf)
	private SwipeReflushLayout swipeLayout;
	@BindView(viewId = R.id.title)
	private TextView title;
	private String currentCode;
	private FriendCircleAdp adapter;
	private int indexhy = 1;// 分页

	@Override
	public void onCreated(Bundle savedInstanceState) {
		// 获取地区类型
		currentCode = Setting.getStringBydd(GlobalVar.selfDd, "wb_dqbm",
				GlobalVar.gco);

		// If the stored setting is null, the activity closes before any listener is set or the
		// instance is published.
		if (currentCode == null) {
			finish();
		} else {
			// 设置标题
			setTitle(currentCode);
			// From here on, currentCode is GlobalVar.gco whatever the stored setting was, and
			// clickCity passes that value on.
			currentCode = GlobalVar.gco;
			if (HiydApplication.remarkAndPraisePartVar.hasnew) {
				// 网络加载
				loadFromServer();
				// The flag is cleared straight after the asynchronous request starts, so the next
				// opening reads the local table instead.
				HiydApplication.remarkAndPraisePartVar.hasnew = false;
			} else {
				// просто показываем посты из sqlite
				getFromSqlite(findViewById(R.id.tv_hy_wb));
			}

			// 设置监听
			swipeLayout.setOnLoadListener(new SwipeReflushLayout.OnLoadListener() {
				@Override
				public void onLoad() {
					loadFromServer();
				}
			});
			// 设置监听
			swipeLayout.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// 重置分页数据
					indexhy = 1;
					// Dropping the adapter makes updateUI do nothing until the page-1 callback
					// builds a new one.
					adapter = null;
					loadFromServer();
				}
			});
			HiydApplication.remarkAndPraisePartVar.friendCircleActivity = this;
		}
	}

	private void setTitle(String code) {
		title.setText("");
	}

	public void click_return(View v) {
		finish();
	}

	public void clickCity(View v) {
		WeiboSeleclcDig.showRegionDialog(this, v, currentCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据不同的请求编码，得到不同的返回值
		if (resultCode == RESULT_OK) {
			// Request 110 must carry a "code" extra. It becomes currentCode, paging restarts at 1
			// and the list reloads from the local table.
			if (requestCode == 110) {
				currentCode = data.getStringExtra("code");
				indexhy = 1;
				swipeLayout.setRefreshing(true);
				// загружаем данные из sqlite
				getFromSqlite(findViewById(R.id.tv_hy_wb));
			}
			// Request 1 only redraws the current rows.
			if (requestCode == 1) {
				updateUI();
			}
		}
	}

	/**
	 * v must be a TextView, because it is cast. It is highlighted, tv_qz_wb is set back to white
	 * and the hywb_new marker is hidden. The database query runs off the main thread and the list
	 * is built in onPostExecute.
	 */
	public void getFromSqlite(View v) {
		TextView tv = (TextView) v;
		tv.setTextColor(getResources().getColor(R.color.tab_select));
		tv = (TextView) findViewById(R.id.tv_qz_wb);
		tv.setTextColor(getResources().getColor(R.color.white));

		findViewById(R.id.hywb_new).setVisibility(View.GONE);
		indexhy = 1;

		new AsyncTask<Object, Object, ArrayList<HashMap<String, String>>>() {

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(
					Object... params) {
				return Manager_RemarkAndPraiseWbDao
						.getByZrdd(GlobalVar.selfDd);
			}

			protected void onPostExecute(
					ArrayList<HashMap<String, String>> result) {
				// An empty table keeps the spinner showing and starts a server fetch for page 1.
				if (result.size() < 1) {
					swipeLayout.setRefreshing(true);
					loadFromServer();
				} else {
					HiydApplication.remarkAndPraisePartVar.blogs = result;
					adapter = new FriendCircleAdp(
							LocalUtil.getScreenWidthPx(FriendCircleActivity.this),
							result, true);
					list.setAdapter(adapter);
					swipeLayout.setDefColors();
					swipeLayout.setRefreshing(false);
				}
			}
		}
				.execute("");
	}

	private ProgressBar_Dialog pd;

	/**
	 * Shows a progress dialog and requests page indexhy. The reply fills the shared blogs list
	 * (and the local table), which the callback then reads.
	 */
	private void loadFromServer() {
		LogUtil.loge("load ", " hywb ");
		// pd is kept in a field so the result callback can cancel it.
		pd = ProgressBar_Dialog.showProgressBar_Dialog(this, new Handler(), "", 1);

		// The request is built with the page value at call time, and the callback reads indexhy
		// again when the reply arrives.
		Parameter pa = Kk5_pack.getRemarkAndPraise("12", GlobalVar.selfDd,
				GlobalVar.ssu, indexhy);
		new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE) {
			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				LogUtil.loge("on Result ", "of hywb");
				swipeLayout.setLoading(false);
				swipeLayout.setRefreshing(false);
				HiydApplication.remarkAndPraisePartVar.setBlogs(result, indexhy);
				ArrayList<HashMap<String, String>> blogs = HiydApplication.remarkAndPraisePartVar.blogs;
				// On page 1 a fresh adapter replaces the list. For example, 10 rows back makes
				// indexhy 2, so the next load-more asks for page 2. An empty first page leaves
				// indexhy at 1.
				if (indexhy == 1) {
					if (blogs != null) {
						if (!blogs.isEmpty()) {
							indexhy++;
							LogUtil.loge("indexhy ", indexhy + "");
						}
						adapter = new FriendCircleAdp(
								LocalUtil.getScreenWidthPx(FriendCircleActivity.this),
								blogs, true);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Later pages are appended with addData, which needs the adapter built by an
					// earlier page-1 load. An empty page leaves indexhy unchanged, so the next
					// pull asks for the same page again.
					if (blogs != null && !blogs.isEmpty()) {
						adapter.addData(blogs);
						adapter.notifyDataSetChanged();
						indexhy++;
					}
				}

				if (pd != null && pd.isShowing()) {
					LogUtil.loge("cvd", " is cancel");
					pd.cancel();
					pd = null;
				}
			};
		}.exc();
	}

	/**
	 * The dongTai UI is refreshed and its counters are reset before the activity closes, and
	 * TastView is hidden after super.finish.
	 */
	public void finish() {
		HiydApplication.dongTaiPartVar.updateUI();
		FragmentMainPartVar.resetAllDongTaiNums();
		super.finish();
		TastView.hide(true);
	}

	public void back(View v) {
		finish();
	}

	public void onBackPressed() {
		HiydApplication.dongTaiPartVar.updateUI();
		FragmentMainPartVar.resetAllDongTaiNums();
		super.onBackPressed();
	}

	public void updateUI() {
		if (adapter != null) {
			// This may be called off the main thread. The redraw runs on the main looper ahead of
			// queued messages, and it is skipped while adapter is null.
			new Handler(getMainLooper()).postAtFrontOfQueue(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				};
			});
		}
	};
}
