/*
 * Builds Parameters for the user-search requests (f of 2 to 5) and for loading a group's messages.
 * Both put a ProHead with the caller's f, then bh, "B" and gno.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;

//查询找人，搜寻人 f=2,3,4,5
public class Kk1_fx_pack {
	
	public static Parameter pack_findUsers(String f,String bh,String dd,String ssu,String gno,String ss,String ph,long mis){
		// For f values 2, 3, 4 and 5 the caller's ss is replaced ("16", "1", "2", "1"). Any other
		// f keeps the ss passed in.
		if(f.equals("4")){
			ss="2";
		}
		if(f.equals("5")){
			ss="1";
		}
		if(f.equals("3")){
			ss="1";
		}
		if(f.equals("2")){
			ss="16";
		}
		 ProHead head = new ProHead("1", f, ss, dd , dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(head);
		param.put("bh", bh);
		param.put("B","0");
		param.put("ind","1");
		param.put("gno", gno);
		param.put("mis", mis+"");
		// The sex filter ph is sent for every f except "3" and "5".
		if(!"3".equals(f) && !"5".equals(f)){
			param.put("sex", ph);
		}
		return param;
	}
	
	public static Parameter pack_loadMessage_group(String f,String dd,String ssu,String bh,String gno,String ss){
		Parameter p = new Parameter();
		// Here f and ss go into the head exactly as the caller gives them.
		p.put(new ProHead("1", f, ss, dd, dd, "0", ssu));
		p.put("bh", bh);
		p.put("B","0");
		p.put("gno",gno);
		return p;

}
}
