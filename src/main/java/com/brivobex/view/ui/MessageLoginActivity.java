/*
 * Logs a user in with an SMS verification code sent to the phone number passed as the "phone"
 * extra. init sends a code at once and starts a 60-second resend countdown. SMS SDK callbacks are
 * copied into Messages for handler_message_login. When code submission succeeds, LoginAction
 * reports to handler. On login success, handler starts GetInvitationAction, whose reply in
 * get_invitation_handle chooses the next screen. onDestroy unregisters the SDK event handler that
 * init registered.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.brivobex.action.LoginAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;

import java.util.List;

/**
 * 使用短信验证进行登录
 * 
 * @ClassName: MessageLoginActivity
 * 
 */
public class MessageLoginActivity extends BaseActivity 
		{

	private Button login_al_btn, iv_showpw_btn;
	private EditText password_al_et;
	/**
	 * Seconds shown on the resend button; decremented by each timer tick and reset to 60 when the
	 * countdown ends.
	 */
	private int count = 60;
	private String phone;
	/**
	 * Filled from the invitation reply and also stored in the InvitationInfo singleton.
	 */
	List<InvitationDetail> invitationDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_login);
		// Must be read before init, since init requests a code for this number right away.
		phone = getIntent().getStringExtra("phone");
		init();
	}

	@Override
	protected void init() {

		// 头部
		findViewById(R.id.commontitle_it_im).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("短信验证");
		findViewById(R.id.next_ci_btn).setVisibility(View.GONE);

		password_al_et = (EditText) findViewById(R.id.password_al_et);
		password_al_et.setFocusableInTouchMode(true);
		password_al_et.requestFocus();
		login_al_btn = (Button) findViewById(R.id.login_al_btn);
		login_al_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected here; the value is trimmed just before
				// submission.
				if(TextUtils.isEmpty(password_al_et.getText().toString())){
					CommonUtils.showShortToast(MessageLoginActivity.this, "请输入短信验证码。");
					return;
				}
					// The dialog is closed by a failing SDK event, a login failure, or the
					// invitation reply in get_invitation_handle.
					startProgressDialog();
					// The country code is fixed at "86", so every number is submitted with that
					// prefix.
					SMSSDK.submitVerificationCode("86", phone, password_al_et
							.getText().toString().trim());
			}
		});

		// The SDK is initialised before the handler is registered and before the first
		// getVerificationCode call below.
		SMSSDK.initSDK(this, AppConfig.SHARE_SDK_APPKEY, AppConfig.SHARE_SDK_APPSECRET, false);
		// Copies event, result and data into arg1, arg2 and obj so handler_message_login can
		// unpack them in its handleMessage.
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler_message_login.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
		iv_showpw_btn = (Button) findViewById(R.id.iv_showpw_btn);
		iv_showpw_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resend restarts the countdown, which disables the button again until it
				// finishes.
				startTimer();
				SMSSDK.getVerificationCode("86", phone);
			}
		});
		startTimer();
		// 发送短信
		SMSSDK.getVerificationCode("86", phone);
	}
	
	/**
	 * Kept as a field so onDestroy can unregister the same instance that init registered.
	 */
	private EventHandler eh;
	
	/**
	 * Every reply closes the dialog. On 0, an empty invitation list opens IndexActivity and a
	 * non-empty one opens SlideManageInvitationActivity; 3 opens IndexActivity.
	 */
	Handler get_invitation_handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				
				invitationDetails = (List<InvitationDetail>) msg.obj;
				// Stored in the shared InvitationInfo singleton before the next activity starts.
				InvitationInfo.getInstance().setInvitationDetails(
						invitationDetails);
				if (invitationDetails.size() == 0) {
					MessageLoginActivity.this.startActivity(new Intent(MessageLoginActivity.this,IndexActivity.class));
					finish();
				} else {
					MessageLoginActivity.this.startActivity(new Intent(MessageLoginActivity.this,SlideManageInvitationActivity.class));
					finish();
				}
				break;
			case 3:
				MessageLoginActivity.this.startActivity(new Intent(MessageLoginActivity.this,IndexActivity.class));
				finish();
				break;
			}
		};
	};

	/**
	 * Receives LoginAction's reply. On what 0 it fetches invitations and keeps the dialog open; on
	 * 3 it closes the dialog and shows msg.obj as text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:// 登录成功
				// 获得请柬信息
				GetInvitationAction getInvitationAction = new GetInvitationAction(
						get_invitation_handle);
				getInvitationAction.GetInvitations();
				CommonUtils.showShortToast(MessageLoginActivity.this, "正在获取请柬信息");
				break;

			case 3:// 失败的时候
				stopProgressDialog();
				Toast.makeText(MessageLoginActivity.this,
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	/**
	 * Dispatches SDK callbacks by result, then by event. Only a successful code submission goes on
	 * to the login request.
	 */
	Handler handler_message_login = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			LogUtil.log("result", result+"");
			// Any result other than RESULT_COMPLETE is treated as a failure, and data is cast to
			// Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {// 回调完成
				// 提交验证码成功
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					
					Toast.makeText(getApplicationContext(), "提交验证码成功",
							Toast.LENGTH_SHORT).show();
					// 登录
					new LoginAction(handler).Login(phone,
							CommonUtils.getDeviceKey(baseContext));
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				stopProgressDialog();
				Toast.makeText(MessageLoginActivity.this,
						"验证码错误，请重新填写", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Each call builds and starts a new 60-second timer that ticks every second. The first tick
	 * lowers count from 60 to 59 and shows it on the disabled button. onFinish re-enables the
	 * button and restores its colour.
	 */
	protected void startTimer() {
		CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				count--;
				iv_showpw_btn.setBackgroundColor(Color.parseColor("#DCDCDC"));
				iv_showpw_btn.setEnabled(false);
				iv_showpw_btn.setClickable(false);
				iv_showpw_btn.setText("重新发送(" + count + ")");
			}

			@Override
			public void onFinish() {
				// Resetting here makes the next countdown start again from 60.
				count = 60;
				iv_showpw_btn.setText("发送验证码");
				iv_showpw_btn.setEnabled(true);
				iv_showpw_btn.setClickable(true);
				iv_showpw_btn.setBackgroundColor(Color.parseColor("#ffc62e"));
			}
		};
		countDownTimer.start();
	}

	@Override
	protected void RequestData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters eh so SDK events no longer reach this destroyed activity.
		SMSSDK.unregisterEventHandler(eh);
	}

}
