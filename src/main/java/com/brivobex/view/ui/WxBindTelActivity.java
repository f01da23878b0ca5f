/*
 * Binds a phone number to the logged-in account through SMS verification, then loads the user's
 * invitations and opens the next screen. SMSSDK handles code requests and submissions, and its
 * EventHandler, built in init and registered in onResume, forwards each result to handler, with
 * the event in arg1 and the result in arg2. A successful submission calls WxLoginAction.bindTel,
 * whose reply reaches mHandler. On success mHandler starts GetInvitationAction, whose reply
 * reaches mhandle, which picks the next screen. A one-second Runnable drives the resend countdown.
 */
package com.brivobex.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralderex.invitations.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.WxLoginAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;

import java.util.List;

public class WxBindTelActivity extends BaseActivity implements View.OnClickListener {

	private EditText wxbindtel_tel;// 手机号码
	private EditText wxbindtel_code;// 验证码
	private Button getCode;// 获取验证码

	private EventHandler eh;

	/**
	 * Captured when the get-code button is pressed. Submission and bindTel use this value, not the
	 * field's current text.
	 */
	private String phone; // 获取的手机号码
	private String code; // 获取的验证码

	private List<InvitationDetail> invitationDetails;

	/**
	 * Seconds left on the resend countdown; set back to 60 when it runs out.
	 */
	int time = 60;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself first, so removeCallbacks below cancels that pending post. For
			// example, the first tick, a second after the code is sent, shows 60; the sixty-first
			// shows 0; then time drops to -1 and the button is restored.
			mHandler.postDelayed(runnable, 1000);
			getCode.setText("重新获取(" + time + ")");
			time--;
			if (time < 0) {
				time = 60;
				mHandler.removeCallbacks(runnable);
				getCode.setText("获取验证码");
				getCode.setBackgroundResource(R.drawable.button_yellow);
				getCode.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxbindtel);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.wxbindtel_submitcode).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title_title)).setText("绑定手机");
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		wxbindtel_tel = (EditText) findViewById(R.id.wxbindtel_tel);
		wxbindtel_tel.setFocusable(true);
		wxbindtel_tel.setFocusableInTouchMode(true);
		wxbindtel_tel.requestFocus();
		wxbindtel_code = (EditText) findViewById(R.id.wxbindtel_code);
		getCode = (Button) findViewById(R.id.wxbindtel_getcode);
		getCode.setOnClickListener(this);

		// The SDK is initialised before the event handler is created and later registered in
		// onResume.
		SMSSDK.initSDK(this, AppConfig.SHARE_SDK_APPKEY,
				AppConfig.SHARE_SDK_APPSECRET);
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// Each SDK result is packed into a Message, so the UI work happens in handler.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};

	}

	@Override
	protected void RequestData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and removed only in onDestroy, so eh must already exist from
		// init.
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wxbindtel_getcode:
			// handler closes this dialog when the SDK result arrives.
			startProgressDialog();
			phone = wxbindtel_tel.getText().toString().trim();
			wxbindtel_code.setFocusable(true);
			wxbindtel_code.setFocusableInTouchMode(true);
			wxbindtel_code.requestFocus();
			SMSSDK.getVerificationCode("86", phone);
			break;
		case R.id.wxbindtel_submitcode:
			// The raw texts are checked first. The trimmed code is checked again, so a code made
			// only of spaces is also refused.
			if (TextUtils.isEmpty(wxbindtel_tel.getText().toString())) {
				CommonUtils.showShortToast(this, "请输入电话号码。");
			} else if (TextUtils.isEmpty(wxbindtel_code.getText().toString())) {
				CommonUtils.showShortToast(this, "请输入短信验证码。");
			} else {
				startProgressDialog();
				code = wxbindtel_code.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(code)) {
					CommonUtils.showShortToast(baseContext, "请输入验证码");
					return;
				}
				SMSSDK.submitVerificationCode("86", phone, code);
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every SDK result, whatever the event.
			stopProgressDialog();
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			LogUtil.log("result", result + "");
			// Any result other than RESULT_COMPLETE goes to the else branch, which treats data as
			// a Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "提交验证码成功",
							Toast.LENGTH_SHORT).show();
					// 验证码通过，绑定手机号
					new WxLoginAction(mHandler).bindTel(UserInfo.getInstance()
							.getUserId()
							+ "", phone);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					// The countdown starts only after the SDK confirms the code was sent.
					mHandler.postDelayed(runnable, 1000);
					getCode.setBackgroundColor(Color.parseColor("#cccccc"));
					// The button stays disabled until the runnable counts down past zero.
					getCode.setClickable(false);
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					// 获取国家列表成功后的动作
					stopProgressDialog();
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				stopProgressDialog();
				Toast.makeText(WxBindTelActivity.this, "电话号码有误",
						Toast.LENGTH_SHORT).show();
				((Throwable) data).printStackTrace();
			}
		};
	};

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// On success the reply object is the bound phone number, which is saved as the
				// account.
				String phone = (String) msg.obj;
				stopProgressDialog();
				UserInfo.getInstance().setAccount(phone);
				// 验证成功后，查询邀请函，请求邀请列表
				CommonUtils.showShortToast(baseContext, "绑定成功");
				GetInvitationAction getInvitationAction = new GetInvitationAction(mhandle);
				getInvitationAction.GetInvitations();
			} else {
				stopProgressDialog();
				// On failure msg.obj is shown as the toast text.
				CommonUtils.showShortToast(baseContext, msg.obj + "");
				return;
			}
		};
	};

	private Handler mhandle = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 获取成功时处理消息
				stopProgressDialog();
				invitationDetails = (List<InvitationDetail>) msg.obj;
				if (invitationDetails != null) {
					// A non-empty list is stored in InvitationInfo before the management screen
					// opens. An empty or null list leads to IndexActivity instead.
					if (invitationDetails.size() > 0) {
						InvitationInfo.getInstance().setInvitationDetails(
								invitationDetails);
						CommonUtils.turnTo(WxBindTelActivity.this,
								SlideManageInvitationActivity.class);
					} else {
						CommonUtils.turnTo(WxBindTelActivity.this,
								IndexActivity.class);
					}
				} else {
					CommonUtils.turnTo(WxBindTelActivity.this,
							IndexActivity.class);
				}
				// Called only after the next screen has been started, so AppManager closes the
				// pages behind it.
				AppManager.getAppManager().finishAllActivity();
				break;
			// A failed invitation request still moves on to IndexActivity.
			case 3:
				// 获取失败时处理消息
				CommonUtils
						.turnTo(WxBindTelActivity.this, IndexActivity.class);
				AppManager.getAppManager().finishAllActivity();

				break;
			// A network error shows a toast and asks AppManager to finish its activities, without
			// starting another screen.
			case 404:
				// 网络出错
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
				AppManager.getAppManager().finishAllActivity();
				break;
			default:
				break;
			}
		}
	};
}
