/*
 * Renders usage records as list rows, choosing one of two row layouts from a style flag read from
 * shared preferences once, in the constructor. Each new row view gets a ViewHolder whose fields
 * xUtils injects by id, and the holder is stored as the view's tag so recycled views skip the
 * lookups. For each row, the use type sets the icon and title, then the count, use time and
 * formatted date are written.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.utils.DateUtils;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.UtilsTools;

import java.util.ArrayList;

public class DeviceDetailAdapter extends ArrayListAdapter<UsageRecordDTO> {
	int typeStyle;
    public DeviceDetailAdapter(Activity context,
    		ArrayList<UsageRecordDTO> recordDTOs) {
        super(context);
        mList = recordDTOs;
        // The style is read only once, so a later preference change does not affect rows built by
        // this adapter.
        typeStyle=ShardPreUtils.readTypeStyle(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	// A style of 1 picks the first layout; any other value, including 0, picks the second.
        	if(typeStyle==1){
        		convertView = LayoutInflater.from(mContext).inflate(
        				R.layout.item_device_used_record, null);
        	}else{
        		convertView = LayoutInflater.from(mContext).inflate(
        				R.layout.item_device_used_record2, null);
        	}
        	
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If setting the type fails, the error is only logged, so the count, time and date below
        // are still bound for this row.
        try {
        	UtilsTools.setNurseType(mList.get(position).getUseType(), holder.imgLogo, holder.titleText);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Concatenating with an empty string hands setText a String, so the value is shown as text
        // and not looked up as a resource.
        holder.titleMsg.setText(mList.get(position).getCurrentNum()+"");
        holder.time.setText(mList.get(position).getUseTime());
        holder.date.setText(DateUtils.TimeInMillsTrasToDateOne(mList.get(position).getUsageDate(),3));
        return convertView;

    }

    static class ViewHolder {
        @ViewInject(R.id.device_record_logo_iv)
        ImageView imgLogo;
        @ViewInject(R.id.device_record_title_tv)
        TextView titleText;
        @ViewInject(R.id.device_record_msg_tv)
        TextView titleMsg;
        @ViewInject(R.id.device_record_time_tv)
        TextView time;
        @ViewInject(R.id.device_record_date_tv)
        TextView date;

        public ViewHolder(View v) {
            ViewUtils.inject(this, v);
        }

    }

}
