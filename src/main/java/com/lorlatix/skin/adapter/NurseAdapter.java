/*
 * Lists FrontInfoDto entries as rows that follow the stored type style, highlights the row that
 * matches the current time permission, and passes a tap on a row's start area to that item's own
 * listener. setList keeps the full list and also a one-item list of its first entry, and
 * changeState swaps the adapter between the two. addViewPager inserts an empty placeholder after
 * the stored pager index, and savePagerIndex removes it again and stores the new index, so the two
 * are called as a pair. LunboRunnable pages a ViewPager forward on the shared handler until
 * removeRunnable cancels it.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.FrontInfoDto;
import com.lorlatix.skin.utils.PreferenceHelper;
import com.lorlatix.skin.utils.ShardPreUtils;

import java.util.ArrayList;

public class NurseAdapter extends ArrayListAdapter<FrontInfoDto> {
	/**
	 * Read once at construction; 1 selects the first layout and colour set, and any other value
	 * selects the second.
	 */
	private int typeStyle;
	private final static int CHANGEVIEWPAGE_TIME = 2000;
	private Runnable mRunnable;
	@SuppressWarnings("rawtypes")
	private ArrayList mAllList;
	@SuppressWarnings("rawtypes")
	private ArrayList mPartList;
	public static final int ALL = 0x00;
	public static final int PART = 0x01;
	/**
	 * Position of the inserted placeholder, or -1 when no placeholder is in the list.
	 */
	private int mCurrentIndex = -1;
	private Handler mHandler = new Handler();

	public NurseAdapter(Activity activity) {
		super(activity);
		typeStyle = ShardPreUtils.readTypeStyle(mContext);
	}
	public int getTypeStyle(){
		return typeStyle;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setList(@SuppressWarnings("rawtypes") ArrayList mList) {
		super.setList(mList);
		mAllList = mList;
		mPartList = new ArrayList<FrontInfoDto>();
		// The list must not be empty here, since its first entry is read.
		mPartList.add(this.mList.get(0));
	}

	@SuppressWarnings("unchecked")
	public void changeState(int state) {
		if (state == ALL) {
			super.setList(mAllList);
		} else {
			super.setList(mPartList);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DefaultViewHolder viewHolder = null;
		if(convertView == null){
			if(typeStyle == 1){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nurse3, null);		
			}else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nurse4, null);		
			}
			viewHolder = new DefaultViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (DefaultViewHolder) convertView.getTag();
		}
		// timePermission 2 to 5 maps to rows 0 to 3, so a value of 4 highlights row 2; any other
		// value leaves -1 and no row is highlighted.
		int selectPosition = -1;
		switch (BluStaValue.timePermission) {
			case 2:selectPosition = 0;break;
			case 3:selectPosition = 1;break;
			case 4:selectPosition = 2;break;
			case 5:selectPosition = 3;break;
		}
		// Both branches set the backgrounds, so a recycled view never keeps the highlight of the
		// row it showed before.
		if(position ==selectPosition ){
			if(typeStyle == 1){
				convertView.setBackgroundResource(R.color.selected_index);
			}else{
				convertView.setBackgroundResource(R.color.selected_index2);
				viewHolder.btnStart.setBackgroundResource(R.drawable.start_nurse_btn_disable2);
			}
		}else{
			if(typeStyle == 1){
				convertView.setBackgroundResource(R.color.white);
			}else{
				convertView.setBackgroundResource(R.color.black_bg2);	
				viewHolder.btnStart.setBackgroundResource(R.drawable.add_device_btn_shape);
			}
		}
		// With permission below 3, row 1 takes selected_index when it is the highlighted row, even
		// in the second style.
		if (BluStaValue.permission < 3) 
			if(selectPosition == 1 && position == selectPosition){
				convertView.setBackgroundResource(R.color.selected_index);
		}

		final FrontInfoDto item = mList.get(position);
		// The listener is replaced on each bind, so a recycled view calls the listener of the item
		// it now shows.
		viewHolder.startLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.getListener().onClick();
			}
		});
			showItem(item, viewHolder, position);
		return convertView;
	}

	public void showItem(FrontInfoDto item, DefaultViewHolder holder, int position) {
		holder.imageLogo.setBackgroundResource(item.getLogoImg());
		holder.title.setText(item.getName());
		// Puts the title in the selected state, which a TextView needs before its marquee scrolls.
		holder.title.setSelected(true);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (mCurrentIndex == position)
			return 0;
		else
			return 1;
	}

	/**
	 * Remove and stop auto page
	 */
	public void removeRunnable() {
		if (mRunnable != null)
			mHandler.removeCallbacks(mRunnable);
	}

	/**
	 * Add an empty placeholder item at the saved view pager position
	 */
	public void addViewPager() {
		// Example: a stored index of 2 puts the placeholder at position 3; a repeated call with
		// the same stored index does not insert a second one.
		int index = PreferenceHelper.readInt(mContext, PreferenceHelper.KEY_NURSE_INDEX, 0) + 1;
		if (index != mCurrentIndex) {
			mList.add(index, new FrontInfoDto());
			mCurrentIndex = index;
		}
		LogUtils.e("notifyData");
		notifyDataSetChanged();
	}

	/**
	 * Save viewpager position
	 * 
	 * @param index
	 */
	public void savePagerIndex(int index) {
		LogUtils.e("saveViewPager");
		// Positions after the placeholder are one higher than without it, so a placeholder at 3
		// and an index of 5 stores 4.
		if (mCurrentIndex < index) {
			index = index - 1;
		}
		// Requires mCurrentIndex to be a valid position, which means addViewPager ran first; only
		// an entry with a null type is removed.
		if (mList.get(mCurrentIndex).getType() == null)
			mList.remove(mCurrentIndex);
		mCurrentIndex = -1;
		PreferenceHelper.write(mContext, PreferenceHelper.KEY_NURSE_INDEX, index);
	}

	class LunboRunnable implements Runnable {
		private ViewPager viewPager;

		public void setViewPager(ViewPager viewPager, RadioGroup radioGroup) {
			this.viewPager = viewPager;
		}

		@Override
		public void run() {

			int curPos = viewPager.getCurrentItem();
			LogUtils.e(curPos + "");
			// Past the last page it wraps to page 0, then reposts itself every CHANGEVIEWPAGE_TIME
			// (2000 ms), so it keeps running until its callbacks are removed from mHandler.
			if (curPos + 1 >= viewPager.getAdapter().getCount()) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(curPos + 1);
				viewPager.invalidate();
			}
			mHandler.postDelayed(this, CHANGEVIEWPAGE_TIME);
		}
	}

	static class ViewHolder {
		public ViewHolder(View contentView) {
			// xUtils fills each @ViewInject field of the subclass with the view of that id found
			// under contentView.
			ViewUtils.inject(this, contentView);
		}
	}

	static class DefaultViewHolder extends ViewHolder {
		public DefaultViewHolder(View contentView) {
			super(contentView);
		}

		@ViewInject(R.id.img_logo)
		ImageView imageLogo;
		@ViewInject(R.id.title_text)
		TextView title;
		@ViewInject(R.id.start_btn)
		TextView btnStart;
		@ViewInject(R.id.start_layout)
		View startLayout;
	}

	static class ViewPagerHolder extends ViewHolder {
		public ViewPagerHolder(View contentView) {
			super(contentView);
		}

		@ViewInject(R.id.view_pager)
		ViewPager viewPager;
		@ViewInject(R.id.radio_group)
		RadioGroup radioGroup;
		@ViewInject(R.id.view_pager_layout)
		RelativeLayout viewPagerLayout;
	}
}
