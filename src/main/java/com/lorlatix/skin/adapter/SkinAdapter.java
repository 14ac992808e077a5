/*
 * Shows SkinDto names as a single-choice list in which only the row at mCheckedItem appears
 * checked and selected; setChecked moves that mark and redraws the list. The row layout and check
 * mark drawables follow the stored type style.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.SkinDto;
import com.lorlatix.skin.utils.ShardPreUtils;

public class SkinAdapter extends ArrayListAdapter<SkinDto> {
	
	/**
	 * Starts at 0, so the first row is checked until setChecked is called; a position outside the
	 * list leaves no row checked.
	 */
	private int mCheckedItem = 0;
	private int typeStyle;

	public SkinAdapter(Activity activity) {
		super(activity);
		
		typeStyle = ShardPreUtils.readTypeStyle(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			if(typeStyle == 1){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_skin, null);
        	}else{
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_skin2, null);        		
        	}
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SkinDto item = mList.get(position);
		showItem(item, viewHolder);
		// Every row sets both states, so a recycled view drops the mark left from its previous
		// row.
		viewHolder.checkedText.setSelected(mCheckedItem == position);
		viewHolder.checkedText.setChecked(mCheckedItem == position);
		if(typeStyle == 1){
			// Style 1 uses ratio_select and ratio_no, and other styles use the variants ending in
			// 2.
			viewHolder.checkedText.setCheckMarkDrawable( position == mCheckedItem?R.drawable.ratio_select: R.drawable.ratio_no);
        }else{
        	viewHolder.checkedText.setCheckMarkDrawable( position == mCheckedItem?R.drawable.ratio_select2: R.drawable.ratio_no2);        		
        }
		return convertView;
	}

	public void showItem(SkinDto item, ViewHolder viewHolder) {
		viewHolder.skinName.setText(item.getSkinName());
	}

	public void setChecked(int position) {
		mCheckedItem = position;
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		public ViewHolder(View contentView) {
			ViewUtils.inject(this, contentView);
		}
		@ViewInject(R.id.skin_name)
		TextView skinName;
		@ViewInject(R.id.checked_text)
		CheckedTextView checkedText;
	}

}
