/*
 * Collects a phone number, plus a nickname for sign-up, asks the SMS SDK to send a verification
 * code, and moves to IdentifyNumPage once the code has been sent. The findPw extra chooses the
 * flow: 1 and 3 hide the nickname row and set isFindPw, while 2 keeps the row and requires a
 * nickname. SDK callbacks arrive in eh, which repackages them as Messages for handler, so the UI
 * work runs on the main thread where handler was created. eh is registered in onResume and all
 * handlers are removed in onPause. Next is disabled while a request is pending and enabled again
 * on errors, on the country-list result and before leaving after a code is sent.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralderex.invitations.R;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

public class RegistActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private Button next;// 下一步
	private EditText number;// 输入号码
	private EditText name_ar_et;
	private LinearLayout name_ar_rl;
	private EventHandler eh;// 短信验证接口
	/**
	 * Number as typed with "+86" removed and trimmed; it is set on each Next tap and passed on to
	 * IdentifyNumPage.
	 */
	private String phone;
	/**
	 * Flow selector from the findPw extra. When the extra is absent it is null and matches no
	 * branch: the sign-up title and nickname row stay, but the nickname check on Next is skipped.
	 */
	private String prePw;
	/**
	 * True for flows 1 and 3; it decides whether the nickname is forwarded and which isFindPw
	 * value the next page receives.
	 */
	private Boolean isFindPw = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		init();

	}

	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		titleText.setText("新用户注册");
		name_ar_rl = (LinearLayout) findViewById(R.id.name_ar_rl);

		next = (Button) findViewById(R.id.next_ar_rl);
		next.setOnClickListener(this);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next = (Button) findViewById(R.id.next_ar_rl);
		next.setOnClickListener(this);
		next_ci_btn.setVisibility(View.GONE);

		titleImage.setOnClickListener(this);

		Intent intent = getIntent();
		String prePhone = intent.getStringExtra("phone");
		prePw = intent.getStringExtra("findPw");

		number = (EditText) findViewById(R.id.number_ar_et);
		name_ar_et = (EditText) findViewById(R.id.name_ar_et);
		// 手动弹出软键盘
		number.requestFocus();
		number.addTextChangedListener(this);

		// Only flow 1 pre-fills the number from the phone extra; flow 3 starts with an empty
		// field.
		if ("1".equals(prePw)) {// 找回密码 1 注册流程 2 修改密码 3
			titleText.setText("找回密码");
			name_ar_rl.setVisibility(View.GONE);
			isFindPw = true;
			number.setText(prePhone);
		} else if ("2".equals(prePw)) {
			titleText.setText("新用户注册");
		} else if ("3".equals(prePw)) {
			titleText.setText("修改密码");
			name_ar_rl.setVisibility(View.GONE);
			isFindPw = true;
		}

		// 按钮状态
		if ("".equals(number.getText().toString().trim())) {
			next.setClickable(false);
			next.setEnabled(false);
		}
		// The SDK is initialised here, before eh exists and before onResume registers it.
		SMSSDK.initSDK(this, AppConfig.SHARE_SDK_APPKEY,
				AppConfig.SHARE_SDK_APPSECRET);
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// Event, result and payload are packed into arg1, arg2 and obj so that handler can
				// unpack them in the same order.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// Any result other than RESULT_COMPLETE takes the error branch at the bottom, which
			// treats data as a Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功",
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 获取验证码成功
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					// IdentifyNumPage gets isFindPw "1" for recovery or change and "2" for
					// sign-up. Only the sign-up case also carries the nickname.
					if (isFindPw) {// 找回密码|修改密码 传手机号跳转
						Bundle bundle = new Bundle();
						bundle.putString("phone", phone);
						bundle.putString("isFindPw", "1");
						CommonUtils.turnTo(RegistActivity.this,
								IdentifyNumPage.class, bundle);
						next.setClickable(true);
						next.setEnabled(true);// 按钮状态
						finish();
					} else {// 注册传昵称
						Bundle bundle = new Bundle();
						bundle.putString("phone", phone);
						bundle.putString("isFindPw", "2");
						bundle.putString("name", name_ar_et.getText().toString()
								.trim());
						CommonUtils.turnTo(RegistActivity.this,
								IdentifyNumPage.class, bundle);
						next.setClickable(true);
						next.setEnabled(true);// 按钮状态
						finish();
					}
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					// 返回支持发送验证码的国家列表
					stopProgressDialog();
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
					if (!next.isClickable()) {
						next.setClickable(true);
						next.setEnabled(true);
					}
				}
			} else {
				stopProgressDialog();
				Toast.makeText(RegistActivity.this, "电话号码有误",
						Toast.LENGTH_SHORT).show();
				((Throwable) data).printStackTrace();
				if (!next.isClickable()) {
					next.setClickable(true);
					next.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		// 再次检测手机号码
		if(Common.isMobileNO(number.getText().toString().trim())){
			next.setClickable(true);
			next.setEnabled(true);
		}
		super.onResume();
		// eh receives events only between onResume and onPause, because every pause unregisters
		// all handlers.
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	@Override
	protected void onPause() {
		super.onPause();
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:// 返回
			finish();
			break;
		case R.id.next_ar_rl:// 下一步
			// 验证手机号是否正确
			phone = number.getText().toString().replace("+86", "").trim();
			if (StringUtil.isMobilePhoneVerify(phone)) {
				// 新用户注册需要输入呢称
				if (TextUtils.isEmpty(name_ar_et.getText().toString())
						&& "2".equals(prePw)) {
					Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				} else {
					startProgressDialog();
					// 获取验证码
					SMSSDK.getVerificationCode("86", phone);
					// Disables Next so a second request cannot start while this one is pending.
					if (next.isClickable()) {// 按钮状态
						next.setClickable(false);
						next.setEnabled(false);
					}
				}
			} else {
				Toast.makeText(this, "电话号码格式错误", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 按钮状态
		if (!"".equals(number.getText().toString().replace("+86", ""))) {
			next.setClickable(true);
			next.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
