/*
 * Shows a region name for a region code in a TextView and caches the shown text in the row map, so
 * a later call for the same row, such as a rebound list item, sets the text without another
 * lookup. Each method takes the same path. A cached value is shown at once, and a null code shows
 * and caches the localized unknown string. Otherwise the name is looked up through
 * HiydApplication.manageLocateData on an AsyncTask worker thread, and onPostExecute, on the main
 * thread, caches it and sets the text.
 */
package com.brasalix.hyd.util;

import android.os.AsyncTask;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;

import java.util.Map;

import wen.ddsjw.mhd.R;

public class DqbmUtil {
	private static Map<String, String> new_old;
	private static Map<String, String> old_new;
	public static void setSheng(final Map<String, String> row,final String code,final TextView tv){
		String dq = row.get("__sheng__");
        if (dq == null) {
            if (code == null) {
                dq = tv.getContext().getString(R.string.unknow);
                row.put("__sheng__", dq);
                tv.setText(dq);
            } else {
                // The lookup runs off the main thread, and the row map is written and the view
                // touched only in onPostExecute; until then the view keeps whatever text it had.
                new AsyncTask<Object, Object, String>() {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        row.put("__sheng__", result);
                        tv.setText(result);
                    }

                    @Override
                    protected String doInBackground(Object... params) {
                        String dqStr = HiydApplication.manageLocateData.getProvinceStr(code);
                        // A missing name becomes an empty string, which is still cached, so this
                        // row is not looked up again.
                        if (dqStr == null) {
                            dqStr="";
                        }
                        return dqStr;
                        
                    }
                }.execute(code);

            }
        } else {
            tv.setText(dq);
        }
	}
	public static void setShi(final Map<String, String> row,final String code,final TextView tv){
		// Uses the same cache key as setDqStr, so a row already filled by one of the two methods
		// shows that method's text when the other is called.
		String dq = row.get("__dqStr__");
        if (dq == null) {
            if (code == null) {
                dq = tv.getContext().getString(R.string.unknow);
                row.put("__dqStr__", dq);
                tv.setText(dq);
            } else {
                new AsyncTask<Object, Object, String>() {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        row.put("__dqStr__", result);
                        tv.setText(result);
                    }

                    @Override
                    protected String doInBackground(Object... params) {
                        String dqStr = HiydApplication.manageLocateData.getCityStr(code);
                        if (dqStr == null) {
                            dqStr="";
                        }
                        return dqStr;
                        
                    }
                }.execute(code);

            }
        } else {
            tv.setText(dq);
        }
	}
    public static void setDqStr(final Map<String, String> row,final String code,final TextView tv) {
        String dq = row.get("__dqStr__");
        if (dq == null) {
            if (code == null) {
                dq = tv.getContext().getString(R.string.unknow);
                row.put("__dqStr__", dq);
                tv.setText(dq);
            } else {
                new AsyncTask<Object, Object, String>() {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        row.put("__dqStr__", result);
                        tv.setText(result);
                    }

                    @Override
                    protected String doInBackground(Object... params) {
                        String dqStr = HiydApplication.manageLocateData.getProvinceStr(code);
                        String cityStr = HiydApplication.manageLocateData.getCityStr(code);
                        // No province gives a single space; a province with a city gives
                        // "province-city", so "A" and "B" become "A-B"; a province without a city
                        // stays alone.
                        if (dqStr == null) {
                            dqStr=" ";
                        }else if(cityStr!=null){
                        	dqStr+="-"+cityStr;
                        }
                        return dqStr;
                        
                    }
                }.execute(code);

            }
        } else {
            tv.setText(dq);
        }

    }

}
