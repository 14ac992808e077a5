/*
 * Renders diary rows from usage records, showing the skin type, care type, an optional photo, the
 * modification date and the session length. getView inflates or recycles a row and hands the
 * record and holder to showItem, which does all of the binding. Server values in Chinese for skin
 * type and duration are mapped to localized strings. The date is printed as year/month/day or,
 * when MyApp.getLanguage() is true, as an English-style month name.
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
import com.lorlatix.skin.Config;
import com.lorlatix.skin.Constant;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.R;
import com.lorlatix.skin.adapter.base.ArrayListAdapter;
import com.lorlatix.skin.net.dto.UsageRecordDTO;
import com.lorlatix.skin.utils.ShardPreUtils;
import com.lorlatix.skin.utils.UtilsTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiaryAdapter extends ArrayListAdapter<UsageRecordDTO> {
	/**
	 * A year pattern with other than two letters prints the full year, so this yields values such
	 * as 2023/05/07.
	 */
	private SimpleDateFormat mFormat=new SimpleDateFormat("yyy/MM/dd");
	final int images[]=
		{R.drawable.changgui,R.drawable.qudou,R.drawable.danban,
		R.drawable.jingzhi,R.drawable.meibai,R.drawable.tila
		};
	
	final int images2[]=
		{R.drawable.changgui2,R.drawable.qudou2,R.drawable.danban2,
		R.drawable.jingzhi2,R.drawable.meibai2,R.drawable.tila2
		};
	int typeStyle;
    public DiaryAdapter(Activity context) {
        super(context);
    	// typeStyle 1 picks the first row layout; any other value picks the second.
    	typeStyle=ShardPreUtils.readTypeStyle(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	if(typeStyle==1){
        		convertView = LayoutInflater.from(mContext).inflate(
        				R.layout.item_diary, null);
        	}else{
        		convertView = LayoutInflater.from(mContext).inflate(
        				R.layout.item_diary2, null);
        	}
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showItem(mList.get(position),holder);

        return convertView;

    }
    /**
     * Binds one record into a holder, resetting or overwriting every field so recycled rows show
     * nothing stale.
     */
    public void showItem(UsageRecordDTO item, ViewHolder holder) {
    	// A record without a skin name shows none, not the recycled row's.
    	holder.desc.setText("");
    	if(item.getSkin()!=null){
    		if(item.getSkin().getSkinName()!=null){
    			String skinName=item.getSkin().getSkinName();
                String typeOil=mContext.getString(R.string.text_skin_oil);
                String typeDry=mContext.getString(R.string.text_skin_dry);
                String typeMid=mContext.getString(R.string.text_skin_middle);
                String typeSen=mContext.getString(R.string.text_skin_sensitive);
                String typeMix=mContext.getString(R.string.text_skin_mix);
                // Skin names are matched against fixed server strings and shown as localized text.
                // Any unmatched name shows the middle type.
                String s = skinName.equals("混合型皮肤")?typeMix:skinName.equals("干性皮肤")?typeDry:
                       skinName.equals("油性皮肤")?typeOil:skinName.equals("敏感性皮肤")?typeSen:typeMid;
                holder.desc.setText(s);
    		}
    		
    	}
    	 // Errors setting the type or photo are only logged, so the date and time below still
    	 // bind.
    	 try {
         	UtilsTools.setNurseType(item.getUseType(), holder.imageLogo, holder.title);
         	// When the record has a photo, it replaces the icon that setNurseType just set. Its
         	// URL is Config.IMAGE_URL plus the stored path.
         	if(item.getUseImg()!=null){
         		 MyApp.getBitmapUtils().display(holder.imageLogo,
     		    		  Config.IMAGE_URL+item.getUseImg());
        		}    
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
        // The modification date is taken as milliseconds since the epoch.
        String date = mFormat.format(new Date(item.getModifyDate()));
        if(MyApp.getLanguage()){
        	String[] dateStr = date.split("/");
        	// For example, "2023/05/07" becomes Constant.months[4] + " 07,2023". The day keeps its
        	// leading zero.
        	holder.date.setText(Constant.months[Integer.parseInt(dateStr[1])-1] + " "+ dateStr[2]+","+dateStr[0]);
        }else{
        	  holder.date.setText(mFormat.format(new Date(item.getModifyDate())));
        }
    	String time15=mContext.getResources().getString(R.string.text_min15);
    	String time20=mContext.getResources().getString(R.string.text_min20);
    	String time25=mContext.getResources().getString(R.string.text_min25);
    	// Any value that is not the 15 or 20 minute server string shows the 25 minute text. A null
    	// use time throws here, outside the try.
    	String s=item.getUseTime().equals("15分钟")?time15:item.getUseTime().equals("20分钟")?time20:time25;
        holder.time.setText(s);
	}
    /**
     * Each field is filled by id through ViewUtils.inject in the constructor.
     */
    static class ViewHolder {
        @ViewInject(R.id.img_logo)
        ImageView imageLogo;
        @ViewInject(R.id.title_text)
        TextView title;
        @ViewInject(R.id.desc_text)
        TextView desc;
        @ViewInject(R.id.time_text)
        TextView time;
        @ViewInject(R.id.date_text)
        TextView date;
        public ViewHolder(View v) {
            ViewUtils.inject(this, v);
        }

    }

}
