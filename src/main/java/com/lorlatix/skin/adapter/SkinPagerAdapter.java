/*
 * Serves pages from a fragment list supplied by the caller. FragmentPagerAdapter keeps the
 * fragments it has created in the FragmentManager and asks getItem only for positions it has not
 * built yet.
 */
package com.lorlatix.skin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页引导页的适配器，每页一个Fragment
 */
public class SkinPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public SkinPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return fragmentList == null ? 0 : fragmentList.size();
	}
}
