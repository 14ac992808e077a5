/*
 * Binds MessageEntity items to rows showing title, content and an unread marker, using one of two
 * row layouts chosen by the style read at construction. The adapter keeps the caller's list
 * object, so the caller's edits appear after notifyDataSetChanged. A null list shows no rows.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.R;
import com.lorlatix.skin.entity.MessageEntity;
import com.lorlatix.skin.utils.ShardPreUtils;

import java.util.List;

/**
 * 消息列表：标题、内容，未读消息在 iv_msg_title 上显示一个圆点。
 * 持有调用者传入的列表对象，调用者改完列表后 notifyDataSetChanged。
 */
public class MessageAdapter extends BaseAdapter {
	private Activity mContext;
	private List<MessageEntity> mList;
	int typeStyle;

	public MessageAdapter(Activity context, List<MessageEntity> list) {
		mContext = context;
		mList = list;
		typeStyle = ShardPreUtils.readTypeStyle(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before any data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (typeStyle == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message2, null);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageEntity item = mList.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getInfo());
		// 0 未读：显示圆点；已读：隐藏
		if (item.getRead() == 0) {
			// The dot drawable is set on every bind because the two styles use different dots.
			holder.mark.setImageResource(typeStyle == 1 ? R.drawable.dian_selected : R.drawable.dian_selected2);
			holder.mark.setVisibility(View.VISIBLE);
		} else {
			// Both branches set visibility because a recycled row may come from an unread item;
			// INVISIBLE keeps the marker's space, so the title does not shift.
			holder.mark.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ViewHolder(View contentView) {
			ViewUtils.inject(this, contentView);
		}
		@ViewInject(R.id.tv_msg_title)
		TextView title;
		@ViewInject(R.id.tv_msg_content)
		TextView content;
		@ViewInject(R.id.iv_msg_title)
		ImageView mark;
	}
}
