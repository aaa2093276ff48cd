/*
 * Wraps Universal Image Loader calls for images served by the app's server. A relative path
 * becomes a URL on GlobalVar.getFastestIP() at port 8077, while a path ending in "nil" shows the
 * bundled nil drawable without options. Display options come from four shared sets, built once at
 * class load and picked by the placeholder resource passed in. The loadTx methods pick one variant
 * from a "|"-separated head string and a placeholder by sex, and the _self methods first look for
 * a same-named file in the app-private imgCache directory. Class loading calls
 * GlobalVar.hiydapp.getDir, so the application object must be set before first use.
 */
package com.brasalix.hyd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brasalix.hyd.entity.GlobalVar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;

import wen.ddsjw.mhd.R;

public class MyImageLoaderHelper {
    /**
     * Absolute path of the app-private imgCache directory, which getDir creates when absent; only
     * the _self methods read it.
     */
    public static String localDir;
	/**
	 * The sets differ only in the image shown while loading; erroimg covers both an empty URI and
	 * a failed load.
	 */
	public static DisplayImageOptions defOption= getByLoadRes(R.drawable.load);
	public static DisplayImageOptions nanOption= getByLoadRes(R.drawable.mr_head);
	public static DisplayImageOptions nvOption= getByLoadRes(R.drawable.mr_headnv);
	public static DisplayImageOptions ydOption= getByLoadRes(R.drawable.erroimg);
    static {
        File cacheDir = GlobalVar.hiydapp.getDir("imgCache", Context.MODE_PRIVATE);
        localDir = cacheDir.getAbsolutePath();
    }
	public static String man;
	public static void loadImage(ImageLoader ImageLoader,DisplayImageOptions op,ImageAware imageAware, String url){
		// Any path ending in "nil" means no image: the bundled nil drawable is shown without the
		// caller's options.
		if(url.endsWith("nil")){
			url="drawable://"+R.drawable.nil;
			ImageLoader.displayImage(url, imageAware);
		}else{
			ImageLoader.displayImage("http://"+GlobalVar.getFastestIP()+":8077/"+url, imageAware, op);
		}	
	}
	public static void loadImage(ImageLoader ImageLoader,DisplayImageOptions option,ImageView imageAware, String url){		
		if(url.endsWith("nil")){
			url="drawable://"+R.drawable.nil;
			ImageLoader.displayImage(url, imageAware);
		}else{
			ImageLoader.displayImage("http://"+GlobalVar.getFastestIP()+":8077/"+url, imageAware,option);
		}

	}
	/**
	 * image图标imageloader
	 * @param ImageLoader
	 * @param imageAware
	 * @param url
	 * @param res 男或女
	 */
	public static void loadImage(ImageLoader ImageLoader,ImageView imageAware, String url,int res){		
		if(url.endsWith("nil")){
			url="drawable://"+R.drawable.nil;
			ImageLoader.displayImage(url, imageAware);
		}else{
			DisplayImageOptions op=null;
			// This ImageView overload recognises loading_boy and loading_girl, while the
			// ImageAware overload below recognises mr_head and mr_headnv; any other resource falls
			// back to defOption.
			if(res==R.drawable.loading_boy){
				op=nanOption;
				}else if(res==R.drawable.loading_girl){
					op=nvOption;
					}else if(res==R.drawable.erroimg){
						op=ydOption;
						}else{
							op=defOption;
						}
			ImageLoader.displayImage("http://"+GlobalVar.getFastestIP()+":8077/"+url, imageAware,op);
		}
	}
	/**
	 * 加载本地文件，不使用缓存
	 * @param ImageLoader
	 * @param imageAware
	 * @param url
	 * @param res 男或女
	 */
	public static void loadImage_file(ImageLoader ImageLoader,ImageView imageAware, String url,int res){		
			// Uses options without memory or disk caching and clears the whole memory cache first,
			// so every image held in memory is dropped, not only this one. The url is passed on
			// unchanged, with no server prefix and no "nil" check.
			DisplayImageOptions op=getByLoadRes_file(res);
			ImageLoader.clearMemoryCache();
			ImageLoader.displayImage(url, imageAware,op);
	}
	public static void loadImage(ImageLoader ImageLoader,ImageAware imageAware, String url,int res){		
		if(url.endsWith("nil")){
			url="drawable://"+R.drawable.nil;
			ImageLoader.displayImage(url, imageAware);
		}else{
			DisplayImageOptions op=null;
			if(res==R.drawable.mr_head){
				op=nanOption;
			}else if(res==R.drawable.mr_headnv){
				op=nvOption;
			}else if(res==R.drawable.erroimg){
				op=ydOption;
			}else{
				op=defOption;
			}
			ImageLoader.displayImage("http://"+GlobalVar.getFastestIP()+":8077/"+url, imageAware,op);
		}
	}
    public static void loadImage_self(ImageLoader ImageLoader,ImageView imageAware, String url,int res){
        if(url.endsWith("nil")){
            url="drawable://"+R.drawable.nil;
            ImageLoader.displayImage(url, imageAware);
        }else{
            // The cache file name is the URL's last path segment: "img/u/a.jpg" maps to localDir +
            // "/a.jpg", and a path without "/" is used whole because lastIndexOf returns -1.
            String filepath = localDir +"/"+ url.substring(url.lastIndexOf("/") + 1);
            File file = new File(filepath);
            DisplayImageOptions op=null;
            if(res==R.drawable.mr_head){
                op=nanOption;
            }else if(res==R.drawable.mr_headnv){
                op=nvOption;
            }else if(res==R.drawable.erroimg){
                op=ydOption;
            }else{
                op=defOption;
            }
            if(file.exists()){
                url="file://"+filepath;
                ImageLoader.displayImage(url, imageAware,op);
            }else{
                ImageLoader.displayImage("http://"+GlobalVar.getFastestIP()+":8077/"+url, imageAware,op);
            }
        }
    }
	/**
	 * Same local-first lookup as the overload above, but with the caller's options instead of a
	 * set chosen by placeholder.
	 */
	public static void loadImage_self(ImageLoader ImageLoader,DisplayImageOptions op,ImageView imageAware, String url){
        if(url.endsWith("nil")){
            url="drawable://"+R.drawable.nil;
            ImageLoader.displayImage(url, imageAware);
        }else{
            String filepath = localDir +"/"+ url.substring(url.lastIndexOf("/") + 1);
            File file = new File(filepath);
            if(file.exists()){
                url="file://"+filepath;
                ImageLoader.displayImage(url, imageAware,op);
            }else{
                ImageLoader.displayImage("http://"+GlobalVar.getFastestIP()+":8077/"+url, imageAware,op);
            }
        }
    }
	public static void loadImage_res(ImageLoader ImageLoader,ImageView imageAware,int res){		
			ImageLoader.displayImage("drawable://"+res, imageAware);
	}
	public static void loadImage_res(ImageLoader ImageLoader,ImageAware imageAware,int res){		
			ImageLoader.displayImage("drawable://"+res, imageAware);
	}
	/**
	 * Caches in memory and on disk, subsamples by an integer factor (IN_SAMPLE_INT) and decodes as
	 * RGB_565 at 2 bytes per pixel.
	 */
	public static  DisplayImageOptions getByLoadRes(int res){
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(res) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.erroimg) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.erroimg) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();//构建完成
	}
	/**
	 * Same as getByLoadRes but without memory or disk caching, for the local files loaded by
	 * loadImage_file.
	 */
	public static  DisplayImageOptions getByLoadRes_file(int res){
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(res) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.erroimg) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.erroimg) // 设置图片加载/解码过程中错误时候显示的图片
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();//构建完成
	}    
	public static void loadTx(Context context,String head,String sex,int type,ImageView iv){
		String newUrl="";
		// A head string shorter than three characters counts as absent. It is split on a literal
		// "|" (a regex character class): type 0 takes the first part, type 2 the last, and any
		// other type takes the middle part only when there are exactly three, else the first. For
		// "s.jpg|m.jpg|l.jpg" types 0, 1 and 2 give s, m and l; for "a.jpg|b.jpg" type 1 gives
		// a.jpg.
		if (head != null&&head.length()>2) {
        String[] sp = head.split("[|]");
        if(type==0){
        	newUrl=sp[0];
        }else if(type==2){
        	newUrl=sp[sp.length-1];
        }else{
        	if (sp.length == 3) {
            	newUrl = sp[1];
        	}else{
        		newUrl=sp[0];
        	}
            
        }
        if(SpecificStringUtil.isMan(sex)){
        	// The ImageView loadImage maps loading_boy and loading_girl to nanOption and nvOption,
        	// so the default male or female head shows while loading.
        	MyImageLoaderHelper.loadImage(ImageLoader.getInstance(),iv, newUrl,R.drawable.loading_boy);
        }else{
        	MyImageLoaderHelper.loadImage(ImageLoader.getInstance(),iv, newUrl,R.drawable.loading_girl);
        }

    } else {
        // Without a usable head string the default male or female head drawable is shown directly.
        if (SpecificStringUtil.isMan(sex)) {
            MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, R.drawable.mr_head);
        } else {
        	MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, R.drawable.mr_headnv);
        }

      }
}
	public static void loadTx(Context context,String head,String sex,int type,ImageAware iv){
		String newUrl="";
		if (head != null&&head.length()>2) {
        String[] sp = head.split("[|]");
        if(type==0){
        	newUrl=sp[0];
        }else if(type==2){
        	newUrl=sp[sp.length-1];
        }else{
        	if (sp.length == 3) {
            	newUrl = sp[1];
        	}else{
        		newUrl=sp[0];
        	}
            
        }
        if(SpecificStringUtil.isMan(sex)){
        	// The ImageAware loadImage keys on mr_head and mr_headnv, so these pick the same
        	// option sets as the ImageView overload does with loading_boy and loading_girl.
        	MyImageLoaderHelper.loadImage(ImageLoader.getInstance(),iv, newUrl,R.drawable.mr_head);
        }else{
        	MyImageLoaderHelper.loadImage(ImageLoader.getInstance(),iv, newUrl,R.drawable.mr_headnv);
        }

    } else {
        if (SpecificStringUtil.isMan(sex)) {
            MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, R.drawable.mr_head);
        } else {
        	MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, R.drawable.mr_headnv);
        }

      }
}
    //优先使用本地缓存文件
    public static void loadTx_self(Context context,String head,String sex,int type,ImageView iv){
        String newUrl="";
        if (head != null&&head.length()>2) {
            String[] sp = head.split("[|]");
            if(type==0){
                newUrl=sp[0];
            }else if(type==2){
                newUrl=sp[sp.length-1];
            }else{
                if (sp.length == 3) {
                    newUrl = sp[1];
                }else{
                    newUrl=sp[0];
                }

            }
            if(SpecificStringUtil.isMan(sex)){
                // Goes through loadImage_self, so a file already in localDir is shown instead of
                // being fetched from the server.
                MyImageLoaderHelper.loadImage_self(ImageLoader.getInstance(),iv, newUrl,R.drawable.mr_head);
            }else{
                MyImageLoaderHelper.loadImage_self(ImageLoader.getInstance(),iv, newUrl,R.drawable.mr_headnv);
            }

        } else {
            if (SpecificStringUtil.isMan(sex)) {
                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, R.drawable.mr_head);
            } else {
                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, R.drawable.mr_headnv);
            }

        }
    }
}
