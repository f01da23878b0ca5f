/*
 * Collects an email address, checks that it is non-empty and shaped like an email address, and
 * passes it to SendEmailAction, which reports back through mHandler. A what of 0 shows the
 * returned text and closes the screen. A what of 3 shows the text but leaves the screen open, so
 * the address can be corrected and sent again.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralderex.invitations.R;
import com.brivobex.action.SendEmailAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

/**
 * 导出座位安排：填写邮件地址，把当前请柬的座位安排发到这个邮箱
 */
public class BoundMailActivity extends BaseActivity {
	private EditText mail_address_et;

	/**
	 * Both handled cases cast obj to String, so they rely on the action putting the message text
	 * there; any other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CommonUtils.showShortToast(BoundMailActivity.this, (String) msg.obj);
				finish();
				break;
			case 3:
				CommonUtils.showShortToast(BoundMailActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_mail);
		init();
	}

	@Override
	protected void init() {
		Button next_ci_btn = initTitle(this, "导出到邮箱");
		mail_address_et = (EditText) findViewById(R.id.mail_address_et);
		next_ci_btn.setText("发送");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means an address made only of spaces counts as empty and gets the
				// fill-in prompt rather than the format error.
				String address = mail_address_et.getText().toString().trim();
				if (TextUtils.isEmpty(address)) {
					CommonUtils.showShortToast(BoundMailActivity.this, "请填写邮件地址");
				} else if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
					CommonUtils.showShortToast(BoundMailActivity.this, "邮件地址格式不正确");
				} else {
					new SendEmailAction(mHandler).SendEmail(address);
				}
			}
		});
	}

	@Override
	protected void RequestData() {

	}
}
