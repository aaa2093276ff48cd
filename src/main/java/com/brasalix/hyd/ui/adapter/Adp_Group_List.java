/*
 * Binds a list of group rows, each a string map, into recycled row views that show an unread
 * count, group name, province and city, avatar, sex and age, and the last message. For each row,
 * getView first adds province and city text to the map, looked up from the group number. It then
 * stores the row's child views in adapter fields and fills them from the map. Those fields are
 * shared by all rows, so findUI must run before initUI on every bind. The settings button hands
 * the row's map to the settings screen.
 */
package com.brasalix.hyd.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.CircleSettingPartVar;
import com.brasalix.hyd.ui.activity.CircleSettingActivity;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

public class Adp_Group_List extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Maps belong to the caller and messageDeal adds keys to them, so the caller's maps change as
	 * rows are shown; a null list counts as zero rows.
	 */
	private List<HashMap<String, String>> dataSource;
	/**
	 * These fields point at the children of whichever row is being bound; every getView overwrites
	 * them.
	 */
	private TextView unreadNumTV;
	private TextView circleNameTV;
	private TextView proNameTV;
	private TextView cityNameTV;
	private ImageView headIV;
	private TextView sexAndAgeTV;
	private TextView messageTV;
	private Button settingButton;
	
	public Adp_Group_List(List<HashMap<String, String>> d,Context ct){
		inflater = LayoutInflater.from(ct);
		context = ct;
		dataSource = d;
	}
	
	@Override
	public int getCount() {
		return dataSource!=null?dataSource.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		return dataSource.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Writes into the row map itself, so the added keys stay between binds; setProName and
	 * setCityName read them, which is why this runs before initUI.
	 */
	private void messageDeal(HashMap<String, String> item)
	{
		/**
		 *  获取群号
		 *  如果群号不存在,放弃
		 *  如果群号存在,则去匹配省份和城市;
		 *  放置到hashmap里面
		 */
		String groupNo = item.get("q6");
		LogUtil.loge(getClass().getName(), "messageDeal groupNo="+groupNo);
		if(groupNo==null)
		{
			LogUtil.loge(getClass().getName(), "messageDeal error groupNo is null");
			return;
		}
		String __sheng__ = HiydApplication.manageLocateData.getProvinceStr(groupNo);
		String __dqStr__ = HiydApplication.manageLocateData.getCityStr(groupNo);
		item.put("__sheng__", __sheng__);
		item.put("__dqStr__", __dqStr__);
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if(arg1==null)
		{
			arg1 = inflater.inflate(R.layout.adp_item4_qd2	, null);
		}
		final HashMap<String, String> item = dataSource.get(arg0);
		messageDeal(item);
		findUI(arg1);
		initUI(item);
		return arg1;
	}
	
	private void findUI(View parent) {
		unreadNumTV = ((TextView) ViewHolder.get(parent, R.id.ly_msg));
		circleNameTV = ((TextView) ViewHolder.get(parent, R.id.ly_from1));
		proNameTV = ((TextView) ViewHolder.get(parent, R.id.ly_from2));
		cityNameTV = ((TextView) ViewHolder.get(parent, R.id.ly_na_text));
		headIV = ((ImageView) ViewHolder.get(parent, R.id.ly_tx));
		sexAndAgeTV = ((TextView) ViewHolder.get(parent, R.id.ly_age_sex));
		messageTV = ((TextView) ViewHolder.get(parent, R.id.ly_nr));
		settingButton = ((Button) ViewHolder.get(parent, R.id.circle_list_set_button));

	}

	private void initUI(final HashMap<String, String> item) {
		setUnreadNum(item);
		setCircleName(item);
		setProName(item);
		setCityName(item);
		setHead(item);
		setSexAndAge(item);
		setMessage(item);
		listenOnclick(item);
	}
	
	/**
	 * The intent carries no extras; the row's map is handed over through
	 * CircleSettingPartVar.setHashMap, which is called before startActivity.
	 */
	private void listenOnclick(final HashMap<String,String> item) {
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.ergodicHashMap("xiaoxihash", item);
				CircleSettingPartVar.setHashMap(item);
				Intent intent=new Intent(context,CircleSettingActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * A missing "nr" value or any exception from setFaceText is only logged, and the view is not
	 * updated.
	 */
	private void setMessage(HashMap<String, String> item) {
		String message = item.get("nr");
		if(message==null)
		{
			LogUtil.loge(getClass().getName(), "setMessage error");
			return ;
		}
		try {
			SpecificStringUtil.setFaceText(messageTV, message);
		} catch (Exception e) {
			LogUtil.loge(getClass().getName(), "setMessage Exception+"+e.getMessage());
		}
	}
	
	/**
	 * Sex from "q2" picks the label and border, and age from "q1" follows two spaces, e.g. "25"
	 * shows the men label, two spaces, then 25. If either value is missing the badge is hidden;
	 * the final setVisibility shows it again on a recycled row.
	 */
	private void setSexAndAge(HashMap<String, String> item) {
		String sex = item.get("q2");
		String age = item.get("q1");
		if (sex==null || age==null) {
			sexAndAgeTV.setVisibility(View.GONE);
			LogUtil.loge(getClass().getName(), "setSexAndAge error");
			return ;
		}
		
		if (SpecificStringUtil.isMan(sex)) {
			sexAndAgeTV.setText(String.format("%s  %s",context.getString(R.string.men), age));
			sexAndAgeTV.setBackgroundResource(R.drawable.border_man);
		}
		else {
			sexAndAgeTV.setText(String.format("%s  %s",context.getString(R.string.women), age));
			sexAndAgeTV.setBackgroundResource(R.drawable.border_woman);
		}
		sexAndAgeTV.setVisibility(View.VISIBLE);
	}

	/**
	 * Without a "q4" value, isMan on the sex picks a bundled default picture; otherwise loadTx
	 * gets the head value, the sex and the fixed argument 2.
	 */
	private void setHead(HashMap<String, String>item) {
		String head = item.get("q4");
		String sex = item.get("q2");
		if(head==null)
		{
			LogUtil.loge(getClass().getName(), "setHead error");
			if (SpecificStringUtil.isMan(sex)) {
				MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(),
						headIV,
						R.drawable.mr_head);
			}else{
				MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(),
						headIV,
						R.drawable.mr_headnv);
			 }
			return ;
		}
		MyImageLoaderHelper.loadTx(context, head, sex, 2, headIV);
	}

	
	/**
	 * Reads the city text stored by messageDeal; when the group number was missing this key is
	 * absent and the view is not updated.
	 */
	private void setCityName( HashMap<String, String> item) {
		String name = item.get("__dqStr__");
		if(name==null)
		{
			LogUtil.loge(getClass().getName(), "setCityName error");
			return ;
		}
		cityNameTV.setText(name);
	}
	
	/**
	 * If "msgnum" is null or exactly "0" the badge is hidden, and any other value, such as "3", is
	 * shown as text; both branches set visibility, so a recycled row is reset.
	 */
	private void setUnreadNum(HashMap<String, String> item) {
		String num = item.get("msgnum");
		if(num==null || "0".equals(num))
		{
			unreadNumTV.setVisibility(View.GONE);
		}else
		{
			unreadNumTV.setText(num);
			unreadNumTV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The name from "q7" is shown only when "f" is also present. On early return the text view is
	 * emptied, so a recycled row does not keep another group's name.
	 */
	private void setCircleName(HashMap<String, String> item) {
		String f = item.get("f");
		String gna = item.get("q7");
		if(f==null || gna==null )
		{
			LogUtil.loge(getClass().getName(), "setCircleName error");
			circleNameTV.setText("");
			return ;
		}
		circleNameTV.setText(gna);
	}
	
	private void setProName(HashMap<String ,String> item) {
		String name = item.get("__sheng__");
		if(name==null)
		{
			LogUtil.loge(getClass().getName(), "setProName error");
			return ;
		}
		proNameTV.setText(name);
		
	}

}
