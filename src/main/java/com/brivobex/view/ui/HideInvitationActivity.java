/*
 * Lists the invitations the user has hidden and lets each one be shown again. onCreate takes the
 * hidden list from the InvitationInfo singleton, which this screen both reads and edits. init sets
 * up the title bar and binds HideInAdapter to a SwipeListView, or shows a toast when nothing is
 * hidden. Tapping a row's re_show_tv sends a state change and sets both status fields to 0 on the
 * hidden entry and its main-list match. It then resets the singleton's show and hide lists and
 * refreshes the adapter.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.ralderex.invitations.R;
import com.brivobex.action.ChangeInvitationStateAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;

import java.util.List;

public class HideInvitationActivity extends BaseActivity {

	private SwipeListView hide_in_list;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private List<InvitationDetail> hideInvitations;
	private HideInAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_invitation);
		hideInvitations = InvitationInfo.getInstance().getHideInvitationDetails();
		init();
	}

	@Override
	protected void init() {
		hide_in_list = (SwipeListView) findViewById(R.id.hide_in_list);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("隐藏的请柬");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no hidden invitations, no adapter or swipe listener is attached, so the list stays
		// empty behind the toast.
		if(hideInvitations.size() > 0 ){
		adapter = new HideInAdapter();
		hide_in_list.setAdapter(adapter);
		hide_in_list.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		
		// The offset is three quarters of the screen width: 1080 * 3 / 4 = 810 pixels on a
		// 1080-pixel screen, and integer division drops any fraction.
		hide_in_list.setOffsetLeft(this.getResources().getDisplayMetrics().widthPixels * 3 /4);
		hide_in_list.setSwipeMode(3);
		}else{
			CommonUtils.showShortToast(this, "暂无隐藏请柬");
		}
	}

	@Override
	protected void RequestData() {

	}

	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		

		/**
		 * A swipe dismissal changes neither the list nor the singleton.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			

		}

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
		}

		
	}

	class HideInAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hideInvitations.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(HideInvitationActivity.this,
						R.layout.hide_invitation_detial, null);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				holder.re_show_tv = (TextView) convertView
						.findViewById(R.id.re_show_tv);
				holder.invitation_iv = (ImageView) convertView
						.findViewById(R.id.invitation_iv);
				holder.address_tv = (TextView) convertView
						.findViewById(R.id.address_tv);
				holder.date_tv = (TextView) convertView
						.findViewById(R.id.date_tv);
				holder.year_tv = (TextView) convertView
						.findViewById(R.id.year_tv);
				convertView.setTag(holder);
			}

			// Read from the tag on every call, which also covers fresh rows because their tag was
			// just set.
			holder = (ViewHolder) convertView.getTag();
			// A new listener is built on each bind and captures this call's position, so a tap
			// acts on the entry the row currently shows.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// On code 404 the handler closes the progress dialog and reports a network
					// error, on code 0 it reports success, and it ignores other codes. The local
					// changes below happen at once, without waiting for a reply.
					ChangeInvitationStateAction manage = new ChangeInvitationStateAction(new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 404:
								stopProgressDialog();
								CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
								break;
							case 0:
								CommonUtils.showShortToast(HideInvitationActivity.this, "恢复成功");
								break;
							}
						}
					});
					// Owned invitations go through ChangeSelfState and the others through
					// ChangeInvitationState, both with the qj_id and "0". Either way, status and
					// self_status are both set to 0 locally.
					if(InvitationInfo.getInstance().getHideInvitationDetails().get(position).getIsMy()){
						manage.ChangeSelfState( InvitationInfo.getInstance().getHideInvitationDetails().get(position)
								.getQj_id()+"","0");
						InvitationInfo.getInstance().getHideInvitationDetails().get(position).setSelf_status(0);
						// GetStation gives the index of the same invitation in the main list, so
						// that copy is updated too.
						InvitationInfo.getInstance().getInvitationDetails().get(InvitationInfo.getInstance()
								.GetStation(InvitationInfo.getInstance().getHideInvitationDetails().get(position))).setSelf_status(0);
						InvitationInfo.getInstance().getHideInvitationDetails().get(position).setStatus(0);
						InvitationInfo.getInstance().getInvitationDetails().get(InvitationInfo.getInstance()
								.GetStation(InvitationInfo.getInstance().getHideInvitationDetails().get(position))).setStatus(0);
					}else{
						manage.ChangeInvitationState(InvitationInfo.getInstance().getHideInvitationDetails().get(position)
								.getQj_id()+"","0");
						InvitationInfo.getInstance().getHideInvitationDetails().get(position).setStatus(0);
						InvitationInfo.getInstance().getInvitationDetails().get(InvitationInfo.getInstance()
								.GetStation(InvitationInfo.getInstance().getHideInvitationDetails().get(position))).setStatus(0);
						InvitationInfo.getInstance().getHideInvitationDetails().get(position).setSelf_status(0);
						InvitationInfo.getInstance().getInvitationDetails().get(InvitationInfo.getInstance()
								.GetStation(InvitationInfo.getInstance().getHideInvitationDetails().get(position))).setSelf_status(0);
					}
					// Taken before the lists are reset, so the current invitation is the entry
					// just restored.
					InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance()
							.getHideInvitationDetails().get(position));
					// Both lists are set to null and then read back through their getters.
					// hideInvitations is reassigned from the getter so that getCount and getView
					// use what the singleton now returns when notifyDataSetChanged redraws.
					InvitationInfo.getInstance().setShowInvitationDetails(null);
					InvitationInfo.getInstance().getShowInvitationDetails();
					InvitationInfo.getInstance().setHideInvitationDetails(null);
					hideInvitations = InvitationInfo.getInstance().getHideInvitationDetails();
					for (int i = 0; i < hideInvitations.size(); i++) {
						LogUtil.log("self_status", hideInvitations
								.get(i).getSelf_status()+"");
						LogUtil.log("status", hideInvitations
								.get(i).getStatus()+"");
					}
					HideInAdapter.this.notifyDataSetChanged();
				}
			};
			holder.re_show_tv.setOnClickListener(listener);
			InvitationDetail indDetail = hideInvitations.get(position);
			holder.name_tv.setText(indDetail.getNickname() + "发布的"
					+ indDetail.getType());
			holder.address_tv.setText(indDetail.getQj_place());
			// The URL is a fixed host prefix followed by the stored qj_photo name.
			ImageDisplayUtil.disPlayImage(
					"http://img-cdn.example/"
							+ indDetail.getQj_photo(), holder.invitation_iv);

			// The string this call returns is discarded; the shown date comes from the three calls
			// below.
			DateUtil.getStringDate(indDetail.getBegintime());
			String year = DateUtil.getYear(indDetail.getBegintime());
			String month = DateUtil.getMonth(indDetail.getBegintime());
			String day = DateUtil.getDay(indDetail.getBegintime());
			// The row shows month/day, such as 5/20, with the year in its own view.
			holder.date_tv.setText(month + "/" + day);
			holder.year_tv.setText(year);
			hide_in_list.clearChoices();
			return convertView;
		}

	}

	class ViewHolder {
		TextView name_tv;
		TextView re_show_tv;
		ImageView invitation_iv;
		TextView address_tv;
		TextView date_tv;
		TextView year_tv;
	}

}
