/*
 * Lets the user pick a sex and sends the choice through SetInfoAction, which reports back to
 * InfoHandler. Each tap shows a progress dialog first. A message with what 0 closes the dialog and
 * this screen. A 404 closes the dialog and shows a toast, so the user can tap again.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.SetInfoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

/**
 * 设置性别
 */
public class SetSexActivity extends BaseActivity {
	private SetInfoAction setInfoAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_sex);
		init();
	}

	@Override
	protected void init() {
		TextView commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("设置性别");
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// Created with InfoHandler, which exists already because field initializers run before
		// onCreate.
		setInfoAction = new SetInfoAction(InfoHandler);

		TextView set_man_tv = (TextView) findViewById(R.id.set_man_tv);
		set_man_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				// The man view sends "2" and the woman view below sends "1".
				setInfoAction.SetSex("2");
			}
		});

		TextView set_woman_tv = (TextView) findViewById(R.id.set_woman_tv);
		set_woman_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				setInfoAction.SetSex("1");
			}
		});
	}
	
	/**
	 * Any code other than 0 or 404 leaves the progress dialog on screen.
	 */
	Handler InfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(SetSexActivity.this, "更新性别失败。");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void RequestData() {

	}

}
