/*
 * Builds and immediately shows a dialog whose warning text depends on the given sex string; a tap
 * on the acknowledge text cancels it.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasalix.util.LocalUtil;

import wen.ddsjw.mhd.R;

public class Fx_warn1Dialog extends Dialog {
	
	public Fx_warn1Dialog(Context context, int theme) {
	    super(context, theme);
	}
	/**
	 * 按性别文字显示对应的提示内容
	 */
	public static Fx_warn1Dialog showFx_warn1Dialog(Activity act,String sex) {
        final Fx_warn1Dialog fxDialog = new Fx_warn1Dialog(act, R.style.mmm);
        LayoutInflater inflate = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(R.layout.act_fx_warn1, null);
        // The dialog is as wide as the screen and as tall as the screen width minus 150 pixels.
        layout.setLayoutParams(new ViewGroup.LayoutParams(LocalUtil
                .getScreenWidthPx(act), LocalUtil.getScreenWidthPx(act)-150));  //中间区域的大小
        TextView tvwarncontent=(TextView)layout.findViewById(R.id.fx_warn1);
        
        String man=act.getResources().getString(R.string.men);
        String women=act.getResources().getString(R.string.women);
        
        String content="";
        
        // sex is compared with the localized men/women labels rather than a code, so null or any
        // other value selects the no-sex message.
        if (man.equals(sex)) {
			content=act.getResources().getString(R.string.fx_lswarn1);
		}else if (women.equals(sex)) {
			content=act.getResources().getString(R.string.fx_blwarn1);
		}else {
			content=act.getResources().getString(R.string.fx_warn1dialog_no_sex);
		}
        tvwarncontent.setText(content);
        
        TextView tvknow=(TextView)layout.findViewById(R.id.fx_wzdl);
        tvknow.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		        // Cancel is called only while the dialog is still showing.
		        if (fxDialog.isShowing()) {
		        	fxDialog.cancel();
		        }
			}
		});
		

        // The layout's own params are passed so that the computed size applies to the dialog
        // content.
        fxDialog.setContentView(layout, layout.getLayoutParams());
        fxDialog.setOwnerActivity(act);
        fxDialog.show();
        return fxDialog;
	}

}
