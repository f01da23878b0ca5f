/*
 * Sends a cash withdrawal for either a wish (DrawType "WishList", with wish_id and BackMoney in
 * the extras) or the current invitation. init fills the name and payout-account fields from shared
 * preferences and shows the available amount. onClick sends the typed values through
 * WithDrawCashAction, and its reply arrives in mHandler. On message 0 the current station's
 * invitation gets a ticket total of "0" and the screen closes. Any other message only shows a
 * toast.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.WithDrawCashAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;

/**
 * 提现
 */
public class WithDrawCashActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText payName;// 支付宝账号
	private EditText realName;// 支付宝实名
	private TextView sumMoney;// 本积分账户余额
	private EditText subMoney;// 本积分提现额
	private Button commitBtn;// 提交申请
	/**
	 * BackMoney extra as text, e.g. 200.0 becomes "200.0". Bundle.getDouble returns 0.0 when the
	 * key is absent, so the invitation path sends "0.0" unless BackMoney was set.
	 */
	private String backMoney;
	private String realNameString;
	private String payNameString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawcase);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		TextView title = (TextView) findViewById(R.id.comm_title_title);
		TextView right = (TextView) findViewById(R.id.comm_title_right);
		title.setText("提现");
		right.setVisibility(View.GONE);
		realName = (EditText) findViewById(R.id.withdrawcase_name);
		realName.clearFocus();
		payName = (EditText) findViewById(R.id.withdrawcase_zhifubao);
		sumMoney = (TextView) findViewById(R.id.withdrawcase_sum);
		commitBtn = (Button) findViewById(R.id.withdrawcase_commit);
		realNameString = baseSharedPreferences.getString("realName", null);
		payNameString = baseSharedPreferences.getString("payName", null);
		realName.setText(realNameString == null ? "" : realNameString);
		payName.setText(payNameString == null ? "" : payNameString);
		backMoney = getIntent().getExtras().getDouble("BackMoney") + "";

		// Wish withdrawals show the BackMoney amount. Otherwise the current invitation's ticket
		// total is shown, or ￥0 when that total is empty or "0".
		if (getIntent().getExtras().getString("DrawType").equals("WishList")) {
			sumMoney.setText("￥" + backMoney);
		} else {
			if (TextUtils.isEmpty(InvitationInfo.getInstance()
					.getCurrentInvitation().getTicket_total())
					|| InvitationInfo.getInstance().getCurrentInvitation()
							.getTicket_total().equals("0")) {
				sumMoney.setText("￥0");
			} else {
				sumMoney.setText("￥"
						+ InvitationInfo.getInstance().getCurrentInvitation()
								.getTicket_total());
			}
		}

		commitBtn.setOnClickListener(this);
	}

	@Override
	protected void RequestData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawcase_commit:
			// 支付宝账号
			String alipay = payName.getText().toString().trim();
			// 支付宝实名
			String name = realName.getText().toString().trim();
			// Started before either branch; mHandler stops it on every reply.
			startProgressDialog();
			// The wish branch sends the user id and wish_id. The other branch sends the
			// invitation's qj_id. Both send backMoney and the trimmed account strings without
			// checking them for emptiness.
			if (getIntent().getExtras().getString("DrawType")
					.equals("WishList")) {
				new WithDrawCashAction(mHandler).getMoney(UserInfo
						.getInstance().getUserId()
						+ "",
						getIntent().getExtras().getString("wish_id"),
						backMoney, alipay, name);
			} else {
				new WithDrawCashAction(mHandler).getMoney(InvitationInfo
						.getInstance().getCurrentInvitation().getQj_id()
						+ "", backMoney, alipay, name);
			}
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				CommonUtils.showShortToast(baseContext, "提取成功");
				stopProgressDialog();
				// On success the entry at the current station gets a ticket total of "0" and
				// becomes the current invitation again. Later reads of getCurrentInvitation
				// therefore show ￥0. This also runs for wish withdrawals.
				InvitationInfo
						.getInstance()
						.getInvitationDetails()
						.get(InvitationInfo.getInstance().GetCurrentStation())
						.setTicket_total("0");
				InvitationInfo
						.getInstance()
						.getInvitationDetails()
						.get(InvitationInfo.getInstance().GetCurrentStation())
						.setTicket_total("0");

				InvitationInfo
						.getInstance()
						.setCurrentInvitation(
								InvitationInfo
										.getInstance()
										.getInvitationDetails()
										.get(InvitationInfo.getInstance()
												.GetCurrentStation()));
				finish();
			} else {
				CommonUtils.showShortToast(baseContext, "暂无可提现金额");
				stopProgressDialog();
			}
		};

	};

}
