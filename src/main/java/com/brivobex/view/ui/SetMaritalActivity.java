/*
 * Lets the user pick one of two marital states and sends the choice through SetInfoAction. Each
 * tap shows a progress dialog, and SetInfoAction is built with InfoHandler so its result messages
 * come back here. A message with what 0 closes the dialog and the screen. A 404 closes the dialog
 * and shows a toast, leaving the screen open for another try.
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
 * 设置婚姻状态
 */
public class SetMaritalActivity extends BaseActivity {
	private SetInfoAction setInfoAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_marital);
		init();
	}

	@Override
	protected void init() {
		TextView commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("设置婚礼状态");
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// InfoHandler is a field initializer, so it already exists when init runs and can be
		// handed to SetInfoAction.
		setInfoAction = new SetInfoAction(InfoHandler);

		TextView marital_ok_tv = (TextView) findViewById(R.id.marital_ok_tv);
		marital_ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				// The "yes" view sends "1" and the "no" view sends "2".
				setInfoAction.SetMaritalState("1");
			}
		});

		TextView marital_no_tv = (TextView) findViewById(R.id.marital_no_tv);
		marital_no_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgressDialog();
				setInfoAction.SetMaritalState("2");
			}
		});
	}

	/**
	 * Any code other than 0 or 404 leaves the progress dialog showing.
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
				CommonUtils.showShortToast(SetMaritalActivity.this, "更新性别失败。");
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
