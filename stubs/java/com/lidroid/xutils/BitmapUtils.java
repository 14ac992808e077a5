// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image (http URL or file path) on a worker thread, decodes it with BitmapFactory and shows it on the
 * main looper: ImageView.setImageBitmap, or the background of another view, unless a callback takes it. The
 * loading drawable is shown meanwhile. Decoded bitmaps are kept in a small memory cache shared by all instances.
 * Call display on the main thread; a view shows only the last uri asked for it.
 */
public class BitmapUtils {
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
		Thread thread = new Thread(r, "BitmapUtils");
		thread.setDaemon(true);
		return thread;
	});
	/** The last uri asked for each view. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context context;
	private boolean memoryCacheEnabled = true;
	private int defaultLoadingImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Kept for the callers; there is no disk cache, an image is fetched again in each process. */
	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	/** Drawable resource shown while an image loads, when the display config names none. */
	public void configDefaultLoadingImage(int resId) {
		defaultLoadingImage = resId;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig, final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : new BitmapDisplayConfig();
		PENDING.put(container, uri);
		Bitmap cached = memoryCacheEnabled && uri != null ? MEMORY_CACHE.get(uri) : null;
		if (cached != null) {
			completed(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		Drawable loading = config.getLoadingDrawable();
		if (loading == null && defaultLoadingImage != 0) {
			loading = context.getDrawable(defaultLoadingImage);
		}
		if (loading != null) {
			setDrawable(container, loading);
		}
		if (uri == null) {
			failed(container, null, config, callBack);
			return;
		}
		EXECUTOR.execute(() -> {
			final byte[] bytes = fetch(uri);
			final Bitmap bitmap = bytes == null ? null : decode(bytes, config.getBitmapConfig());
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!uri.equals(PENDING.get(container))) {
					return;
				}
				PENDING.remove(container);
				if (bitmap == null) {
					failed(container, uri, config, callBack);
					return;
				}
				if (memoryCacheEnabled) {
					MEMORY_CACHE.put(uri, bitmap);
				}
				if (callBack != null) {
					callBack.onLoading(container, uri, config, bytes.length, bytes.length);
				}
				completed(container, uri, bitmap, config, callBack, BitmapLoadFrom.URI);
			});
		});
	}

	private static <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	private static <T extends View> void failed(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
		Drawable drawable = config.getLoadFailedDrawable();
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, drawable);
		} else if (drawable != null) {
			setDrawable(container, drawable);
		}
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	/** The image's bytes from an http(s)/file URL or a file path; null on failure. */
	private static byte[] fetch(String uri) {
		try {
			InputStream in;
			if (uri.startsWith("/")) {
				in = new FileInputStream(uri);
			} else {
				URLConnection conn = new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
			}
			try (InputStream input = in) {
				return input.readAllBytes();
			}
		} catch (IOException e) {
			Log.w("BitmapUtils", "cannot load " + uri + ": " + e);
			return null;
		}
	}

	private static Bitmap decode(byte[] bytes, Bitmap.Config bitmapConfig) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
