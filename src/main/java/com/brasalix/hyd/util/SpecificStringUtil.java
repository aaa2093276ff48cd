/*
 * Text helpers for showing and filtering user content. They map code strings to string resources,
 * draw |ue face markers as inline images, mask listed keywords and digit runs with **, and parse
 * numbers with a fallback value. setFaceText relies on getSpannableString to turn each
 * three-character face key into an image span loaded from the assets. The two keyword filters
 * share static lists: the database list in skws is tried again on each call while it is empty, and
 * the asset list in skwslocal is read at most once and used in its place.
 */
package com.brasalix.hyd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brasalix.hyd.dao.KeywrodsDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.realation.LoadKeyWrodsTask;
import com.brasalix.util.FileUtils;
import com.brasalix.util.ObjectSerializHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wen.ddsjw.mhd.R;

public class SpecificStringUtil {
	

	
	/**
	 * Maps the codes 3, 5, 12, 4 and 9 to string resources; any other code, or null, gives null.
	 */
	public static String f2Gna(String num,Context context)
	{
		String result = null;
		if(num!=null)
		{
			if("3".equals(num))
			{
				result = context.getResources().getString(R.string.tclsq);
			}
			else if("5".equals(num))
			{
				result = context.getResources().getString(R.string.tcblq);
			}
			else if("12".equals(num))
			{
				result = context.getResources().getString(R.string.tcjyq);
			}
			else if("4".equals(num))
			{
				result = context.getResources().getString(R.string.xysh);
			}
			else if("9".equals(num))
			{
				result = context.getResources().getString(R.string.hl);
			}
		}
		
		return result;
	}
	
	/**
	 * 设置textview的内容,并把|ue这样的字符替换为表情图
	 * 
	 * @param tv      TextView对象
	 * @param text    内容
	 */
	public static void setFaceText(TextView tv, String text) {
		// The view is cleared first because the loop below builds the content only with append.
		tv.setText("");
		
		text.trim();
		String rest = text;
		int bIndex = rest.indexOf("|ue");
		if (bIndex > -1) {
			
			// Each pass appends the text before the marker, then the marker and its key as one
			// image span, and moves past them; for "ab|ue012cd" it appends "ab", the span built
			// from asset e012.png, and finally "cd" after the loop.
			do {
				// 得到|前面的字符串
				String t1 = rest.substring(0, bIndex);
				
				tv.append(t1);
				// If fewer than 6 characters remain from the marker, the rest from the marker is
				// shown as plain text and the loop ends.
				if (rest.length() >= bIndex + 6) {
					// 得到face文件名
					String faceStr = rest.substring(bIndex, bIndex + 6);
					// Keeps the three characters after |ue as the face key.
					faceStr = faceStr.substring(3, 6);
					// 得到SpannableString
					CharSequence spanStr = getSpannableString(faceStr, tv.getContext());
					tv.append(spanStr);
					rest = rest.substring(bIndex + 6);
				} else {
					tv.append(rest.substring(bIndex));
					rest = "";
				}
				
				bIndex = rest.indexOf("|ue");
			} while (!(bIndex == -1));
			
			tv.append(rest);
		} else {
			// Text without any marker is set in a single call.
			tv.setText(text);
		}
	}

	
	/**
	 * True for the code 3 or for any text containing 男; null and everything else give false.
	 */
	public static boolean isMan(String gender)
	{
	boolean result  = false;
	
	if(gender!=null)  
	{
		
		if("3".equals(gender))
		{
			result = true;
		}
		else if(gender.contains("男"))
		{
			result = true;
		}
	}
	
	return result;
		
	}
	
	//请开发人员注意：使用该方法进行内容检查 的地方一定要声明UI线程外的不同线程中执行
	public static ArrayList<String>  skws = null;
	
	/**
	 * Keywords read from the keyword.bin asset, used only while the database list is empty; once
	 * set, even to an empty list after a failed read, it is never read again.
	 */
	private static  ArrayList<String>   skwslocal = null;
	/**
	 * Replaces every occurrence of each keyword in content[0] with ** and writes the result back
	 * into that element, returning true if any keyword was found; with keyword "bad" and "a bad
	 * day", content[0] becomes "a ** day" and the result is true.
	 */
	public static boolean isContansSkw(String[] content,Context context)
	{
		
		if(skws == null || skws.isEmpty())
		{
			// The database is queried again on every call until it returns entries.
			skws =  KeywrodsDao.getAllSkw(context);
		}
		
		boolean result = false ;
		if(skws!=null && !skws.isEmpty())
		{
	       Iterator<String> it = skws.iterator(); 
	       while(it.hasNext())
	       {
	    	   String skw = it.next();
	    	   if(content[0].contains(skw))
	    	   {
	    		   result= true;
	    		   content[0]  =	content[0].replace(skw, "**");
	    	   }
	       }
		}
		else
		{
			
			
			
			if(skwslocal == null)
			{
				try {
					// Deserialises the asset bytes into the fallback list.
					InputStream ins =  context.getAssets().open("keyword.bin");
					byte[] buf = FileUtils.getBytesFromStream(ins);
					skwslocal = (ArrayList<String>) ObjectSerializHelper.unserializ(buf);
				} catch (Exception e) {
					
					e.printStackTrace();
					// 读不出时按没有关键字处理(只读一次)
					skwslocal = new ArrayList<String>();
				} 
				
				// Started only on the first fallback load, together with the asset read.
				new LoadKeyWrodsTask(GlobalVar.selfDd,GlobalVar.ssu,context).exc();
				
			}
			
			
			
		       Iterator<String> it = skwslocal.iterator(); 
		       while(it.hasNext())
		       {
		    	   String skw = it.next();
		    	   if(content[0].contains(skw))
		    	   {
		    		   result= true;
		    		   content[0]  =	content[0].replace(skw, "**");
		    	   }
		       }
			
			
		}
		return result;
	}
	
	//请开发人员注意：使用该方法进行内容检查 的地方一定要声明UI线程外的不同线程中执行
	public static  String  isContansSkw(String  Content,Context context)
	{
		
		// Uses the same keyword sources and load order as the array form, but returns the masked
		// text instead of a flag.
		if(skws == null || skws.isEmpty())
		{
			skws =  KeywrodsDao.getAllSkw(context);
		}
		
		if(skws!=null && !skws.isEmpty())
		{
	       Iterator<String> it = skws.iterator(); 
	       while(it.hasNext())
	       {
	    	   String skw = it.next();
	    	   if(Content.contains(skw))
	    	   {
	    		   Content =  Content.replace(skw, "**");
	    	   }
	       }
		}
		else
		{
			
			if(skwslocal == null)
			{
				try {
					InputStream ins =  context.getAssets().open("keyword.bin");
					byte[] buf = FileUtils.getBytesFromStream(ins);
					skwslocal = (ArrayList<String>) ObjectSerializHelper.unserializ(buf);
				} catch (Exception e) {
					
					e.printStackTrace();
					// 读不出时按没有关键字处理(只读一次)
					skwslocal = new ArrayList<String>();
				} 
				
				new LoadKeyWrodsTask(GlobalVar.selfDd,GlobalVar.ssu,context).exc();
				
			}
			
		       Iterator<String> it = skwslocal.iterator(); 
		       while(it.hasNext())
		       {
		    	   String skw = it.next();
		    	   if(Content.contains(skw))
		    	   {
		    		   Content =  Content.replace(skw, "**");
		    	   }
		       }
			
		}
		return Content;
	}
	/**
	 * 字符串长度是否在指定长度以内
	 * 
	 * @param str
	 *            英文字符算1个,中文算两个
	 * 
	 * @param len    最大长度
	 * @return
	 */
	public static boolean isInLen(String str, int len) {
		// Null counts as within any length.
		boolean result = true;
		if(str!=null)
		{
		int length = 0;
		char[] chartemp = str.toCharArray();
		for (char c : chartemp) {
			// Characters up to 0xFF count 1 and all others count 2, so "ab中" measures 4 and fails
			// for len 3.
			if (c <= 0x00FF) {
				length++;
			} else {
				length += 2;
			}
		}
		if (length > len)
			result = false;
		}
		return result;
	}

	/**
	 * Builds the text |ue plus key with an image span over its first six characters; if asset
	 * e<key>.png cannot be opened or decoded, or the key is shorter than three characters so
	 * setSpan throws, the bare key is returned as plain text.
	 */
	public static CharSequence getSpannableString(String key, Context context) {
		try {
			InputStream in = context.getAssets().open("e" + key + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			ImageSpan span = new ImageSpan(context, bitmap);
			SpannableString sp = new SpannableString("|ue" + key);
			sp.setSpan(span, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return sp;
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
	}	
	
	/**
	 * 获取图片数量（长度不足5时为0）
	 * @param photoId
	 * @return
	 */
	public static int getNumOfPhoto(String photoId){
		int result = 0;
		// A string shorter than 5 characters after trimming counts as no photos; otherwise the
		// count is the number of comma-separated parts, so "a1234,b5678" gives 2.
		if(photoId!=null&&photoId.trim().length()>=5){
			String[] strs = photoId.split(",");
			result = strs.length;
		}
		return result;
	}
	
	public static String  getJuli()
	{
		return "";
	}
	
	/**
	 * Returns oldValue when strNum is null or not a valid int, such as "12a"; "42" gives 42.
	 */
	public static int getIntSafely(String strNum,int oldValue)
	{
		
		
		try
		{
			oldValue = Integer.valueOf(strNum);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return oldValue;
	}
	
	/**
	 * Same fallback rule as getIntSafely, for doubles.
	 */
	public static double getDoubleSafely(String strNum,double oldValue)
	{
		
		try
		{
			oldValue = Double.valueOf(strNum);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return oldValue;
	}
	/**
	 * 检查电话号码  保护隐私
	 * @param content 第一个元素是需要检测的文字，替换后的结果写回该元素
	 */
	public static void checkPhone(String[] content) {
		
		// Works on content[0] and writes the masked text back into it.
		String str = content[0];
		
		
		//手机号码需要保护
		Pattern p = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{4}|\\d{3})-(\\d{7,8})"+
				"|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");  
		// The eleven-digit form matches anywhere, while the other forms must span the whole string
		// because of ^ and $; each match is replaced everywhere in str, so "call 13812345678"
		// becomes "call **".
		Matcher m = p.matcher(str);  
		 while(m.find()) {  
		  String me = m.group(1);
		  
			
		  str = str.replace(me, "**");
		 }  
		 content[0] = str;	
		
		
	}

	/**
	 * 检查电话号码  保护隐私
	 * @param content 需要检测的文字
	 * @return 替换后的文字
	 */
	public static String checkPhone(String content) {
		
		String str = content;
		
		
		//手机号码需要保护
		Pattern p = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{4}|\\d{3})-(\\d{7,8})"+
				"|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");  
		// Same pattern and replacement as the array form, returning the result.
		Matcher m = p.matcher(str);  
		 while(m.find()) {  
		  String me = m.group(1);
		  
			
		  str = str.replace(me, "**");
		 }  
		 
		return  str;	
		
		
	}
	
		
		
	/**
	 * Replaces each run of three or more digits with **, so "room 1024 floor 12" gives "room **
	 * floor 12"; text that starts with a |ue face marker is returned unchanged.
	 */
	public static String checkNum(String c) {
		String str=c;
		// 以表情符开头的内容不做数字替换
		String faceStart="^"+"\\|ue";
		String p="\\d{3,}";

		Pattern facePattern=Pattern.compile(faceStart);
		Matcher m=facePattern.matcher(str);
		if (m.find()) {

		}else {
			Pattern pattern=Pattern.compile(p);
			Matcher matcher=pattern.matcher(str);
			while (matcher.find()) {
				String digits=matcher.group();
				str=str.replace(digits,"**");
			}

			c=str;
			
			  
		}
		return c;
	}
	
}
