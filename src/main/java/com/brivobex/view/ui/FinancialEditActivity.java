/*
 * Edits the money amount of the current invitation. SubmitListener checks the field and sends it
 * with the user id and qj_id through FinancialEditAction. On success the handler returns the
 * submitted text to the caller under the "money" extra with RESULT_OK and closes. On failure the
 * screen stays open.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.FinancialEditAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

/**
 * 
 *修改财务管理的金额
 */
public class FinancialEditActivity extends BaseActivity {
	private TextView money;
	/**
	 * Written by SubmitListener before the request and read by handler on success, so the caller
	 * receives the exact text that was sent.
	 */
	private String myMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
			
	}
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_financial_edit);
		money=(TextView) findViewById(R.id.et_money_afe);
		Button submit=(Button) findViewById(R.id.btn_save_afe);
		submit.setOnClickListener(new SubmitListener());
	}
	
	@Override
	protected void RequestData() {
		
		
	}
	public class SubmitListener implements View.OnClickListener{
		
		
		@Override
		public void onClick(View v) {
			myMoney=money.getText().toString().trim();
			if(StringUtil.isNotNull(myMoney)){
				// The number is parsed only to reject zero, while the original string is what gets
				// sent. So "00" is refused as zero, and "007" is sent as "007".
				int number=Integer.parseInt(myMoney);
				if(number == 0){
					Toast.makeText(FinancialEditActivity.this,"输入金额不能为0",Toast.LENGTH_SHORT).show();
				}else {
					int userId=UserInfo.getInstance().getUserId();
					FinancialEditAction action=new FinancialEditAction(handler);
					action.submit(userId,InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),myMoney);
					startProgressDialog();
				}
			}else {
			Toast.makeText(FinancialEditActivity.this,"输入金额不能为空",Toast.LENGTH_SHORT).show();
		}
		}
		
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				Toast.makeText(FinancialEditActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				/*把返回数据存入Intent*/
				intent.putExtra("money",myMoney );
				/*设置返回数据*/
				FinancialEditActivity.this.setResult(RESULT_OK, intent);
				/*关闭Activity*/
				FinancialEditActivity.this.finish();
				CommonUtils.hideKb(FinancialEditActivity.this);
				break;
			// No result is set here, so the screen stays open for another try.
			case 3:
				stopProgressDialog();
				Toast.makeText(FinancialEditActivity.this,"修改失败", Toast.LENGTH_SHORT).show();
				
				break;

			default:
				break;
			}
		};
	};

}
