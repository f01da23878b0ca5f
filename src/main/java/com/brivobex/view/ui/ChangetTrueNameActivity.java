/*
 * Edits one line of text in two modes chosen by the site_more extra. In seat-note mode the text is
 * handed back to the caller as the new_more result. Otherwise it is sent as the user's new real
 * name through SetInfoAction, and the reply arrives on the handler. A progress dialog starts after
 * the request and stops when the handler gets code 0 (success, the screen closes) or 404 (failure
 * toast). init reads isforsite, so onCreate must set it before calling init.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.SetInfoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 更改真实姓名
 */
public class ChangetTrueNameActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_nickname_amn;
	/**
	 * Code 0 means the name was saved: hide the keyboard and close; 404 shows a fixed failure
	 * toast and leaves the screen open for another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 404:
				stopProgressDialog();
				String obj = (String) msg.obj;
				Toast.makeText(ChangetTrueNameActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				stopProgressDialog();
				CommonUtils.hideKb(ChangetTrueNameActivity.this);
				Toast.makeText(ChangetTrueNameActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;

			default:
				break;
			}
		}
	};
	private String newName;
	private int userId;

	/**
	 * True when the caller passed a non-empty site_more extra; it switches the title, the hint and
	 * what saving does.
	 */
	private Boolean isforsite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("site_more"))){
			isforsite = true;
		}
		init();
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(this);
			finish();
			break;
		case R.id.next_ci_btn:
			MobclickAgent.onEvent(getApplicationContext(), "ue323");
			// The raw text is checked here, so input of only spaces passes and is then caught
			// after trimming below with the 昵称不能为空 toast.
			if (!TextUtils.isEmpty(et_nickname_amn.getText().toString())) {
				if (isforsite) {
					Intent goIntent = new Intent();
					// Seat-note mode returns the untrimmed text and makes no server call.
					goIntent.putExtra("new_more", et_nickname_amn.getText()
							.toString());
					setResult(RESULT_OK, goIntent);
					finish();
					return;
				}

				newName = et_nickname_amn.getText().toString().trim();

				if (StringUtil.isNullOrEmpty(newName)) {
					Toast.makeText(ChangetTrueNameActivity.this, "昵称不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The handler stops the progress dialog whichever code arrives.
					SetInfoAction setInfoAction = new SetInfoAction(handler);
					setInfoAction.SetTrueName(newName);
					startProgressDialog();
				}
			} else {
				CommonUtils.showShortToast(this, "请输入新的信息");
			}
			break;
		case 404:
			stopProgressDialog();
			CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_changet_true_name);
		// 标题栏
		TextView commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		// 返回键
		ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		// 保存键
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("保存");
		// 根据用途设置标题
		if (isforsite) {
			commontitle_it_tv.setText("座位备注");
		} else {
			commontitle_it_tv.setText("名字");
		}
		commontitle_it_im.setOnClickListener(this);
		next_ci_btn.setOnClickListener(this);
		et_nickname_amn = (EditText) findViewById(R.id.et_nickname_amn);
		// Prefill: if the passed truename equals the account, it counts as unset and only a hint
		// is shown; otherwise it goes into the field with the 莲藕号: prefix removed, e.g. 莲藕号:abc
		// becomes abc.
		String nickname = getIntent().getStringExtra("truename");
		String phone = UserInfo.getInstance().getUserAccount();
		// In seat mode the note hint is set first, but a truename extra can still override it just
		// below.
		if (isforsite) {
			et_nickname_amn.setHint("输入备注信息");
		}
		if (!TextUtils.isEmpty(nickname)) {
			if (nickname.equals(phone)) {
				et_nickname_amn.setHint("输入新姓名");
			} else {
				et_nickname_amn.setText(nickname.replace("莲藕号:", ""));
			}
		}
		userId = UserInfo.getInstance().getUserId();

	}
}
