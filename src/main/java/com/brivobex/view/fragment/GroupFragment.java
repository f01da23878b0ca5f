/*
 * Pairs a pager of the user's invitations with a list of the friends tied to the invitation on the
 * selected page, each row opening a group chat. Setup runs once, from onResume or
 * setUserVisibleHint, whichever comes first with is_load false. initData picks the starting page
 * and requests its friends, and init builds the views and adapters. Every page change requests the
 * friend list again through GroupFriendAction, whose reply reaches the handler, which rebuilds
 * mListData with a letter head per friend and sorts it. Chat events and a broadcast only re-notify
 * both adapters on the UI thread.
 */
package com.brivobex.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.widget.Sidebar;
import com.ralderex.invitations.R;
import com.brivobex.action.GroupFriendAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.HXUser;
import com.brivobex.bean.UserBean;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.view.adapter.GroupFragmentListAdapter;
import com.brivobex.view.adapter.GroupFragmentViewPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, EMEventListener {
	private ListView mListView;
	private ViewPager group_viewpage;
	private View view;
	private GroupFragmentViewPageAdapter mPageAdapter;
	private List<HXUser> mListData;
	private List<InvitationDetail> mPageData;
	private GroupFragmentListAdapter mListAdapter;

	private EditText group_serach;
	private ImageView backImage, nextImage;
	/**
	 * Scratch value for the arrow buttons, refreshed from the pager before each step.
	 */
	private int pageCurrentItem;
	/**
	 * Index of the current invitation in InvitationInfo's list, used as the first page and for the
	 * first friend request.
	 */
	private int clickPosition = 0;
	/**
	 * Guards the one-time setup and tells onDestroy whether the receiver was registered.
	 */
	private Boolean is_load = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation and detached from any former parent,
		// because a view that still has a parent cannot be added to a new container.
		if (view == null)
			view = inflater.inflate(R.layout.layout_fragment_group, container,
					false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!is_load) {
			initData();
			init();
			is_load = true;
		}

		if (mPageAdapter != null)
			mPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Needs initData to have run first, as both adapters are built on mListData and mPageData. The
	 * fallback inflate covers setUserVisibleHint calling this before onCreateView has made the
	 * view.
	 */
	void init() {
		if (view == null)
			view = View.inflate(getActivity(), R.layout.layout_fragment_group,
					null);
		view.findViewById(R.id.comm_title_back).setOnClickListener(this);
		view.findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		view.findViewById(R.id.comm_title_title).setVisibility(View.GONE);
		((RelativeLayout) view.findViewById(R.id.comm_title_root))
				.setBackgroundResource(android.R.color.transparent);

		backImage = (ImageView) view.findViewById(R.id.item_group_page_back);
		nextImage = (ImageView) view.findViewById(R.id.item_group_page_next);
		backImage.setVisibility(View.GONE);
		backImage.setOnClickListener(this);
		nextImage.setOnClickListener(this);

		group_viewpage = (ViewPager) view.findViewById(R.id.group_viewpage);
		mListView = (ListView) view.findViewById(R.id.group_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides this row's unread badge at once, then opens a chat of type 1 with the
				// friend at the same index in mListData.
				TextView tView = (TextView) view
						.findViewById(R.id.unread_msg_number_tv);
				tView.setVisibility(View.GONE);
				Intent inte = new Intent(getActivity(), ChatActivity.class);

				inte.putExtra("chatType", 1);
				inte.putExtra("userId", mListData.get(position).user_id);
				inte.putExtra("userName", mListData.get(position).friends_name);
				getActivity().startActivity(inte);
			}

		});
		group_serach = (EditText) view.findViewById(R.id.group_serach);
		mListAdapter = new GroupFragmentListAdapter(getActivity(), mListData,
				view);
		mListView.setAdapter(mListAdapter);
		for (int i = 0; i < mListData.size(); i++)
			LogUtil.log("tag", mListData.get(i).friends_name);
		// Registered on the host activity, so onDestroy unregisters it only when is_load shows
		// this ran.
		IntentFilter intentFilter = new IntentFilter("com.linkheart.contactlist");
		getActivity().registerReceiver(mReceiver, intentFilter);
		mPageAdapter = new GroupFragmentViewPageAdapter(getActivity(), mPageData);
		group_viewpage.setAdapter(mPageAdapter);
		group_viewpage.setOnPageChangeListener(this);
		// Opens on the current invitation, so with three invitations and the current one at index
		// 1, page 1 shows first.
		group_viewpage.setCurrentItem(clickPosition);
		sidebar = (Sidebar) view.findViewById(R.id.sidebar);
		sidebar.setListView(mListView);
		sidebar.setVisibility(View.GONE);
	}

	/**
	 * Logs in to the chat server first if it is not connected. The loop keeps the last index whose
	 * qj_id matches the current invitation and leaves clickPosition at 0 when none does. The list
	 * must hold at least one invitation, as mPageData.get(clickPosition) is read with no check.
	 */
	void initData() {
		if (!EMChatManager.getInstance().isConnected())
			CommonUtils.imLogin(getActivity());
		mListData = new ArrayList<HXUser>();
		mPageData = new ArrayList<InvitationDetail>();
		List<InvitationDetail> array = InvitationInfo.getInstance().getInvitationDetails();
		for (int i = 0;i<array.size();i++){
			InvitationDetail invitation = array.get(i);
			if (invitation.getQj_id() == InvitationInfo.getInstance().getCurrentInvitation().getQj_id())
				clickPosition = i;
		}
		mPageData.addAll(InvitationInfo.getInstance().getInvitationDetails());
		getGroupFriendName("" + mPageData.get(clickPosition).getQj_id(),
				mPageData.get(clickPosition).getUser_id());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_group_page_back:
			// From page 0 the step gives -1, which is ignored, so the pager stays put.
			pageCurrentItem = group_viewpage.getCurrentItem();
			pageCurrentItem--;
			if (pageCurrentItem >= 0)
				group_viewpage.setCurrentItem(pageCurrentItem);
			break;
		case R.id.item_group_page_next:
			pageCurrentItem = group_viewpage.getCurrentItem();
			pageCurrentItem++;
			if (pageCurrentItem <= mPageData.size())
				group_viewpage.setCurrentItem(pageCurrentItem);
			break;
		case R.id.comm_title_back:
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each selection fetches that invitation's friends afresh. With three pages, position 2
		// hides the next arrow, position 0 hides the back arrow and position 1 shows both.
		InvitationDetail invitation = mPageData.get(position);
		getGroupFriendName("" + invitation.getQj_id(), invitation.getUser_id());

		if (position == mPageData.size() - 1) {
			nextImage.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
		} else if (position == 0) {
			nextImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
		} else {
			nextImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !is_load) {
			initData();
			init();
			is_load = true;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The user id is turned into a String by concatenation. The reply comes back as message 0 or 3
	 * on handler.
	 */
	public void getGroupFriendName(String qj_id, String owner_id) {
		new GroupFriendAction(handler).getGroupFriend(""
				+ UserInfo.getInstance().getUserId(), qj_id, owner_id);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The owner and a bride with a usable user_id are added to the same list as the
				// replying friends. mListData is cleared and refilled in place, so the list object
				// passed to the adapter in init remains the one being changed. The adapter is then
				// told whether the invitation on the shown page belongs to the user.
				UserBean ub = (UserBean) msg.obj;
				if (ub.list != null) {
					mListData.clear();
					if (ub.owner != null)
						ub.list.add(ub.owner);
					if (ub.bride != null && !TextUtils.isEmpty(ub.bride.user_id)
							&& !"null".equals(ub.bride.user_id))
						ub.list.add(ub.bride);
					mListData.addAll(addHead(ub.list));
					mListAdapter.setIsMy(mPageData.get(group_viewpage.getCurrentItem()).getIsMy(), " ");
				} else {
					ToastUtils.show(getActivity(), "暂时还没有人回复请柬");
				}
				break;
			case 3:
				// Clears any list left from an earlier page, so a page with no replies shows no
				// rows.
				mListData.clear();
				mListAdapter.notifyDataSetChanged();
				ToastUtils.show(getActivity(), "暂时还没有人回复请柬");
				break;
			}
		};
	};

	/**
	 * Each friend gets a head for the sidebar: "#" for an empty nickname, otherwise the first
	 * character, uppercased, of the name after StringUtil.converterToSpell. If conversion throws,
	 * head keeps the whole unconverted nickname, and if the converted name is empty, head is an
	 * empty string.
	 */
	private List<HXUser> addHead(List<HXUser> list) {
		List<HXUser> array = new ArrayList<HXUser>();
		for (int i = 0; i < list.size(); i++) {
			HXUser user = list.get(i);
			String name = user.nickname;
			if (TextUtils.isEmpty(name))
				user.head = "#";
			else {
				try {
					name = StringUtil.converterToSpell(name);
					name = name.substring(0, 1).toUpperCase();
				} catch (Exception e) {

				}
				user.head = name;
			}
			array.add(user);
		}
		return sortData(array);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUI();
		}
	};

	private List<HXUser> sortData(List<HXUser> array) {
		HXUser[] users = new HXUser[array.size()];
		int size = users.length;
		for (int i = 0; i < array.size(); i++)
			users[i] = array.get(i);
		// order by the first letter of the head
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size - 1; j++)
				try {
					// Heads compare by char code, so "#" (35) is lower than "A" (65). An empty
					// head makes charAt throw, and the exception is swallowed, leaving that pair
					// unswapped.
					if (users[i].head.charAt(0) < users[j].head.charAt(0)) {
						HXUser temp = users[i];
						users[i] = users[j];
						users[j] = temp;
					}
				} catch (Exception e) {

				}
		// Arrays.asList gives a fixed-size list backed by users. The caller copies it with addAll
		// instead of adding to it.
		return Arrays.asList(users);
	}

	private Sidebar sidebar;

	@Override
	public void onEvent(EMNotifierEvent event) {
		// New messages, offline messages and conversation list changes all lead to the same
		// refresh, and other events are ignored.
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			LogUtil.log("message", "message");
			refreshUI();
			break;
		}

		case EventOfflineMessage: {
			refreshUI();
			break;
		}

		case EventConversationListChanged: {
			refreshUI();
			break;
		}

		default:
			break;
		}

	}

	/**
	 * 刷新页面
	 */
	private void refreshUI() {
		// Adapters must be notified on the UI thread, and this is called from the chat listener
		// and from the broadcast receiver.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}

				if (mPageAdapter != null) {
					mPageAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			// the receiver is registered in init()
			if (is_load){
			getActivity().unregisterReceiver(mReceiver);
			};
		}
	}

}
