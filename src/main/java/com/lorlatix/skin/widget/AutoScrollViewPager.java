/*
 * Pages automatically with a main-looper Handler. startAutoScroll posts a delayed message, and
 * each delivered message advances one page and posts the next, forming a chain. The chain runs
 * until stopAutoScroll clears the flag and removes any pending message.
 */
package com.lorlatix.skin.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager：每隔 interval 毫秒翻到下一页，最后一页之后回到第0页。
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SCROLL_WHAT = 0;

	/**
	 * Delay in milliseconds between page turns; a new value applies from the next scheduled
	 * message.
	 */
	private long interval = 1500;

	private boolean isAutoScroll = false;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The flag check ends the chain once auto-scroll has been turned off.
			if (msg.what == SCROLL_WHAT && isAutoScroll) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动翻页，第一次翻页在 interval 之后
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	/**
	 * 停止自动翻页
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	private void sendScrollMessage() {
		// Removing pending messages first keeps at most one scroll message queued, so repeated
		// startAutoScroll calls do not speed up paging.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	/**
	 * 翻到下一页，超过最后一页时回到第0页
	 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count;
		// With no adapter or fewer than two pages nothing moves, but the message chain keeps
		// running.
		if (adapter == null || (count = adapter.getCount()) <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Example: with 3 pages at item 2, next is 3, which wraps to 0 with a smooth scroll.
		setCurrentItem(next >= count ? 0 : next, true);
	}
}
