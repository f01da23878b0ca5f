/*
 * Hosts a GroupFragment in this activity's frame container. The keyboard is hidden as the screen
 * opens, and the fragment is put in place with one committed transaction inside onCreate.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.easemob.chat.EMGroup;
import com.easemob.chatuidemo.activity.ImBaseActivity;
import com.ralderex.invitations.R;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.fragment.GroupFragment;

/**
 * 承载GroupFragment的页面
 */
public class GroupFriendActivity extends ImBaseActivity {

	private FrameLayout layout;
	private EMGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_friend);
		// The keyboard is hidden as soon as the content view is set, so it does not stay open from
		// the previous screen.
		CommonUtils.hideKb(this);
		layout = (FrameLayout) findViewById(R.id.group_friend_fragment);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		GroupFragment groupFriendFragment = new GroupFragment();
		// replace rather than add, so a fragment already restored into the container is swapped
		// out and only one GroupFragment shows.
		fragmentTransaction.replace(R.id.group_friend_fragment,
				groupFriendFragment).commit();
	}
}
