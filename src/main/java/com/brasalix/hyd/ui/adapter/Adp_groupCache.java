/*
 * Renders a group-chat cache list whose rows live in the shared Group_chat_CacheData singleton,
 * not in the adapter. The constructor registers this adapter with that singleton through setAdp.
 * getCount, getItem and getRow all read the singleton's data list at call time, so whatever that
 * list holds is what the list view shows. getView reuses row views through a ViewHolder and fills
 * each one from a string map keyed by short codes: unread count, avatar, region, sex and age,
 * check-in marker, group name and the latest message text.
 */
package com.brasalix.hyd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.common.Group_chat_CacheData;
import com.brasalix.hyd.util.DqbmUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 说明：群聊缓存列表适配器
 * 
 */
public class Adp_groupCache extends BaseAdapter {
	
	private LayoutInflater inflater;
	private View placeholder;
	/**
	 * Context used both for string resources and as the argument to the avatar image loaders.
	 */
	private Context act;

	/**
	 * Registration happens on every construction, so the singleton ends up referring to the most
	 * recently created adapter.
	 */
	public Adp_groupCache(Context ct) {
		inflater = LayoutInflater.from(ct);
		act = ct;
		placeholder = new View(ct);
		Group_chat_CacheData.getInstance().setAdp(Adp_groupCache.this);
	}

	@Override
	public int getCount() {
		return Group_chat_CacheData.getInstance().data.size();
	}

	public Map<String, String> getRow(int pos) {
		return Group_chat_CacheData.getInstance().data.get(pos);
	}

	@Override
	public Object getItem(int position) {
		return Group_chat_CacheData.getInstance().data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the cached list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rows are inflated only when no recycled view is offered; the holder is stored as the tag
		// so that recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adp_item4_qd2, null);
			holder = new ViewHolder();
			holder.all = convertView.findViewById(R.id.all);// 所有内容区域
			holder.ly_tx = (ImageView) convertView.findViewById(R.id.ly_tx);// 人物头像标识
			holder.ly_msg = (TextView) convertView.findViewById(R.id.ly_msg);// 消息标识区域
			holder.ly_na = (TextView) convertView.findViewById(R.id.ly_na);// 市
			holder.ly_age = (TextView) convertView.findViewById(R.id.ly_age_sex);// 性别和年龄
			holder.qd = convertView.findViewById(R.id.qd_img);// 签到
			holder.ly_nr = (TextView) convertView.findViewById(R.id.ly_nr);// 最近内容
			holder.ly_from1 = (TextView) convertView.findViewById(R.id.ly_from1);// 群组名
			holder.ly_from2 = (TextView) convertView.findViewById(R.id.ly_from2);// 来自地区
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> m = Group_chat_CacheData.getInstance().data.get(position);
		String num = m.get("msgnum");// 消息个数
		String f = m.get("f");// 状态标识
		String qu = m.get("q6");// 地区id
		String dd = m.get("sheddh");// 地带
		String sex = m.get("q2");
		String age = m.get("q1");
		String groupNo = m.get("groupNo");

		// The region code comes from "sheddh" and falls back to "j" when that key is absent.
		if (dd == null) {
			dd = m.get("j");
		}

		// Each branch sets visibility explicitly because a recycled row may still show the
		// previous row's state; a count of "3" shows the badge, while null or "0" hides it.
		if (num != null && !"0".equals(num)) {
			holder.ly_msg.setText(num);
			holder.ly_msg.setVisibility(View.VISIBLE);
		} else {
			holder.ly_msg.setVisibility(View.GONE);
		}

		String nr = m.get("nr");
		String qu_name = m.get("q7");// 群组名
		
		// For flags "3" and "5" the region id is groupNo without its first character, so "a4401"
		// gives "4401". For "12" the whole groupNo is used; any other flag keeps "q6".
		if ("3".equals(f)||"5".equals(f)) {
			qu = groupNo.substring(1);
		} else if ("12".equals(f)) {
			qu = groupNo;				
		}
		
		String tx = m.get("head");
		// 头像
		if (GlobalVar.selfDd.equals(dd)) {

			if (GlobalVar.tempHead!=null) {
				tx=GlobalVar.tempHead;
			} else {
				if (GlobalVar.selfinfoHash!=null) {
					tx = GlobalVar.selfinfoHash.get("p33");
				}
				if (tx ==null) {
					tx="";
				}
			}
			MyImageLoaderHelper.loadTx_self(act, tx, sex, 2, holder.ly_tx);
			
		} else {
			// Other users with no "head" value get a bundled default picture chosen by sex.
			if (tx == null) {
				if (SpecificStringUtil.isMan(sex)) {
					MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), holder.ly_tx, R.drawable.mr_head);
				} else {
					MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), holder.ly_tx, R.drawable.mr_headnv);
				}
			} else {
				MyImageLoaderHelper.loadTx(act, tx, sex, 2, holder.ly_tx);
			}
		}
		
		
		// 根据地区代码查询地区名称更新显示,holder.ly_na显示市
		DqbmUtil.setShi(m, qu, holder.ly_na);
		
		//省
		DqbmUtil.setSheng(m, qu, holder.ly_from2);

		// The label text is always built; the visibility check below hides it when either sex or
		// age is missing.
		if (SpecificStringUtil.isMan(sex)) {
			holder.ly_age.setText(act.getString(R.string.men)+"  "+age);
			holder.ly_age.setBackgroundResource(R.drawable.border_man);
		} else {
			holder.ly_age.setText(act.getString(R.string.women)+"  "+age);
			holder.ly_age.setBackgroundResource(R.drawable.border_woman);
		}

		if (sex == null || age == null) {
			holder.ly_age.setVisibility(View.GONE);

		} else {
			holder.ly_age.setVisibility(View.VISIBLE);
		}

		String ss = m.get("ss");// 签到
		// Only an "ss" value of "4" shows the check-in marker.
		if ("4".equals(ss)) {
			holder.qd.setVisibility(View.VISIBLE);

		} else {
			holder.qd.setVisibility(View.GONE);

		}
		
		// Flags "3", "12" and "5" replace the "q7" group name with a fixed string resource.
		if ("3".equals(f)) {	
			qu_name = convertView.getContext().getResources().getString(R.string.tclsq);
		} else if ("12".equals(f)) {
			qu_name = convertView.getContext().getResources().getString(R.string.tcjyq);
		} else if ("5".equals(f)) {
			qu_name = convertView.getContext().getResources().getString(R.string.tcblq);
		}
		
		
		holder.ly_from1.setText(qu_name);//群组名
		


		// 使用表情控制
		try {
			SpecificStringUtil.setFaceText(holder.ly_nr, nr);

		} catch (Exception e) {
			System.out.println("出错的：" + nr);

		}
		return convertView;
	}

	/**
	 * Holds the child views of one row so they are looked up once per inflated view.
	 */
	private static class ViewHolder {
		View all;
		TextView ly_na;
		TextView ly_name;
		TextView ly_nr;
		TextView ly_msg;
		TextView ly_age;
		TextView ly_sex;
		TextView ly_sj;
		ImageView ly_tx;
		TextView ly_from1; // 群组名
		TextView ly_from2; // 来自2（省）
		View qd;
	}

}
