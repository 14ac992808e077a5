/*
 * Pages a list of ImageViews in a ViewPager, and each page opens InformationActivity with a link
 * built from the first FrontInfoDto's image at the same position. setList replaces both lists and
 * refreshes the pager.
 */
package com.lorlatix.skin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlatix.skin.activity.InformationActivity;
import com.lorlatix.skin.activity.base.BaseActivity;
import com.lorlatix.skin.net.dto.FrontInfoDto;

import java.util.ArrayList;
import java.util.List;

public class NursePagerAdapter extends PagerAdapter{
    private List<ImageView> mList;
    private Context mContext;
    private ArrayList<FrontInfoDto> mInfos;
    public NursePagerAdapter(Context context,List<ImageView> list){
        mList = list;
        mContext = context;
    }
    /**
     * Leaves both lists null, so getCount reports 0 until setList is called.
     */
    public NursePagerAdapter(){
        
    }
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
    public void setList(List<ImageView> mList,ArrayList<FrontInfoDto> infos) {
        this.mList = mList;
        this.mInfos = infos;
        notifyDataSetChanged();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(mList.get(position));
        mList.get(position).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ((BaseActivity)mContext).showActivity(InformationActivity.class,"http://"+mInfos.get(0).getImgs().get(position).getInfourl());
            }
        });
        return mList.get(position);
    }
}
