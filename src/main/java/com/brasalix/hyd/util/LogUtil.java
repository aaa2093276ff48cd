/*
 * Logging helpers that stay silent until setDebug(true) and write under the single defTag tag,
 * with the caller's tag as a prefix (logv writes the message alone). Alongside them are small
 * helpers for a timestamp string, an empty-argument check, sending System.out to a file and naming
 * the calling source line.
 */
package com.brasalix.hyd.util;

import android.text.TextUtils;
import android.util.Log;

import com.brasalix.util.FileUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LogUtil {
    /**
     * False by default, so every log method here is a no-op until setDebug(true) is called.
     */
    private static boolean debug = false;
    private static String defTag = "MHDLogs";

    public static void setDefTag(String DEF_TAG) {
        defTag = DEF_TAG;
    }

    /** 启动debug模式 */
    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void logi(String tag, Object message) {
        if (debug) {
            Log.i(defTag, tag + "--" + message);
        }
    }

    public static void loge(String tag, Object message) {
        if (debug) {
            Log.e(defTag, tag + "--" + message);
        }
    }

    public static void logv(String tag, Object message) {
        if (debug) {
            Log.v(defTag, "" + message);
        }
    }

    public static void logd(String tag, Object message) {
        if (debug) {
            Log.d(defTag, tag + "--" + message);
        }
    }

    public static void logw(String tag, Object message) {
        if (debug) {
            Log.w(defTag, tag + "--" + message);
        }
    }

    /**
     * Logs each entry with Log.w, using message plus the key as the tag rather than defTag;
     * nothing is logged when debug is off.
     */
    public static void ergodicHashMap(String message,HashMap<String, String> hashMap){
    	if(debug){
    		Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
    		while(iter.hasNext()){
        		Map.Entry<String, String> entry=iter.next();
        		String key = entry.getKey(); 
        		String value =entry.getValue();
        		Log.w(message+"||key = "+key, "value = "+value);
        	}
    	}
    }
    /**
     * 得到当前时间
     */
    public static String getCurrentTimeMillis() {
        // Milliseconds since the epoch as a decimal string.
        return System.currentTimeMillis() + "";
    }
    
    /**
     * 判断参数是否为空
     * */
    public static Boolean judgeIsEmptyParameter(String tab,String...strings) {
		// Returns true at the first null or empty string, logging under tab; returns false when
		// every string is non-empty or none are given.
		for(String string:strings){
			if(TextUtils.isEmpty(string)){
				LogUtil.loge(tab, "参数异常");
				return true;
			}
		}
    	return false;
    }
    
    /**
     * Points System.out at hyd/tempFile/a.txt. Each call truncates the file's earlier content.
     * When the file cannot be opened, System.out stays as it was.
     */
    public static void SetErrorLogfile(){//将控制台输出向文件输出///
		String cache=new FileUtils().creatSDDir("hyd/tempFile").getAbsolutePath();
		File f=null;// 定义文件变量

		try {
			f = new File(cache + "/a.txt");// 创建文件路径
		} catch (Exception e) {
			e.printStackTrace();
		}

		PrintStream ps=null;
		try {
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(f)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}// 创建文件输出	
		if (ps != null) {// 文件建不成时控制台保持原样
			System.setOut(ps);// 将控制台定义到创建的文件对象
		}
     }
    
    public static  String getLineInfo()
    {
    // Element 0 is getLineInfo itself, so element 1 is its caller; the result is that caller's
    // source file name, then ": Line ", then its line.
    final StackTraceElement ste = new Throwable().getStackTrace()[1];
    return ste.getFileName() + ": Line " + ste.getLineNumber();
    }
}
