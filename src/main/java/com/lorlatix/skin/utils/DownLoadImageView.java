/*
 * Loads a remote image into an ImageView through xUtils' BitmapUtils, with disk and memory caching
 * and a given drawable shown while loading and on failure. The view's tag holds the uri last
 * requested. A second request for the same uri therefore returns at once, and a failed load clears
 * the tag so the uri can be tried again. A private helper can cross-fade a bitmap in from
 * transparent.
 */
package com.lorlatix.skin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class DownLoadImageView {

	/**
	 * Bottom layer of the fade in fadeInDisplay, so the image appears to come in from nothing.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
	/**
	 * 描述：显示图片并指定默认图片
	 *
	 */
	public static void showImageView(final Context context,final ImageView view,final int defaultId,String uri) { 
		// A null uri skips the tag check and leaves the old tag in place, so it never blocks a
		// later call.
		if (uri != null) {
			if (uri.equals(view.getTag())) {
				return;
			}
			view.setTag(uri);
		}
		Log.e("info", "uri = " + uri);
		// A new BitmapUtils is built on each call, with both caches turned on so a repeated uri
		// can come from memory or disk.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.configMemoryCacheEnabled(true);
        BitmapDisplayConfig dis = new BitmapDisplayConfig();
		// The same resource fills both the loading and the failed slots, so a failure looks like
		// the placeholder.
		dis.setLoadingDrawable(context.getResources().getDrawable(defaultId));
		dis.setLoadFailedDrawable(context.getResources().getDrawable(defaultId));
		// RGB_565 stores each pixel in 2 bytes with no alpha, half of ARGB_8888.
		dis.setBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(view, uri, dis,new BitmapLoadCallBack<ImageView>() {
			
			@SuppressLint("NewApi")
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				int version = Build.VERSION.SDK_INT;
				if (container instanceof ImageView) {
					// The bitmap goes in as a plain BitmapDrawable with no fade.
					container.setImageDrawable(new BitmapDrawable(bitmap));
				}else{
					if (version <= 4) {
						container.setImageDrawable(new BitmapDrawable(bitmap));
					}else{
						container.setImageDrawable(new BitmapDrawable(bitmap));	
					}
				}
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				// A failed uri may be asked for again.
				container.setTag(null);
				int version = Build.VERSION.SDK_INT;
				if (container instanceof ImageView) {
					container.setImageDrawable(drawable);
				}else{
					if (version <= 4) {
						container.setImageDrawable(drawable);
					}else{
						container.setImageDrawable(drawable);	
					}
				}
			}

			@Override
			public void onLoading(ImageView container, String uri,
					BitmapDisplayConfig config, long total,long current) {
				// Progress is left to the base callback.
				super.onLoading(container, uri, config, total, current);
			}
		});
	}
	
	
	/**
	 * 描述：加载图片动画效果
	 * 
	 */
	private static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Layer 0 is transparent and layer 1 is the bitmap; startTransition(500) blends from 0 to
		// 1 over 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
}
