/*
 * Shows how many guests accepted the current invitation, split into those the current user invited
 * and those invited by others. onCreate sets the layout, wires the views in init, and then calls
 * RequestData, which opens a progress dialog and asks InvitationStateAction for the list. The
 * handler splits the reply by comparing each entry's user id with the current user's id, then
 * fills the three counters. Tapping a group opens HasInvitedDetailActivity with that group and a
 * type of "1" or "2", or shows a toast when the group is empty.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.InvitationStateAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.HasInvited;
import com.brivobex.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyInvitationDetailActivity extends BaseActivity {
	private TextView commontitle_it_tv;
	private TextView all_tv;
	private LinearLayout my_layout;
	private TextView my_tv;
	private LinearLayout ta_layout;
	private TextView ta_tv;
	private Button next_ci_btn;
	private ImageView commontitle_it_im;
	/**
	 * Holds the full list from the last code 0 reply and is null until that reply arrives.
	 */
	private List<HasInvited> hasInviteds;
	/**
	 * Both lists are only ever appended to. RequestData runs once from onCreate, so each list is
	 * filled once.
	 */
	private List<HasInvited> myInviteds = new ArrayList<HasInvited>();
	private List<HasInvited> TaInviteds = new ArrayList<HasInvited>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invitation_detail);
		init();
		RequestData();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyInvitationDetailActivity.this.finish();
			}
		});
		all_tv = (TextView) findViewById(R.id.all_tv);
		my_tv = (TextView) findViewById(R.id.my_tv);
		ta_tv = (TextView) findViewById(R.id.ta_tv);

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.sucess_list);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("发送请柬");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(MyInvitationDetailActivity.this, SelectSendModeActivity.class);
				MobclickAgent.onEvent(MyInvitationDetailActivity.this, "ue17");
			}
		});
		my_layout = (LinearLayout) findViewById(R.id.my_layout);
		my_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before any reply, or after a failed one, the list is still empty, so the toast
				// is shown instead of opening the detail screen.
				if (myInviteds.size() == 0) {
					CommonUtils.showShortToast(MyInvitationDetailActivity.this, "还没有邀请成功");
				} else {
					Bundle bundle = new Bundle();
					// The cast holds because the field is created as an ArrayList, which is
					// Serializable.
					bundle.putSerializable("info", (Serializable) myInviteds);
					bundle.putString("type", "1");
					CommonUtils.turnTo(MyInvitationDetailActivity.this, HasInvitedDetailActivity.class, bundle);
				}

			}
		});
		ta_layout = (LinearLayout) findViewById(R.id.ta_layout);
		ta_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TaInviteds.size() == 0) {
					CommonUtils.showShortToast(MyInvitationDetailActivity.this, "还没有邀请成功");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("type", "2");
					bundle.putSerializable("info", (Serializable) TaInviteds);
					CommonUtils.turnTo(MyInvitationDetailActivity.this, HasInvitedDetailActivity.class, bundle);
				}

			}
		});

	}

	@Override
	protected void RequestData() {
		startProgressDialog();
		// The action reports back through mHandler, so the counters are filled only when a reply
		// message arrives.
		InvitationStateAction isa = new InvitationStateAction(mHandler);
		isa.GetInvitationState();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before the switch, so every reply code closes it, including
			// codes the switch does not handle.
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				hasInviteds = (List<HasInvited>) msg.obj;
				// The total is the full reply size. For example, a list of 5 entries gives "5人".
				all_tv.setText(hasInviteds.size() + "人");
				for (int i = 0; i < hasInviteds.size(); i++) {
					// The current id is an int and the entry id is a String, so the int is turned
					// into text before comparing. For example, user 42 matches "42" but not "042".
					if ((String.valueOf(UserInfo.getInstance().getUserId()))
							.equals(hasInviteds.get(i).getUser_id())) {
						myInviteds.add(hasInviteds.get(i));
					}else{
						TaInviteds.add(hasInviteds.get(i));
					}
				}
				my_tv.setText(myInviteds.size() + "人");
				ta_tv.setText(TaInviteds.size()+"人");
				break;

			// A failed request resets all three counters to zero and shows a toast.
			case 3:
				CommonUtils.showShortToast(MyInvitationDetailActivity.this, "获取信息失败。");
				all_tv.setText("0人");
				my_tv.setText("0人");
				ta_tv.setText("0人");
				break;
			// Code 1 shows zero counts without a toast.
			case 1:
				all_tv.setText("0人");
				my_tv.setText("0人");
				ta_tv.setText("0人");
			}
		}
	};

}
