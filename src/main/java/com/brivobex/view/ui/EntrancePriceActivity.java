/*
 * Shows the current invitation's ticket price and description, and pays that price in two steps.
 * play() asks EntrancePriceAction for an order string, and the reply reaches mHandler, which
 * passes it to AlipayUtils. The payment outcome then comes back on the same handler, and the
 * screen closes. All values are read from InvitationInfo's current invitation, which must be set
 * before this activity starts.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.Result;
import com.ralderex.invitations.R;
import com.brivobex.action.EntrancePriceAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.AlipayUtils;
import com.brivobex.utils.CommonUtils;

public class EntrancePriceActivity extends BaseActivity {
	/**
	 * Ticket price parsed to a double only when the order string arrives, not when the screen
	 * opens.
	 */
	private double meoney;
	private String payOrder;
	private int payOrderLength;
	/**
	 * frontMessage and rearMessage hold the invitation's nickname and type. They are captured once
	 * in onCreate and passed to the payment call as its two text arguments.
	 */
	private String frontMessage;
	private String rearMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entranceprice);
		init();
		
		frontMessage=InvitationInfo.getInstance().getCurrentInvitation().getNickname();
		rearMessage=InvitationInfo.getInstance().getCurrentInvitation().getType();
		((TextView) findViewById(R.id.entrance_price)).setText(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price()+"元/人"); 
		((TextView) findViewById(R.id.entrance_remark)).setText(InvitationInfo.getInstance().getCurrentInvitation().getTicket_description());
	}

	@Override
	protected void RequestData() {

	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("入场费用");
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
	}

	/**
	 * Shows the progress dialog, then requests an order; qj_id and user id become strings by
	 * concatenation with an empty string. Codes 0 and 20 leave the dialog showing, and only 10 or
	 * 404 hide it.
	 */
	public void play(View view) {
		startProgressDialog();
		new EntrancePriceAction(mHandler).getorder(""+InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
				""+UserInfo.getInstance().getUserId(),
				InvitationInfo.getInstance().getCurrentInvitation().getTicket_price(),
				InvitationInfo.getInstance().getCurrentInvitation().getTicket_description());
	}

	/**
	 * The same handler is given to EntrancePriceAction and to AlipayUtils, so replies from both
	 * are told apart only by msg.what.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				// msg.obj is the order string, and its length is sent alongside it. The price text
				// is parsed with Double.parseDouble, so "88" becomes 88.0.
				payOrder=(String)msg.obj;
				payOrderLength=payOrder.length();
				meoney=Double.parseDouble(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price());

				// mHandler is passed in again so that the payment outcome arrives here as a later
				// message.
				AlipayUtils.getInstance(baseContext, mHandler).play(meoney, frontMessage, rearMessage,payOrder,payOrderLength,"http://api.example/v2.2//alipa/notify_url.php","门票");
				break;
			case 20:
				Toast.makeText(baseContext, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			
			
			case 10:
					stopProgressDialog();
					// Result parses the raw reply string. A status of "9000" shows the success
					// toast, "8000" shows the pending notice, and any other value shows failure;
					// every branch closes the screen.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;	
					if (TextUtils.equals(resultStatus, "9000")) {
						stopProgressDialog();
						Toast.makeText(EntrancePriceActivity.this.baseContext,"支付成功",
								Toast.LENGTH_SHORT).show();
						EntrancePriceActivity.this.finish();
						
					} else {
						//判断resultStatus为非“9000”则代表可能支付失败
						stopProgressDialog();
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(EntrancePriceActivity.this.baseContext,
									"支付结果确认中",
									Toast.LENGTH_SHORT).show();
							
						} else {
							//其他错误的处理
							Toast.makeText(EntrancePriceActivity.this.baseContext, "支付失败",
									Toast.LENGTH_SHORT).show();
						}
						
						EntrancePriceActivity.this.finish();
					}
				break;
			case 404:
				// Only this case leaves the screen open after hiding the dialog, so play can be
				// tried again.
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
				break;
			
			}
		};
	};

}
