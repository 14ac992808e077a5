/*
 * Shows one help question per row from the list passed to the constructor. The row layout depends
 * on the style, which is read once at construction. Rows are recycled, with a ViewHolder kept in
 * each view's tag.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.HelpCenterDTO;
import com.lorlatix.skin.utils.ShardPreUtils;

import java.util.ArrayList;

/**
 * 帮助中心问题列表，每行显示一个问题
 */
public class HelpCenterAdapter extends ArrayListAdapter<HelpCenterDTO> {
	int typeStyle;

	public HelpCenterAdapter(Activity context, ArrayList<HelpCenterDTO> list) {
		super(context);
		mList = list;
		// Read only once, so a style change reaches this list only through a new adapter.
		typeStyle = ShardPreUtils.readTypeStyle(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (typeStyle == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_center, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_center2, null);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its injected holder, so injection runs only when a row
			// is first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the question text is bound; the answer is not shown in the row.
		holder.question.setText(mList.get(position).getQuestion());
		return convertView;
	}

	static class ViewHolder {
		public ViewHolder(View contentView) {
			ViewUtils.inject(this, contentView);
		}
		@ViewInject(R.id.help_center_question_tv)
		TextView question;
	}
}
