package com.brivobex.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 首页竖向翻页的页面。每次都会换新的 adapter 和新的 Fragment，
 * 所以用 FragmentStatePagerAdapter（不按位置复用旧的 Fragment）
 */
public class VerticalPagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments;

	public VerticalPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
