/*
 * Shows the reply page for the current invitation held by InvitationInfo, with two entry points.
 * Tapping the wish text opens AddWishListActivity when getIsMy is true and WishListActivity
 * otherwise. Tapping the ticket text opens EntrancePriceActivity. The ticket entry is hidden when
 * the ticket price is empty or exactly "0", so a value such as "0.00" still shows it. The title
 * bar's extra button is hidden, and its back image closes the page.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.utils.CommonUtils;

public class ReplayInLaterActivity extends BaseActivity {

	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private TextView wish_tv;
	private TextView tickets_pay_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay_in_later);
		init();
	}

	@Override
	protected void init() {
		wish_tv = (TextView) findViewById(R.id.wish_tv);
		wish_tv.setOnClickListener(new View.OnClickListener() {

			/**
			 * 我是否是邀请人
			 */
			@Override
			public void onClick(View v) {
				// The check runs on every tap, so it uses whichever invitation is current at that
				// moment.
				if (InvitationInfo.getInstance().getCurrentInvitation()
						.getIsMy()) {
					CommonUtils.turnTo(ReplayInLaterActivity.this,
							AddWishListActivity.class);
				} else {
					CommonUtils.turnTo(ReplayInLaterActivity.this,
							WishListActivity.class);
				}

			}
		});
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("请柬回复");
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tickets_pay_tv = (TextView) findViewById(R.id.tickets_pay_tv);
		// Visibility is decided once, in init; a later change to the price is not reflected while
		// this page stays open.
		if (TextUtils.isEmpty(InvitationInfo.getInstance()
				.getCurrentInvitation().getTicket_price())
				|| "0".equals(InvitationInfo.getInstance()
						.getCurrentInvitation().getTicket_price())) {
			tickets_pay_tv.setVisibility(View.GONE);
		} else {
			tickets_pay_tv.setVisibility(View.VISIBLE);
		}
		tickets_pay_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(ReplayInLaterActivity.this,
						EntrancePriceActivity.class);
			}
		});
	}

	@Override
	protected void RequestData() {

	}

}
