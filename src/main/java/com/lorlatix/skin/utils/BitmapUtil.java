/*
 * Small bitmap helpers: one puts a fixed logo drawable into an image view, the other returns a
 * scaled copy of a bitmap.
 */
package com.lorlatix.skin.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorlatix.skin.R;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 设置欢迎页图片 */
	public static void setBackGp(Activity activity, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(R.drawable.dsm_logo1);
	}

	/** 缩放成指定大小，返回新图片（原图由调用方回收） */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		// Null input or a non-positive target size yields null, so callers must check the result.
		if (bitmap == null || w <= 0 || h <= 0) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
