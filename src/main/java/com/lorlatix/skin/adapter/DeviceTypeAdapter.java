/*
 * Lists device types, each row showing an image loaded from a URL plus a name and description. One
 * BitmapUtils per adapter loads the images and shows a default picture while each one is fetched.
 * The row layout is picked from the style flag read in the constructor, and the looked-up views
 * are cached in a holder stored on each row's tag.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lorlatix.skin.Config;
import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.GetPTypeDTO;
import com.lorlatix.skin.utils.ShardPreUtils;

import java.util.ArrayList;

public class DeviceTypeAdapter extends ArrayListAdapter<GetPTypeDTO> {

	BitmapUtils bitmapUtils;
	int typeStyle;

	public DeviceTypeAdapter(Activity context,
			ArrayList<GetPTypeDTO> arrayList) {
		super(context);
		this.mContext = context;
		mList = arrayList;
		typeStyle = ShardPreUtils.readTypeStyle(mContext);
		// One loader is shared by all rows of this adapter, and the configured image is shown in
		// place while each fetch runs.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ico_beauty_defalt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// A style of 1 picks the first layout; any other value picks the second.
			if (typeStyle == 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_device_type, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_device_type2, null);
			}

			// Views are looked up with findViewById once per new row, and recycled rows reuse them
			// through the tag.
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.add_device_icon_iv);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.add_device_dsm_name_tv);
			viewHolder.msg = (TextView) convertView
					.findViewById(R.id.add_device_dsm_msg_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An exception is only logged, and the row keeps whatever the recycled view last held.
		try {
			// With no pic the icon is cleared, so a recycled view drops the previous row's picture.
			if (mList.get(position).getPic() != null) {
				// The image address is Config.IMAGE_URL3 followed by the record's picture path.
				bitmapUtils.display(viewHolder.icon, Config.IMAGE_URL3
						+ mList.get(position).getPic());
			} else {
				viewHolder.icon.setImageDrawable(null);
			}
			viewHolder.content.setText(mList.get(position).getProductName());
			viewHolder.msg.setText(mList.get(position).getDescr());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView content;
		TextView msg;
	}

}
