/*
 * Lets the signed-in user write a diary entry with a title and content and send it through
 * AddHoneyDiaryAction, which reports back as a Handler message. Tapping send validates both
 * fields, disables the button and shows a progress dialog. The handler closes the dialog and
 * re-enables the button. Message 0 is treated as success and closes the screen, while message 3
 * shows a failure toast and keeps the text so the user can retry.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.AddHoneyDiaryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

public class AddHoneyDiaryActivity extends BaseActivity implements View.OnClickListener {

	private Button next_ci_btn;
	private EditText title;
	private EditText content;
	private int userId;
	private int wdId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_honeydiary);
		init();
	}
	/**
	 * Built on the main thread when the activity is constructed, so handleMessage can touch views.
	 * Codes other than 0 and 3 change nothing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				next_ci_btn.setClickable(true);
				Toast.makeText(AddHoneyDiaryActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				// The fields are cleared before finish, so nothing typed remains on this instance
				// after a successful send.
				title.setText("");
				content.setText("");
				finish();
				break;
			case 3:
				stopProgressDialog();
				next_ci_btn.setClickable(true);
				Toast.makeText(AddHoneyDiaryActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			
			}
		}
	};
	@Override
	protected void RequestData() {
		
	}
	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("发送  ");
		titleText.setText("发表日记");
		titleImage.setOnClickListener(this);
		next_ci_btn.setOnClickListener(this);
		title = (EditText) findViewById(R.id.et_title_ah);
		content = (EditText) findViewById(R.id.et_content_ah);
		// The user id is read once from the UserInfo singleton here and reused for every send from
		// this screen.
		userId = UserInfo.getInstance().getUserId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			// Hides the soft keyboard before closing so it does not stay up over the previous
			// screen.
			CommonUtils.hideKb(this);
			finish();
			break;
		case R.id.next_ci_btn:
			String myTitle = title.getText().toString();
			String myContent = content.getText().toString();
			if(!StringUtil.isNotNull(myTitle)){
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
			}else if(!StringUtil.isNotNull(myContent)){
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
			}else if((StringUtil.isNotNull(myTitle))&&(StringUtil.isNotNull(myContent))){
				// Disabling the button before the request blocks duplicate sends. Only the handler
				// turns it back on.
				next_ci_btn.setClickable(false);
				// Ids and the trailing flag are sent as strings. The flag is always "1" from this
				// screen.
				new AddHoneyDiaryAction(handler).sendDiary(String.valueOf(userId), String.valueOf(wdId), myTitle, myContent, String.valueOf(1));
				startProgressDialog();
			}
			break;
		}
	}

}
