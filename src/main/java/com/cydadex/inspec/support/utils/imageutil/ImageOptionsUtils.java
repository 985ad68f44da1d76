/*
 * Loads remote images into ImageViews through the Universal Image Loader singleton, which must
 * already be initialized, using one shared options object. The helpers differ only in what happens
 * when the URL is empty: a placeholder image, hiding the view, or a small placeholder.
 * setSamllNoUrl also evicts the URL from both caches first, so an image changed at the same URL is
 * fetched again.
 */
package com.cydadex.inspec.support.utils.imageutil;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspect.R;

public class ImageOptionsUtils {
	/**
	 * Shared by every helper. RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which
	 * halves bitmap memory but drops alpha.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()  
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	public static void setImage(String imgUrl, ImageView imgView){
		if(StringUtils.isEmpty(imgUrl)){
			imgView.setImageResource(R.mipmap.ic_img);
		}else{
			ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
		}
		
	}
	public static void setImageVisb(String imgUrl, ImageView imgView){
		if(StringUtils.isEmpty(imgUrl)){
			// The view is hidden rather than given a placeholder.
			imgView.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
		}
		
	}
	public static void setSamll(String imgUrl, ImageView imgView){
		if(StringUtils.isEmpty(imgUrl)){
			imgView.setImageResource(R.mipmap.ic_samll);
		}else{
			ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
		}
		
	}
	public static void setSamllNoUrl(String imgUrl, ImageView imgView){
		if(StringUtils.isEmpty(imgUrl)){
			imgView.setImageResource(R.mipmap.ic_samll);
		}else{
				// 先清除缓存，再重新加载
				DiskCacheUtils.removeFromCache(imgUrl,ImageLoader.getInstance().getDiskCache());
				// Both caches are cleared because a memory hit would be served without reading
				// disk, and a disk hit without going to the network.
				MemoryCacheUtils.removeFromCache(imgUrl,ImageLoader.getInstance().getMemoryCache());

				ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
		}
		
	}
}
