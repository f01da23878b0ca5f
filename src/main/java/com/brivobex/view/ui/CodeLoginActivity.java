/*
 * Logs in with a short passcode, then loads the user's invitations and routes on what comes back.
 * Two handlers chain the steps: mhandler takes the LoginAction reply and, on code 0, starts
 * GetInvitationAction with mhandle. mhandle stores the list in InvitationInfo, opens IndexActivity
 * when the list is empty or SlideManageInvitationActivity otherwise, then closes this screen. Code
 * 3 means a wrong passcode at the login step; at the invitation step it opens IndexActivity while
 * this screen stays.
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

import com.ralderex.invitations.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;

import java.util.List;

/**
 * 口令登录
 *
 */
public class CodeLoginActivity extends BaseActivity {

	private EditText code_et;
	private Button login_al_btn;
	private Button next_ci_btn;
	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;
	private LoginAction lga;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_login);
		init();
	}

	@Override
	protected void init() {
		// LoginAction is bound to mhandler, the first handler in the chain.
		lga = new LoginAction(mhandler);
		code_et = (EditText)findViewById(R.id.code_et);
		commontitle_it_im = (ImageView)findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView)findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("口令登录");
		next_ci_btn = (Button)findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		login_al_btn = (Button)findViewById(R.id.login_al_btn);
		login_al_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only an empty entry is rejected; text of any length goes to CodeLogin.
				if(TextUtils.isEmpty(code_et.getText().toString())){
					CommonUtils.showShortToast(CodeLoginActivity.this, "请输入四位登录口令");
				}else {
					lga.CodeLogin(code_et.getText().toString());
				}
			}
		});
	}

	@Override
	protected void RequestData() {
	}
	/**
	 * The last invitation list received, kept here after mhandle stores it in InvitationInfo.
	 */
	List<InvitationDetail> invitationDetails;
	Handler mhandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 停止进度条
			stopProgressDialog();
			// Runs for every reply before the switch, so the keyboard is hidden even for codes the
			// switch ignores.
			CommonUtils.hideKb(CodeLoginActivity.this);
			switch (msg.what) {			
			case 0:
				// 显示邀请柬信息
				invitationDetails = (List<InvitationDetail>) msg.obj;
				InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
					// An empty list goes to IndexActivity, a non-empty one to
					// SlideManageInvitationActivity; either way this screen closes.
					if (invitationDetails.size() == 0)
						startActivity(new Intent(CodeLoginActivity.this,
								IndexActivity.class));
					else {
						startActivity(new Intent(CodeLoginActivity.this,SlideManageInvitationActivity.class));
					}
					// finish follows either start, so back from the next screen does not return
					// here.
					CodeLoginActivity.this.finish();
					break;
			// 直接跳进IndexActivity
			case 3:startActivity(new Intent(CodeLoginActivity.this, IndexActivity.class));					
					break;
				default:
					break;
				}
			}};		
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// Code 3 from the login step; the screen stays open for another try.
				CommonUtils.showShortToast(CodeLoginActivity.this, "口令验证错误");
				break;
			case 0:
				// The invitation request reports to mhandle, not this handler, so its codes 0 and
				// 3 take mhandle's meanings.
				GetInvitationAction getInvitationAction = new GetInvitationAction(mhandle);				
				getInvitationAction.GetInvitations();
				CommonUtils.showShortToast(CodeLoginActivity.this, "正在获取请柬信息");
				break;
			default:
				break;
			}

		}
	};
}
