/*
 * Lets a user recover a password by confirming a phone number with an SMS code through SMSSDK.
 * init fills the number from the "phone" extra, starts the SDK and builds an EventHandler that
 * forwards each SDK result as a Message to handler. onResume registers that EventHandler and
 * onPause unregisters all of them. Sending a code disables the send button until a failure enables
 * it again, and a successful code check opens InputNewPW with the number.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralderex.invitations.R;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.Common;

/**
 * 
 * @ClassName: FindPassWord
 * @Description: 找回密码的页面
 */
public class FindPassWord extends BaseActivity implements View.OnClickListener {

	private Button login, sendagen;
	private EventHandler eh;
	private String phone;
	private EditText number, authcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		init();
	}

	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);// 下一步没用
		next_ci_btn.setVisibility(View.GONE);
		titleText.setText("找回密码");
		titleImage.setOnClickListener(this);
		phone = getIntent().getStringExtra("phone");
		number = (EditText) findViewById(R.id.number_af_et);
		authcode = (EditText) findViewById(R.id.authcode_af_et);
		number.setText(phone);
		login = (Button) findViewById(R.id.login_af_btn);
		sendagen = (Button) findViewById(R.id.sendagen_af_btn);
		sendagen.setText("发送验证码");
		login.setOnClickListener(this);
		sendagen.setOnClickListener(this);
		SMSSDK.initSDK(this, AppConfig.SHARE_SDK_APPKEY, AppConfig.SHARE_SDK_APPSECRET);
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				// event, result and data travel in arg1, arg2 and obj, so the toasts and button
				// changes run on the handler's thread, which is the main thread where the activity
				// created it.
				handler.sendMessage(msg);
			}

		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_af_btn:// 点击下一步
			String authcodeString = authcode.getText().toString().trim();
			// Only an empty code is refused here; any other text goes to SMSSDK to be checked.
			if ("".equals(authcodeString)) {
				Toast.makeText(this, "验证码格式有误", Toast.LENGTH_SHORT).show();
			} else {
				// The number is sent with country code 86 passed separately, so a typed "+86"
				// prefix is removed first.
				SMSSDK.submitVerificationCode("86", number.getText().toString().replace("+86", "").trim(), authcodeString);

			}

			break;
		case R.id.sendagen_af_btn:// 重新发送
			number.getText().toString().trim();
			String mPhoneNumber = number.getText().toString().replace("+86", "").trim();
			// Common.isMobileNO decides whether a code is requested at all; otherwise only a toast
			// is shown.
			if (Common.isMobileNO(mPhoneNumber)) {
				SMSSDK.getVerificationCode("86", mPhoneNumber);
				// Disabled once a code is requested, so repeated taps send no further requests
				// until the request or the check of its code fails.
				if (sendagen.isClickable()) {
					sendagen.setClickable(false);
					sendagen.setEnabled(false);
				}
			} else {
				Toast.makeText(FindPassWord.this, "电话号码不正确", Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.commontitle_it_im:
			finish();
			break;
		}

	}

	@Override
	protected void RequestData() {
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// On success the event tells the cases apart; any other result is treated as an error
			// whose data is a Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
					afterSubmit();

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码成功
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				// a failed request or check lets the user ask for another code
				sendagen.setClickable(true);
				sendagen.setEnabled(true);
				Toast.makeText(FindPassWord.this, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
				((Throwable) data).printStackTrace();
			}
		}

	};

	private void afterSubmit() {
		// Read again from the field rather than the "phone" extra, so an edited number is the one
		// passed on, without "+86" as the code was requested.
		String number2 = number.getText().toString().replace("+86", "").trim();
		Intent intent = new Intent(this, InputNewPW.class);
		intent.putExtra("phone", number2);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so eh is attached only while the screen is in
		// the foreground.
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes every registered SDK event handler, not only eh.
		SMSSDK.unregisterAllEventHandler();
	}

}
