/*
 * Binds rows of user entries held as string maps, showing name, time and avatar, and fills in
 * missing avatars in the background. The constructor and addData both call doMsg. doMsg gathers
 * the distinct "j" ids of rows with no "head" and looks them up locally through UserInfoDao on an
 * AsyncTask. Local hits write head, sex and name into the matching rows, and ids still missing are
 * requested from the server in batches of 38 through GetUserInfoTask. Tapping an avatar opens
 * one's own homepage or another user's.
 */
package com.brasalix.hyd.ui.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.GetUserInfoTask;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;
import com.brasalix.hyd.ui.activity.Personalhomepage;
import com.brasalix.hyd.util.MyImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

public class SingAdp extends BaseAdapter{

	/**
	 * The constructor replaces this list with the caller's list, so both refer to the same rows.
	 * Access during lookups is synchronized on it.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	

	public SingAdp(ArrayList<HashMap<String, String>> ls) {
		data = ls;
		doMsg();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(GlobalVar.hiydapp)
					.inflate(R.layout.adp_ql_qd, null);
		}
		final HashMap<String, String> row = data.get(position);
		final TextView name = (TextView) ViewHolder.get(convertView,
				R.id.name);
		final TextView tim = (TextView) ViewHolder.get(convertView,
				R.id.time);
		// Time comes from "sj", name from "q3" and sex from "q2"; the "sex" and "name" keys
		// written by the lookups are not read here.
		tim.setText(row.get("sj"));
		String sex = row.get("q2");
		name.setText(row.get("q3"));
		String falg = row.get("fsjs");
		ImageView txIv = (ImageView) ViewHolder.get(convertView,R.id.head);
		String head = row.get("head");
		// "fsjs" must be present. A value of "1" marks the user's own row, whose avatar comes from
		// tempHead, then selfinfoHash "p33", then "".
		if(falg.equals("1")){
			if (GlobalVar.tempHead != null) {
				head = GlobalVar.tempHead;
			} else {
				if (GlobalVar.selfinfoHash != null) {
					head = GlobalVar.selfinfoHash.get("p33");
				}
				if (head == null) {
					head = "";
				}
			}						
			MyImageLoaderHelper.loadTx_self(convertView.getContext(), head, sex, 2, txIv);
		}else{
			// Rows still waiting for a lookup show no avatar until notifyDataSetChanged binds them
			// again.
			if(head!=null){
				MyImageLoaderHelper.loadTx(convertView.getContext(), head, sex, 2, txIv);	
			}
		}
		
		// Each bind makes a new listener that captures this row.
		txIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click_tx(row,v);
			}
		});
		
		return convertView;
	}
	
	/**
	 * doMsg runs over all rows again, but rows that already have "head" are skipped.
	 */
	public void addData(HashMap<String,String> row){
		data.add(row);
		notifyDataSetChanged();
		doMsg();
	}
	
	public void click_tx(HashMap<String,String> row,View v){
		String m_dd = row.get("j");
		Intent i;
		// "j" must be present. It is compared with the user's own id to choose between the two
		// homepages.
		if (m_dd.equals(GlobalVar.selfDd)) {
			i = new Intent(v.getContext(), Personalhomepage.class);
		}else{
			i = new Intent(v.getContext(), PersonalHomePage_OtherActivity.class);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("dd", m_dd);
		i.putExtra("code", row.get("q6"));
		// The whole row goes along as the "protocol" extra; HashMap is Serializable.
		i.putExtra("protocol", row);
		i.putExtra("showEdite", false);
		v.getContext().startActivity(i);
	}
	
	private void doMsg(){
		if(data != null){
			final ArrayList<String> dds = new ArrayList<String>();
			synchronized (data) {
				for(HashMap<String,String> row :data){
					// Duplicates are skipped, so three rows of the same user without "head" give
					// one id.
					if(row.get("head") == null && !dds.contains(row.get("j")))
						dds.add(row.get("j"));
				}
			}
			// Runs even when dds is empty.
			loadMsg(dds);
		}
	}
	
	private void loadMsg(final ArrayList<String> dds){
		new AsyncTask<ArrayList<String>, Object, ArrayList<HashMap<String, String>>>(){
			private ArrayList<String> ds;
			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(ArrayList<String>... params) {
				// ds is the same list as dds, so removals below shrink the list used for the
				// server batches.
				ds = params[0];
				return UserInfoDao.getUsers(GlobalVar.hiydapp, ds.toArray(new String[]{}));
			}
			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
				// Each local hit removes its id from ds, so only unresolved ids reach the server.
				// One user may match several rows.
				for (HashMap<String, String> row : result) {
					if (row.get("p1") != null) {
						synchronized (data) {
							for (HashMap<String, String> r : data) {
								if (row.get("p1").equals(r.get("j"))) {
									ds.remove(row.get("p1"));
									String h = row.get("p33");
									if(h==null){
										h = "";
									}
									r.put("head", h);
									r.put("sex", row.get("p4"));
									r.put("name", row.get("p2"));
									notifyDataSetChanged();
								}
							}
						}
					}
				}
				
				// 未在本地找到的用户按每批38个向服务器请求
				if(!ds.isEmpty()){
					boolean more = true;
					int i = 0;
					final int n = 38;
					while(more){
						// For 80 ids: batch 0 covers 0 to 38, batch 1 covers 38 to 76, and batch 2
						// covers 76 to 80, where 114 > 80 ends the loop.
						int index = ((i+1)*n) > ds.size() ? ds.size() : ((i+1)*n);
						if(((i+1)*n) > ds.size()){
							more = false;
						}
						// subList is a view of ds, and toArray copies it into the task's array.
						List<String> dds = ds.subList(i*n, index);
						new GetUserInfoTask(GlobalVar.selfDd, GlobalVar.ssu, dds.toArray(new String[]{}), "12",GlobalVar.hiydapp) {
							@Override
							public void onUsersInfoResult(ArrayList<HashMap<String, String>> result) {
								// Server results are merged into the rows the same way as local
								// ones.
								for (HashMap<String, String> row : result) {
									if (row.get("p1") != null) {
										synchronized (data) {
											for (HashMap<String, String> r : data) {
												if (row.get("p1").equals(r.get("j"))) {
													String h = row.get("p33");
													if(h==null){
														h = "";
													}
													r.put("head", h);
													r.put("sex", row.get("p4"));
													r.put("name", row.get("p2"));
													notifyDataSetChanged();
												}
											}
										}
									}
								}
							}
						}.exc();
						i++;
					}
					
				}
			}
			
		}.execute(dds);
	}
}
