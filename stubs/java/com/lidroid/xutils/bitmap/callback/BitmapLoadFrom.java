// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.bitmap.callback;

/** Where BitmapUtils got a bitmap from. */
public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
