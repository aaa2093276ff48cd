/*
 * Reads the app's bundled assets: folder names are joined with "/" into an asset path, then
 * getSingleFile opens one file in that folder as a buffered stream and getList returns the entry
 * names of the folder.
 */
package com.brasalix.hyd.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssertsOperation {
    @SuppressLint("NewApi")
	public static BufferedInputStream getSingleFile(Context context,String name,String...folder_name) throws IOException {
    	BufferedInputStream  bi=null;
    // Returns null instead of throwing when the context, the name or the folder list is missing or
    // empty.
    if( name==null||folder_name==null||name.isEmpty()||folder_name.length==0||context==null) return bi;
    StringBuilder sb=new StringBuilder();
    for(String itemfolder_name:folder_name){
    sb.append(itemfolder_name).append("/");
    }
	InputStream is=context.getAssets().open(sb.toString()+name); 
	bi=new BufferedInputStream(is);
	return bi;
	
	}
    public static String[] getList(Context context,String...folder_name) throws IOException {
    String[] arr=null;
    if(folder_name.length==0) return arr;
    StringBuilder sb=new StringBuilder();
    for(String itemfolder_name:folder_name){
    sb.append(itemfolder_name).append("/");
    }
	// Drops the trailing slash, so ("liwu", "gift01") lists "liwu/gift01".
	sb.delete(sb.length()-1, sb.length());	
	arr=context.getAssets().list(sb.toString());
	return arr;

	}
}
