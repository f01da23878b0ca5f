/*
 * Edits the user's nickname and returns it to the calling screen. init fills the field from the
 * "nickNmae" intent extra, or shows only a hint when that value equals the account name. Save
 * sends the trimmed name through ModifyNickName. The handler's what 1 stores the name in UserInfo
 * and returns it as the "newName" result.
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

import com.ralderex.invitations.R;
import com.brivobex.action.ModifyNickName;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

public class ModifyNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_nickname_amn;
	private int userId;
	private String newName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init sets the content view itself, so nothing else may touch views before it runs.
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_modify_nickname);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn=(Button)findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("保存");
		titleText.setText("昵称");
		titleImage.setOnClickListener(this);
		next_ci_btn.setOnClickListener(this);
		
		et_nickname_amn=(EditText)findViewById(R.id.et_nickname_amn);
		
		Intent intent=getIntent();
			// Callers must use this exact key spelling; the value is compared with the account
			// name below.
			String nickname=intent.getStringExtra("nickNmae");
			String phone=UserInfo.getInstance().getUserAccount();
			// When the nickname equals the account name, the field is left empty with a hint
			// instead of a pre-filled value.
			if(nickname.equals(phone)){
				et_nickname_amn.setHint("输入新昵称");
			}else {
				et_nickname_amn.setText(nickname);
			}
			userId=UserInfo.getInstance().getUserId();

	}

	/**
	 * what 1 is success; what 4 only closes the dialog and leaves the screen open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				// 隐藏软键盘
				CommonUtils.hideKb(ModifyNickNameActivity.this);
				// The singleton is updated before finishing so other screens read the new name.
				UserInfo.getInstance().setMyUserName(newName);
				Toast.makeText(ModifyNickNameActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				//返回数据
				Intent intent=new Intent();
				intent.putExtra("newName", newName);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 4:
				stopProgressDialog();

				String err = (String) msg.obj;
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_ci_btn:
			// Kept in a field because the handler needs the submitted value after the request
			// answers.
			newName = et_nickname_amn.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(newName)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// An empty or whitespace-only name never reaches the server.
				new ModifyNickName(handler).request(userId, newName);
				startProgressDialog();
			}
			break;
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(ModifyNickNameActivity.this);
			finish();
			break;
		}
	}

	@Override
	protected void RequestData() {

	}

}
