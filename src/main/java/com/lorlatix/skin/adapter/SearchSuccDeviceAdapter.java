/*
 * Lists devices found by a search, and each row shows a name, the device's MAC address and an add
 * button whose label tells whether the device was already added. setDeviceAdded supplies the added
 * MACs and refreshes the rows. Taps on the add button are passed by position to the listener set
 * with setDeviceOnClickListener. The row layout is chosen by the stored type style.
 */
package com.lorlatix.skin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.ProductDTO;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 搜索已安装设备成功后设备适配器
 * 
 */
public class SearchSuccDeviceAdapter extends ArrayListAdapter<ProductDTO> {

    AddDeviceOnClickListener clickListener;
    /**
     * Keyed by MAC address; only the keys are checked, and null means no row is marked added.
     */
    HashMap<String, Integer>  addHashMap;
	int typeStyle;
    public SearchSuccDeviceAdapter(Activity context, ArrayList<ProductDTO> arrayList) {
        super(context);
        mContext = context;
        // The given list becomes the backing list directly, without going through setList.
        this.mList = arrayList;
        // 1 selects the first row layout and any other value the second; it is read once for each
        // adapter.
        typeStyle = ShardPreUtils.readTypeStyle(mContext);
    }

    public void setDeviceAdded(HashMap<String, Integer> installHashMap){
    	this.addHashMap=installHashMap;
    	notifyDataSetChanged();
    	
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
        	if(typeStyle == 1){
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_dsm_succ, null);
        	}else{
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_dsm_succ2, null);        		
        	}
            viewHolder = new ViewHolder();
            
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.search_succ_icon_iv);
            viewHolder.content = (TextView) convertView.findViewById(R.id.search_succ_dsm_name_tv);
            viewHolder.msg = (TextView) convertView.findViewById(R.id.search_succ_dsm_msg_tv);
            viewHolder.addDevice = (TextView) convertView.findViewById(R.id.search_succ_add_device_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProductDTO productDTO = mList.get(position);
        String macAddr = productDTO.getMacAddr();
        // Every row, a recycled one too, starts as "add"; a MAC in the map turns it to "added".
        viewHolder.addDevice.setText(mContext.getString(R.string.add));
        if(this.addHashMap!=null){
            if(this.addHashMap.containsKey(macAddr)){
            	viewHolder.addDevice.setText(mContext.getString(R.string.added));
            }
        }
        // Failures in this block are only logged. A null MAC shows no address, and the click
        // listener is still attached.
        try {
        	//get title
        	String devNick = productDTO.getDeviceNick();
        	// A null or blank nickname falls back to a name that UtilsTools derives from the IMEI.
        	if(devNick == null || devNick.trim().length() == 0){
        		UtilsTools.getTypeAndSetText(productDTO.getImei(), viewHolder.content);
        	}else{
                viewHolder.content.setText(productDTO.getDeviceNick());
        	}
            // For example, "aa:bb:cc" is shown as "AA:BB:CC".
            viewHolder.msg.setText(macAddr == null ? "" : macAddr.toUpperCase());
            // A new listener on each bind keeps a recycled row reporting its current position.
            viewHolder.addDevice.setOnClickListener(new addDeviceClickListener(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView content;
        TextView msg;
        TextView addDevice;
    }
    
    public class addDeviceClickListener implements View.OnClickListener{

    	int position;
    	
		public addDeviceClickListener(int position){
    		this.position=position;
    	}
		
        @Override
        public void onClick(View v) {
            // With no listener registered, the tap is ignored.
            if (clickListener != null) {
            	clickListener.clickPosition(position);
            }
        }
    }
    
    public void setDeviceOnClickListener(AddDeviceOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AddDeviceOnClickListener {
        /**
         * @param position
         *            当前点击的的条目
         */
        void clickPosition(int position);
    }

}
