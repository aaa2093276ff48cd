/*
 * Fills a grid with emoticon images read from assets, plus one delete cell at the end, and edits
 * the given EditText when they are tapped. Grid items are disabled, so each cell view handles its
 * own touches: it highlights on press and calls performClick on release. An emoticon inserts a
 * spannable at the cursor, and the delete cell removes one character or a whole emoticon code
 * before the cursor.
 */
package com.brasalix.hyd.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.brasalix.util.LocalUtil;

import java.io.InputStream;
import java.util.List;

import wen.ddsjw.mhd.R;

public class Adp_OneImage_Face extends BaseAdapter{
	
	private List<String> urls ;
	private Context ct;
	private EditText et;
	
	private LayoutInflater inflater;
	private int width;
	
	/**
	 * 
	 * @param u 表情资源路径
	 * @param ct 上下文
	 * @param col 列数
	 * @param et 操作输入框
	 * @param wid 总宽度
	 */
	public Adp_OneImage_Face(List<String> u,Context ct,int col,
			EditText et, int wid){
		inflater = LayoutInflater.from(ct);
		this.et = et;
		width = wid;
		
		this.ct = ct;
		
		// The total width, less 20 dip for each of col+1 gaps, is shared among col columns with
		// integer division; e.g. 720 total, col 7 and dip2px returning 320 gives 400/7 = 57.
		width = (width - LocalUtil.dip2px(ct,(col+1)*20) )/col;
		
		urls = u;		
	}

	/**
	 * The extra last position is the delete cell.
	 */
	@Override
	public int getCount() { return urls.size()+1; }

	@Override
	public Object getItem(int pos) { return urls.get(pos); }

	@Override
	public long getItemId(int pos) { return pos; }

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) 
	{
		if(convertView==null)
		{
			convertView = new ImageView(ct);
			convertView.setPadding(0, 5, 0, 0);
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width);
			convertView.setLayoutParams(lp);
			// Every touch is consumed, so click listeners run only through the performClick on
			// ACTION_UP.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent arg1) {
					if( arg1.getAction() == MotionEvent.ACTION_DOWN)
						v.setBackgroundResource(R.drawable.face_bg);
					
					else if( arg1.getAction() == MotionEvent.ACTION_UP)
					{
						v.setBackgroundResource(0);
						v.performClick();
					}else if( arg1.getAction() == MotionEvent.ACTION_CANCEL)
						v.setBackgroundResource(0);
					
					return true;
				}
			});
		}
		ImageView iv = (ImageView)convertView;
		if(position == urls.size())
		{
			iv.setImageResource(R.drawable.del_btn_nor);
			// One view may be recycled between the delete cell and an emoticon cell, so each
			// branch installs its own click listener, replacing the other.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int index = et.getSelectionStart();
					// Nothing happens when the cursor is at 0; e.g. text "ab|ue123" with the
					// cursor at 8 loses positions 2 to 8.
					if(index>0)
					{
						Editable editable = et.getText();
						/**
						 * 这里判断光标前6个字符是不是以|ue开头
						 * 如果是,把这6个字符全部删除
						 * 不是则删当前前一个  1字符
						 */
						if(index<6)
						{
							editable.delete(index-1, index);
						}else{
							CharSequence sub = editable.subSequence(index-6, index);
							if(sub.toString().startsWith("|ue"))
							{
								editable.delete(index-6, index);
							}else
							{
								editable.delete(index-1, index);
							}
							
						}
						
					}
				}
			});
		}else
		{
			try {
				String url = urls.get(position);
				
				InputStream in = ct.getAssets().open(url);
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				iv.setImageBitmap(bm);
				
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						LogUtil.loge("click iv", "");
						String str=Adp_OneImage_Face.this.getItem(position).toString();
						// Only characters 1 to 3 of the asset path are passed to
						// getSpannableString.
						et.getText().insert(et.getSelectionStart(), SpecificStringUtil.getSpannableString(str.substring(1, 4), arg0.getContext()));
					}
				});
				
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		return convertView;
	}
	
	/**
	 * 不要让用户点击每一个条目
	 */
	@Override
	public boolean isEnabled(int position) { return false; }

}
