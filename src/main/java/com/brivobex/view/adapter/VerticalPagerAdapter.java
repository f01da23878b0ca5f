/*
 * Serves a fixed list of fragments to a pager by position. It also tells each fragment it has
 * become visible when the pager makes it the primary page.
 */
package com.brivobex.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页竖向翻页的页面。每次都会换新的 adapter 和新的 Fragment，
 * 所以用 FragmentStatePagerAdapter（不按位置复用旧的 Fragment）
 */
public class VerticalPagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments;
	private Fragment current;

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

	/**
	 * support-v4 r7 的 adapter 只切换菜单可见性；页面靠 setUserVisibleHint(true) 得知自己翻到了前面
	 * （SlideInvitationFragment 这时才加载封面），所以这里补上。不传 false：r7 会因此推迟页面的 onStart
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// current remembers the last page marked, so setUserVisibleHint(true) runs once per page
		// change. A page that was left gets true again only after another page became current in
		// between.
		if (object != current) {
			current = (Fragment) object;
			current.setUserVisibleHint(true);
		}
		super.setPrimaryItem(container, position, object);
	}
}
