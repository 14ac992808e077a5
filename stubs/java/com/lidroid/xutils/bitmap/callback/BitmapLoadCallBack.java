// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/** Told on the main looper how a BitmapUtils.display ended; it then shows the result itself. */
public abstract class BitmapLoadCallBack<T extends View> {
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	/** drawable is the config's load-failed drawable, or null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	/** Called once the image's bytes have all arrived (current == total). */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}
}
