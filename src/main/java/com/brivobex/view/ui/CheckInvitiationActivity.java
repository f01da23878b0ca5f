/*
 * Looks up an invitation by its code, typed in or read from a QR scan, through
 * GetInvitationAction, whose replies come back on mhandler. On success the invitation is added to
 * the shared InvitationInfo list unless it is already there, and is made current. The screen then
 * closes, first opening SlideManageInvitationActivity when the caller set isfirstshow. A progress
 * dialog spans each request, and both reply codes stop it. The scan button is wired up but hidden.
 */
package com.brivobex.view.ui;

import android.content.Context;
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
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import qr_codescan.mian.MipcaActivityCapture;

public class CheckInvitiationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;
	private EditText check_ci_ed;
	private Button next_ci_btn;

	// 扫描二维码
	private static final int SCANNING_REQUEST_CODE = 1;

	private Button check_ci_btn;
	Context context;

	// 是否首次显示，是则跳到管理请柬界面
	private Boolean isfirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here rather than in init, so init only looks up views.
		setContentView(R.layout.activity_check_invitation);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("isfirstshow"))) {
			isfirst = true;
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
			finish();
			break;
		// 查看按钮，请求请柬网络请求的地方
		case R.id.check_ci_btn:
			GetInvitationAction getInvitationAction = new GetInvitationAction(
					mhandler);
			// Only an empty string is refused; the code is sent as typed, without trimming.
			if (TextUtils.isEmpty(check_ci_ed.getText().toString())) {
				CommonUtils.showShortToast(CheckInvitiationActivity.this,
						"请输入邀请码！");
			} else {
				startProgressDialog();
				// 开始请求网络
				getInvitationAction.GetInvitationByCode(check_ci_ed.getText()
						.toString());
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void init() {
		// 标题栏
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.check_invitation);

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(this);
		// 暂时隐藏
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		next_ci_btn.setText("扫一扫");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(CheckInvitiationActivity.this,
						MipcaActivityCapture.class);
				openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The scanner's answer comes back to onActivityResult under SCANNING_REQUEST_CODE.
				startActivityForResult(openCameraIntent, SCANNING_REQUEST_CODE);
				MobclickAgent.onEvent(context, "ue6");
				MobclickAgent.openActivityDurationTrack(false);// 取消默认的Activity统计
			}
		});
		check_ci_btn = (Button) findViewById(R.id.check_ci_btn);
		check_ci_btn.setOnClickListener(this);
		check_ci_ed = (EditText) findViewById(R.id.check_ci_ed);

	}

	/* 返回判断扫描结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			// A cancelled scan does nothing; data is read only when the scanner reports RESULT_OK.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				String qrresult = bundle.getString("result");
				GetInvitationAction getInvitationAction = new GetInvitationAction(
						mhandler);
				startProgressDialog();
				// Text longer than 12 characters is read as a link and the code is taken after the
				// last '=': a 20-character text ending in ?c=AB12 gives AB12. With no '=',
				// lastIndexOf gives -1, so the whole text is used. Shorter text is sent as the
				// code itself.
				if (qrresult.length() > 12) {
					String code = qrresult.substring(
							qrresult.lastIndexOf("=") + 1, qrresult.length());
					getInvitationAction.GetInvitationByCode(code);
				} else {
					getInvitationAction.GetInvitationByCode(qrresult);
				}

			}
			break;
		}
	}

	/**
	 * 取得从网络上返回的信息
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 5 carries an error text in obj, which is shown as-is; the screen stays open.
			case 5:
				// 停止进度条
				stopProgressDialog();
				CommonUtils.showShortToast(CheckInvitiationActivity.this,
						msg.obj.toString());
				break;
			case 2:

				InvitationDetail invitationDetail = (InvitationDetail) msg.obj;
				// 停止进度条
				stopProgressDialog();
				// Duplicates are judged by InvitationInfo.Contains; either way the invitation
				// becomes current below.
				if (InvitationInfo.getInstance().Contains(invitationDetail)) {
					CommonUtils.showShortToast(CheckInvitiationActivity.this,
							"已添加过此请柬");
				} else {
					InvitationInfo.getInstance().getInvitationDetails()
							.add(invitationDetail);
					// 更新显示和隐藏的集合
					InvitationInfo.getInstance().setShowInvitationDetails(null);
					InvitationInfo.getInstance()
							.getShowInvitationDetails();
					InvitationInfo.getInstance().setHideInvitationDetails(null);
					InvitationInfo.getInstance()
							.getHideInvitationDetails();
				}
				InvitationInfo.getInstance().setCurrentInvitation(invitationDetail);

				// Only a first-time launch goes on to the manage screen; otherwise finishing
				// returns to whatever screen lies underneath.
				if (isfirst) {					
					CommonUtils.turnTo(CheckInvitiationActivity.this,
							SlideManageInvitationActivity.class);
				}
				finish();
				break;
			default:
				break;
			}
		}

	};
}
