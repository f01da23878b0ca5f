/*
 * Lets the current user post a text-only entry to the current invitation. It reuses the
 * picture-post layout with the image grid and the view with id view hidden. On Send it validates
 * the typed text, then hands user name, user id, text and the invitation's qj_id to
 * PublishPicAction together with this activity's handler. A progress dialog is shown once the
 * request is issued, and the handler stops it when message 0 or 3 comes back. User id and name are
 * read from UserInfo once in init, so they reflect the login state when the page was created.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.PublishPicAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

/**
 * 发表文本动态页面
 */
public class PublishTextActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the post text; it is read both by checkEditText and when building the request.
	 */
	private EditText et_text_app;
	/**
	 * Captured from UserInfo in init and sent unchanged with every publish request from this page.
	 */
	private int userId;
	private String userName;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	@Override
	protected void init() {
		// Uses the picture-post layout; the picture grid and the extra view are hidden a few lines
		// below.
		setContentView(R.layout.activity_publish_pic);
		view = findViewById(R.id.view);
		ImageView goback = (ImageView) findViewById(R.id.commontitle_it_im);
		TextView title = (TextView) findViewById(R.id.commontitle_it_tv);
		Button send = (Button) findViewById(R.id.next_ci_btn);
		goback.setOnClickListener(this);
		send.setOnClickListener(this);
		title.setText("发表文字");
		send.setText("发送");

		et_text_app = (EditText) findViewById(R.id.et_text_app);
		GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		userId = UserInfo.getInstance().getUserId();
		userName = UserInfo.getInstance().getMyUserName();
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(this);
			finish();
			break;
		// 发送
		case R.id.next_ci_btn:
			// 验证输入
			if (checkEditText(et_text_app)) {
				// The trimmed text is sent, the same string checkEditText measured, so leading or
				// trailing spaces neither count toward the limit nor reach the post.
				String circleContent = et_text_app.getText().toString().trim();
				new PublishPicAction(handler).PublishText(userName, userId,
						circleContent, InvitationInfo.getInstance()
								.getCurrentInvitation().getQj_id());
				startProgressDialog();
			}
			break;
		}

	}

	/**
	 * 发送返回动作
	 */
	private Handler handler = new Handler() {
		// Message 0 stops the dialog, hides the keyboard and closes the page. Message 3 only stops
		// the dialog, so the page stays open with the text kept for another try. Any other what
		// value leaves the dialog showing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				CommonUtils.hideKb(PublishTextActivity.this);
				finish();
				break;
			case 3:
				stopProgressDialog();
				String error = (String) msg.obj;
				break;

			}
		}
	};

	/**
	 * Trims the text first, so whitespace-only input counts as empty and gets the empty toast. The
	 * length rule is strict: 140 characters pass, 141 show the limit toast and return false.
	 */
	private Boolean checkEditText(EditText et_text_app2) {
		String editText = et_text_app.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(editText)) {
			Toast.makeText(PublishTextActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if (editText.length() > 140) {
			Toast.makeText(PublishTextActivity.this, "字数不能超过140", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
