/*
 * Shows the user's devices as rows with remaining uses, connection state and buttons for delete,
 * usage record, nickname and set-default. The buttons do nothing themselves: each forwards to the
 * MyClickListener the host registers through setMyClickClickListener. The set-default button is
 * blanked on the default row. That is the row whose isDefault is 1 while no row has been picked,
 * or the row picked through setSelectItem. Each listener captures the row's imei, or MAC address,
 * and position when the row is drawn, so deleteItem and setSelectItem both redraw to keep those
 * captures current.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.UtilsTools;
import com.lorlatix.skin.widget.DeviceListItemDelete;

import java.util.ArrayList;

/**
 * 设备信息adapter
 */
public class DeviceInfoAdapter extends ArrayListAdapter<ProductDTO> {
	
	/**
	 * Shared by every instance of the adapter; ItemDeleteReset calls reSet on it only when it is
	 * non-null.
	 */
	public static DeviceListItemDelete itemDelete=null;
    /**
     * -1 is an ordinary row and -2 is a row whose isDefault is 1. It follows isDefault only while
     * clickSelectItem is -1, and is -1 otherwise.
     */
    private int selectItem = -1;
    /**
     * Holds the picked row's position, or -1 when no row has been picked.
     */
    private int clickSelectItem = -1;//用于记录点击的是哪一项
    /**
     * While null, every row listener returns without doing anything.
     */
    private MyClickListener clickListener = null;
    int typeStyle;
    /**
     * This constructor leaves typeStyle at 0, so rows use the second layout set.
     */
    public DeviceInfoAdapter(Activity context) {
        super(context);
    }

    /**
     * Pass a row position to mark that row as default before the data changes, or -1 to go back to
     * each record's isDefault. The list redraws at once.
     */
    public void setSelectItem(int clickSelectItem) {
        this.clickSelectItem = clickSelectItem;
        notifyDataSetChanged();
    }

    public DeviceInfoAdapter(Activity context,
                             ArrayList<ProductDTO> arrayList) {
        super(context);
        mList = arrayList;
    	typeStyle=ShardPreUtils.readTypeStyle(mContext);
    }
    //删除item
    public void deleteItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	if(typeStyle==1){
        		convertView = LayoutInflater.from(mContext).inflate(
        				R.layout.item_device_info, null);
        	}else{
        		convertView = LayoutInflater.from(mContext).inflate(
        				R.layout.item_device_info2, null);
        	}
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views start hidden because a recycled view may carry the last row's state.
        // setTxtStyle makes the set-default view visible again unless an exception stops binding
        // first.
        holder.defaultDevice.setVisibility(View.GONE);
        holder.setDefaultTv.setVisibility(View.GONE);
        // Any exception while reading the record is only logged, and the remaining views keep
        // whatever the recycled view last showed.
        try {
            Integer isDefault = mList.get(position).getIsDefault();
            if (clickSelectItem == -1) {
                // A null isDefault counts as not default. A value other than 0 or 1 leaves
                // selectItem as the previously drawn row left it.
                if (isDefault == null || isDefault == 0) {
                    selectItem = -1;
                } else if (isDefault == 1) {
                    selectItem = -2;
                }

            } else {
                // A picked row decides alone; the last drawn row's default must not carry over.
                selectItem = -1;
            }

            // Captured as text by the listeners below and also used to derive the default title
            // and logo.
            String imei=String.valueOf(mList.get(position).getImei());
            // Both branches use the same logic. Style 1 uses txt_color3 with
            // device_item_but_shape3, and other styles use txt_color1 with set_default_btn_shape.
            if(typeStyle==1){
            	 // For example, with clickSelectItem 2, row 2 gets the blank button. Row 0 still
            	 // gets a live button even if its isDefault is 1, because selectItem is forced to
            	 // -1.
            	 if (selectItem == -2 || clickSelectItem == position) {
                     // Empty text, a transparent colour, background 0 (which removes the
                     // background) and a null listener leave the view visible but blank and inert.
                     setTxtStyle(R.string.null_content, R.color.transparent,0,null,holder);
                     holder.defaultDevice.setVisibility(View.GONE);
                 } else {
                     setTxtStyle(R.string.set_default,R.color.txt_color3,R.drawable.device_item_but_shape3,new MyDefaultDeviceOnClickListener(imei,position),holder);
                     holder.defaultDevice.setVisibility(View.GONE);
                 }
            }else{
            	 if (selectItem == -2 || clickSelectItem == position) {
                     setTxtStyle(R.string.null_content, R.color.transparent,0,null,holder);
                     holder.defaultDevice.setVisibility(View.GONE);
                 } else {
                     setTxtStyle(R.string.set_default,R.color.txt_color1,R.drawable.set_default_btn_shape,new MyDefaultDeviceOnClickListener(imei,position),holder);
                     holder.defaultDevice.setVisibility(View.GONE);
                 }
            }
           
            
            String deviceNick= mList.get(position).getDeviceNick();
            // A null, empty or whitespace-only nickname falls back to the title and logo that
            // UtilsTools derives from the imei.
            if(deviceNick==null||deviceNick.trim().length()==0){
            	UtilsTools.getTypeAndSetText(imei, holder.titleText, holder.imgLogo);
            }else{
            	holder.titleText.setText(deviceNick);
            }
            int times = mList.get(position).getRemainTimes();
            holder.theRemainingTv.setText(times + "");
            // The seek bar is disabled so it acts as a read-only gauge of the remaining count.
            // SeekBar clamps the progress to its range.
            holder.deviceUsedTimeSeekBar.setEnabled(false);
            holder.deviceUsedTimeSeekBar.setProgress(times);
            holder.deleteText.setOnClickListener(new MyDeleteDeviceOnClickListener(imei, position));
            holder.deviceUsedRecordTv.setOnClickListener(new MyDeviceUsedRecordOnClickListener(imei, position));
            // Nickname updates pass the MAC address, while the other actions pass the imei.
            holder.tvUpdateNick.setOnClickListener(new MyDeviceUpdateNickClickListener(mList.get(position).getMacAddr(), position));
            // A null state counts as disconnected.
            if(mList.get(position).getState()!=null&&mList.get(position).getState()){
            	holder.connectStateTv.setVisibility(View.VISIBLE);
            }else{
            	holder.connectStateTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    /**
     * The text and colour are resource ids; the colour is resolved through getColor before it is
     * applied. A bg of 0 clears the background.
     */
    public void setTxtStyle(int text,int color,int bg,View.OnClickListener listener,ViewHolder holder){
        holder.setDefaultTv.setText(mContext.getString(text));
        holder.setDefaultTv.setTextColor(mContext.getResources().getColor(color));
        holder.setDefaultTv.setBackgroundResource(bg);
        holder.setDefaultTv.setOnClickListener(listener);
        holder.setDefaultTv.setVisibility(View.VISIBLE);
    }


    static class ViewHolder {
        @ViewInject(R.id.img_logo)
        ImageView imgLogo;
        @ViewInject(R.id.title_text)
        TextView titleText;
        @ViewInject(R.id.default_device_state_tv)
        TextView defaultDevice;
        @ViewInject(R.id.the_remaining_tv)
        TextView theRemainingTv;
        @ViewInject(R.id.device_used_time_seekbar)
        SeekBar deviceUsedTimeSeekBar;
        @ViewInject(R.id.delete_device_tv)
        TextView deleteText;
        @ViewInject(R.id.connect_state_tv)
        TextView connectStateTv;
        @ViewInject(R.id.device_used_record_tv)
        TextView deviceUsedRecordTv;
        @ViewInject(R.id.tvUpdateNick)
        TextView tvUpdateNick;
        @ViewInject(R.id.set_default)
        TextView setDefaultTv;

        public ViewHolder(View v) {
            ViewUtils.inject(this, v);
        }
    }

    /**
     * Each callback receives the row's position as it was when the row was last drawn.
     */
    public interface MyClickListener {
        public void setDefaultDevice(String imei, int position);
        public void setDeleteDevice(String imei, int position);
        public void deviceUsedRecord(String imei, int position);
        public void updateDeviceNick(String macAddr, int position);
    }

    private class MyDefaultDeviceOnClickListener implements View.OnClickListener {
        int position;
        String imei;
        public MyDefaultDeviceOnClickListener(String imei, int position) {
            this.position = position;
            this.imei=imei;
        }
        @Override
        public void onClick(View v) {
            if (clickListener == null) return;
            // getView always passes a real row index here, so this guard only stops listeners
            // created with -1.
            if (position == -1) return;
            clickListener.setDefaultDevice(imei, position);
        }
    }

    private class MyDeleteDeviceOnClickListener implements View.OnClickListener {
        int position;
        String imei;

        public MyDeleteDeviceOnClickListener(String imei, int position) {
            this.position = position;
            this.imei=imei;
        }
        @Override
        public void onClick(View v) {
            if (clickListener == null) return;
            clickListener.setDeleteDevice(imei, position);
        }
    }

    private class MyDeviceUsedRecordOnClickListener implements View.OnClickListener {
        int position;
        String imei;

        public MyDeviceUsedRecordOnClickListener(String imei, int position) {
            this.position = position;
            this.imei=imei;
        }
        @Override
        public void onClick(View v) {
            if (clickListener == null) return;
            clickListener.deviceUsedRecord(imei, position);
        }
    }

    private class MyDeviceUpdateNickClickListener implements View.OnClickListener {
        int position;
        String macAddr;

        public MyDeviceUpdateNickClickListener(String macAddr, int position) {
            this.position = position;
            this.macAddr = macAddr;
        }
        @Override
        public void onClick(View v) {
            if (clickListener == null) return;
            clickListener.updateDeviceNick(macAddr, position);
        }
    }

    /**
     * Replaces any previous listener. Passing null turns every row action into a no-op.
     */
    public void setMyClickClickListener(MyClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Does nothing when no itemDelete has been set.
     */
    public void ItemDeleteReset(){
    	if(itemDelete!=null){
    		itemDelete.reSet();
    	}
    }
}
