/*
 * Shows the current user's posts for the current invitation in a pull-to-refresh list, under a
 * header with the user's avatar and name. Pages are fetched through MyHomePageAction, which
 * reports to handler: code 0 replaces the whole data set and the adapter, code 1 appends another
 * page, and code 3 steps the page counter back and shows the error. The loaded data sits in the
 * static DataBean, which setBean can also replace. Item clicks pass DataBean and the tapped index
 * to FriendGroupBPActivity. onCreate must find listView before calling init, because init adds the
 * header and listeners to it.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.MyHomePageAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.NewMyHomePageAdapter;

public class MyHomePageActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static, so it is shared by every instance of this screen and outlives it. Handler code 0 and
	 * setBean both overwrite it.
	 */
	private static FriendGroupResponse DataBean;
	private XListView listView;
	private int page = 1;
	private int userId;
	private TextView nickname;
	private NewMyHomePageAdapter adapter;
	private int currentIndex=-1;
	private ImageView circleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhomepage);
		listView = (XListView) findViewById(R.id.friendgroup_af_am);
		init();
	}

	@Override
	protected void init() {
		getIntent();
		// Passing false makes the header row unselectable, so tapping it does not reach
		// onItemClick.
		listView.addHeaderView(getheadView(), null, false);
		listView.setAdapter(null);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setRefreshTime(Common.Millisecond2String(System.currentTimeMillis()));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		userId = UserInfo.getInstance().getUserId();
		// The first load always asks for page 1, which matches the starting value of page.
		new MyHomePageAction(handler).getData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
				1);
		// The dialog is closed by whichever handler code answers, or by a code 1 reply that
		// carries data.
		startProgressDialog();
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onRefresh() {
		// Drops the loaded posts, and tells the list so, before page 1 is fetched again. It also
		// re-enables load-more, which an empty page turns off.
		if (DataBean != null) {
			DataBean.list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 1;
		new MyHomePageAction(handler).getData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
				1);
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// The page number advances before the request. A failed load (code 3) steps it back, so
		// the next load asks for the same page again.
		page++;
		new MyHomePageAction(handler).getData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
				page);
	}

	// HeadType "0": the post has no pictures, "1": one picture, "2": several pictures
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is cast to Integer and used as an index into DataBean.list, so the
		// adapter must hand back indices, not beans.
		int myPosition = (Integer) parent.getAdapter().getItem(position);
		FriendGroupBean bean = DataBean.list.get(myPosition);
		// The three branches differ only in HeadType. The data, the index and the caller type are
		// passed the same way in each.
		int photoNumber = bean.circle_photo.size();
		if (photoNumber == 0) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, FriendGroupBPActivity.class);
			bundle.putSerializable("dataBean", DataBean);
			bundle.putString("HeadType", "0");
			bundle.putInt("position", myPosition);
			bundle.putString("type", "MyHomePageActivity");
			intent.putExtras(bundle);
			this.startActivity(intent);
		} else if (photoNumber == 1) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, FriendGroupBPActivity.class);
			bundle.putSerializable("dataBean", DataBean);
			bundle.putString("HeadType", "1");
			bundle.putInt("position", myPosition);
			bundle.putString("type", "MyHomePageActivity");
			intent.putExtras(bundle);
			this.startActivity(intent);
		} else {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, FriendGroupBPActivity.class);
			bundle.putSerializable("dataBean", DataBean);
			bundle.putString("HeadType", "2");
			bundle.putInt("position", myPosition);
			bundle.putString("type", "MyHomePageActivity");
			intent.putExtras(bundle);
			this.startActivity(intent);
		}

	}

	private View getheadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.myhomepage_head, null, false);
		circleImage = (ImageView) view.findViewById(R.id.iv_img_mh);
		// The back arrow is looked up in the activity layout, not in the inflated header.
		ImageView iv_backarrows_mh=(ImageView) findViewById(R.id.iv_backarrows_afh);
		iv_backarrows_mh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nickname = (TextView) view.findViewById(R.id.tv_nickname_mh);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The avatar and name are reloaded on every return to the screen, so profile edits made
		// elsewhere show up here.
		ImageDisplayUtil.disPlayMyOwnRoundImage(circleImage, 480);
		nickname.setText(UserInfo.getInstance().getMyUserName());

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				DataBean = (FriendGroupResponse) msg.obj;
				// Each code 0 reply, from the first load or from a refresh, builds a fresh adapter
				// over the new DataBean.
				adapter = new NewMyHomePageAdapter(DataBean, MyHomePageActivity.this, handler);
				listView.setAdapter(adapter);
				stopXListView();
				break;
			case 3:
				stopProgressDialog();
				// Undoes the increment from onLoadMore. For example, if page 3 fails, page goes
				// back to 2 and the next load asks for 3 again.
				page--;
				String error = (String) msg.obj;
				CommonUtils.showShortToast(MyHomePageActivity.this, error);
				stopXListView();
				break;

			case 1:
				stopProgressDialog();
				// Code 1 appends to DataBean and notifies the adapter, so it needs an earlier code
				// 0 reply to have set both.
				FriendGroupResponse bean = (FriendGroupResponse) msg.obj;
				if (bean != null) {
					DataBean.list.addAll(bean.list);
					// An empty page means the end has been reached, so load-more is turned off
					// until onRefresh turns it on again.
					if (bean.list.size() == 0) {
						listView.setPullLoadEnable(false);
						CommonUtils.showShortToast(MyHomePageActivity.this, "没有更多数据");
					}
					adapter.notifyDataSetChanged();
					stopXListView();
				}
				break;
			}

		}
	};

	/**
	 * Replaces the shared data that item clicks read. The adapter is not notified here.
	 */
	public static void setBean(FriendGroupResponse bean) {
		DataBean = bean;

	}

	/**
	 * Both the refresh and the load-more animations are stopped, because the handler does not
	 * track which one started the request.
	 */
	private void stopXListView() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Common.Millisecond2String(System.currentTimeMillis()));
	}

}
