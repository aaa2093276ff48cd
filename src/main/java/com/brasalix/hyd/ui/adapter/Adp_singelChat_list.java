/*
 * Builds the rows of the single-chat contact list from a list of string maps taken from
 * HiydApplication.singlechatpartVar when the adapter is constructed. getView picks a row builder
 * from each map's "type" value. do_xiehou draws a fixed entry with an unread badge, do_chat draws
 * a contact or system-message row, and do_customerService draws a customer-service row. Tapping a
 * contact's avatar in a do_chat row goes through click_tx, which opens a profile page.
 * cleanDataSource empties the same list the adapter counts, but it does not notify the list view
 * itself.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 联系人adapter
 * 
 */
public class Adp_singelChat_list extends BaseAdapter {

	/**
	 * Each element is one row, keyed by protocol field names such as "type", "unread_num", "q2"
	 * and "ss".
	 */
	private LinkedList<Map<String, String>> _singleDatasource;
	private LayoutInflater inflater;
	private Activity ct;

	public Adp_singelChat_list(Activity ct) {
		inflater = LayoutInflater.from(ct);
		this.ct = ct;
		// Read only once here. The result must not be null, because getCount calls size on it
		// without a check.
		_singleDatasource = HiydApplication.singlechatpartVar.getSin_datasource();
	}

	public void cleanDataSource()
	{
		// The null check guards only this method. After clearing, getCount returns 0, but
		// notifyDataSetChanged is left to the caller.
		if(_singleDatasource!=null)
		{
			_singleDatasource.clear();
		}
	}

	@Override
	public int getCount() {
		return _singleDatasource.size();
	}

	@Override
	public Object getItem(int position) {
		return _singleDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id no longer matches its row once rows are inserted or
		// removed.
		return position;
	}

	/**
	 * The view argument is never reused. Every call inflates a fresh row layout chosen by the
	 * row's "type": "2", "1" or "4". Other types, and chat rows that do_chat cannot draw, get an
	 * empty view, since the list throws on null.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LogUtil.logi(getClass().getName(), "enter Adp_singelChat_list_view+position:" + position);
		// Each row must carry a "type" value, since equals is called on it directly.
		Map<String, String> row = _singleDatasource.get(position);
		String type = row.get("type");
		View returnView = null;
		if (type.equals("2")) {
			returnView = do_xiehou(row);
		} else if (type.equals("1")) {
			returnView = do_chat(row);
		}else if(type.equals("4")){
			returnView = do_customerService(row);
		}
		return  returnView != null ? returnView : new View(ct);
	}

	private View do_xiehou(final Map<String, String> row) {
		View view = inflater.inflate(R.layout.adp_dl_ddp, null);
		String num = row.get("unread_num");
		int strId = R.string.dl_xiehou;
		int dawID = R.drawable.dl_xiehou;
		View vd = ViewHolder.get(view, R.id.iv_dl_ddp_img);
		TextView tv = ViewHolder.get(view, R.id.iv_dl_ddp_type);
		TextView unreadTV = ViewHolder.get(view, R.id.ly_msg);
		// The badge is hidden both when unread_num is missing and when it is "0". For example, "3"
		// makes the badge visible with the text 3.
		if (num == null || num.equals("0")) {
			unreadTV.setVisibility(View.GONE);
		} else {
			unreadTV.setVisibility(View.VISIBLE);
			unreadTV.setText(num);
		}
		// The icon and the label are fixed resources; only the unread count comes from the row.
		vd.setBackgroundResource(dawID);
		tv.setText(strId);
		LogUtil.logi(getClass().getName(), "do_xiehou is end");
		return view;
	}

	private View do_chat(final Map<String, String> row) {
		View view = inflater.inflate(R.layout.adp_singlelist2, null);
		ImageView ly_tx = (ImageView) ViewHolder.get(view, R.id.ly_tx);
		TextView ly_msg = (TextView) ViewHolder.get(view, R.id.ly_msg);
		TextView ly_na = (TextView) ViewHolder.get(view, R.id.ly_na_text);
		TextView ly_age_sex = (TextView) ViewHolder.get(view, R.id.ly_age_sex);

		TextView ly_nr = (TextView) ViewHolder.get(view, R.id.ly_nr);
		ImageView relationIv = (ImageView) ViewHolder.get(view, R.id.iv_tx);
		TextView ralationTv = (TextView) ViewHolder.get(view, R.id.tv_relation);

		// Without both keys the method returns null, which getView turns into an empty row. A key
		// that is present may still map to null.
		if (row.containsKey("q2") && row.containsKey("q4")) { // 是否含有两项
			String sex = row.get("q2");
			String head = row.get("q4");
			String num = row.get("unread_num");
			String p1 = row.get("p1");
			String age = row.get("q1");
			String nick = row.get("q3");
			String q8= row.get("q8");
			// ss must be an integer string, or parseInt throws. 6 marks a system message; for
			// other rows it picks the preview text below.
			int ss = Integer.parseInt(row.get("ss"));
			if (6 == ss) {
				//系统消息
				ly_age_sex.setVisibility(View.INVISIBLE);
				// 设置图片
				MyImageLoaderHelper.loadImage_res(
						ImageLoader.getInstance(),
						ly_tx, R.drawable.cmm);

				// 设置内容

				ly_nr.setText(p1);
				//设置昵称
				ly_na.setText(ct.getString(R.string.sys_note));
				//设置点击事件

				ly_tx.setOnClickListener(null);
				// System rows show the badge even when the count is "0" or missing, unlike contact
				// rows.
				ly_msg.setVisibility(View.VISIBLE);
				ly_msg.setText(num);

			} else {
				ly_age_sex.setVisibility(View.VISIBLE);

				// The row is copied into a HashMap because click_tx takes one and hands it on as a
				// Serializable extra, which a plain Map reference is not.
				ly_tx.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click_tx(new HashMap<String, String>(row));

					}
				});
				if (num != null && !num.equals("0")) {
					ly_msg.setVisibility(View.VISIBLE);
				} else {
					ly_msg.setVisibility(View.GONE);
				}
				//设置性别和年龄
				if(SpecificStringUtil.isMan(sex)){
					// Joins the localized sex word and the age with two spaces. For example, age
					// "25" for a man gives the men string followed by "  25".
					ly_age_sex.setText(ct.getString(R.string.men) + "  " + age);
					ly_age_sex.setBackgroundResource(R.drawable.border_man);

				}else{
					ly_age_sex.setBackgroundResource(R.drawable.border_woman);

					ly_age_sex.setText(ct.getString(R.string.women) + "  " + age);

				}

				//设置内容
				if (ss==2){
					// ss 2, 3, 1 and 4 choose the sound, image, face-rendered text and
					// friend-application previews. Any other value leaves the preview as the
					// layout defines it.
					ly_nr.setText(ct.getResources().getString(R.string.sound));
				}else if (ss==3){
					ly_nr.setText(ct.getString(R.string.message_image));
				}else if(ss==1) {
					SpecificStringUtil.setFaceText(ly_nr, p1);
				}else if (ss==4){
					ly_nr.setText(ct.getString(R.string.firend_application));
				}

				// q8 picks the relation icon and label for the values "1", "2" and "3". A missing
				// or other value falls back to the strongman icon and the ly_strong text.
				if("1".equals(q8)){
					MyImageLoaderHelper.loadImage_res(
							ImageLoader.getInstance(),
							relationIv, R.drawable.tx1);
					ralationTv.setText(R.string.address_hxxh);
				}else if("2".equals(q8)){
					MyImageLoaderHelper.loadImage_res(
							ImageLoader.getInstance(),
							relationIv, R.drawable.tx3);
					ralationTv.setText(R.string.ly_feeltome);
				}else if("3".equals(q8)){
					MyImageLoaderHelper.loadImage_res(
							ImageLoader.getInstance(),
							relationIv, R.drawable.tx2);
					ralationTv.setText(R.string.ly_feeltohe);
				}else{
					MyImageLoaderHelper.loadImage_res(
							ImageLoader.getInstance(),
							relationIv, R.drawable.strongman);
					ralationTv.setText(R.string.ly_strong);
				}

					// Surrounding whitespace is trimmed, and a missing nickname becomes an empty
					// string, so the name view is always set.
					if(nick!=null && nick.length() >0){
						nick=nick.trim();
					}
					if (nick == null) {
						nick = "";
					}
					ly_na.setText(nick);


				if (ss == 4){
					// For ss 4 this replaces the friend-application text set earlier, so the
					// add-friends prompt is what shows.
					ly_nr.setText(ct.getResources().getString(R.string.adp_singleChat_addfriends_ask));
				}

				// q4 exists as a key here but may map to null. In that case a default avatar is
				// chosen by sex; otherwise loadTx loads head with the sex passed along.
				if (head == null) {
					if (SpecificStringUtil.isMan(sex)) {
						MyImageLoaderHelper.loadImage_res(
								ImageLoader.getInstance(),
								ly_tx, R.drawable.mr_head);
					} else {
						MyImageLoaderHelper.loadImage_res(
								ImageLoader.getInstance(),
								ly_tx, R.drawable.mr_headnv);
					}
				}else{
					MyImageLoaderHelper.loadTx(ct, head, sex, 2, ly_tx);
				}
				// The count text is set even when the badge is hidden, so a "0" is stored but not
				// shown.
				ly_msg.setText(num);
				LogUtil.logi(getClass().getName(), "dochat- is end");
			}//系统消息否
		} else {
			LogUtil.loge(getClass().getName(), "do_chat-:q2 and q4 is null");
			view = null;
		}

		return view;
	}

	private View do_customerService(final Map<String, String> row ){

		View view = inflater.inflate(R.layout.adp_single_customer_service,null);
		// det holds the preview text, which is rendered with face images like chat text. The badge
		// follows the same missing-or-"0" rule as the other rows.
		String det = row.get("det");
		String unreadnum = row.get("unread_num");
		TextView unreadTV = (TextView) view.findViewById(R.id.dl_unread_num_type4);
		TextView textView = (TextView) view.findViewById(R.id.dl_nr_type4);
		if(unreadnum == null || unreadnum.equals("0")){
			unreadTV.setVisibility(View.GONE);
		}else {
			unreadTV.setText(unreadnum);
			unreadTV.setVisibility(View.VISIBLE);
		}
		SpecificStringUtil.setFaceText(textView, det);

		return view;
	}
	private void click_tx(HashMap<String, String> row) {
		Intent i = new Intent(ct, PersonalHomePage_OtherActivity.class);
		// j is the sender id and must be present. When j equals the user's own id, the id in m is
		// sent instead, so the page opened is the other party's. The row's q6 travels as "code",
		// and the whole row travels as "protocol".
		String j = row.get("j");
		if (j.equals(GlobalVar.selfDd)) {
			j = row.get("m");
		}
		i.putExtra("dd", j);
		i.putExtra("code", row.get("q6"));
		i.putExtra("protocol", row);
		ct.startActivity(i);
	}

}
