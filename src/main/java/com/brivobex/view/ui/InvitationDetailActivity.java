/*
 * Hosts the pages of the current invitation in one ViewPager: getPages builds the six fragments
 * once, and PageAdapter serves them by index from that same list. The pages field is the state the
 * two share, so it has to be filled before the adapter is attached, which is the order init keeps.
 */
package com.brivobex.view.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseFragmentActivity;
import com.brivobex.view.fragment.LiveShowFragment;
import com.brivobex.view.fragment.MyDetailFragment;
import com.brivobex.view.fragment.OtherDetailFragment;
import com.brivobex.view.fragment.TimeAxisFragment;
import com.brivobex.view.fragment.MomentsFragment;
import com.brivobex.view.fragment.GroupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 请柬详情：InvitationInfo 当前请柬的各个页面（详情、婚礼主页、幸福时间轴、直播、圈子、宾客）放在一个 ViewPager 里。
 * 打开前调用方先 setCurrentInvitation，本页不带 extras；各页面自己读当前请柬，返回键由页面 finish 本页。
 */
public class InvitationDetailActivity extends BaseFragmentActivity implements TimeAxisFragment.OnFragmentInteractionListener {
	private ViewPager invitation_detail_vp;
	private List<Fragment> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_detail);
		init();
	}

	private void init() {
		// Filled before setAdapter because PageAdapter's getCount and getItem read this list
		// directly.
		pages = getPages();
		invitation_detail_vp = (ViewPager) findViewById(R.id.invitation_detail_vp);
		invitation_detail_vp.setAdapter(new PageAdapter(getSupportFragmentManager()));
		// Every page stays alive while the screen is open.
		if (pages.size() > 1) {
			// For the six pages built here the limit is 5, so from any page the pager keeps all
			// other pages attached and swiping never tears down a page's view; the guard skips a
			// limit of 0 when there is only one page.
			invitation_detail_vp.setOffscreenPageLimit(pages.size() - 1);
		}
	}

	/**
	 * 页面顺序：MyDetailFragment, OtherDetailFragment, TimeAxisFragment, LiveShowFragment, MomentsFragment, GroupFragment
	 */
	private List<Fragment> getPages() {
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new MyDetailFragment());
		pages.add(new OtherDetailFragment());
		pages.add(new TimeAxisFragment());
		pages.add(new LiveShowFragment());
		pages.add(new MomentsFragment());
		pages.add(new GroupFragment());
		return pages;
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		// the time axis reports nothing this page acts on
	}

	/**
	 * getItem is a plain index lookup into pages, so the swipe order is the order getPages adds
	 * the fragments, and getCount follows the list size.
	 */
	class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}
	}
}
